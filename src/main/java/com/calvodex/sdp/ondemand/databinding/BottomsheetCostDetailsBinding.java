/*
 * Inflates bottomsheet_cost_details and checks ten children through nested ifs, keeping six of
 * them plus the NestedScrollView root. The variable i is set to each id before its lookup, so when
 * an if fails, control falls out to a single throw naming that id. The three-argument inflate
 * delegates to the two-argument one and attaches afterward; there is no method that binds an
 * existing view.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.divider.MaterialDivider;
import com.calvodex.sdp.ondemand.R;

public final class BottomsheetCostDetailsBinding implements ViewBinding {

    /**
     * Holds the view with id first_text_view.
     */
    public final TextView chipResourceCount;
    public final LayoutEmptyMessageBinding emptyMessage;
    public final RecyclerView recyclerView;
    /**
     * secondTextView, thirdTextView and fourthTextView hold text_view_2, text_view_3 and
     * text_view_4; their _2 partners are checked but not kept.
     */
    public final TextView secondTextView;
    public final TextView thirdTextView;
    public final TextView fourthTextView;
    public final NestedScrollView scrollView;

    /**
     * The parameter order differs from the field order: root, first text, empty message, recycler,
     * then the three numbered text views.
     */
    public BottomsheetCostDetailsBinding(NestedScrollView nestedScrollView, TextView textView, LayoutEmptyMessageBinding layoutEmptyMessageBinding, RecyclerView recyclerView2, TextView textView2, TextView textView3, TextView textView4) {
        this.scrollView = nestedScrollView;
        this.chipResourceCount = textView;
        this.emptyMessage = layoutEmptyMessageBinding;
        this.recyclerView = recyclerView2;
        this.secondTextView = textView2;
        this.thirdTextView = textView3;
        this.fourthTextView = textView4;
    }

    @Override
    public NestedScrollView getRoot() {
        return scrollView;
    }

    public static BottomsheetCostDetailsBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // Attaching happens after the full lookup, so a missing child throws before anything is
        // added to viewGroup; viewGroup must be non-null when attachToParent is true.
        BottomsheetCostDetailsBinding binding = inflate(layoutInflater, viewGroup);
        if (attachToParent) {
            viewGroup.addView(binding.getRoot());
        }
        return binding;
    }

    public static BottomsheetCostDetailsBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        // viewGroup may be null; when present it only supplies layout params, since attach is
        // false.
        View view = layoutInflater.inflate(R.layout.bottomsheet_cost_details, viewGroup, false);
        int i = R.id.first_text_view;
        TextView textView = (TextView) ViewBindings.findChildViewById(view, R.id.first_text_view);
        if (textView != null) {
            i = R.id.material_divider;
            // The divider must exist but is not stored; the result of the cast is compared with
            // null and then dropped.
            if (((MaterialDivider) ViewBindings.findChildViewById(view, R.id.material_divider)) != null) {
                i = R.id.empty_message;
                View emptyMessageView = ViewBindings.findChildViewById(view, R.id.empty_message);
                if (emptyMessageView != null) {
                    // Built before recycler_view is checked, so a later failure discards this
                    // nested binding.
                    LayoutEmptyMessageBinding bind = LayoutEmptyMessageBinding.bind(emptyMessageView);
                    i = R.id.recycler_view;
                    RecyclerView recyclerView2 = (RecyclerView) ViewBindings.findChildViewById(view, R.id.recycler_view);
                    if (recyclerView2 != null) {
                        i = R.id.text_view_2;
                        TextView textView2 = (TextView) ViewBindings.findChildViewById(view, R.id.text_view_2);
                        if (textView2 != null) {
                            i = R.id.text_view_2_2;
                            if (((TextView) ViewBindings.findChildViewById(view, R.id.text_view_2_2)) != null) {
                                i = R.id.text_view_3;
                                TextView textView3 = (TextView) ViewBindings.findChildViewById(view, R.id.text_view_3);
                                if (textView3 != null) {
                                    i = R.id.text_view_3_2;
                                    if (((TextView) ViewBindings.findChildViewById(view, R.id.text_view_3_2)) != null) {
                                        i = R.id.text_view_4;
                                        TextView textView4 = (TextView) ViewBindings.findChildViewById(view, R.id.text_view_4);
                                        if (textView4 != null) {
                                            i = R.id.text_view_4_2;
                                            if (((TextView) ViewBindings.findChildViewById(view, R.id.text_view_4_2)) != null) {
                                                // The root must be a NestedScrollView; otherwise
                                                // this cast throws ClassCastException after all ten
                                                // lookups succeed.
                                                return new BottomsheetCostDetailsBinding((NestedScrollView) view, textView, bind, recyclerView2, textView2, textView3, textView4);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Example: if everything except text_view_3_2 exists, i is R.id.text_view_3_2 and the
        // message names a view the binding never keeps.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}
