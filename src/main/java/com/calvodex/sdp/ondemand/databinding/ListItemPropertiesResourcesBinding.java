/*
 * Gives typed access to one resource section row: a LinearLayout root containing two Space views,
 * a title text and a nested RecyclerView. inflate creates the tree and hands it to bind, which
 * checks the four children in a fixed order and builds the binding through a private constructor.
 * Because every inflate path ends in bind, each instance has all four views present.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textview.MaterialTextView;
import com.calvodex.sdp.ondemand.R;

/**
 * Binding for one resource section of the properties list: a spacer above it, its title and its question list.
 */
public final class ListItemPropertiesResourcesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Space emptySpace;

  @NonNull
  public final Space spacer;

  @NonNull
  public final MaterialTextView titleText;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Private, so instances come only from bind, after all four children were found.
   */
  private ListItemPropertiesResourcesBinding(@NonNull LinearLayout rootView,
      @NonNull Space emptySpace, @NonNull Space spacer, @NonNull MaterialTextView titleText,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.emptySpace = emptySpace;
    this.spacer = spacer;
    this.titleText = titleText;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemPropertiesResourcesBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the view is not attached and no container layout parameters
    // apply.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemPropertiesResourcesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching happens before bind, so if the layout is missing a child, the new view stays added
    // to parent when the exception is thrown.
    View root = inflater.inflate(R.layout.list_item_properties_resources, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemPropertiesResourcesBinding bind(@NonNull View rootView) {
    // A missing required child leaves its id in id and breaks out of the block.
    int id;
    missingId: {
      // Lookup order decides the error: if both Space views are present but title_text is missing,
      // id is R.id.title_text at the break and recycler_view is never searched.
      id = R.id.empty_space;
      Space emptySpace = ViewBindings.findChildViewById(rootView, id);
      if (emptySpace == null) {
        break missingId;
      }

      id = R.id.spacer;
      Space spacer = ViewBindings.findChildViewById(rootView, id);
      if (spacer == null) {
        break missingId;
      }

      id = R.id.title_text;
      MaterialTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // The root must be a LinearLayout; another root type throws ClassCastException.
      return new ListItemPropertiesResourcesBinding((LinearLayout) rootView, emptySpace, spacer, titleText, recyclerView);
    }
    // getResourceName turns the int id back into a readable package:id/name string for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
