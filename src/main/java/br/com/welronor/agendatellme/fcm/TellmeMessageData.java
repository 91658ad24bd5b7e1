/*
 * Holds the fields of one push message, read under the same keys from either a string map or an
 * Android Bundle. It turns the numeric type and item id strings into ints and a TellmeMessageType,
 * and matches the message's user against a stored credential name.
 */
package br.com.welronor.agendatellme.fcm;

import android.os.Bundle;

import java.util.Map;

public class TellmeMessageData {

    private String message;
    private String messageType;
    private String entityId;
    private String userName;
    private String schoolName;

    /**
     * Keys missing from the map leave the matching fields null.
     */
    TellmeMessageData(Map<String, String> intent) {
        this.message = intent.get("Message");
        this.messageType = intent.get("MessageType");
        this.entityId = intent.get("ItemId");
        this.userName = intent.get("User");
        this.schoolName = intent.get("School");
    }

    public TellmeMessageData(Bundle data) {
        // A null bundle leaves every field null.
        if(data != null) {
            this.message = data.getString("Message");
            this.messageType = data.getString("MessageType");
            this.entityId = data.getString("ItemId");
            this.userName = data.getString("User");
            this.schoolName = data.getString("School");
        }
    }

    public String getMessage() {
        return message;
    }

    public String getEntityId() {
        return entityId;
    }

    int getEntityIdAsInt() {
        // Integer.valueOf throws NumberFormatException when ItemId is absent or not numeric.
        return Integer.valueOf(entityId);
    }

    public int getMessageTypeAsInt() {
        return Integer.valueOf(messageType);
    }

    TellmeMessageType getTellmeMessageType() {
        // The code is an index into the enum's declaration order, so "4" maps to
        // ClassActivityMessage. Codes of 12 or more give null.
        if(getMessageTypeAsInt() >= TellmeMessageType.values().length) {
            return null;
        }
        return TellmeMessageType.values()[getMessageTypeAsInt()];
    }

    private String getUserName() {
        return userName;
    }

    String getSchoolName() {
        return schoolName;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Accepts the bare user name or "school/user". For school "abc" and user "ana", both "ana" and
     * "abc/ana" match. The argument must not be null.
     */
    boolean equalsCredentialUserName(String userName) {
        return userName.equals(getUserName()) ||
                userName.equals(String.format("%s/%s", getSchoolName(), getUserName()));
    }
}
