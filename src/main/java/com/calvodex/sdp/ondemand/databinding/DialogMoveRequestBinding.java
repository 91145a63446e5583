/*
 * Binds the dialog_move_request layout to typed fields, including an included loading layout that
 * gets its own LayoutLoadingBinding. inflate builds the tree and passes its root to bind. bind
 * resolves the ten required children in order and fails with a NullPointerException naming the
 * first id that finds nothing. Four extra public fields are set by the constructor to the same
 * objects as the portal and comment fields, so writing through either name touches one view. The
 * constructor and rootView are public, so a binding can also be built or read without going
 * through bind.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calvodex.sdp.ondemand.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Move-request dialog: what a move does, the destination portal and the comment, with its loading state and buttons.
 */
public final class DialogMoveRequestBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView descriptionText;

  /**
   * A nested binding rather than a view; its children come from LayoutLoadingBinding.bind applied
   * to the included view.
   */
  @NonNull
  public final LayoutLoadingBinding loadingLayout;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final TextInputLayout portalInputLayout;

  @NonNull
  public final AutoCompleteTextView portalAutoComplete;

  @NonNull
  public final TextInputLayout commentsInputLayout;

  @NonNull
  public final TextInputEditText commentsEditText;

  @NonNull
  public final MaterialButton cancelButton;

  @NonNull
  public final MaterialButton submitButton;

  @NonNull
  public final ProgressBar progressBar;

  /** The same views under the names MoveRequestDialogFragment binds them by. */
  @NonNull
  public final TextInputLayout tilSelectDestinationInstance;

  @NonNull
  public final AutoCompleteTextView portalDropdown;

  @NonNull
  public final TextInputLayout tilMoveRequestReason;

  @NonNull
  public final TextInputEditText etMoveRequestReason;

  /**
   * When called directly rather than through bind, each argument should come from one inflated
   * dialog_move_request tree, since nothing here checks that they belong together.
   */
  public DialogMoveRequestBinding(@NonNull LinearLayout rootView, @NonNull TextView descriptionText, @NonNull LayoutLoadingBinding loadingLayout, @NonNull LinearLayout contentLayout, @NonNull TextInputLayout portalInputLayout, @NonNull AutoCompleteTextView portalAutoComplete, @NonNull TextInputLayout commentsInputLayout, @NonNull TextInputEditText commentsEditText, @NonNull MaterialButton cancelButton, @NonNull MaterialButton submitButton, @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.descriptionText = descriptionText;
    this.loadingLayout = loadingLayout;
    this.contentLayout = contentLayout;
    this.portalInputLayout = portalInputLayout;
    this.portalAutoComplete = portalAutoComplete;
    this.commentsInputLayout = commentsInputLayout;
    this.commentsEditText = commentsEditText;
    this.cancelButton = cancelButton;
    this.submitButton = submitButton;
    this.progressBar = progressBar;
    // The alias fields take the argument references rather than new lookups, so
    // tilSelectDestinationInstance == portalInputLayout holds for every constructed instance, and
    // likewise for the other three.
    this.tilSelectDestinationInstance = portalInputLayout;
    this.portalDropdown = portalAutoComplete;
    this.tilMoveRequestReason = commentsInputLayout;
    this.etMoveRequestReason = commentsEditText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogMoveRequestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogMoveRequestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false here because LayoutInflater would otherwise return parent rather than the
    // dialog root; the root is added by hand below, which requires a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_move_request, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogMoveRequestBinding bind(@NonNull View rootView) {
    // id always holds the id of the lookup in progress, so breaking out of the labelled block
    // leaves the missing view's id for the message after it.
    int id;
    missingId: {
      id = R.id.description_text;
      TextView descriptionText = ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      id = R.id.loading_layout;
      // The include is found by its own id as a plain View; its typed children are resolved
      // afterwards.
      View loadingLayoutView = ViewBindings.findChildViewById(rootView, id);
      if (loadingLayoutView == null) {
        break missingId;
      }
      // Children inside the included layout are resolved by LayoutLoadingBinding.bind, not by the
      // checks in this method.
      LayoutLoadingBinding loadingLayout = LayoutLoadingBinding.bind(loadingLayoutView);

      id = R.id.content_layout;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.portal_input_layout;
      TextInputLayout portalInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (portalInputLayout == null) {
        break missingId;
      }

      id = R.id.portal_auto_complete;
      AutoCompleteTextView portalAutoComplete = ViewBindings.findChildViewById(rootView, id);
      if (portalAutoComplete == null) {
        break missingId;
      }

      id = R.id.comments_input_layout;
      TextInputLayout commentsInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (commentsInputLayout == null) {
        break missingId;
      }

      id = R.id.comments_edit_text;
      TextInputEditText commentsEditText = ViewBindings.findChildViewById(rootView, id);
      if (commentsEditText == null) {
        break missingId;
      }

      id = R.id.cancel_button;
      MaterialButton cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.submit_button;
      MaterialButton submitButton = ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      // Looked up last, so a tree lacking only this view still fails, after all the others have
      // been found.
      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // The cast requires the inflated root to be a LinearLayout, matching the type getRoot
      // returns.
      return new DialogMoveRequestBinding((LinearLayout) rootView, descriptionText, loadingLayout, contentLayout, portalInputLayout, portalAutoComplete, commentsInputLayout, commentsEditText, cancelButton, submitButton, progressBar);
    }
    // The resource name of the failed id, in package:type/entry form, makes the exception name the
    // exact missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
