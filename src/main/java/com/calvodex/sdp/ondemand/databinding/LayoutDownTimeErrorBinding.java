/*
 * Exposes the error image, message text and retry button of R.layout.layout_down_time_error.
 * inflate inflates detached, adds the root to parent if asked, and hands it to bind. bind looks up
 * imgErrorState, txtErrorMessage and btnRetry in that order and builds the binding only when all
 * three are present. The first absent one ends in a NullPointerException naming it.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calvodex.sdp.ondemand.R;
import com.google.android.material.button.MaterialButton;

/**
 * View binding of layout/layout_down_time_error.xml: the views its screen reaches by id.
 */
public final class LayoutDownTimeErrorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgErrorState;

  @NonNull
  public final TextView txtErrorMessage;

  @NonNull
  public final MaterialButton btnRetry;

  public LayoutDownTimeErrorBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView imgErrorState,
      @NonNull TextView txtErrorMessage,
      @NonNull MaterialButton btnRetry) {
    this.rootView = rootView;
    this.imgErrorState = imgErrorState;
    this.txtErrorMessage = txtErrorMessage;
    this.btnRetry = btnRetry;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDownTimeErrorBinding inflate(@NonNull LayoutInflater inflater) {
    // This overload passes no parent and no attach, so the XML root's layout_ attributes get no
    // LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDownTimeErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated detached, so the result is this layout's root. Attaching is
    // the addView below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_down_time_error, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDownTimeErrorBinding bind(@NonNull View rootView) {
    // A missing required child leaves its id in id and breaks out of the block.
    int id;
    missingId: {
      id = R.id.imgErrorState;
      ImageView imgErrorState = ViewBindings.findChildViewById(rootView, id);
      if (imgErrorState == null) {
        break missingId;
      }

      id = R.id.txtErrorMessage;
      TextView txtErrorMessage = ViewBindings.findChildViewById(rootView, id);
      if (txtErrorMessage == null) {
        break missingId;
      }

      id = R.id.btnRetry;
      // The generic lookup returns whatever view carries this id, and the assignment casts it. A
      // widget under btnRetry that is not a MaterialButton therefore fails with a
      // ClassCastException, not with the missing-view message.
      MaterialButton btnRetry = ViewBindings.findChildViewById(rootView, id);
      if (btnRetry == null) {
        break missingId;
      }

      return new LayoutDownTimeErrorBinding((LinearLayout) rootView, imgErrorState, txtErrorMessage, btnRetry);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
