/*
 * Binds the edit-favorites dialog from R.layout.layout_edit_favorites: the favorites RecyclerView,
 * an included empty-state panel, a save progress bar and two save buttons. Both inflate overloads
 * end in bind, which finds the five children by id in a fixed order and wraps the noData include
 * in LayoutEmptyMessageBinding. It constructs the binding only when all five are present. The
 * first absent id ends bind with a NullPointerException naming it.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.calvodex.sdp.ondemand.R;

/**
 * The edit-favorites dialog: the reorderable favorites list with its empty state, and the save
 * and save-and-apply buttons with the progress shown while saving.
 */
public final class LayoutEditFavoritesBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final RecyclerView editFavoritesRecyclerView;

  @NonNull
  public final LayoutEmptyMessageBinding noData;

  @NonNull
  public final ProgressBar progressBarSave;

  @NonNull
  public final MaterialButton saveAsCurrentButton;

  @NonNull
  public final MaterialButton saveAndApplyButton;

  /**
   * The constructor is public, so a binding can also be assembled from views found elsewhere; it
   * stores the arguments as given, without checks.
   */
  public LayoutEditFavoritesBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView editFavoritesRecyclerView, @NonNull LayoutEmptyMessageBinding noData,
      @NonNull ProgressBar progressBarSave, @NonNull MaterialButton saveAsCurrentButton,
      @NonNull MaterialButton saveAndApplyButton) {
    this.rootView = rootView;
    this.editFavoritesRecyclerView = editFavoritesRecyclerView;
    this.noData = noData;
    this.progressBarSave = progressBarSave;
    this.saveAsCurrentButton = saveAsCurrentButton;
    this.saveAndApplyButton = saveAndApplyButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutEditFavoritesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutEditFavoritesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Detached inflation keeps the returned view as the dialog root. parent only supplies
    // LayoutParams, and it must be non-null if attachToParent is true.
    View root = inflater.inflate(R.layout.layout_edit_favorites, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutEditFavoritesBinding bind(@NonNull View rootView) {
    // When a lookup fails, the block is left with id set to that child, and the code after the
    // block turns it into a resource name.
    int id;
    missingId: {
      id = R.id.editFavoritesRecyclerView;
      RecyclerView editFavoritesRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (editFavoritesRecyclerView == null) {
        break missingId;
      }

      id = R.id.noData;
      // The include is found as a plain View, so the null check reports a missing include as
      // noData before it is wrapped.
      View noData = ViewBindings.findChildViewById(rootView, id);
      if (noData == null) {
        break missingId;
      }
      LayoutEmptyMessageBinding binding_noData = LayoutEmptyMessageBinding.bind(noData);

      id = R.id.progressBarSave;
      ProgressBar progressBarSave = ViewBindings.findChildViewById(rootView, id);
      if (progressBarSave == null) {
        break missingId;
      }

      id = R.id.saveAsCurrentButton;
      MaterialButton saveAsCurrentButton = ViewBindings.findChildViewById(rootView, id);
      if (saveAsCurrentButton == null) {
        break missingId;
      }

      id = R.id.saveAndApplyButton;
      MaterialButton saveAndApplyButton = ViewBindings.findChildViewById(rootView, id);
      if (saveAndApplyButton == null) {
        break missingId;
      }

      // This is reached only when all five lookups succeed. The root is then cast to LinearLayout,
      // which fails with a ClassCastException for any other root type.
      return new LayoutEditFavoritesBinding((LinearLayout) rootView, editFavoritesRecyclerView,
          binding_noData, progressBarSave, saveAsCurrentButton, saveAndApplyButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
