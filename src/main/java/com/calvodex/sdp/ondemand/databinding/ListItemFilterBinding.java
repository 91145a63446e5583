/*
 * Binds a filter row whose whole layout is a single MaterialTextView. inflate creates it
 * unattached, checks that it is not null, and stores that one view as both filterText and
 * filterLabel. As a result, the two fields and getRoot all refer to the same view.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBinding;

import com.google.android.material.textview.MaterialTextView;

public final class ListItemFilterBinding implements ViewBinding {
  public final MaterialTextView filterText;

  public final MaterialTextView filterLabel;

  public ListItemFilterBinding(MaterialTextView filterText,
      MaterialTextView filterLabel) {
    this.filterText = filterText;
    this.filterLabel = filterLabel;
  }

  @Override
  public MaterialTextView getRoot() {
    return filterText;
  }

  public static ListItemFilterBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    ListItemFilterBinding binding = inflate(inflater, parent);
    // Adding after inflation requires a non-null parent whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(binding.getRoot());
    }
    return binding;
  }

  public static ListItemFilterBinding inflate(LayoutInflater inflater, ViewGroup parent) {
    View rootView = inflater.inflate(2131558763, parent, false);
    // Throws with the message rootView if the inflater hands back null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // There are no child lookups; the cast throws ClassCastException if the layout root is any
    // other view type.
    MaterialTextView filterText = (MaterialTextView) rootView;

    return new ListItemFilterBinding(filterText, filterText);
  }
}
