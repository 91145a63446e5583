/*
 * Integer codes in three nested groups: chat row types (1–6), adapter kinds (101–102) and message
 * meta view types (21–23). The ranges don't overlap, so a code from one group never equals a code
 * from another.
 */
package com.zoho.zia_sdk.constants;

public class ChatAdapterConstants {

    public class Types {

        public static final int CHAT_LEFT = 1;
        public static final int CHAT_RIGHT = 2;
        public static final int CHAT_INFO = 3;
        public static final int ZIA_THINKING = 4;
        public static final int ZIA_CHAT = 5;
        public static final int ZIA_CALL = 6;

    }

    public class AdapterType {

        public static final int ZIA_CHAT = 101;
        public static final int ZIA_CALL = 102;

    }

    public class ChatMetaViewTypes {

        public static final int INPUT_CARD = 21;
        public static final int CARD = 22;
        public static final int CUSTOM_UI = 23;
    }
}
