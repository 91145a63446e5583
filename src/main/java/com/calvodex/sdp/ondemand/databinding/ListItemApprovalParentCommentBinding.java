/*
 * Binds the approval parent comment list item, whose ConstraintLayout root holds the commenter's
 * photo, text views, two buttons and a nested RecyclerView for replies. The inflate overloads
 * inflate R.layout.list_item_approval_parent_comment and call bind. bind looks up the eight
 * required children in field order and builds the binding, or throws a NullPointerException naming
 * the first missing id. getRoot exposes the root.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calvodex.sdp.ondemand.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.imageview.ShapeableImageView;

/**
 * View binding of layout/list_item_approval_parent_comment.xml: the views its screen reaches by id.
 */
public final class ListItemApprovalParentCommentBinding implements ViewBinding {
  /**
   * Private root, exposed only through getRoot as a ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ShapeableImageView sivProfilePhoto;

  @NonNull
  public final TextView tvRequesterName;

  /**
   * A separate TextView from tvComment and tvTimestamp, found under its own id, so it can be shown
   * or hidden on its own.
   */
  @NonNull
  public final TextView tvParentCommentNewBanner;

  @NonNull
  public final TextView tvTimestamp;

  @NonNull
  public final TextView tvComment;

  @NonNull
  public final MaterialButton btnApprovalCommentReply;

  /**
   * A second MaterialButton distinct from btnApprovalCommentReply; the two are looked up under
   * different ids and must not be confused.
   */
  @NonNull
  public final MaterialButton btnViewOrHideOldReplies;

  /**
   * A RecyclerView nested inside this list item; it shows nothing until it is given an adapter and
   * a layout manager, as any RecyclerView needs.
   */
  @NonNull
  public final RecyclerView rvRepliesList;

  /**
   * Takes the nine references in declaration order and stores them unchecked. Two MaterialButton
   * and several TextView arguments share types, so a swapped argument would still compile.
   */
  public ListItemApprovalParentCommentBinding(@NonNull ConstraintLayout rootView,
      @NonNull ShapeableImageView sivProfilePhoto,
      @NonNull TextView tvRequesterName,
      @NonNull TextView tvParentCommentNewBanner,
      @NonNull TextView tvTimestamp,
      @NonNull TextView tvComment,
      @NonNull MaterialButton btnApprovalCommentReply,
      @NonNull MaterialButton btnViewOrHideOldReplies,
      @NonNull RecyclerView rvRepliesList) {
    this.rootView = rootView;
    this.sivProfilePhoto = sivProfilePhoto;
    this.tvRequesterName = tvRequesterName;
    this.tvParentCommentNewBanner = tvParentCommentNewBanner;
    this.tvTimestamp = tvTimestamp;
    this.tvComment = tvComment;
    this.btnApprovalCommentReply = btnApprovalCommentReply;
    this.btnViewOrHideOldReplies = btnViewOrHideOldReplies;
    this.rvRepliesList = rvRepliesList;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemApprovalParentCommentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the item root has no container layout params and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemApprovalParentCommentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false and attaches by hand when asked. Passing parent lets the
    // inflater create fitting layout params. attachToParent true with a null parent throws at
    // addView.
    View root = inflater.inflate(R.layout.list_item_approval_parent_comment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemApprovalParentCommentBinding bind(@NonNull View rootView) {
    // A missing required child leaves its id in id and breaks out of the block.
    int id;
    // The eight checks follow field order. For example, if both tvParentCommentNewBanner and
    // rvRepliesList are missing, only tvParentCommentNewBanner is reported.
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

      id = R.id.tvParentCommentNewBanner;
      TextView tvParentCommentNewBanner = ViewBindings.findChildViewById(rootView, id);
      if (tvParentCommentNewBanner == null) {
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

      id = R.id.btnViewOrHideOldReplies;
      MaterialButton btnViewOrHideOldReplies = ViewBindings.findChildViewById(rootView, id);
      if (btnViewOrHideOldReplies == null) {
        break missingId;
      }

      id = R.id.rvRepliesList;
      // This check runs only after all seven earlier views were found, so a missing replies list
      // means every other child exists.
      RecyclerView rvRepliesList = ViewBindings.findChildViewById(rootView, id);
      if (rvRepliesList == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a ConstraintLayout, so bind needs
      // this item's root view.
      return new ListItemApprovalParentCommentBinding((ConstraintLayout) rootView, sivProfilePhoto, tvRequesterName, tvParentCommentNewBanner, tvTimestamp, tvComment, btnApprovalCommentReply, btnViewOrHideOldReplies, rvRepliesList);
    }
    // Reached only through a break; getResourceName turns the stored id into the full name carried
    // by the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
