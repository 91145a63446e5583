/*
 * Defines the names shared by the provider, the database helper and CursorUtility. These are the
 * authority and base URI, filled in at runtime by the provider, the messages table's column names
 * and creation SQL, and the message type and status enums. Messages.CONTENT_URI is derived from
 * BASE_CONTENT_URI when its class initialises, so the base URI has to be set first.
 */
package com.zoho.zia_sdk.provider;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Provider contract used to define URIs to Content Provider,path to tables.
 */
public class ZiaSdkContract {

    /**
     * Null until the provider's onCreate sets it to the package name plus the provider suffix.
     */
    public static String content_authority = null;
    public static Uri BASE_CONTENT_URI;

    // Content Provider Paths
    public static final String PATH_MESSAGES = "Messages";

    interface MessagesColumns {
        // created table create statement
        String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + ZiaSdkDatabase.Tables.MESSAGES + " ("
                + MessagesColumns.PKID + " INTEGER PRIMARY KEY AUTOINCREMENT not null, "
                + MessagesColumns.MSGID + " TEXT not null UNIQUE, "
                + MessagesColumns.MESSAGE + " TEXT, "
                + MessagesColumns.CARD + " TEXT, "
                + MessagesColumns.DATA + " TEXT, "
                + MessagesColumns.SENDER + " TEXT, "
                + MessagesColumns.USER + " TEXT, "
                + MessagesColumns.REPLY_STATUS + " TEXT, "
                + MessagesColumns.MODE + " TEXT, "
                + MessagesColumns.MSG_CONTENT_TYPE + " TEXT, "
                + MessagesColumns.MSG_TYPE+ " INT, "
                + MessagesColumns.MSG_STATUS+ " INT, "
                + MessagesColumns.ZUID + " TEXT, "
                + MessagesColumns.TIME + " INTEGER " + ") ";


        //Primary Key Column
        String PKID = "_id";
        //MessageID- Kind of Primary Key
        String MSGID = "MSGID";

        String MESSAGE = "MESSAGE";
        String CARD = "CARD";
        String DATA = "DATA";
        String SENDER = "SENDER";
        String USER = "USER";
        String REPLY_STATUS = "REPLY_STATUS";
        String MODE = "MODE";
        String MSG_CONTENT_TYPE = "MSG_CONTENT_TYPE";
        String MSG_TYPE  = "MSG_TYPE";
        String MSG_STATUS = "MSG_STATUS";

        //Timestamp
        String TIME = "TIME";
        //USER for whom message is inserted
        String ZUID = "ZUID";

    }

    /**
     * Rows store the ordinal of these constants, so their order must stay fixed.
     */
    public enum MSG_TYPE {

        TEXT_MESSAGE,ATT_IMAGE,ATT_VIDEO,ATT_AUDIO,ATT_OTHER,INFO_MESSAGE;

     }

    public enum MSG_STATUS {

        /**
         * Stored as these explicit numbers rather than ordinals, spaced by five, so the values
         * rise in the listed order.
         */
        NOTSENT(0),SENDING(5),SENT(10),DELIVERED(15),FAILED(20);
        private int value;
        private MSG_STATUS(int value) {
            this.value = value;
        }

        public int value(){
            return value;
        }

    }

    public static class Messages implements BaseColumns,MessagesColumns {

        /**
         * Evaluated once when the class loads, so BASE_CONTENT_URI must already be non-null at
         * that point.
         */
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_MESSAGES).build();
        public static final String CONTENT_TYPE =
                "vnd.android.cursor.dir/vnd.zia_sdk.messages";
        public static final String CONTENT_TYPE_ITEM =
                "vnd.android.cursor.item/vnd.zia_sdk.messages";

        /**
         * Appends the id as one path segment, giving for example .../Messages/abc.
         */
        public static Uri buildMessagesUriOnId(String id) {
            return CONTENT_URI.buildUpon().appendPath(id).build();
        }

    }
}
