/*
 * Reacts to keyboard editor actions for one of two views, picked by action: a ChipsView commits
 * its typed text by appending a comma, and an SDPSearchView hides the keyboard and sends its query
 * to the query listener. It returns true only for the action it reacts to, so any other action id
 * keeps the platform's default handling.
 */
package com.calvodex.sdp.ondemand.utils;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import kotlin.jvm.functions.Function1;

/**
 * Dispatches editor actions for ChipsView and SDPSearchView.
 *
 * Required arguments (in this order):
 * - View view        — the [ChipsView] or [SDPSearchView]
 * - int action       — 0 for [ChipsView], otherwise [SDPSearchView]
 */
public final class SearchEditorActionListener implements TextView.OnEditorActionListener {
    public final int action;
    public final View view;

    public SearchEditorActionListener(View view, int action) {
        this.action = action;
        this.view = view;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        View view = this.view;
        switch (action) {
            case 0:
                {
                    int initialIndex = ChipsView.INITIAL_INDEX;
                    // IME "go" action commits the typed text
                    if (actionId == 2) {
                        ChipsView chipsView = (ChipsView) view;
                        chipsView.setSelection(chipsView.getText().length());
                        // A trailing comma is the same commit signal ChipsFocusChangeListener uses
                        // when focus leaves the view.
                        chipsView.getText().append(',');
                        handled = true;
                    }
                    return handled;
                }
            default:
                {
                    // IME "search" action submits the query
                    if (actionId == 3) {
                        SDPSearchView sdpSearchView = (SDPSearchView) view;
                        sdpSearchView.hideKeyboard();
                        Function1 onQueryTextListener = sdpSearchView.getOnQueryTextListener();
                        // Without a query listener the keyboard still hides and the action still
                        // counts as handled.
                        if (onQueryTextListener != null) {
                            onQueryTextListener.invoke(sdpSearchView.getQuery());
                        }
                        handled = true;
                    }
                    return handled;
                }
        }
    }
}
