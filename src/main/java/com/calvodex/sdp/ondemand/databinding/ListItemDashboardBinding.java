/*
 * Wraps a dashboard list row whose root is a LinearLayout. inflate creates the row from a layout
 * resource without attaching it and checks that two text views exist inside it. It then returns a
 * binding that exposes only the root, under both rootView and rootLayout.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textview.MaterialTextView;

public final class ListItemDashboardBinding implements ViewBinding {
  public final LinearLayout rootView;

  /** The root again, under the name the dashboard list adapters read. */
  @NonNull
  public final LinearLayout rootLayout;

  /**
   * The one root view fills both fields, so rootView and rootLayout never differ.
   */
  public ListItemDashboardBinding(LinearLayout rootView) {
    this.rootView = rootView;
    this.rootLayout = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemDashboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The row is built unattached and then added by hand. So parent must be non-null whenever
    // attachToParent is true, or addView throws.
    ListItemDashboardBinding binding = inflate(inflater, parent);
    if (attachToParent) {
      parent.addView(binding.getRoot());
    }
    return binding;
  }

  public static ListItemDashboardBinding inflate(LayoutInflater inflater, ViewGroup parent) {
    // Passing parent with attach set to false lets the parent supply layout parameters without
    // adding the row to it.
    View rootView = inflater.inflate(2131558756, parent, false);
    // Leaving the block keeps the id of the first required view that was not found.
    int id;
    missingId: {
      id = 2131364202;
      MaterialTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = 2131364205;
      MaterialTextView valueText = ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      // The binding keeps only the root, and the cast throws ClassCastException if the inflated
      // root is not a LinearLayout.
      return new ListItemDashboardBinding((LinearLayout) rootView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
