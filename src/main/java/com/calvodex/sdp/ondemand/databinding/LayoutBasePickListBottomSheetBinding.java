/*
 * Gives typed access to a pick-list bottom sheet: a title, an SDPSearchView, a RecyclerView, and
 * loading and empty-message includes under a ConstraintLayout root. The layout and every child id
 * are written as integer literals rather than R constants. inflate builds the tree and bind
 * resolves the children by those literals in order, throwing with the missing child's resource
 * name. The root is kept in rootLayout, which getRoot returns.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textview.MaterialTextView;
import com.calvodex.sdp.ondemand.utils.SDPSearchView;

public final class LayoutBasePickListBottomSheetBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final LayoutEmptyMessageBinding emptyMessage;

  @NonNull
  public final LayoutLoadingBinding loading;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SDPSearchView searchView;

  @NonNull
  public final MaterialTextView titleText;

  /**
   * Public, unlike the private constructors of several other bindings here, so callers can also
   * assemble an instance from views they already hold, without any lookup.
   */
  public LayoutBasePickListBottomSheetBinding(@NonNull ConstraintLayout rootLayout,
      @NonNull LayoutEmptyMessageBinding emptyMessage, @NonNull LayoutLoadingBinding loading,
      @NonNull RecyclerView recyclerView, @NonNull SDPSearchView searchView,
      @NonNull MaterialTextView titleText) {
    this.rootLayout = rootLayout;
    this.emptyMessage = emptyMessage;
    this.loading = loading;
    this.recyclerView = recyclerView;
    this.searchView = searchView;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static LayoutBasePickListBottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Same as the three-argument form with attachToParent false; parent only supplies layout params
   * and may be null.
   */
  @NonNull
  public static LayoutBasePickListBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent) {
    return inflate(inflater, parent, false);
  }

  @NonNull
  public static LayoutBasePickListBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The literal is passed as the layout resource, so it has to match an entry in the app's built
    // resources for inflation to succeed.
    View root = inflater.inflate(2131558652, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run emptyMessage, loading, recyclerView, searchView, titleText, each by its literal
   * id. When one returns null, getResourceName turns that literal into a readable name for the
   * message. If the literal matches no resource at all, getResourceName throws
   * Resources.NotFoundException instead.
   */
  @NonNull
  public static LayoutBasePickListBottomSheetBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = 2131362778;
      View emptyMessage = ViewBindings.findChildViewById(rootView, id);
      if (emptyMessage == null) {
        break missingId;
      }
      LayoutEmptyMessageBinding binding_emptyMessage = LayoutEmptyMessageBinding.bind(emptyMessage);

      id = 2131362808;
      View loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }
      LayoutLoadingBinding binding_loading = LayoutLoadingBinding.bind(loading);

      id = 2131363424;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = 2131363653;
      SDPSearchView searchView = ViewBindings.findChildViewById(rootView, id);
      if (searchView == null) {
        break missingId;
      }

      id = 2131363953;
      MaterialTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      return new LayoutBasePickListBottomSheetBinding((ConstraintLayout) rootView,
          binding_emptyMessage, binding_loading, recyclerView, searchView, titleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
