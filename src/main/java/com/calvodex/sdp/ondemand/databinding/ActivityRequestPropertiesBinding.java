/*
 * Inflates activity_request_properties and binds four children under a ConstraintLayout root: an
 * image view, a text view, a fragment container and a floating action button. bind finds them in
 * that order and throws a NullPointerException naming the first id it cannot find. Both inflate
 * overloads go through bind, so no instance they return lacks a child.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calvodex.sdp.ondemand.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textview.MaterialTextView;

/**
 * Request properties screen: header (icon and title), the properties fragment container and the edit button.
 */
public final class ActivityRequestPropertiesBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView imageView;

  @NonNull
  public final MaterialTextView textView;

  @NonNull
  public final FragmentContainerView fragmentContainer;

  @NonNull
  public final FloatingActionButton fabEditRequest;

  /**
   * Arguments after the root are positional: image view, text view, fragment container, edit
   * button. The four types are distinct and none is a subtype of another, so swapping two
   * arguments does not compile.
   */
  public ActivityRequestPropertiesBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatImageView imageView, @NonNull MaterialTextView textView, @NonNull FragmentContainerView fragmentContainer, @NonNull FloatingActionButton fabEditRequest) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.textView = textView;
    this.fragmentContainer = fragmentContainer;
    this.fabEditRequest = fabEditRequest;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRequestPropertiesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRequestPropertiesBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The root takes layout params from parent but is not attached by the inflater; attachToParent
    // true calls addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_request_properties, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRequestPropertiesBinding bind(@NonNull View rootView) {
    // A missing required child leaves its id in id and breaks out of the block.
    int id;
    missingId: {
      id = R.id.image_view;
      AppCompatImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.text_view;
      MaterialTextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      // A layout without fragment_container fails here, before the edit button is checked.
      id = R.id.fragment_container;
      FragmentContainerView fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.fab_edit_request;
      FloatingActionButton fabEditRequest = ViewBindings.findChildViewById(rootView, id);
      if (fabEditRequest == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new ActivityRequestPropertiesBinding((ConstraintLayout) rootView, imageView, textView, fragmentContainer, fabEditRequest);
    }
    // Example: if only fab_edit_request is missing, three lookups pass, id is left at
    // R.id.fab_edit_request, and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
