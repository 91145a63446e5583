/*
 * Gives typed access to the five required child views of the approval reply list item under a
 * ConstraintLayout root. Inflation goes through either inflate overload to bind. bind finds the
 * profile image, the three text views and the reply button by id in that order, then constructs
 * the binding. If any of them is absent, it throws a NullPointerException naming the first missing
 * id instead of returning.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calvodex.sdp.ondemand.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.imageview.ShapeableImageView;

/**
 * View binding of layout/list_item_approval_child_reply.xml: the views its screen reaches by id.
 */
public final class ListItemApprovalChildReplyBinding implements ViewBinding {
  /**
   * Private root, typed as the ConstraintLayout it is cast to and returned by getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A ShapeableImageView, so shape and image are set through the Material image view API rather
   * than a plain ImageView.
   */
  @NonNull
  public final ShapeableImageView sivProfilePhoto;

  @NonNull
  public final TextView tvRequesterName;

  @NonNull
  public final TextView tvTimestamp;

  @NonNull
  public final TextView tvComment;

  @NonNull
  public final MaterialButton btnApprovalCommentReply;

  /**
   * Assigns the references unchecked; bind guarantees each was found before calling this.
   */
  public ListItemApprovalChildReplyBinding(@NonNull ConstraintLayout rootView,
      @NonNull ShapeableImageView sivProfilePhoto,
      @NonNull TextView tvRequesterName,
      @NonNull TextView tvTimestamp,
      @NonNull TextView tvComment,
      @NonNull MaterialButton btnApprovalCommentReply) {
    this.rootView = rootView;
    this.sivProfilePhoto = sivProfilePhoto;
    this.tvRequesterName = tvRequesterName;
    this.tvTimestamp = tvTimestamp;
    this.tvComment = tvComment;
    this.btnApprovalCommentReply = btnApprovalCommentReply;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemApprovalChildReplyBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the item gets no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemApprovalChildReplyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching, then adds the view. If attachToParent
    // is true, parent must be non-null, or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.list_item_approval_child_reply, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemApprovalChildReplyBinding bind(@NonNull View rootView) {
    // A missing required child leaves its id in id and breaks out of the block.
    int id;
    // id is overwritten before each lookup, so after a break it holds the view that failed; later
    // ids are never checked.
    missingId: {
      id = R.id.sivProfilePhoto;
      ShapeableImageView sivProfilePhoto = ViewBindings.findChildViewById(rootView, id);
      if (sivProfilePhoto == null) {
        break missingId;
      }

      id = R.id.tvRequesterName;
      TextView tvRequesterName = ViewBindings.findChildViewById(rootView, id);
      if (tvRequesterName == null) {
        break missingId;
      }

      id = R.id.tvTimestamp;
      TextView tvTimestamp = ViewBindings.findChildViewById(rootView, id);
      if (tvTimestamp == null) {
        break missingId;
      }

      id = R.id.tvComment;
      TextView tvComment = ViewBindings.findChildViewById(rootView, id);
      if (tvComment == null) {
        break missingId;
      }

      id = R.id.btnApprovalCommentReply;
      MaterialButton btnApprovalCommentReply = ViewBindings.findChildViewById(rootView, id);
      if (btnApprovalCommentReply == null) {
        break missingId;
      }

      // Throws ClassCastException if the root passed in is not a ConstraintLayout.
      return new ListItemApprovalChildReplyBinding((ConstraintLayout) rootView, sivProfilePhoto, tvRequesterName, tvTimestamp, tvComment, btnApprovalCommentReply);
    }
    // Builds the message from the full resource name of the missing id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
