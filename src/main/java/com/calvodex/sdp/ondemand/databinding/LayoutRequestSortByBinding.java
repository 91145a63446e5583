/*
 * Both inflate overloads delegate to bind, which requires ascending_button, descending_button,
 * apply_button and options_list in that order, throwing a NullPointerException that names the
 * first one absent. The resulting holder keeps references only and has no behaviour of its own.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calvodex.sdp.ondemand.R;
import com.google.android.material.button.MaterialButton;

/**
 * Holds the sort buttons and options list under a NestedScrollView root.
 */
public final class LayoutRequestSortByBinding implements ViewBinding {
  @NonNull
  public final NestedScrollView rootView;

  @NonNull
  public final MaterialButton ascendingButton;

  @NonNull
  public final MaterialButton descendingButton;

  @NonNull
  public final MaterialButton applyButton;

  @NonNull
  public final RecyclerView optionsList;

  public LayoutRequestSortByBinding(@NonNull NestedScrollView rootView, @NonNull MaterialButton ascendingButton, @NonNull MaterialButton descendingButton, @NonNull MaterialButton applyButton, @NonNull RecyclerView optionsList) {
    this.rootView = rootView;
    this.ascendingButton = ascendingButton;
    this.descendingButton = descendingButton;
    this.applyButton = applyButton;
    this.optionsList = optionsList;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutRequestSortByBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and no attach: the root is returned detached, with no layout parameters from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutRequestSortByBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches; addView below attaches when asked, which requires parent to be
    // non-null.
    View root = inflater.inflate(R.layout.layout_request_sort_by, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutRequestSortByBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The two direction buttons are looked up independently; this binding sets no link between
      // them.
      id = R.id.ascending_button;
      MaterialButton ascendingButton = ViewBindings.findChildViewById(rootView, id);
      if (ascendingButton == null) {
        break missingId;
      }

      id = R.id.descending_button;
      MaterialButton descendingButton = ViewBindings.findChildViewById(rootView, id);
      if (descendingButton == null) {
        break missingId;
      }

      id = R.id.apply_button;
      MaterialButton applyButton = ViewBindings.findChildViewById(rootView, id);
      if (applyButton == null) {
        break missingId;
      }

      id = R.id.options_list;
      RecyclerView optionsList = ViewBindings.findChildViewById(rootView, id);
      if (optionsList == null) {
        break missingId;
      }

      // The cast to NestedScrollView runs only after all four children are found, so a wrong root
      // type surfaces as ClassCastException, not the missing-view message.
      return new LayoutRequestSortByBinding((NestedScrollView) rootView, ascendingButton, descendingButton, applyButton, optionsList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // e.g. without options_list the message ends with id/options_list, because the three button
    // lookups succeeded first.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
