package com.calvodex.sdp.ondemand.databinding;

import android.widget.ScrollView;

import androidx.viewbinding.ViewBinding;

import com.google.android.material.textview.MaterialTextView;

/**
 * The ScrollView root is not stored; callers reach only the four text views, which are set once
 * here.
 */
public final class FragmentAboutBinding implements ViewBinding {
    public final MaterialTextView footerText;
    public final MaterialTextView subtitleText;
    public final MaterialTextView titleText;
    public final MaterialTextView versionText;

    public FragmentAboutBinding(ScrollView rootView, MaterialTextView footerText, MaterialTextView subtitleText, MaterialTextView titleText, MaterialTextView versionText) {
        this.footerText = footerText;
        this.subtitleText = subtitleText;
        this.titleText = titleText;
        this.versionText = versionText;
    }
}
