package br.com.welronor.agendatellme.entities;

import br.com.welronor.agendatellme.util.UserNameUtils;

/**
 * One message of a conversation, as the server lists it at the conversation's replyAction.
 */
public class MessageEntry {
    public String author;
    public int authorRole;
    public String text;
    public boolean isHtml;
    public boolean isChecked;
    public String checkAction;
    public boolean isClosed;
    /**
     * isSelf picks the row layout and whether a check is offered. Header rows copy it from their
     * message.
     */
    public boolean isSelf;

    /** Linha do autor que a lista mostra antes das mensagens dele */
    public boolean isHeader;

    /** Nome do autor truncado */
    public String getAuthor() {
        // Display code should use this rather than the raw author field.
        return UserNameUtils.truncateName(this.author);
    }
}
