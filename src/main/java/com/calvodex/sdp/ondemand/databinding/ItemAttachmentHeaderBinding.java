package com.calvodex.sdp.ondemand.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textview.MaterialTextView;

/**
 * Holds an attachment header row's title, menu button and description, plus its RelativeLayout
 * root.
 */
public final class ItemAttachmentHeaderBinding implements ViewBinding {
    @NonNull
    public final RelativeLayout rootLayout;
    @NonNull
    public final AppCompatTextView titleText;
    @NonNull
    public final AppCompatImageButton menuButton;
    @NonNull
    public final MaterialTextView descriptionText;

    public ItemAttachmentHeaderBinding(
            @NonNull RelativeLayout rootLayout,
            @NonNull AppCompatTextView titleText,
            @NonNull AppCompatImageButton menuButton,
            @NonNull MaterialTextView descriptionText) {
        this.rootLayout = rootLayout;
        this.titleText = titleText;
        this.menuButton = menuButton;
        this.descriptionText = descriptionText;
    }

    /**
     * Always returns null although rootLayout is held.
     */
    @Override
    public View getRoot() { return null; }
}
