/*
 * Creates and binds the module filter category row, whose root is a ConstraintLayout. inflate
 * builds the layout unattached, attaches it on request, and hands the root to bind. bind requires
 * the icon, the action button, the title and the edit-favorites text in that order. It returns the
 * binding only when all four exist; otherwise it throws a NullPointerException naming the first it
 * cannot find.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calvodex.sdp.ondemand.R;
import com.google.android.material.textview.MaterialTextView;

/**
 * Holds an icon, an action button and a title under a constraint layout root, with the edit link of the favorites header.
 */
public final class ListItemModuleFilterCategoryBinding implements ViewBinding {
  /**
   * Returned by getRoot. The constructor copies the same view into rootLayout, so both fields
   * always refer to one layout.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final AppCompatImageView iconImage;

  @NonNull
  public final AppCompatButton actionButton;

  @NonNull
  public final AppCompatTextView titleText;

  @NonNull
  public final MaterialTextView tvEditFavorites;

  /**
   * The root is given once and assigned to both root fields; the four children follow in lookup
   * order.
   */
  public ListItemModuleFilterCategoryBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatImageView iconImage, @NonNull AppCompatButton actionButton, @NonNull AppCompatTextView titleText, @NonNull MaterialTextView tvEditFavorites) {
    this.rootView = rootView;
    this.rootLayout = rootView;
    this.iconImage = iconImage;
    this.actionButton = actionButton;
    this.titleText = titleText;
    this.tvEditFavorites = tvEditFavorites;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemModuleFilterCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemModuleFilterCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.list_item_module_filter_category, parent, false);
    // parent must be non-null whenever attachToParent is true, since the root is added with
    // addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemModuleFilterCategoryBinding bind(@NonNull View rootView) {
    // id is reassigned before every lookup, so after a break it names the child that was not
    // found.
    int id;
    missingId: {
      id = R.id.icon_image;
      AppCompatImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      // The button is checked after the icon, so with both absent the icon's id is reported.
      id = R.id.action_button;
      AppCompatButton actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.title_text;
      // findChildViewById is generic, so this assignment casts. A MaterialTextView passes because
      // it extends AppCompatTextView, while a view of an unrelated class would throw
      // ClassCastException here.
      AppCompatTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.tv_edit_favorites;
      MaterialTextView tvEditFavorites = ViewBindings.findChildViewById(rootView, id);
      if (tvEditFavorites == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only after all four children are found.
      return new ListItemModuleFilterCategoryBinding((ConstraintLayout) rootView, iconImage, actionButton, titleText, tvEditFavorites);
    }
    // getResourceName turns the id left by the failed lookup into the name shown in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
