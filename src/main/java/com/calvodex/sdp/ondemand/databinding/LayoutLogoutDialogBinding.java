/*
 * Inflates or binds the logout dialog layout: both inflate overloads end in bind, which looks up
 * four children and wraps them with the LinearLayout root. The root field is private and reachable
 * only through getRoot. A missing child stops binding with a NullPointerException naming its
 * resource.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;
import com.calvodex.sdp.ondemand.R;

/**
 * Holds the two dialog buttons, the animation and the message text. The positive button is the
 * cancel button (id buttonCancel), so it is also reachable under that name.
 */
public final class LayoutLogoutDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton positiveButton;

  @NonNull
  public final MaterialButton negativeButton;

  @NonNull
  public final LottieAnimationView animationView;

  @NonNull
  public final MaterialButton buttonCancel;

  @NonNull
  public final MaterialTextView textViewPortalName;

  public LayoutLogoutDialogBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton positiveButton,
      @NonNull MaterialButton negativeButton, @NonNull LottieAnimationView animationView,
      @NonNull MaterialTextView textView) {
    this.rootView = rootView;
    this.positiveButton = positiveButton;
    this.negativeButton = negativeButton;
    this.animationView = animationView;
    this.buttonCancel = positiveButton;
    this.textViewPortalName = textView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutLogoutDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent and no attach, the root comes back detached and without parent-supplied
    // layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutLogoutDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach; attaching is done here by addView after
    // inflation, which needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.layout_logout_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutLogoutDialogBinding bind(@NonNull View rootView) {
    // A missing required child leaves its id in id and breaks out of the block.
    int id;
    missingId: {
      // The lookup order fixes which child is reported when several are missing:
      // textViewPortalName first, negativeButton last.
      id = R.id.textViewPortalName;
      MaterialTextView textViewPortalName = ViewBindings.findChildViewById(rootView, id);
      if (textViewPortalName == null) {
        break missingId;
      }

      id = R.id.animationView;
      LottieAnimationView animationView = ViewBindings.findChildViewById(rootView, id);
      if (animationView == null) {
        break missingId;
      }

      id = R.id.buttonCancel;
      MaterialButton buttonCancel = ViewBindings.findChildViewById(rootView, id);
      if (buttonCancel == null) {
        break missingId;
      }

      id = R.id.negativeButton;
      MaterialButton negativeButton = ViewBindings.findChildViewById(rootView, id);
      if (negativeButton == null) {
        break missingId;
      }

      // Argument order must match the constructor: the textViewPortalName view goes last, into the
      // textView parameter that fills the textViewPortalName field.
      return new LayoutLogoutDialogBinding((LinearLayout) rootView, buttonCancel, negativeButton,
          animationView, textViewPortalName);
    }
    // e.g. without the negative button the message ends with id/negativeButton, since the three
    // earlier lookups succeeded.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
