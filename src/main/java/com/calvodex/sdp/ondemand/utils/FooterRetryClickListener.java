package com.calvodex.sdp.ondemand.utils;

import android.view.View;

import kotlin.jvm.functions.Function0;

/**
 * Invokes the footer adapter's retry callback or a plain click callback.
 *
 * Required arguments (in this order):
 * - Object target    — the [RecyclerViewFooterAdapter] or a Function0 callback
 * - int action       — 0 for the footer retry, otherwise the callback is invoked directly
 */
public final class FooterRetryClickListener implements View.OnClickListener {
    public final int action;
    public final Object target;

    public FooterRetryClickListener(Object target, int action) {
        super();
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        Object target = this.target;
        switch (action) {
            case 0:
                {
                    // onRetry is optional, so a footer without one ignores the click.
                    Function0 onRetry = ((RecyclerViewFooterAdapter) target).onRetry;
                    if (onRetry != null) {
                        onRetry.invoke();
                    }
                    return;
                }
            default:
                {
                    ((Function0) target).invoke();
                    return;
                }
        }
    }
}
