/*
 * Lets the keyboard's Next action open the field below the current one when that field takes no
 * typed input, instead of only moving focus to it; both kinds behave the same.
 */
package com.calvodex.sdp.ondemand.asset.adapter;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

public final class NextEditTextActionListener implements TextView.OnEditorActionListener {
    public final int kind;

    public NextEditTextActionListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        switch (this.kind) {
            case 0:
                // actionId 5 is EditorInfo.IME_ACTION_NEXT and 130 is View.FOCUS_DOWN, so this
                // looks up the next view downward.
                if (actionId == 5) {
                    View focusSearch = textView.focusSearch(130);
                    if (focusSearch instanceof EditText) {
                        EditText editText = (EditText) focusSearch;
                        // Input type 0 (InputType.TYPE_NULL) marks a field without keyboard entry;
                        // other EditTexts fall through to false and the normal Next handling.
                        if (editText.getInputType() == 0) {
                            // A synthetic ACTION_UP at (0,0) reaches the field's touch listener,
                            // such as EditAssetFieldTouchListener, which acts on the lift;
                            // returning true stops the system's own focus move.
                            editText.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), 1, 0.0f, 0.0f, 0));
                            return true;
                        }
                    }
                }
                return false;
            default:
                if (actionId == 5) {
                    View focusSearch = textView.focusSearch(130);
                    if (focusSearch instanceof EditText) {
                        EditText editText = (EditText) focusSearch;
                        if (editText.getInputType() == 0) {
                            editText.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), 1, 0.0f, 0.0f, 0));
                            return true;
                        }
                    }
                }
                return false;
        }
    }
}
