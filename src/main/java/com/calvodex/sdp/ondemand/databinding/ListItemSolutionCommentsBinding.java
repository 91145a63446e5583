/*
 * Binds the list_item_solution_comments row so that an adapter can fill and wire its seven child
 * views without searching the tree each time. Inflation and binding are split. The inflate
 * overloads only create the views and attach them on request. bind does the id lookups, checks
 * each result for null and throws with the resource name of the first missing id.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calvodex.sdp.ondemand.R;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.textview.MaterialTextView;

/**
 * One solution comment: avatar, author, visibility status, time, text, and edit/delete buttons.
 */
public final class ListItemSolutionCommentsBinding implements ViewBinding {
  /**
   * Kept private; callers reach the root through getRoot, typed as LinearLayout to match the cast
   * in bind.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ShapeableImageView ivSolutionProfile;

  @NonNull
  public final MaterialTextView nameText;

  @NonNull
  public final MaterialTextView statusText;

  @NonNull
  public final MaterialTextView timeText;

  @NonNull
  public final MaterialTextView commentText;

  @NonNull
  public final AppCompatImageView editButton;

  @NonNull
  public final AppCompatImageView deleteButton;

  /**
   * Public, so a binding can also be assembled from existing views; nothing here checks them,
   * unlike bind.
   */
  public ListItemSolutionCommentsBinding(@NonNull LinearLayout rootView, @NonNull ShapeableImageView ivSolutionProfile, @NonNull MaterialTextView nameText, @NonNull MaterialTextView statusText, @NonNull MaterialTextView timeText, @NonNull MaterialTextView commentText, @NonNull AppCompatImageView editButton, @NonNull AppCompatImageView deleteButton) {
    this.rootView = rootView;
    this.ivSolutionProfile = ivSolutionProfile;
    this.nameText = nameText;
    this.statusText = statusText;
    this.timeText = timeText;
    this.commentText = commentText;
    this.editButton = editButton;
    this.deleteButton = deleteButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemSolutionCommentsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemSolutionCommentsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params with attachToRoot false, so the returned view is
    // the row root that bind expects, never the parent.
    View root = inflater.inflate(R.layout.list_item_solution_comments, parent, false);
    // With attachToParent true the parent must be non-null, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemSolutionCommentsBinding bind(@NonNull View rootView) {
    // A missing required child leaves its id in id and breaks out of the block.
    int id;
    missingId: {
      // Lookups run in this order, so if both nameText and editButton are missing, only nameText
      // is reported.
      id = R.id.ivSolutionProfile;
      ShapeableImageView ivSolutionProfile = ViewBindings.findChildViewById(rootView, id);
      if (ivSolutionProfile == null) {
        break missingId;
      }

      id = R.id.nameText;
      MaterialTextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.statusText;
      MaterialTextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = R.id.timeText;
      MaterialTextView timeText = ViewBindings.findChildViewById(rootView, id);
      if (timeText == null) {
        break missingId;
      }

      id = R.id.commentText;
      MaterialTextView commentText = ViewBindings.findChildViewById(rootView, id);
      if (commentText == null) {
        break missingId;
      }

      // The two actions are typed as AppCompatImageView; if the layout gives these ids to an
      // unrelated view class, the assignment fails with ClassCastException.
      id = R.id.editButton;
      AppCompatImageView editButton = ViewBindings.findChildViewById(rootView, id);
      if (editButton == null) {
        break missingId;
      }

      id = R.id.deleteButton;
      AppCompatImageView deleteButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteButton == null) {
        break missingId;
      }

      // Reached only when all seven views were found; the root must also be a LinearLayout for
      // this cast.
      return new ListItemSolutionCommentsBinding((LinearLayout) rootView, ivSolutionProfile, nameText, statusText, timeText, commentText, editButton, deleteButton);
    }
    // Turns the id left by the failed step into its full name, for example <package>:id/timeText.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
