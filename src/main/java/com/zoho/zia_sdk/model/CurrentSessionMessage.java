/*
 * Holds one chat message of the current session: its type, id, text, sender, card rows and custom
 * data. The type and text can be changed after construction, while the id, sender, card list and
 * custom data are fixed by the constructor.
 */
package com.zoho.zia_sdk.model;

import java.util.ArrayList;
import java.util.Hashtable;

public class CurrentSessionMessage {

    private MsgType msg_type;

    private String messageId;
    private String message;
    private Sender sender;
    private ArrayList<Hashtable> card;
    private Hashtable customHandlingData;
    /**
     * Boxed flag that the constructor sets to false, so it starts non-null.
     */
    private Boolean isReadOnly;

    public CurrentSessionMessage(MsgType messageType, String id, String message, Sender sender, ArrayList<Hashtable> cardData, Hashtable customData) {
        this.msg_type = messageType;
        this.messageId = id;
        this.message = message;
        this.sender = sender;
        this.card = cardData;
        this.customHandlingData = customData;
        this.isReadOnly = false;
    }

    public MsgType getMessageType() {
        return msg_type;
    }

    public String getMessage() {
        return message;
    }

    public Sender getSender() {
        return sender;
    }

    /**
     * Returns the stored list itself, so changes made through it show in this message.
     */
    public ArrayList<Hashtable> getCard() {
        return card;
    }

    public Hashtable getCustomHandlingData() {
        return customHandlingData;
    }

    public Boolean isReadOnly() {
        return isReadOnly;
    }

    /**
     * Also switches the type to INPUT_CARD_READ_ONLY whatever value is passed, so
     * setIsReadOnly(false) still changes the type.
     */
    public void setIsReadOnly(Boolean isReadOnly) {
        this.msg_type = MsgType.INPUT_CARD_READ_ONLY;
        this.isReadOnly = isReadOnly;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMsgtype(MsgType messageType) {
        this.msg_type = messageType;
    }

    public String getMessageId() {
        return messageId;
    }

    public enum Sender {
        ZIA, USER
    }

    public enum MsgType {
        TEXT, INPUT_CARD, INPUT_CARD_READ_ONLY, CARD
    }
}
