/*
 * Shows the name line above a chat message: a string resource for the user's own messages, or the
 * author's name for others, prefixed with a role-based prefix when the author has a positive role,
 * and hidden when the name is empty.
 */
package br.com.welronor.agendatellme.holders.messageChat;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.welronor.agendatellme.R;
import br.com.welronor.agendatellme.entities.MessageEntry;
import br.com.welronor.agendatellme.util.StringHelper;

public class MessageChatHeaderNameHolder extends RecyclerView.ViewHolder implements BindableMessageEntry {

    private final TextView textName;

    public MessageChatHeaderNameHolder(View view) {
        super(view);

        textName = view.findViewById(R.id.text_name);
    }

    @Override
    public void bind(Context ctx, MessageEntry message) {
        String info = "";
        String authorName = ctx.getString(R.string.you);

        if(!message.isSelf) {
            // A role of zero or below adds no prefix; for a positive role the prefix and a
            // trailing space go before the name, giving "<prefix> Name".
            if(message.authorRole > 0) {
                info = String.format("%s ", StringHelper.getTeacherPrefix(ctx, message.authorRole));
            }

            authorName = message.getAuthor();
        }

        // Visibility is set on every bind, so a recycled view hidden for a nameless author shows
        // again for the next named one.
        if(TextUtils.isEmpty(authorName)) {
            textName.setVisibility(View.GONE);
        } else {
            textName.setVisibility(View.VISIBLE);
        }

        info = String.format("%s%s", info, authorName);
        textName.setText(info);
    }
}
