/*
 * Binds the share form layout, giving typed access to the share-with container, the flexbox that
 * holds the chips, the empty-message text and the comment input with its layout. Callers inflate
 * fragment_request_share through either inflate overload or call bind on an existing tree. Both
 * routes end in bind, which resolves the five children in order and throws on the first missing
 * one.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calvodex.sdp.ondemand.R;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Share form: the share-with row with the chips of the chosen entities (or the empty text) and the comment field.
 */
public final class FragmentRequestShareBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ConstraintLayout clShareWith;

  @NonNull
  public final FlexboxLayout fblShareUsers;

  @NonNull
  public final TextView tvEmptyMessage;

  @NonNull
  public final TextInputLayout tilComment;

  @NonNull
  public final TextInputEditText etComment;

  /**
   * Private, so an instance comes only from bind, directly or through inflate, and every field has
   * passed its lookup.
   */
  private FragmentRequestShareBinding(@NonNull LinearLayout rootView,
      @NonNull ConstraintLayout clShareWith,
      @NonNull FlexboxLayout fblShareUsers,
      @NonNull TextView tvEmptyMessage,
      @NonNull TextInputLayout tilComment,
      @NonNull TextInputEditText etComment) {
    this.rootView = rootView;
    this.clShareWith = clShareWith;
    this.fblShareUsers = fblShareUsers;
    this.tvEmptyMessage = tvEmptyMessage;
    this.tilComment = tilComment;
    this.etComment = etComment;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRequestShareBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root's layout attributes stay unresolved until the caller places
    // the view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRequestShareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching lets the inflater build matching layout
    // params; with attachToParent true, parent must be non-null.
    View root = inflater.inflate(R.layout.fragment_request_share, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRequestShareBinding bind(@NonNull View rootView) {
    // A missing required child leaves its id in id and breaks out of the block.
    int id;
    missingId: {
      // Order matters only for reporting: if both fbl_share_users and et_comment are absent, the
      // exception names fbl_share_users.
      id = R.id.cl_share_with;
      ConstraintLayout clShareWith = ViewBindings.findChildViewById(rootView, id);
      if (clShareWith == null) {
        break missingId;
      }

      id = R.id.fbl_share_users;
      FlexboxLayout fblShareUsers = ViewBindings.findChildViewById(rootView, id);
      if (fblShareUsers == null) {
        break missingId;
      }

      id = R.id.tv_empty_message;
      TextView tvEmptyMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyMessage == null) {
        break missingId;
      }

      id = R.id.til_comment;
      TextInputLayout tilComment = ViewBindings.findChildViewById(rootView, id);
      if (tilComment == null) {
        break missingId;
      }

      id = R.id.et_comment;
      // The generic lookup takes its type from the variable, so a plain EditText under et_comment
      // would throw ClassCastException here instead of returning null.
      TextInputEditText etComment = ViewBindings.findChildViewById(rootView, id);
      if (etComment == null) {
        break missingId;
      }

      // Casts the root to LinearLayout; any other root type throws ClassCastException at this
      // point.
      return new FragmentRequestShareBinding((LinearLayout) rootView, clShareWith, fblShareUsers, tvEmptyMessage, tilComment, etComment);
    }
    // The id left in id from the failed lookup is turned into its full resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
