/*
 * Binds one entry of a change's status comment history. The entry shows the creation date, who
 * commented, the status, the comment text, and a time value with its label, all as TextViews under
 * a LinearLayout root. inflate builds the entry and calls bind, and bind can also wrap an existing
 * entry view. bind finds the six texts in order and throws on the first one that is missing, so a
 * returned instance has all of them.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calvodex.sdp.ondemand.R;

/**
 * View binding of layout/list_item_change_status_comment.xml: the views its screen reaches by id.
 */
public final class ListItemChangeStatusCommentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvCreatedDate;

  @NonNull
  public final TextView tvCommentedBy;

  @NonNull
  public final TextView tvStatus;

  @NonNull
  public final TextView tvComment;

  /**
   * The label and the value of the time are two separate text views, so each one is set and looked
   * up on its own.
   */
  @NonNull
  public final TextView labelTime;

  @NonNull
  public final TextView time;

  /**
   * Stores the views without checking them. Only bind guarantees that all six came from the same
   * entry.
   */
  public ListItemChangeStatusCommentBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvCreatedDate,
      @NonNull TextView tvCommentedBy,
      @NonNull TextView tvStatus,
      @NonNull TextView tvComment,
      @NonNull TextView labelTime,
      @NonNull TextView time) {
    this.rootView = rootView;
    this.tvCreatedDate = tvCreatedDate;
    this.tvCommentedBy = tvCommentedBy;
    this.tvStatus = tvStatus;
    this.tvComment = tvComment;
    this.labelTime = labelTime;
    this.time = time;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemChangeStatusCommentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemChangeStatusCommentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters, but attaching stays off. Adding happens below only on
    // request.
    View root = inflater.inflate(R.layout.list_item_change_status_comment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemChangeStatusCommentBinding bind(@NonNull View rootView) {
    // A missing required child leaves its id in id and breaks out of the block.
    int id;
    missingId: {
      id = R.id.tvCreatedDate;
      TextView tvCreatedDate = ViewBindings.findChildViewById(rootView, id);
      if (tvCreatedDate == null) {
        break missingId;
      }

      id = R.id.tvCommentedBy;
      TextView tvCommentedBy = ViewBindings.findChildViewById(rootView, id);
      if (tvCommentedBy == null) {
        break missingId;
      }

      id = R.id.tvStatus;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      id = R.id.tvComment;
      TextView tvComment = ViewBindings.findChildViewById(rootView, id);
      if (tvComment == null) {
        break missingId;
      }

      id = R.id.labelTime;
      TextView labelTime = ViewBindings.findChildViewById(rootView, id);
      if (labelTime == null) {
        break missingId;
      }

      id = R.id.time;
      TextView time = ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      // Reached only when all six lookups found a view.
      return new ListItemChangeStatusCommentBinding((LinearLayout) rootView, tvCreatedDate, tvCommentedBy, tvStatus, tvComment, labelTime, time);
    }
    // Example: if labelTime is absent, the first four texts were found and id holds
    // R.id.labelTime, so the message names that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
