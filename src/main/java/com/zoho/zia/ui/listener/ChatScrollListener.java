package com.zoho.zia.ui.listener;

/**
 * Told when the chat list has been scrolled to its end.
 */
public interface ChatScrollListener {
    void onScrollEnded();
}
