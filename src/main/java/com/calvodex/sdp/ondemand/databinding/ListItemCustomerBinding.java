/*
 * Binds one customer row: a ConstraintLayout root holding a Material name text and three AppCompat
 * image views. The constructor is private, so instances come only from inflate or bind. inflate
 * builds the row and calls bind, and bind can also wrap an existing row view. bind finds the four
 * children in order and throws on the first one missing, so each field of a returned instance
 * holds a view that was found.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textview.MaterialTextView;
import com.calvodex.sdp.ondemand.R;

/**
 * Binding for one row of the customer chooser: the customer's name, the selected mark and the MSP
 * and inactive markers.
 */
public final class ListItemCustomerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialTextView nameText;

  @NonNull
  public final AppCompatImageView selectedIndicator;

  @NonNull
  public final AppCompatImageView ivIsMsp;

  @NonNull
  public final AppCompatImageView ivIsInactive;

  /**
   * Private, so bind is the only place that assembles an instance.
   */
  private ListItemCustomerBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialTextView nameText, @NonNull AppCompatImageView selectedIndicator,
      @NonNull AppCompatImageView ivIsMsp, @NonNull AppCompatImageView ivIsInactive) {
    this.rootView = rootView;
    this.nameText = nameText;
    this.selectedIndicator = selectedIndicator;
    this.ivIsMsp = ivIsMsp;
    this.ivIsInactive = ivIsInactive;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemCustomerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemCustomerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters, but attaching stays off. Adding happens below only on
    // request.
    View root = inflater.inflate(R.layout.list_item_customer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemCustomerBinding bind(@NonNull View rootView) {
    // Each step assigns id before its lookup, so when a lookup fails and breaks out of the block,
    // id names the view that was absent.
    int id;
    missingId: {
      id = R.id.name_text;
      MaterialTextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.selected_indicator;
      AppCompatImageView selectedIndicator = ViewBindings.findChildViewById(rootView, id);
      if (selectedIndicator == null) {
        break missingId;
      }

      id = R.id.iv_is_msp;
      AppCompatImageView ivIsMsp = ViewBindings.findChildViewById(rootView, id);
      if (ivIsMsp == null) {
        break missingId;
      }

      id = R.id.iv_is_inactive;
      AppCompatImageView ivIsInactive = ViewBindings.findChildViewById(rootView, id);
      if (ivIsInactive == null) {
        break missingId;
      }

      // Reached only when all four lookups returned a view.
      return new ListItemCustomerBinding((ConstraintLayout) rootView, nameText, selectedIndicator,
          ivIsMsp, ivIsInactive);
    }
    // Example: if only the inactive marker is absent, the first three views were found and id
    // holds R.id.iv_is_inactive, so the message names that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
