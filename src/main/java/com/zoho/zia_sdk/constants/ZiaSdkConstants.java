/*
 * Keeps fixed request strings (client host, bot ids, modes) next to three mutable static fields
 * that hold the current session, new-conversation message id and skill name.
 */
package com.zoho.zia_sdk.constants;

public class ZiaSdkConstants {

    public static String session, newConversationMsgId, skillname;
    public static final String EXTRA_SKILL_NAME = "skillname";
    public static final String CLIENT_HOST = "mobile";
    public static final String CLIENT_HOST_TYPE = "android";
    public static final String PUBLIC_BOT_ID = "publicbot";
    public static final String UNAUTHENTICATED_BOT = "anonymous";
    public static final String MODE_CHAT = "chat";
    public static final String MODE_CALL = "call";

    /**
     * Resets only the three mutable fields to null; the final constants are unaffected.
     */
    public static void clear() {

        skillname = null;
        session = null;
        newConversationMsgId = null;

    }
}
