/*
 * Groups suggestion, input and chat styling; only chat starts non-null.
 */
package com.zoho.zia.theme;

public final class ZiaVoiceTheme {

    public Suggestions suggestions;

    public Input input;

    public Chat chat = new Chat();

}
