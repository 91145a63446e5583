package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textview.MaterialTextView;

/**
 * A titled option list with the shared empty-message and loading includes.
 */
public final class LayoutChangeStatusFieldOptionsBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final LayoutEmptyMessageBinding emptyMessage;

  @NonNull
  public final LayoutLoadingBinding loading;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final MaterialTextView titleText;

  public LayoutChangeStatusFieldOptionsBinding(@NonNull RelativeLayout rootLayout,
      @NonNull LayoutEmptyMessageBinding emptyMessage, @NonNull LayoutLoadingBinding loading,
      @NonNull RecyclerView recyclerView, @NonNull MaterialTextView titleText) {
    this.rootLayout = rootLayout;
    this.emptyMessage = emptyMessage;
    this.loading = loading;
    this.recyclerView = recyclerView;
    this.titleText = titleText;
  }

  @NonNull
  public static LayoutChangeStatusFieldOptionsBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent) {
    // The view is inflated detached from parent; parent only supplies layout parameters.
    View rootView = inflater.inflate(2131558659, parent, false);
    int id;
    missingId: {
      // Each failed lookup breaks out with id set, and the loop-free block keeps the first missing
      // view as the one reported.
      id = 2131362959;
      View emptyMessage = ViewBindings.findChildViewById(rootView, id);
      if (emptyMessage == null) {
        break missingId;
      }
      LayoutEmptyMessageBinding binding_emptyMessage = LayoutEmptyMessageBinding.bind(emptyMessage);

      id = 2131362962;
      View loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }
      LayoutLoadingBinding binding_loading = LayoutLoadingBinding.bind(loading);

      id = 2131363399;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // The title is the last view required; its absence is reported only after the list was
      // found.
      id = 2131364339;
      MaterialTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The root must be a RelativeLayout; another type throws ClassCastException here.
      return new LayoutChangeStatusFieldOptionsBinding((RelativeLayout) rootView,
          binding_emptyMessage, binding_loading, recyclerView, titleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
