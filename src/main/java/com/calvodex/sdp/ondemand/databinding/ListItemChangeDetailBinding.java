/*
 * Inflates a RelativeLayout row and binds a label and a value AppCompatTextView into final fields.
 * Its only factory, inflate, never attaches to parent and offers no bind for existing views; the
 * layout and ids are integer literals.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ListItemChangeDetailBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final AppCompatTextView labelText;

  @NonNull
  public final AppCompatTextView valueText;

  public ListItemChangeDetailBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatTextView labelText, @NonNull AppCompatTextView valueText) {
    this.rootView = rootView;
    this.labelText = labelText;
    this.valueText = valueText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemChangeDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent) {
    // parent, which may be null, is used only for layout params since attachToRoot is false.
    View rootView = inflater.inflate(2131558746, parent, false);
    int id;
    missingId: {
      id = 2131363802;
      AppCompatTextView labelText = ViewBindings.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      // If labelText was found but this lookup fails, id is 2131364386 when control leaves the
      // block, and that id is named in the exception.
      id = 2131364386;
      AppCompatTextView valueText = ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      return new ListItemChangeDetailBinding((RelativeLayout) rootView, labelText, valueText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
