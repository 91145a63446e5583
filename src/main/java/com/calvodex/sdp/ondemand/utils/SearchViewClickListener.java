/*
 * Handles the close and back buttons of an SDPSearchView, picked by action. Close acts in two
 * steps: a tap while text is present clears it, and a tap on an empty field hides the keyboard and
 * calls the close callback. Back always calls the back callback, then clears any text and hides
 * the keyboard.
 */
package com.calvodex.sdp.ondemand.utils;

import android.view.View;
import android.widget.EditText;

import kotlin.jvm.functions.Function0;

/**
 * Handles the close and back buttons of SDPSearchView.
 *
 * Required arguments (in this order):
 * - SDPSearchView view  — the search view
 * - int action          — 0 for the close button, otherwise the back button
 */
public final class SearchViewClickListener implements View.OnClickListener {
    public final int action;
    public final SDPSearchView view;

    public SearchViewClickListener(SDPSearchView view, int action) {
        this.action = action;
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        SDPSearchView sdpSearchView = this.view;
        switch (action) {
            case 0:
                {
                    // Clears a typed query first; closes the search when it is already empty
                    EditText editText = sdpSearchView.editText;
                    CharSequence text = null;
                    // A null editText counts as empty, so close goes straight to the close
                    // callback.
                    if (editText != null) {
                        text = editText.getText();
                    }

                    // For example, with "abc" typed, the first tap clears the query and a second
                    // tap closes.
                    if (text != null && text.length() != 0) {
                        sdpSearchView.clearQuery();
                    } else {
                        sdpSearchView.hideKeyboard();
                        Function0 onCloseClickListener = sdpSearchView.getOnCloseClickListener();
                        if (onCloseClickListener != null) {
                            onCloseClickListener.invoke();
                        }
                    }
                    return;
                }
            default:
                {
                    // The back callback runs before the field is cleared, so it can still read the
                    // typed query.
                    Function0 onBackClickListener = sdpSearchView.getOnBackClickListener();
                    if (onBackClickListener != null) {
                        onBackClickListener.invoke();
                    }

                    CharSequence text = null;
                    EditText editText = sdpSearchView.editText;
                    if (editText != null) {
                        text = editText.getText();
                    }

                    if (text != null && text.length() != 0) {
                        sdpSearchView.clearQuery();
                    }

                    // The keyboard is hidden whether or not there was text to clear.
                    sdpSearchView.hideKeyboard();
                    return;
                }
        }
    }
}
