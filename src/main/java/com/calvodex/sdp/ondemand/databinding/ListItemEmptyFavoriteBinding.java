/*
 * Binds a row that has no required children. inflate builds the layout and optionally adds it to a
 * parent, and bind casts the root to LinearLayout and stores it.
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
import com.calvodex.sdp.ondemand.R;

/**
 * Row shown in the favorites section of the filter list while no filter is marked as favorite.
 */
public final class ListItemEmptyFavoriteBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  public ListItemEmptyFavoriteBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemEmptyFavoriteBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attach, so no parent supplies layout parameters to the row.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemEmptyFavoriteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.list_item_empty_favorite, parent, false);
    // Attaching by hand after inflating means a true attachToParent with a null parent fails in
    // addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemEmptyFavoriteBinding bind(@NonNull View rootView) {
    // No child lookups are made, so the only failure here is a ClassCastException when the root is
    // not a LinearLayout.
    return new ListItemEmptyFavoriteBinding((LinearLayout) rootView);
  }
}
