package com.zoho.zia_sdk.utils;

/**
 * Helper class to store user specific values.
 */
public class ChatCache
{

    /**
     * Flag for whether a transcript load triggered by scrolling is in progress.
     */
    boolean istranscpritloadingonscroll = false;

    public void setIstranscpritloadingonscroll(boolean value) {
        istranscpritloadingonscroll = value;
    }

    public boolean istranscpritloadingonscroll() {
        return istranscpritloadingonscroll;
    }
}
