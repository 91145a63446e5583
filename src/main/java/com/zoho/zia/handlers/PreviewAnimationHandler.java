/*
 * Callbacks ImagePreviewHandler fires as controls hide, show, or the preview closes.
 */
package com.zoho.zia.handlers;

public interface PreviewAnimationHandler {
    void onControlsHidden();
    void setBackgroundColor(int color);

    void onPreviewClosed();
}
