package com.zoho.zia.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Input field of the chat window that tells its listener when the soft keyboard is dismissed with
 * the back key.
 */
public class ChatEditText extends AppCompatEditText {

    public interface KeyBoardDismissListener {
        void onKeyboardDismiss();
    }

    public KeyBoardDismissListener keyBoardDismissListener;

    public ChatEditText(Context context) {
        super(context);
    }

    public ChatEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setKeyBoardDismissListener(KeyBoardDismissListener listener) {
        this.keyBoardDismissListener = listener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // The back key while the keyboard is up closes the keyboard; the listener is told once, on
        // the key's release.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && keyBoardDismissListener != null) {
            keyBoardDismissListener.onKeyboardDismiss();
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
