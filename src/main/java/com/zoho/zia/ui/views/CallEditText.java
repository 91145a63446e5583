package com.zoho.zia.ui.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Typed-input field of the call window; it behaves as the chat input field.
 */
public class CallEditText extends ChatEditText {
    public CallEditText(Context context) {
        super(context);
    }

    public CallEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CallEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
