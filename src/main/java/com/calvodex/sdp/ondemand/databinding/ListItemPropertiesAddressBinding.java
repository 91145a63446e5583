/*
 * Binds a properties address row whose root is a HorizontalScrollView holding an address
 * LinearLayout, an address text and a label text. inflate creates the layout unattached, adds it
 * to the parent only on request, and passes the root to bind. bind finds the three children in
 * order and, once all exist, casts the root and builds the binding. Otherwise it throws a
 * NullPointerException naming the first missing id.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textview.MaterialTextView;

import com.calvodex.sdp.ondemand.R;

public final class ListItemPropertiesAddressBinding implements ViewBinding {
  /**
   * The scroll view is the root, so getRoot returns the HorizontalScrollView rather than the inner
   * address layout.
   */
  public final HorizontalScrollView scrollView;

  public final LinearLayout addressLayout;

  public final MaterialTextView addressText;

  public final MaterialTextView labelText;

  public ListItemPropertiesAddressBinding(HorizontalScrollView scrollView,
      LinearLayout addressLayout, MaterialTextView addressText,
      MaterialTextView labelText) {
    this.scrollView = scrollView;
    this.addressLayout = addressLayout;
    this.addressText = addressText;
    this.labelText = labelText;
  }

  @Override
  @NonNull
  public HorizontalScrollView getRoot() {
    return scrollView;
  }

  @NonNull
  public static ListItemPropertiesAddressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemPropertiesAddressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.list_item_properties_address, parent, false);
    // parent must be non-null when attachToParent is true, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemPropertiesAddressBinding bind(@NonNull View rootView) {
    // id is reassigned before each lookup, so the value left after a break names the child that
    // was not found.
    int id;
    missingId: {
      // Checks run in the order layout, address text, label. With both texts missing, the address
      // text's id is reported.
      id = R.id.properties_address_layout;
      LinearLayout addressLayout = ViewBindings.findChildViewById(rootView, id);
      if (addressLayout == null) {
        break missingId;
      }
      id = R.id.properties_address_text;
      MaterialTextView addressText = ViewBindings.findChildViewById(rootView, id);
      if (addressText == null) {
        break missingId;
      }
      id = R.id.properties_address_label_text;
      MaterialTextView labelText = ViewBindings.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      // The root is cast only after the three lookups, so a root that is not a
      // HorizontalScrollView fails with ClassCastException rather than with the missing-view
      // message.
      return new ListItemPropertiesAddressBinding((HorizontalScrollView) rootView, addressLayout, addressText, labelText);
    }
    // getResourceName converts the kept id into the resource name used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
