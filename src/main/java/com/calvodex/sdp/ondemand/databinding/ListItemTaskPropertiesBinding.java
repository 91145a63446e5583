/*
 * Binds a row of the task properties list: an image and two text views under a ConstraintLayout
 * root. The inflate overloads inflate the layout unattached, add it to a parent only on request,
 * and then call bind. bind checks the three children in order and throws naming the first missing
 * one.
 */
package com.calvodex.sdp.ondemand.databinding;
import com.calvodex.sdp.ondemand.R;
import androidx.viewbinding.ViewBindings;
import androidx.annotation.Nullable;
import android.view.ViewGroup;
import android.view.View;
import android.view.LayoutInflater;

import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textview.MaterialTextView;

public final class ListItemTaskPropertiesBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView contentImage;

  @NonNull
  public final MaterialTextView contentValue;

  @NonNull
  public final MaterialTextView textView;

  public ListItemTaskPropertiesBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView contentImage, @NonNull MaterialTextView contentValue,
      @NonNull MaterialTextView textView) {
    this.rootView = rootView;
    this.contentImage = contentImage;
    this.contentValue = contentValue;
    this.textView = textView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemTaskPropertiesBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root's layout parameters are not resolved against a container, and
    // nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemTaskPropertiesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent must be non-null when attachToParent is true; since attaching precedes bind, a
    // missing child throws after the row is already in parent.
    View root = inflater.inflate(R.layout.list_item_task_properties, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemTaskPropertiesBinding bind(@NonNull View rootView) {
    // A missing required child leaves its id in id and breaks out of the block.
    int id;
    // Children are checked in this order, and the first one missing is the one named in the
    // exception.
    missingId: {
      id = R.id.contentImage;
      ImageView contentImage = ViewBindings.findChildViewById(rootView, id);
      if (contentImage == null) {
        break missingId;
      }

      id = R.id.contentValue;
      MaterialTextView contentValue = ViewBindings.findChildViewById(rootView, id);
      if (contentValue == null) {
        break missingId;
      }

      id = R.id.textView;
      MaterialTextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or the cast throws ClassCastException.
      return new ListItemTaskPropertiesBinding((ConstraintLayout) rootView, contentImage, contentValue, textView);
    }
    // The resource name of the failed id makes the message identify the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
