package com.calvodex.sdp.ondemand.utils;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

/**
 * Starts a configured intent from a view click.
 *
 * Required arguments (in this order):
 * - TextView textView  — supplies the context used to start the intent
 * - Intent intent      — the intent to launch
 */
public final class IntentStartClickListener implements View.OnClickListener {
    public final TextView textView;
    public final Intent intent;

    public IntentStartClickListener(TextView textView, Intent intent) {
        super();
        this.textView = textView;
        this.intent = intent;
    }

    @Override
    public final void onClick(View v) {
        // The view being clicked is ignored. The context always comes from the stored TextView.
        this.textView.getContext().startActivity(this.intent);
    }
}
