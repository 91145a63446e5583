package com.calvodex.sdp.ondemand.utils;

import android.widget.Toast;

/**
 * Executes a delayed chip update or toast for the target instance.
 *
 * Required arguments (in this order):
 * - int action       — 0 sets the chips of a [ChipsView], otherwise shows a toast
 * - Object target    — the [ChipsView] or [DownloadAttachmentService]
 * - Object data      — the chip items or the toast message
 */
public final class ChipsUpdateRunnable implements Runnable {
    public final int action;
    public final Object target;
    public final Object data;

    public ChipsUpdateRunnable(int action, Object target, Object data) {
        super();
        this.action = action;
        this.target = target;
        this.data = data;
    }

    @Override
    public final void run() {
        Object target = this.target;
        Object data = this.data;
        // The casts of target and data depend on action. 0 needs a ChipsView and an Iterable,
        // anything else needs a DownloadAttachmentService and a String.
        switch (this.action) {
            case 0:
                ((ChipsView) target).setChipsFromIterableInternal((Iterable) data);
                return;
            default:
                {
                    String message = (String) data;
                    // The service serves as the Context.
                    Toast.makeText((DownloadAttachmentService) target, message, Toast.LENGTH_SHORT).show();
                    return;
                }
        }
    }
}
