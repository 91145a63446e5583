/*
 * Holds direct references to the views of R.layout inflated with id 2131558534 so callers avoid
 * repeated lookups: a LinearLayout root with a button, a title, a search view, a list and a
 * container, plus two included layouts wrapped in their own bindings. inflate builds the layout
 * detached and hands it to bind. bind finds each required child by a literal resource id in a
 * fixed order and stops at the first one that is absent. The id variable holds the id being
 * searched for at every step, so the closing exception names exactly the view that was missing.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;
import com.calvodex.sdp.ondemand.utils.SDPSearchView;

public final class DialogFragmentPickListBinding implements ViewBinding {
    public final LinearLayout rootView;
    public final MaterialButton button;
    public final LayoutEmptyMessageBinding emptyMessage;
    public final LayoutLoadingBinding loading;
    public final RelativeLayout pickListBottomSheetContainer;
    public final RecyclerView pickListRecyclerView;
    public final SDPSearchView pickListSearchView;
    public final MaterialTextView pickListTitleText;

    public DialogFragmentPickListBinding(LinearLayout rootView, MaterialButton button, LayoutEmptyMessageBinding emptyMessage, LayoutLoadingBinding loading, RelativeLayout pickListBottomSheetContainer, RecyclerView pickListRecyclerView, SDPSearchView pickListSearchView, MaterialTextView pickListTitleText) {
        this.rootView = rootView;
        this.button = button;
        this.emptyMessage = emptyMessage;
        this.loading = loading;
        this.pickListBottomSheetContainer = pickListBottomSheetContainer;
        this.pickListRecyclerView = pickListRecyclerView;
        this.pickListSearchView = pickListSearchView;
        this.pickListTitleText = pickListTitleText;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * ViewBindings.findChildViewById searches only below the root, so an id set on the root itself
     * is never matched. Each result is cast to the type of the variable it is assigned to, so a
     * view of another class under an id fails with ClassCastException rather than the missing-view
     * exception.
     */
    public static DialogFragmentPickListBinding bind(View rootView) {
        // The lookup repeats this literal instead of reading id; both must change together, or the
        // error would name a different view from the one searched for.
        int id = 2131361892;
        // This text view is required in the layout but not kept by the binding
        if ((MaterialTextView) ViewBindings.findChildViewById(rootView, 2131361892) != null) {
            id = 2131362562;
            MaterialButton button = ViewBindings.findChildViewById(rootView, 2131362562);
            if (button != null) {
                id = 2131362778;
                View emptyMessage = ViewBindings.findChildViewById(rootView, 2131362778);
                if (emptyMessage != null) {
                    // The include is bound as soon as it is found, so a failure inside its own
                    // binding is raised before the later views are checked.
                    LayoutEmptyMessageBinding emptyMessageBinding = LayoutEmptyMessageBinding.bind(emptyMessage);
                    id = 2131362808;
                    View loading = ViewBindings.findChildViewById(rootView, 2131362808);
                    if (loading != null) {
                        LayoutLoadingBinding loadingBinding = LayoutLoadingBinding.bind(loading);
                        id = 2131362954;
                        RelativeLayout pickListBottomSheetContainer = ViewBindings.findChildViewById(rootView, 2131362954);
                        if (pickListBottomSheetContainer != null) {
                            id = 2131363425;
                            RecyclerView pickListRecyclerView = ViewBindings.findChildViewById(rootView, 2131363425);
                            if (pickListRecyclerView != null) {
                                id = 2131363653;
                                SDPSearchView pickListSearchView = ViewBindings.findChildViewById(rootView, 2131363653);
                                if (pickListSearchView != null) {
                                    id = 2131363955;
                                    MaterialTextView pickListTitleText = ViewBindings.findChildViewById(rootView, 2131363955);
                                    if (pickListTitleText != null) {
                                        // The root cast comes only after every child lookup has
                                        // succeeded, so a layout whose root is not a LinearLayout
                                        // passes all checks and then fails with
                                        // ClassCastException.
                                        return new DialogFragmentPickListBinding((LinearLayout) rootView, button, emptyMessageBinding, loadingBinding, pickListBottomSheetContainer, pickListRecyclerView, pickListSearchView, pickListTitleText);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached by falling out of any nested check, and only the first missing view in lookup
        // order is reported. Example: if the search view is absent, id was last set to 2131363653
        // and the message carries that id's full resource name.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    public static DialogFragmentPickListBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        // Passing false makes inflate return the layout's own root rather than parent, which bind
        // needs in order to cast it; parent still supplies layout params, and nothing is attached
        // here.
        View root = inflater.inflate(2131558534, parent, false);
        return bind(root);
    }
}
