package br.com.welronor.agendatellme.holders.messageChat;

import android.content.Context;

import br.com.welronor.agendatellme.entities.MessageEntry;

/**
 * A row of the conversation that shows one message entry.
 */
public interface BindableMessageEntry {

    /**
     * The context gives the row its resources and strings while binding.
     */
    void bind(Context ctx, MessageEntry message);
}
