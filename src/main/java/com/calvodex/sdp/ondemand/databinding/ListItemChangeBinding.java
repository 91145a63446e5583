/*
 * Holds direct references to the nine views of one change row: the ConstraintLayout root, seven
 * text views and one image view. Callers get an instance in one of two ways. inflate builds the
 * row from its layout and hands it to bind. bind can also wrap a row view that already exists.
 * bind looks up each child once, so later code reads these fields instead of searching the view
 * tree again. If any child is absent, bind throws before an object is built, so every instance it
 * returns has all fields set.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calvodex.sdp.ondemand.R;

/**
 * View binding of layout/list_item_change.xml: the views its screen reaches by id.
 */
public final class ListItemChangeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView tvChangeId;

  @NonNull
  public final TextView tvChangePriority;

  @NonNull
  public final ImageView ivChangeFreezeIndicator;

  @NonNull
  public final TextView tvChangeTitle;

  @NonNull
  public final TextView tvChangeOwner;

  @NonNull
  public final TextView tvChangeStage;

  @NonNull
  public final TextView tvChangeWorkflow;

  @NonNull
  public final TextView tvChangeStatus;

  public ListItemChangeBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView tvChangeId,
      @NonNull TextView tvChangePriority,
      @NonNull ImageView ivChangeFreezeIndicator,
      @NonNull TextView tvChangeTitle,
      @NonNull TextView tvChangeOwner,
      @NonNull TextView tvChangeStage,
      @NonNull TextView tvChangeWorkflow,
      @NonNull TextView tvChangeStatus) {
    this.rootView = rootView;
    this.tvChangeId = tvChangeId;
    this.tvChangePriority = tvChangePriority;
    this.ivChangeFreezeIndicator = ivChangeFreezeIndicator;
    this.tvChangeTitle = tvChangeTitle;
    this.tvChangeOwner = tvChangeOwner;
    this.tvChangeStage = tvChangeStage;
    this.tvChangeWorkflow = tvChangeWorkflow;
    this.tvChangeStatus = tvChangeStatus;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemChangeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemChangeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so it can supply layout parameters for the root, but attaching is
    // always off here. The row is added by hand below, and only when the caller asks.
    View root = inflater.inflate(R.layout.list_item_change, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemChangeBinding bind(@NonNull View rootView) {
    // A missing required child leaves its id in id and breaks out of the block.
    int id;
    missingId: {
      id = R.id.tvChangeId;
      TextView tvChangeId = ViewBindings.findChildViewById(rootView, id);
      if (tvChangeId == null) {
        break missingId;
      }

      id = R.id.tvChangePriority;
      TextView tvChangePriority = ViewBindings.findChildViewById(rootView, id);
      if (tvChangePriority == null) {
        break missingId;
      }

      id = R.id.ivChangeFreezeIndicator;
      ImageView ivChangeFreezeIndicator = ViewBindings.findChildViewById(rootView, id);
      if (ivChangeFreezeIndicator == null) {
        break missingId;
      }

      id = R.id.tvChangeTitle;
      TextView tvChangeTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvChangeTitle == null) {
        break missingId;
      }

      id = R.id.tvChangeOwner;
      TextView tvChangeOwner = ViewBindings.findChildViewById(rootView, id);
      if (tvChangeOwner == null) {
        break missingId;
      }

      id = R.id.tvChangeStage;
      TextView tvChangeStage = ViewBindings.findChildViewById(rootView, id);
      if (tvChangeStage == null) {
        break missingId;
      }

      id = R.id.tvChangeWorkflow;
      TextView tvChangeWorkflow = ViewBindings.findChildViewById(rootView, id);
      if (tvChangeWorkflow == null) {
        break missingId;
      }

      id = R.id.tvChangeStatus;
      TextView tvChangeStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvChangeStatus == null) {
        break missingId;
      }

      // Reached only when all eight lookups returned a view.
      return new ListItemChangeBinding((ConstraintLayout) rootView, tvChangeId, tvChangePriority, ivChangeFreezeIndicator, tvChangeTitle, tvChangeOwner, tvChangeStage, tvChangeWorkflow, tvChangeStatus);
    }
    // Example: if the priority text is absent, id still holds R.id.tvChangePriority from the step
    // that broke. getResourceName turns it into a name of the form package:id/tvChangePriority,
    // and the message ends with that name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
