package com.calvodex.sdp.ondemand.databinding;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textview.MaterialTextView;

/**
 * The RecyclerView is accepted but never stored, so callers cannot reach it through this binding.
 */
public final class FragmentChangeRolesBinding implements ViewBinding {
    public final AppCompatImageButton closeButton;
    public final MaterialTextView titleText;

    public FragmentChangeRolesBinding(AppCompatImageButton closeButton, RecyclerView recyclerView, MaterialTextView titleText) {
        this.closeButton = closeButton;
        this.titleText = titleText;
    }
}
