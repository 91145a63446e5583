/*
 * Binds a selectable row: a RelativeLayout root, which is also exposed as rootLayout, plus an icon
 * image and a label. inflate creates the row and passes it to bind, which finds the icon and then
 * the label by numeric id. bind throws naming the first one missing.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calvodex.sdp.ondemand.R;

public final class ListItemSelectionBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final AppCompatImageView iconImage;

  // The root carries the id rootLayout, so it is also bound under that name.
  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final TextView labelText;

  /**
   * Takes no separate rootLayout argument; rootView fills both fields.
   */
  public ListItemSelectionBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatImageView iconImage, @NonNull TextView labelText) {
    this.rootView = rootView;
    this.iconImage = iconImage;
    // Same object as rootView, so a change made through either field affects the one view.
    this.rootLayout = rootView;
    this.labelText = labelText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    // Has no parent and does not attach; container layout parameters are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true adds the view before bind, and parent must be non-null.
    View root = inflater.inflate(R.layout.list_item_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemSelectionBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = 2131362700;
      AppCompatImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      // The cast runs only after the icon is found, so a row missing the icon reports the missing
      // id rather than a ClassCastException for a wrong root type.
      RelativeLayout rootLayout = (RelativeLayout) rootView;

      id = 2131364103;
      TextView labelText = ViewBindings.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      // The root is passed once, and the constructor fills both rootView and rootLayout from it.
      return new ListItemSelectionBinding(rootLayout, iconImage, labelText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
