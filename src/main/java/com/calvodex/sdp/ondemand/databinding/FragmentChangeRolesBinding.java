/*
 * Holds a close button, a roles list and a title text, with no stored root. getRoot returns the
 * list's current parent, so it equals the inflated root only while the list sits directly under
 * that root. bind finds the three views with View.findViewById in order and throws naming the
 * first missing id.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textview.MaterialTextView;
import com.calvodex.sdp.ondemand.R;

/**
 * ChangeRolesFragment looks the three views up itself and passes them in; the root is the parent
 * that holds them. Fields carry the names the fragment reads (rolesList, titleTextView).
 */
public final class FragmentChangeRolesBinding implements ViewBinding {
    @NonNull
    public final AppCompatImageButton closeButton;
    @NonNull
    public final RecyclerView rolesList;
    @NonNull
    public final MaterialTextView titleTextView;

    /**
     * Parameter names differ from the fields they fill: recyclerView goes to rolesList and
     * titleText to titleTextView.
     */
    public FragmentChangeRolesBinding(@NonNull AppCompatImageButton closeButton,
            @NonNull RecyclerView recyclerView, @NonNull MaterialTextView titleText) {
        this.closeButton = closeButton;
        this.rolesList = recyclerView;
        this.titleTextView = titleText;
    }

    @Override
    @NonNull
    public View getRoot() {
        // The parent is read on each call, so moving the list into another parent changes what
        // getRoot returns.
        return (View) rolesList.getParent();
    }

    @NonNull
    public static FragmentChangeRolesBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentChangeRolesBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false keeps the returned view the layout's own root rather than parent.
        View root = inflater.inflate(R.layout.android_res_0x7f0d00a1, parent, false);
        if (attachToParent) {
            // Throws NullPointerException if attachToParent is true but parent is null.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentChangeRolesBinding bind(@NonNull View rootView) {
        int id = R.id.android_res_0x7f0a0300;
        // View.findViewById also matches rootView itself, unlike ViewBindings.findChildViewById in
        // the other bindings, which searches only below the root.
        AppCompatImageButton closeButton = rootView.findViewById(id);
        if (closeButton != null) {
            id = R.id.android_res_0x7f0a0670;
            RecyclerView rolesList = rootView.findViewById(id);
            if (rolesList != null) {
                id = R.id.android_res_0x7f0a09f1;
                MaterialTextView titleTextView = rootView.findViewById(id);
                if (titleTextView != null) {
                    // No root is passed; it is recovered later from the parent of rolesList.
                    return new FragmentChangeRolesBinding(closeButton, rolesList, titleTextView);
                }
            }
        }
        // Example: a layout with the close button but no roles list leaves id at
        // R.id.android_res_0x7f0a0670, and that resource's name ends the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
