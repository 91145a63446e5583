/*
 * Codes for the chat window's list state (1–3) and a separate invocation state (101–103); the two
 * ranges don't overlap.
 */
package com.zoho.zia_sdk.constants;

public class ChatWindowState {

    public static final int STATE_LOADING = 1;
    public static final int STATE_EMPTY = 2;
    public static final int STATE_LIST = 3;

    public static final int INVOCATION_STATE_LOADING = 101;
    public static final int INVOCATION_STATE_EMPTY = 102;
    public static final int INVOCATION_STATE_LOADED = 103;

}
