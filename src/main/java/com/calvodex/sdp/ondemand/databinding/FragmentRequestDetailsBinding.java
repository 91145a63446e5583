/*
 * Binds a ScrollView root to one included details layout, wrapped in its own binding. inflate
 * creates the layout detached and calls bind. bind finds the include below the root, throws naming
 * its id when it is absent, and otherwise binds it.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calvodex.sdp.ondemand.R;

public final class FragmentRequestDetailsBinding implements ViewBinding {
    public final LayoutDetailsBinding details;
    /**
     * Holds the root itself; getRoot returns this field.
     */
    public final ScrollView scrollView;

    public FragmentRequestDetailsBinding(ScrollView scrollView, LayoutDetailsBinding details) {
        this.scrollView = scrollView;
        this.details = details;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return scrollView;
    }

    @NonNull
    public static FragmentRequestDetailsBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the root has no parent layout params and is not attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentRequestDetailsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false keeps the returned view the layout's own root rather than parent.
        View root = inflater.inflate(R.layout.fragment_request_details, parent, false);
        if (attachToParent) {
            // parent must not be null when attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentRequestDetailsBinding bind(@NonNull View rootView) {
        int id = R.id.details;
        // Only descendants of the root are searched, so the include cannot be the root itself.
        View details = ViewBindings.findChildViewById(rootView, id);
        if (details == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        // Arguments are evaluated left to right, so the ScrollView cast is checked before the
        // include is bound.
        return new FragmentRequestDetailsBinding((ScrollView) rootView, LayoutDetailsBinding.bind(details));
    }
}
