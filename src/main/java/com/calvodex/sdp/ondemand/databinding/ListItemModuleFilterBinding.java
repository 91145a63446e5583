/*
 * Binds a module filter row with a ConstraintLayout root, an icon, an inner ConstraintLayout, a
 * title, a filter-name text and a favorite-action image. inflate creates the layout unattached,
 * optionally adds it to a parent, and passes the root to bind. bind looks up the five children in
 * a fixed order. It builds the binding once all of them exist, or throws a NullPointerException
 * naming the first one that is missing.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calvodex.sdp.ondemand.R;
import com.google.android.material.textview.MaterialTextView;

/**
 * Holds an icon, an inner content layout and a title under a constraint layout root, with the filter name and its favorite toggle.
 */
public final class ListItemModuleFilterBinding implements ViewBinding {
  /**
   * Returned by getRoot. The constructor stores the same view in rootLayout, so the two fields
   * never differ.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final AppCompatImageView iconImage;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final MaterialTextView titleText;

  @NonNull
  public final MaterialTextView tvFilterName;

  @NonNull
  public final AppCompatImageView ivFavoriteAction;

  /**
   * Takes the root once and fills both root fields from it. Children arrive in the order bind
   * finds them.
   */
  public ListItemModuleFilterBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatImageView iconImage, @NonNull ConstraintLayout contentLayout, @NonNull MaterialTextView titleText, @NonNull MaterialTextView tvFilterName, @NonNull AppCompatImageView ivFavoriteAction) {
    this.rootView = rootView;
    this.rootLayout = rootView;
    this.iconImage = iconImage;
    this.contentLayout = contentLayout;
    this.titleText = titleText;
    this.tvFilterName = tvFilterName;
    this.ivFavoriteAction = ivFavoriteAction;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemModuleFilterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemModuleFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.list_item_module_filter, parent, false);
    // A true attachToParent needs a non-null parent, since the view is added by hand after
    // inflation.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemModuleFilterBinding bind(@NonNull View rootView) {
    // Each lookup sets id before searching. When a child is missing and break leaves the block, id
    // still holds that child's id for the error message.
    int id;
    missingId: {
      // Order matters for the report: with both the icon and the title absent, the icon's id is
      // the one named.
      id = R.id.icon_image;
      AppCompatImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.content_layout;
      ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.title_text;
      MaterialTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.tv_filter_name;
      MaterialTextView tvFilterName = ViewBindings.findChildViewById(rootView, id);
      if (tvFilterName == null) {
        break missingId;
      }

      id = R.id.iv_favorite_action;
      AppCompatImageView ivFavoriteAction = ViewBindings.findChildViewById(rootView, id);
      if (ivFavoriteAction == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only after all five children are found, so a wrong
      // root type shows up as ClassCastException, not as a missing view.
      return new ListItemModuleFilterBinding((ConstraintLayout) rootView, iconImage, contentLayout, titleText, tvFilterName, ivFavoriteAction);
    }
    // getResourceName gives the package:type/entry form of the kept id. For example, a missing
    // tv_filter_name yields a message ending in that entry's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
