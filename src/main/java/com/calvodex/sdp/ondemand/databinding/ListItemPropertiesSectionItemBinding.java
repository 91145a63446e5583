/*
 * Provides typed access to a label and value pair inside a section. inflate produces the
 * LinearLayout row and passes it to bind, which finds section_item_label_text and then
 * section_item_value_text. bind returns the binding, or throws naming the first id not found.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textview.MaterialTextView;

import com.calvodex.sdp.ondemand.R;

public final class ListItemPropertiesSectionItemBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final MaterialTextView labelText;

  @NonNull
  public final MaterialTextView valueText;

  /**
   * Stores the views as given and does no checking; only bind guarantees both are non-null
   * children of the root.
   */
  public ListItemPropertiesSectionItemBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialTextView labelText, @NonNull MaterialTextView valueText) {
    this.rootView = rootView;
    this.labelText = labelText;
    this.valueText = valueText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemPropertiesSectionItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Has no parent and does not attach; layout parameters from a container are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemPropertiesSectionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is added before bind runs, so parent already holds it if bind throws.
    View root = inflater.inflate(R.layout.list_item_properties_section_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemPropertiesSectionItemBinding bind(@NonNull View rootView) {
    int id;
    // Example: a row with only the label id stops at the second lookup with id equal to
    // R.id.section_item_value_text, which the message then names.
    missingId: {
      id = R.id.section_item_label_text;
      MaterialTextView labelText = ViewBindings.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }
      id = R.id.section_item_value_text;
      MaterialTextView valueText = ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      // Throws ClassCastException if the row root is not a LinearLayout.
      return new ListItemPropertiesSectionItemBinding((LinearLayout) rootView, labelText, valueText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
