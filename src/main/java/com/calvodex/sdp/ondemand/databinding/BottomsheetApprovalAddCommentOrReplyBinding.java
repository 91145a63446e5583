/*
 * Wraps the add-comment-or-reply sheet, exposing its title, comment input layout, add button and
 * loading animation as typed fields. inflate inflates the layout and passes the root to bind. bind
 * checks the four ids in order and returns a binding only when all of them exist. Otherwise it
 * throws a NullPointerException naming the first missing one.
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
import com.airbnb.lottie.LottieAnimationView;
import com.calvodex.sdp.ondemand.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;

/**
 * View binding of layout/bottomsheet_approval_add_comment_or_reply.xml: the views its screen reaches by id.
 */
public final class BottomsheetApprovalAddCommentOrReplyBinding implements ViewBinding {
  /**
   * This is the LinearLayout root returned by getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvTitle;

  /**
   * Only the TextInputLayout is bound here; the text field inside it has no field of its own in
   * this binding.
   */
  @NonNull
  public final TextInputLayout tilNeedMoreInfoComments;

  @NonNull
  public final MaterialButton btnAdd;

  @NonNull
  public final LottieAnimationView loadingAnimation;

  public BottomsheetApprovalAddCommentOrReplyBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvTitle,
      @NonNull TextInputLayout tilNeedMoreInfoComments,
      @NonNull MaterialButton btnAdd,
      @NonNull LottieAnimationView loadingAnimation) {
    this.rootView = rootView;
    this.tvTitle = tvTitle;
    this.tilNeedMoreInfoComments = tilNeedMoreInfoComments;
    this.btnAdd = btnAdd;
    this.loadingAnimation = loadingAnimation;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomsheetApprovalAddCommentOrReplyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must not be null, because addView is called on it after
   * inflation.
   */
  @NonNull
  public static BottomsheetApprovalAddCommentOrReplyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bottomsheet_approval_add_comment_or_reply, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomsheetApprovalAddCommentOrReplyBinding bind(@NonNull View rootView) {
    // A missing required child leaves its id in id and breaks out of the block.
    int id;
    // There are four lookups in field order. A layout missing only loadingAnimation fails after
    // the first three succeed.
    missingId: {
      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tilNeedMoreInfoComments;
      TextInputLayout tilNeedMoreInfoComments = ViewBindings.findChildViewById(rootView, id);
      if (tilNeedMoreInfoComments == null) {
        break missingId;
      }

      id = R.id.btnAdd;
      MaterialButton btnAdd = ViewBindings.findChildViewById(rootView, id);
      if (btnAdd == null) {
        break missingId;
      }

      id = R.id.loadingAnimation;
      LottieAnimationView loadingAnimation = ViewBindings.findChildViewById(rootView, id);
      if (loadingAnimation == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a LinearLayout; any other root type throws
      // ClassCastException here.
      return new BottomsheetApprovalAddCommentOrReplyBinding((LinearLayout) rootView, tvTitle, tilNeedMoreInfoComments, btnAdd, loadingAnimation);
    }
    // getResourceName renders the missing int id as its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
