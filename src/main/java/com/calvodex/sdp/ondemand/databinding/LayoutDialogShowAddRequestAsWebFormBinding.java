/*
 * Gives typed access to a LinearLayout dialog body holding a message TextView and a CheckBox.
 * inflate creates the tree and calls bind. bind finds both children and throws a
 * NullPointerException naming the first one it cannot find. Reading the check box state and
 * showing the dialog are left to the caller.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calvodex.sdp.ondemand.R;

/**
 * Dialog body asking whether the request form opens as a web form: a message and a don't-show-again check box.
 */
public final class LayoutDialogShowAddRequestAsWebFormBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvMessage;

  @NonNull
  public final CheckBox cbDontShowAgain;

  /**
   * Public, so callers can build the binding from views they already hold, without any lookup.
   */
  public LayoutDialogShowAddRequestAsWebFormBinding(@NonNull LinearLayout rootView, @NonNull TextView tvMessage, @NonNull CheckBox cbDontShowAgain) {
    this.rootView = rootView;
    this.tvMessage = tvMessage;
    this.cbDontShowAgain = cbDontShowAgain;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDialogShowAddRequestAsWebFormBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToRoot is false so the returned view is the LinearLayout root; attachToParent true needs
   * a non-null parent.
   */
  @NonNull
  public static LayoutDialogShowAddRequestAsWebFormBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_dialog_show_add_request_as_web_form, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * tv_message is checked before cb_dont_show_again, so a layout missing both reports
   * ":id/tv_message".
   */
  @NonNull
  public static LayoutDialogShowAddRequestAsWebFormBinding bind(@NonNull View rootView) {
    // A missing required child leaves its id in id and breaks out of the block.
    int id;
    missingId: {
      id = R.id.tv_message;
      TextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      id = R.id.cb_dont_show_again;
      CheckBox cbDontShowAgain = ViewBindings.findChildViewById(rootView, id);
      if (cbDontShowAgain == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException after both
      // children are found.
      return new LayoutDialogShowAddRequestAsWebFormBinding((LinearLayout) rootView, tvMessage, cbDontShowAgain);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
