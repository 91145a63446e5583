/*
 * Binds an already-inflated module filter screen whose root is a ConstraintLayout. bind walks
 * seventeen child ids in a fixed order, binding the empty-message and loading includes through
 * their own bind methods, and stops at the first absent child with a NullPointerException naming
 * it. Twelve children reach the constructor, two of them as nested bindings; the other five must
 * exist but get no field.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.divider.MaterialDivider;
import com.calvodex.sdp.ondemand.R;
import com.calvodex.sdp.ondemand.utils.SDPSearchView;

public final class LayoutModuleFiltersBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final RelativeLayout headerLayout;

  @NonNull
  public final AppCompatImageButton closeButton;

  @NonNull
  public final RelativeLayout chipContainer;

  @NonNull
  public final ImageButton filterButton;

  @NonNull
  public final RelativeLayout footerLayout;

  @NonNull
  public final MaterialDivider divider;

  @NonNull
  public final LayoutEmptyMessageBinding emptyMessage;

  @NonNull
  public final LayoutLoadingBinding loading;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SDPSearchView searchView;

  @NonNull
  public final LinearLayout listContainer;

  @NonNull
  public final AppCompatTextView titleText;

  public LayoutModuleFiltersBinding(@NonNull ConstraintLayout rootView,
      @NonNull RelativeLayout headerLayout, @NonNull AppCompatImageButton closeButton,
      @NonNull RelativeLayout chipContainer, @NonNull ImageButton filterButton,
      @NonNull RelativeLayout footerLayout, @NonNull MaterialDivider divider,
      @NonNull LayoutEmptyMessageBinding emptyMessage, @NonNull LayoutLoadingBinding loading,
      @NonNull RecyclerView recyclerView, @NonNull SDPSearchView searchView,
      @NonNull LinearLayout listContainer, @NonNull AppCompatTextView titleText) {
    this.rootView = rootView;
    this.headerLayout = headerLayout;
    this.closeButton = closeButton;
    this.chipContainer = chipContainer;
    this.filterButton = filterButton;
    this.footerLayout = footerLayout;
    this.divider = divider;
    this.emptyMessage = emptyMessage;
    this.loading = loading;
    this.recyclerView = recyclerView;
    this.searchView = searchView;
    this.listContainer = listContainer;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutModuleFiltersBinding bind(@NonNull View rootView) {
    // There is no inflate method; the caller inflates the layout and passes its root, which is
    // cast to ConstraintLayout only at the final return.
    int id;
    missingId: {
      id = R.id.header_layout;
      RelativeLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.close_button;
      AppCompatImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.chip_container;
      RelativeLayout chipContainer = ViewBindings.findChildViewById(rootView, id);
      if (chipContainer == null) {
        break missingId;
      }

      id = R.id.filter_button;
      ImageButton filterButton = ViewBindings.findChildViewById(rootView, id);
      if (filterButton == null) {
        break missingId;
      }

      id = R.id.footer_layout;
      RelativeLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
      if (footerLayout == null) {
        break missingId;
      }

      id = R.id.divider;
      MaterialDivider divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      // connectedGroupTitle is checked between divider and the empty-message include; like
      // clParent and the three text views at the end, it has no field and must be present only so
      // that bind succeeds.
      id = R.id.connectedGroupTitle;
      RelativeLayout connectedGroupTitle = ViewBindings.findChildViewById(rootView, id);
      if (connectedGroupTitle == null) {
        break missingId;
      }

      id = R.id.empty_message;
      View emptyMessage = ViewBindings.findChildViewById(rootView, id);
      if (emptyMessage == null) {
        break missingId;
      }
      // A failure inside this nested bind reports an id from the empty-message layout, such as
      // id/retry, not one from this screen.
      LayoutEmptyMessageBinding binding_emptyMessage = LayoutEmptyMessageBinding.bind(emptyMessage);

      id = R.id.clParent;
      ConstraintLayout clParent = ViewBindings.findChildViewById(rootView, id);
      if (clParent == null) {
        break missingId;
      }

      id = R.id.loading;
      View loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }
      // The loading include's root must be a RelativeLayout, because LayoutLoadingBinding.bind
      // casts it before looking up its children.
      LayoutLoadingBinding binding_loading = LayoutLoadingBinding.bind(loading);

      // The recyclerView field is filled from the filter_list id, so renaming either side means
      // editing this lookup.
      id = R.id.filter_list;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // This id is the camel-case searchView, whereas the item chooser layout uses search_view for
      // its SDPSearchView.
      id = R.id.searchView;
      SDPSearchView searchView = ViewBindings.findChildViewById(rootView, id);
      if (searchView == null) {
        break missingId;
      }

      id = R.id.listContainer;
      LinearLayout listContainer = ViewBindings.findChildViewById(rootView, id);
      if (listContainer == null) {
        break missingId;
      }

      // titleText is the last id that reaches the constructor; the three text views after it are
      // checked only for presence.
      id = R.id.title_text;
      AppCompatTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.tvCustomers;
      TextView tvCustomers = ViewBindings.findChildViewById(rootView, id);
      if (tvCustomers == null) {
        break missingId;
      }

      id = R.id.tvSort;
      TextView tvSort = ViewBindings.findChildViewById(rootView, id);
      if (tvSort == null) {
        break missingId;
      }

      id = R.id.tvStatus;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      // The nested bindings, not their root views, are passed, so callers reach the included
      // widgets through emptyMessage and loading.
      return new LayoutModuleFiltersBinding((ConstraintLayout) rootView, headerLayout, closeButton,
          chipContainer, filterButton, footerLayout, divider, binding_emptyMessage, binding_loading,
          recyclerView, searchView, listContainer, titleText);
    }
    // e.g. a layout lacking tvStatus passes every earlier check and fails here with a message
    // ending in id/tvStatus.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
