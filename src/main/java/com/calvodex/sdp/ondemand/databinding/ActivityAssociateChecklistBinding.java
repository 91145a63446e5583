/*
 * Holds typed references into the associate-checklist layout: a close button, header text, save
 * button, list, and two included sub-layouts that are each wrapped in their own binding object.
 * inflate builds the tree from R.layout.activity_associate_checklist and passes it to bind, which
 * resolves each child in order and stops at the first one that is absent. The root is private and
 * reached only through getRoot, while the child fields are public.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calvodex.sdp.ondemand.R;
import com.google.android.material.button.MaterialButton;

/**
 * Associate checklist templates: header with close, title and save, the template list, loading and empty states.
 */
public final class ActivityAssociateChecklistBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageButton closeButton;

  @NonNull
  public final AppCompatTextView headerText;

  @NonNull
  public final MaterialButton saveButton;

  /**
   * A nested binding, not a view: reach the included layout's own children through this object and
   * its root through its getRoot.
   */
  @NonNull
  public final LayoutLoadingBinding loadingState;

  @NonNull
  public final LayoutEmptyMessageBinding emptyState;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Public, so a caller can also assemble a binding from views it already holds, with none of the
   * id checks that bind performs.
   */
  public ActivityAssociateChecklistBinding(@NonNull LinearLayout rootView, @NonNull AppCompatImageButton closeButton, @NonNull AppCompatTextView headerText, @NonNull MaterialButton saveButton, @NonNull LayoutLoadingBinding loadingState, @NonNull LayoutEmptyMessageBinding emptyState, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.headerText = headerText;
    this.saveButton = saveButton;
    this.loadingState = loadingState;
    this.emptyState = emptyState;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAssociateChecklistBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAssociateChecklistBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the root take layout params from it, while false defers attaching.
    // addView below runs only when asked and then needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_associate_checklist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAssociateChecklistBinding bind(@NonNull View rootView) {
    // A missing required child leaves its id in id and breaks out of the block.
    int id;
    missingId: {
      id = R.id.close_button;
      // Lookups run close_button, header_text, save_button, loading_state, empty_state,
      // recycler_view. The first one that is missing decides the error, even when later ones are
      // also gone.
      AppCompatImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.header_text;
      AppCompatTextView headerText = ViewBindings.findChildViewById(rootView, id);
      if (headerText == null) {
        break missingId;
      }

      id = R.id.save_button;
      MaterialButton saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.loading_state;
      View loadingStateView = ViewBindings.findChildViewById(rootView, id);
      if (loadingStateView == null) {
        break missingId;
      }
      // The include is wrapped only after its root view was found by id, so
      // LayoutLoadingBinding.bind never receives null from here.
      LayoutLoadingBinding loadingState = LayoutLoadingBinding.bind(loadingStateView);

      id = R.id.empty_state;
      View emptyStateView = ViewBindings.findChildViewById(rootView, id);
      if (emptyStateView == null) {
        break missingId;
      }
      LayoutEmptyMessageBinding emptyState = LayoutEmptyMessageBinding.bind(emptyStateView);

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // Reached only when all six lookups succeeded. The cast requires the root passed in to be a
      // LinearLayout, or a ClassCastException follows.
      return new ActivityAssociateChecklistBinding((LinearLayout) rootView, closeButton, headerText, saveButton, loadingState, emptyState, recyclerView);
    }
    // If save_button and recycler_view are both absent, id still holds save_button because that
    // step broke first, and its resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
