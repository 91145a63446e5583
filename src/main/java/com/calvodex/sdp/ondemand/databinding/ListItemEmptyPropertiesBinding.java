/*
 * Binds the empty-properties row: a root LinearLayout, an inner value LinearLayout, an
 * empty-message TextView and a title. inflate creates the layout unattached, adds it to the parent
 * only on request, then hands the root to bind. bind finds the three children in order and throws
 * a NullPointerException naming the first one it cannot find.
 */
package com.calvodex.sdp.ondemand.databinding;
import com.calvodex.sdp.ondemand.R;
import androidx.viewbinding.ViewBindings;
import androidx.annotation.Nullable;
import androidx.annotation.NonNull;
import android.view.ViewGroup;
import android.view.View;
import android.view.LayoutInflater;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.google.android.material.textview.MaterialTextView;

public final class ListItemEmptyPropertiesBinding implements ViewBinding {
  public final LinearLayout rootLayout;

  public final LinearLayout valueLayout;

  public final TextView emptyText;

  public final MaterialTextView titleText;

  /**
   * The root is stored only as rootLayout, which is what getRoot returns.
   */
  public ListItemEmptyPropertiesBinding(LinearLayout rootView,
      LinearLayout valueLayout, TextView emptyText,
      MaterialTextView titleText) {
    this.rootLayout = rootView;
    this.valueLayout = valueLayout;
    this.emptyText = emptyText;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static ListItemEmptyPropertiesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemEmptyPropertiesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.list_item_empty_properties, parent, false);
    // parent must be non-null when attachToParent is true, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemEmptyPropertiesBinding bind(@NonNull View rootView) {
    // A missing required child leaves its id in id and breaks out of the block.
    int id;
    missingId: {
      // Lookups run in the order value layout, empty text, title. If both the empty text and the
      // title are absent, the empty text's id is reported, because the block stops at the first
      // failure.
      id = R.id.valueLayout;
      LinearLayout valueLayout = ViewBindings.findChildViewById(rootView, id);
      if (valueLayout == null) {
        break missingId;
      }

      id = R.id.emptyText;
      TextView emptyText = ViewBindings.findChildViewById(rootView, id);
      if (emptyText == null) {
        break missingId;
      }

      id = R.id.titleText;
      MaterialTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after all three children are found.
      return new ListItemEmptyPropertiesBinding((LinearLayout) rootView, valueLayout, emptyText, titleText);
    }
    // getResourceName turns the kept id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
