/*
 * Binds a chat message body and its check icon. The body is rendered from HTML through TellmeHtml
 * when the message is flagged, and web URLs are linkified. The two check drawables come from the
 * creator, so holders can share them. An unchecked message's icon forwards clicks through the
 * inner OnClickCheckListener to the CheckClickListener set with setOnCheckClickListener, passing
 * the bound position and entry. The icon's tag records the checked state as a Boolean.
 */
package br.com.welronor.agendatellme.holders.messageChat;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.welronor.agendatellme.R;
import br.com.welronor.agendatellme.entities.MessageEntry;
import br.com.welronor.agendatellme.util.TellmeHtml;

public class MessageChatHolder extends RecyclerView.ViewHolder implements BindableMessageEntry {

    private final TextView textMessage;
    private final ImageView iconCheck;

    private final Drawable icon_check_green;
    private final Drawable icon_check;

    private CheckClickListener onCheckClickListener;

    public MessageChatHolder(View view, Drawable icon_check_green, Drawable icon_check) {
        super(view);

        this.icon_check_green = icon_check_green;
        this.icon_check = icon_check;

        textMessage = view.findViewById(R.id.text_message);
        // The movement method makes link spans respond to taps; it stays set across binds, so it
        // is set once here.
        textMessage.setMovementMethod(LinkMovementMethod.getInstance());

        iconCheck = view.findViewById(R.id.icon_message_check);
    }

    @Override
    @SuppressWarnings("deprecation")
    public void bind(Context ctx, MessageEntry message) {
        if(message.isHtml){
            textMessage.setText(TellmeHtml.fromHtml(message.text));
        } else {
            textMessage.setText(message.text);
        }
        // Runs after setText because it adds URL spans to the text the view already holds.
        Linkify.addLinks(textMessage, Linkify.WEB_URLS);

        // A checked message has nothing to check: the listener a recycled view may hold from an
        // earlier unchecked message is dropped.
        if(message.isChecked) {
            iconCheck.setBackgroundDrawable(icon_check);
            // The tag carries true for checked and false for unchecked, so other code can read the
            // state from the view.
            iconCheck.setTag(true);
            iconCheck.setOnClickListener(null);
        } else {
            iconCheck.setTag(false);
            iconCheck.setBackgroundDrawable(icon_check_green);
            // The position is captured when the item is bound, not when it is clicked, so a click
            // reports the position the item had at bind time.
            iconCheck.setOnClickListener(new OnClickCheckListener(getAdapterPosition(), message));
        }
    }

    public void setOnCheckClickListener(CheckClickListener listener) {
        this.onCheckClickListener = listener;
    }

    /**
     * Captures one message and its position for one bind; a new instance replaces it on each bind
     * of an unchecked message.
     */
    private final class OnClickCheckListener implements View.OnClickListener {

        private final int position;
        private final MessageEntry messageEntry;

        OnClickCheckListener(int position, MessageEntry message) {
            this.position = position;
            messageEntry = message;
        }

        public void onClick(View view) {
            // Clicks that arrive before a listener is set, or after it is set to null, do nothing.
            if(onCheckClickListener != null) {
                onCheckClickListener.onCheckClick(position, messageEntry);
            }
        }
    }

    /**
     * Receives the position and message of an unchecked message whose check icon was tapped.
     */
    public interface CheckClickListener {
        void onCheckClick(int position, MessageEntry message);
    }
}
