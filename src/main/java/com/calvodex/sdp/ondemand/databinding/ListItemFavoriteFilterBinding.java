/*
 * Gives typed access to the root and four children of the list_item_favorite_filter row, so
 * callers never search the row by id themselves. Both inflate overloads build the view tree and
 * pass it to bind, which finds each child and creates the binding. A caller holding a row that is
 * already inflated calls bind directly. Every field is final and set once, so a binding stays tied
 * to one row for its whole life.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calvodex.sdp.ondemand.R;

/**
 * Row of the favorites editor: drag handle, view-type icon, filter name and the remove button.
 */
public final class ListItemFavoriteFilterBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView ivDrag;

  @NonNull
  public final ImageView ivViewType;

  @NonNull
  public final TextView tvFilterName;

  @NonNull
  public final ImageView ivRemove;

  public ListItemFavoriteFilterBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivDrag, @NonNull ImageView ivViewType, @NonNull TextView tvFilterName, @NonNull ImageView ivRemove) {
    this.rootView = rootView;
    this.ivDrag = ivDrag;
    this.ivViewType = ivViewType;
    this.tvFilterName = tvFilterName;
    this.ivRemove = ivRemove;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemFavoriteFilterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemFavoriteFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never told to attach, so it returns the layout root rather than the parent.
    // The parent only supplies layout params. When attachToParent is true, parent must be non-null
    // or addView throws.
    View root = inflater.inflate(R.layout.list_item_favorite_filter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemFavoriteFilterBinding bind(@NonNull View rootView) {
    int id;
    // Children are looked up in layout order and the first miss ends the search. If iv_drag is
    // found but iv_view_type is not, the error names iv_view_type and the last two ids are never
    // tried.
    missingId: {
      id = R.id.iv_drag;
      ImageView ivDrag = ViewBindings.findChildViewById(rootView, id);
      if (ivDrag == null) {
        break missingId;
      }

      id = R.id.iv_view_type;
      ImageView ivViewType = ViewBindings.findChildViewById(rootView, id);
      if (ivViewType == null) {
        break missingId;
      }

      id = R.id.tv_filter_name;
      TextView tvFilterName = ViewBindings.findChildViewById(rootView, id);
      if (tvFilterName == null) {
        break missingId;
      }

      id = R.id.iv_remove;
      ImageView ivRemove = ViewBindings.findChildViewById(rootView, id);
      if (ivRemove == null) {
        break missingId;
      }

      return new ListItemFavoriteFilterBinding((LinearLayout) rootView, ivDrag, ivViewType, tvFilterName, ivRemove);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
