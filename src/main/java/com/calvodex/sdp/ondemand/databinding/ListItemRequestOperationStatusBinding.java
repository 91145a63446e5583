/*
 * Holds the five child views of one status row as public final fields: four text views and one
 * LinearLayout under a LinearLayout root. inflate creates the row and hands it to bind. bind finds
 * each child by id in a fixed order and throws naming the first one it cannot find. The
 * constructor is private, so bind is the only way to obtain a binding.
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
 * Row of the bulk status list for a request: id with its module icon, subject, and either the error block with its message or the success text.
 */
public final class ListItemRequestOperationStatusBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvRequestId;

  @NonNull
  public final TextView tvSubject;

  /**
   * The error block and tvSuccessMessage are both required children, so the layout must contain
   * both; this class does not choose which one is shown.
   */
  @NonNull
  public final LinearLayout layErrorBlock;

  @NonNull
  public final TextView tvErrorMessage;

  @NonNull
  public final TextView tvSuccessMessage;

  /**
   * Private; reached only from bind after every lookup has succeeded.
   */
  private ListItemRequestOperationStatusBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvRequestId,
      @NonNull TextView tvSubject,
      @NonNull LinearLayout layErrorBlock,
      @NonNull TextView tvErrorMessage,
      @NonNull TextView tvSuccessMessage) {
    this.rootView = rootView;
    this.tvRequestId = tvRequestId;
    this.tvSubject = tvSubject;
    this.layErrorBlock = layErrorBlock;
    this.tvErrorMessage = tvErrorMessage;
    this.tvSuccessMessage = tvSuccessMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemRequestOperationStatusBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the row stays detached and gets no layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemRequestOperationStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the return value the row itself; attaching, when requested, follows
    // through addView and then needs a non-null parent.
    View root = inflater.inflate(R.layout.list_item_request_operation_status, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemRequestOperationStatusBinding bind(@NonNull View rootView) {
    // A missing required child leaves its id in id and breaks out of the block.
    int id;
    missingId: {
      id = R.id.tvRequestId;
      TextView tvRequestId = ViewBindings.findChildViewById(rootView, id);
      if (tvRequestId == null) {
        break missingId;
      }

      id = R.id.tvSubject;
      TextView tvSubject = ViewBindings.findChildViewById(rootView, id);
      if (tvSubject == null) {
        break missingId;
      }

      id = R.id.layErrorBlock;
      LinearLayout layErrorBlock = ViewBindings.findChildViewById(rootView, id);
      if (layErrorBlock == null) {
        break missingId;
      }

      // tvErrorMessage is looked up under the root, not under layErrorBlock, so it is found
      // wherever it sits below the row.
      id = R.id.tvErrorMessage;
      TextView tvErrorMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvErrorMessage == null) {
        break missingId;
      }

      id = R.id.tvSuccessMessage;
      TextView tvSuccessMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvSuccessMessage == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root of list_item_request_operation_status is
      // not a LinearLayout.
      return new ListItemRequestOperationStatusBinding((LinearLayout) rootView, tvRequestId, tvSubject, layErrorBlock, tvErrorMessage, tvSuccessMessage);
    }
    // With tvSubject and tvErrorMessage both missing, the break at tvSubject comes first, so
    // tvSubject is the id named in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
