package com.zoho.zia_sdk.ui.listener;

/**
 * Receives the vertical scroll offset whenever the chat list is scrolled.
 */
public interface ChatCommonListener {

    /**
     * Called on every scroll event, so implementations should stay cheap; dy is the raw pixel
     * delta.
     */
    public void onChatScrolled(int dy);

}
