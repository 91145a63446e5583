/*
 * Inflates or binds a RelativeLayout row with a chevron image and three AppCompatTextView
 * children, held in final fields. inflate creates the row detached, optionally adds it to parent
 * and calls bind. bind looks the four children up in a fixed order, throws NullPointerException
 * naming the first one absent, and otherwise builds the binding through the private constructor.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calvodex.sdp.ondemand.R;

public final class ListItemChooserLayoutBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final AppCompatImageView chevronIcon;

  @NonNull
  public final AppCompatTextView subtitleText;

  @NonNull
  public final AppCompatTextView titleText;

  @NonNull
  public final AppCompatTextView listItemSubTextView;

  private ListItemChooserLayoutBinding(@NonNull RelativeLayout rootView, @NonNull AppCompatImageView chevronIcon, @NonNull AppCompatTextView subtitleText, @NonNull AppCompatTextView titleText, @NonNull AppCompatTextView listItemSubTextView) {
    this.rootView = rootView;
    this.chevronIcon = chevronIcon;
    this.subtitleText = subtitleText;
    this.titleText = titleText;
    this.listItemSubTextView = listItemSubTextView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemChooserLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemChooserLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Detached inflation: parent only provides layout params, and must be non-null when
    // attachToParent is true because addView is called on it.
    View root = inflater.inflate(R.layout.list_item_chooser_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemChooserLayoutBinding bind(@NonNull View rootView) {
    // Updated before each lookup; with chevronIcon, subtitleText and titleText found but
    // listItemSubTextView missing, id is R.id.listItemSubTextView and that is the name reported.
    int id;
    missingId: {
      id = R.id.chevronIcon;
      AppCompatImageView chevronIcon = ViewBindings.findChildViewById(rootView, id);
      if (chevronIcon == null) {
        break missingId;
      }

      id = R.id.subtitleText;
      AppCompatTextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.titleText;
      AppCompatTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // This lookup is made last, so its absence is only reported when the three earlier children
      // exist.
      id = R.id.listItemSubTextView;
      AppCompatTextView listItemSubTextView = ViewBindings.findChildViewById(rootView, id);
      if (listItemSubTextView == null) {
        break missingId;
      }

      // ClassCastException here if the root is not a RelativeLayout.
      return new ListItemChooserLayoutBinding((RelativeLayout) rootView, chevronIcon, subtitleText, titleText, listItemSubTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
