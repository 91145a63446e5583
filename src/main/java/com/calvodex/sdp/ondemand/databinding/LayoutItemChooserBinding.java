/*
 * Inflates the item chooser layout without attaching it and binds its views in one pass, failing
 * fast if any required child is absent. inflate looks up each child id in a fixed order. Two of
 * the children are included layouts that it hands to LayoutEmptyMessageBinding.bind and
 * LayoutLoadingBinding.bind, so their inner views are checked too, and their bindings are stored
 * as fields. The result keeps every view in a final field, and its root is cast to RelativeLayout.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.calvodex.sdp.ondemand.R;
import com.calvodex.sdp.ondemand.utils.SDPSearchView;

/**
 * Binding for the item chooser layout: a back image, an action button, a list, a search view, a
 * title, a done button (multi-select) and nested empty and loading states.
 */
public final class LayoutItemChooserBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final AppCompatImageView imageView;

  @NonNull
  public final MaterialButton button;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final LayoutEmptyMessageBinding emptyMessage;

  @NonNull
  public final LayoutLoadingBinding loading;

  @NonNull
  public final SDPSearchView searchView;

  @NonNull
  public final AppCompatTextView titleText;

  @NonNull
  public final MaterialButton doneButton;

  public LayoutItemChooserBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatImageView imageView, @NonNull MaterialButton button,
      @NonNull RecyclerView recyclerView, @NonNull LayoutEmptyMessageBinding emptyMessage,
      @NonNull LayoutLoadingBinding loading, @NonNull SDPSearchView searchView,
      @NonNull AppCompatTextView titleText, @NonNull MaterialButton doneButton) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.button = button;
    this.recyclerView = recyclerView;
    this.emptyMessage = emptyMessage;
    this.loading = loading;
    this.searchView = searchView;
    this.titleText = titleText;
    this.doneButton = doneButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutItemChooserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent) {
    // attachToRoot is false, so parent only supplies layout parameters for the root and may be
    // null; the caller must add getRoot() to a container itself.
    View rootView = inflater.inflate(R.layout.layout_item_chooser, parent, false);
    int id;
    // Each null lookup leaves the failing id in id and jumps past the return to the exception
    // below, so only the first missing child in this order is reported.
    missingId: {
      id = R.id.back;
      AppCompatImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      // button_panel and progress_bar must exist for inflate to succeed even though the holder
      // keeps no field for either; deleting one from the layout makes inflate throw.
      id = R.id.button_panel;
      LinearLayout buttonPanel = ViewBindings.findChildViewById(rootView, id);
      if (buttonPanel == null) {
        break missingId;
      }

      id = R.id.button;
      MaterialButton button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.empty_message;
      View emptyMessage = ViewBindings.findChildViewById(rootView, id);
      if (emptyMessage == null) {
        break missingId;
      }
      // The nested bind can throw its own NullPointerException naming a child inside the
      // empty-message layout, and it casts that child to RelativeLayout, so the include must keep
      // that root type.
      LayoutEmptyMessageBinding binding_emptyMessage = LayoutEmptyMessageBinding.bind(emptyMessage);

      id = R.id.loading;
      View loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }
      // Like the empty message, the loading include is bound at once; if its root is not a
      // RelativeLayout the nested bind throws ClassCastException before any of its children are
      // looked up.
      LayoutLoadingBinding binding_loading = LayoutLoadingBinding.bind(loading);

      id = R.id.progress_bar;
      RelativeLayout progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.search_view;
      SDPSearchView searchView = ViewBindings.findChildViewById(rootView, id);
      if (searchView == null) {
        break missingId;
      }

      id = R.id.title;
      AppCompatTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.done_button;
      MaterialButton doneButton = ViewBindings.findChildViewById(rootView, id);
      if (doneButton == null) {
        break missingId;
      }

      return new LayoutItemChooserBinding((RelativeLayout) rootView, imageView, button, recyclerView,
          binding_emptyMessage, binding_loading, searchView, titleText, doneButton);
    }
    // getResourceName turns the last id tried into a package:type/entry name, e.g. a missing
    // search view gives a message ending in id/search_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
