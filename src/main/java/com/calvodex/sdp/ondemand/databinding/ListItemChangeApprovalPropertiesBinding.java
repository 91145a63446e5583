/*
 * Inflates or binds a LinearLayout row with two MaterialTextView children. inflate creates the row
 * detached, attaches it to parent on request, and passes it to bind, which throws
 * NullPointerException naming the first child not found. The public constructor also accepts views
 * gathered by the caller.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.widget.LinearLayout;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calvodex.sdp.ondemand.R;

import com.google.android.material.textview.MaterialTextView;

public final class ListItemChangeApprovalPropertiesBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final MaterialTextView propertyName;

  @NonNull
  public final MaterialTextView propertyValue;

  public ListItemChangeApprovalPropertiesBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialTextView propertyName, @NonNull MaterialTextView propertyValue) {
    this.rootView = rootView;
    this.propertyName = propertyName;
    this.propertyValue = propertyValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemChangeApprovalPropertiesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemChangeApprovalPropertiesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent may be null when not attaching; it only shapes the row's layout params during
    // inflation.
    View root = inflater.inflate(R.layout.list_item_change_approval_properties, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemChangeApprovalPropertiesBinding bind(@NonNull View rootView) {
    // A missing required child leaves its id in id and breaks out of the block.
    int id;
    missingId: {
      id = R.id.property_name;
      MaterialTextView propertyName = ViewBindings.findChildViewById(rootView, id);
      if (propertyName == null) {
        break missingId;
      }

      // Reached only if property_name was found; if this lookup alone fails, the message ends in
      // id/property_value.
      id = R.id.property_value;
      MaterialTextView propertyValue = ViewBindings.findChildViewById(rootView, id);
      if (propertyValue == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here rather than the
      // missing-view error.
      return new ListItemChangeApprovalPropertiesBinding((LinearLayout) rootView, propertyName, propertyValue);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
