/*
 * Binds the user's own chat message as plain text with web URLs linkified; unlike
 * MessageChatHolder it renders no HTML, has no check icon and sets no movement method.
 */
package br.com.welronor.agendatellme.holders.messageChat;

import android.content.Context;
import android.text.util.Linkify;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.welronor.agendatellme.R;
import br.com.welronor.agendatellme.entities.MessageEntry;

public class MessageChatSelfHolder extends RecyclerView.ViewHolder implements BindableMessageEntry {

    private final TextView textMessage;

    public MessageChatSelfHolder(View view) {
        super(view);

        textMessage = view.findViewById(R.id.text_message);
    }

    @Override
    public void bind(Context ctx, MessageEntry message) {
        textMessage.setText(message.text);
        // Must follow setText, since it scans the text the view currently holds.
        Linkify.addLinks(textMessage, Linkify.WEB_URLS);
    }
}
