/*
 * Holds one chat message of the current session: its sender (ZIA or USER), kind, id, text, title,
 * cards and attributes. Only type and text can be reassigned after construction; cards and
 * attributes are kept as the references passed to the constructor.
 */
package com.zoho.zia.model;

import java.util.ArrayList;
import java.util.Hashtable;

public final class CurrentSessionMessage
{
    public final Sender sender;
    public final String messageId;
    public MsgType type;
    public String text;
    public final ArrayList cards;
    public final String title;
    public final Hashtable attributes;

    public CurrentSessionMessage(MsgType msgType, String messageId, String text, Sender sender, ArrayList cards, String title, Hashtable attributes) {
        this.type = msgType;
        this.messageId = messageId;
        this.text = text;
        this.sender = sender;
        this.cards = cards;
        this.title = title;
        this.attributes = attributes;
    }

    public enum Sender
    {
        ZIA, USER
    }

    public enum MsgType
    {
        TEXT, INPUT_CARD, INPUT_CARD_READ_ONLY, CARD, WELCOME;
    }
}
