/*
 * Creates bindings for a user row in a liked or disliked list. inflate inflates the layout,
 * optionally adds it to parent, then calls bind. bind finds avatarImage, nameText and dateText
 * under the ConstraintLayout root in that order and throws naming the first absent id.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calvodex.sdp.ondemand.R;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.textview.MaterialTextView;

/**
 * Holds an avatar, a name and a second line for a user who liked or disliked a solution. The constructor takes nameText before dateText.
 */
public final class ListItemSolutionLikedDislikedUserBinding implements ViewBinding {
  /**
   * Kept private; callers reach the root only through getRoot, typed as ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ShapeableImageView avatarImage;

  @NonNull
  public final MaterialTextView nameText;

  @NonNull
  public final MaterialTextView dateText;

  /**
   * Public and unchecked; views passed here are stored as given, whereas bind guarantees they are
   * children of the root.
   */
  public ListItemSolutionLikedDislikedUserBinding(@NonNull ConstraintLayout rootView, @NonNull ShapeableImageView avatarImage, @NonNull MaterialTextView nameText, @NonNull MaterialTextView dateText) {
    this.rootView = rootView;
    this.avatarImage = avatarImage;
    this.nameText = nameText;
    this.dateText = dateText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemSolutionLikedDislikedUserBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so nothing is attached and no container layout parameters apply.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemSolutionLikedDislikedUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching happens before bind; if bind throws, parent already holds the new root.
    View root = inflater.inflate(R.layout.list_item_solution_liked_disliked_user, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemSolutionLikedDislikedUserBinding bind(@NonNull View rootView) {
    // A missing required child leaves its id in id and breaks out of the block.
    int id;
    missingId: {
      id = R.id.avatarImage;
      ShapeableImageView avatarImage = ViewBindings.findChildViewById(rootView, id);
      if (avatarImage == null) {
        break missingId;
      }

      id = R.id.nameText;
      MaterialTextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      // Example: a row with avatarImage and nameText but no dateText leaves id equal to
      // R.id.dateText at the break, so the message names dateText.
      id = R.id.dateText;
      MaterialTextView dateText = ViewBindings.findChildViewById(rootView, id);
      if (dateText == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ConstraintLayout.
      return new ListItemSolutionLikedDislikedUserBinding((ConstraintLayout) rootView, avatarImage, nameText, dateText);
    }
    // getResourceName maps the int id to its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
