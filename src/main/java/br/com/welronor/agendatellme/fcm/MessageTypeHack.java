package br.com.welronor.agendatellme.fcm;

/**
 * Pushes carry only the item id; the conversation's address is built from it in the form the
 * server hands out as replyAction.
 */
public class MessageTypeHack {

    public static String getReplyAction(String itemId) {
        // itemId goes into the path unencoded, and the result must match the server's replyAction
        // form.
        return "v2/messages/" + itemId;
    }
}
