/*
 * Inflates the login layout and binds its ConstraintLayout root and five required children into
 * final fields. bind first casts the root. It then looks up the input layout, edit text, login
 * button, animation view and loading include in that order, wrapping the include in its own
 * binding. The first missing id ends bind with an exception naming it. The constructor receives
 * the root twice, so getRoot and parentLay expose the same view.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.calvodex.sdp.ondemand.R;

/**
 * Binding for the login screen: the server URL field, the login button, the loading animation
 * shown while the server is checked, and the included loading layout used during push
 * registration.
 */
public final class ActivityLoginBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Set by bind to the very view passed as the root, so it is the same object getRoot returns.
   */
  @NonNull
  public final ConstraintLayout parentLay;

  @NonNull
  public final TextInputLayout inputLayout;

  @NonNull
  public final TextInputEditText inputEditText;

  @NonNull
  public final MaterialButton loginButton;

  @NonNull
  public final LottieAnimationView loadingAnimation;

  @NonNull
  public final LayoutLoadingBinding loadingLayout;

  /**
   * Private, so instances come only from bind or the inflate overloads.
   */
  private ActivityLoginBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout parentLay, @NonNull TextInputLayout inputLayout,
      @NonNull TextInputEditText inputEditText, @NonNull MaterialButton loginButton,
      @NonNull LottieAnimationView loadingAnimation, @NonNull LayoutLoadingBinding loadingLayout) {
    this.rootView = rootView;
    this.parentLay = parentLay;
    this.inputLayout = inputLayout;
    this.inputEditText = inputEditText;
    this.loginButton = loginButton;
    this.loadingAnimation = loadingAnimation;
    this.loadingLayout = loadingLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so bind receives this layout's root; attaching, when requested, uses
    // addView and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // The root itself is the parent layout that snack bars attach to.
    ConstraintLayout parentLay = (ConstraintLayout) rootView;
    // Because the root cast above runs before any lookup, a root that is not a ConstraintLayout
    // throws ClassCastException even when every child is present.
    int id;
    missingId: {
      id = R.id.input_layout;
      TextInputLayout inputLayout = ViewBindings.findChildViewById(rootView, id);
      if (inputLayout == null) {
        break missingId;
      }

      id = R.id.input_edit_text;
      TextInputEditText inputEditText = ViewBindings.findChildViewById(rootView, id);
      if (inputEditText == null) {
        break missingId;
      }

      id = R.id.login_button;
      MaterialButton loginButton = ViewBindings.findChildViewById(rootView, id);
      if (loginButton == null) {
        break missingId;
      }

      id = R.id.loading_animation;
      // Looked up like the other children; the result type comes from this assignment, so a view
      // of another class under loading_animation throws ClassCastException.
      LottieAnimationView loadingAnimation = ViewBindings.findChildViewById(rootView, id);
      if (loadingAnimation == null) {
        break missingId;
      }

      id = R.id.loading_layout;
      View loadingLayout = ViewBindings.findChildViewById(rootView, id);
      if (loadingLayout == null) {
        break missingId;
      }
      // Binds the included loading layout's root; that binding checks the include's own children
      // and may throw first.
      LayoutLoadingBinding bindingLoadingLayout = LayoutLoadingBinding.bind(loadingLayout);

      // Passes parentLay for both the root and parentLay parameters, so the two fields always hold
      // one view.
      return new ActivityLoginBinding(parentLay, parentLay, inputLayout, inputEditText,
          loginButton, loadingAnimation, bindingLoadingLayout);
    }
    // Reached only by a break, so id holds the first id whose lookup returned null; for example, a
    // missing login_button leaves the animation and include unchecked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
