/*
 * Binds an error layout with an image above a message, both children of a LinearLayout root, to
 * final typed fields. The inflate overloads inflate the layout resource and delegate to bind. bind
 * finds errorImage, then errorMessage, by id, builds the binding when both exist and otherwise
 * throws with the missing id's resource name.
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

/**
 * Binding for the error layout of the request list field selection: an image above a message.
 */
public final class LayoutRequestDynamicFieldsErrorBinding implements ViewBinding {
  /**
   * Private, unlike the two child fields, so the root is read only through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView errorImage;

  @NonNull
  public final TextView errorMessage;

  /**
   * Public constructor that assigns the three views as given, without the id lookups that bind
   * performs.
   */
  public LayoutRequestDynamicFieldsErrorBinding(@NonNull LinearLayout rootView, @NonNull ImageView errorImage, @NonNull TextView errorMessage) {
    this.rootView = rootView;
    this.errorImage = errorImage;
    this.errorMessage = errorMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutRequestDynamicFieldsErrorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutRequestDynamicFieldsErrorBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToParent true needs a non-null parent, since addView is then called on it; false
    // returns a view with no parent.
    View root = inflater.inflate(R.layout.layout_request_dynamic_fields_error, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutRequestDynamicFieldsErrorBinding bind(@NonNull View rootView) {
    // A missing required child leaves its id in id and breaks out of the block.
    int id;
    missingId: {
      id = R.id.errorImage;
      ImageView errorImage = ViewBindings.findChildViewById(rootView, id);
      if (errorImage == null) {
        break missingId;
      }

      id = R.id.errorMessage;
      TextView errorMessage = ViewBindings.findChildViewById(rootView, id);
      if (errorMessage == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast to succeed.
      return new LayoutRequestDynamicFieldsErrorBinding((LinearLayout) rootView, errorImage, errorMessage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
