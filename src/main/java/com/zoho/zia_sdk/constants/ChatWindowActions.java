/*
 * Action names for refreshing the chat list, either directly or on scroll.
 */
package com.zoho.zia_sdk.constants;

public class ChatWindowActions {

    public static final String REFRESH_LIST = "refresh_list";
    public static final String REFRESH_LIST_ONSCROLL = "refresh_list_onscroll";
}
