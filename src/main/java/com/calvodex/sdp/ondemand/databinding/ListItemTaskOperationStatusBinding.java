/*
 * Binds the list_item_task_operation_status row to its four required child views. Callers inflate
 * through either overload, which creates the views and passes the root to bind. bind checks each
 * id in turn and returns the binding only when all four are present; otherwise it throws naming
 * the first one missing.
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
 * Row of the bulk status list for a task: type with its icon, subject, and the error block with its message.
 */
public final class ListItemTaskOperationStatusBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvTaskType;

  @NonNull
  public final TextView tvTaskSubject;

  /**
   * Bound as a LinearLayout in its own right, separate from tvTaskErrorMessage, so the block and
   * its message can be reached independently.
   */
  @NonNull
  public final LinearLayout layErrorBlock;

  @NonNull
  public final TextView tvTaskErrorMessage;

  /**
   * Private; instances come from bind, so every field has passed its null check.
   */
  private ListItemTaskOperationStatusBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvTaskType,
      @NonNull TextView tvTaskSubject,
      @NonNull LinearLayout layErrorBlock,
      @NonNull TextView tvTaskErrorMessage) {
    this.rootView = rootView;
    this.tvTaskType = tvTaskType;
    this.tvTaskSubject = tvTaskSubject;
    this.layErrorBlock = layErrorBlock;
    this.tvTaskErrorMessage = tvTaskErrorMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemTaskOperationStatusBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemTaskOperationStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that inflate returns this row's root for bind, not the parent.
    View root = inflater.inflate(R.layout.list_item_task_operation_status, parent, false);
    // A true flag needs a non-null parent for addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemTaskOperationStatusBinding bind(@NonNull View rootView) {
    // A missing required child leaves its id in id and breaks out of the block.
    int id;
    missingId: {
      id = R.id.tvTaskType;
      TextView tvTaskType = ViewBindings.findChildViewById(rootView, id);
      if (tvTaskType == null) {
        break missingId;
      }

      id = R.id.tvTaskSubject;
      TextView tvTaskSubject = ViewBindings.findChildViewById(rootView, id);
      if (tvTaskSubject == null) {
        break missingId;
      }

      // layErrorBlock is looked up before tvTaskErrorMessage, so if both are missing the error
      // names layErrorBlock.
      id = R.id.layErrorBlock;
      LinearLayout layErrorBlock = ViewBindings.findChildViewById(rootView, id);
      if (layErrorBlock == null) {
        break missingId;
      }

      id = R.id.tvTaskErrorMessage;
      TextView tvTaskErrorMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvTaskErrorMessage == null) {
        break missingId;
      }

      // Requires the layout root to be a LinearLayout for this cast.
      return new ListItemTaskOperationStatusBinding((LinearLayout) rootView, tvTaskType, tvTaskSubject, layErrorBlock, tvTaskErrorMessage);
    }
    // Gives the full resource name of the id left by the failed lookup, such as
    // <package>:id/tvTaskSubject.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
