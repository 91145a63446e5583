/*
 * Binds a resource row with an image and a text under a ConstraintLayout root. Its only inflate
 * takes an optional parent but never attaches to it. It performs the child checks itself before
 * building the binding.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.calvodex.sdp.ondemand.R;

public final class ResourceItemBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ShapeableImageView resourceImg;

  @NonNull
  public final TextView resourceText;

  public ResourceItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ShapeableImageView resourceImg, @NonNull TextView resourceText) {
    this.rootView = rootView;
    this.resourceImg = resourceImg;
    this.resourceText = resourceText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ResourceItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent) {
    // parent, when given, only supplies layout parameters for the root; the caller must add the
    // root to a container itself.
    View rootView = inflater.inflate(R.layout.resource_item, parent, false);
    // A missing required child leaves its id in id and breaks out of the block.
    int id;
    // The image is checked before the text, so if both are missing the image's id is reported.
    missingId: {
      id = R.id.resourceImg;
      ShapeableImageView resourceImg = ViewBindings.findChildViewById(rootView, id);
      if (resourceImg == null) {
        break missingId;
      }

      id = R.id.resourceText;
      TextView resourceText = ViewBindings.findChildViewById(rootView, id);
      if (resourceText == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or the cast throws ClassCastException.
      return new ResourceItemBinding((ConstraintLayout) rootView, resourceImg, resourceText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
