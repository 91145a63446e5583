/*
 * Submits the add-product form when the keyboard's done action fires and leaves every other editor
 * action to default handling.
 */
package com.calvodex.sdp.ondemand.asset.view;

import android.view.KeyEvent;
import android.widget.TextView;

public final class AddProductEditorActionListener implements TextView.OnEditorActionListener {
    public final AddProductFullScreenFragment fragment;

    public AddProductEditorActionListener(AddProductFullScreenFragment addProductFullScreenFragment) {
        this.fragment = addProductFullScreenFragment;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // 6 is EditorInfo.IME_ACTION_DONE
        if (actionId != 6) {
            // Returning false lets the system handle other actions, while returning true after
            // submitProduct marks the done action as consumed.
            return false;
        }
        this.fragment.submitProduct();
        return true;
    }
}
