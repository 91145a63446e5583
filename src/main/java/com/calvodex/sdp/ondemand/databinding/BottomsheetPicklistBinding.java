/*
 * Binds the plain pick-list sheet: its title text, done button, search view, loading and
 * empty-message sections, and the option list. inflate inflates the layout and passes the root to
 * bind. bind resolves six ids in order, wrapping the loading and empty views in their own
 * bindings. A missing id stops bind with a NullPointerException naming it, so a returned binding
 * has every field set.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calvodex.sdp.ondemand.R;
import com.calvodex.sdp.ondemand.utils.SDPSearchView;
import com.google.android.material.button.MaterialButton;

/**
 * Pick list sheet without paging: title, done button, search box, loading and empty views and the option list.
 */
public final class BottomsheetPicklistBinding implements ViewBinding {
  /**
   * This is the root of the sheet; getRoot returns it as the LinearLayout that bind cast it to.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView title;

  /**
   * The view under ib_done must be a MaterialButton; another type fails when bind assigns it here.
   */
  @NonNull
  public final MaterialButton ibDone;

  @NonNull
  public final SDPSearchView searchView;

  /**
   * These are nested bindings built by bind from the views under lyt_loading and empty_view.
   */
  @NonNull
  public final LayoutLoadingBinding lytLoading;

  @NonNull
  public final LayoutEmptyMessageBinding emptyView;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * The constructor stores the views as given; bind is the path that guarantees none of them is
   * null.
   */
  public BottomsheetPicklistBinding(@NonNull LinearLayout rootView, @NonNull TextView title, @NonNull MaterialButton ibDone, @NonNull SDPSearchView searchView, @NonNull LayoutLoadingBinding lytLoading, @NonNull LayoutEmptyMessageBinding emptyView, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.title = title;
    this.ibDone = ibDone;
    this.searchView = searchView;
    this.lytLoading = lytLoading;
    this.emptyView = emptyView;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomsheetPicklistBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A null parent is allowed only with attachToParent false; otherwise addView throws.
   */
  @NonNull
  public static BottomsheetPicklistBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bottomsheet_picklist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks follow the fields: title, ib_done, search_view, lyt_loading, empty_view, recycler_view.
   * The first absent one is the one reported.
   */
  @NonNull
  public static BottomsheetPicklistBinding bind(@NonNull View rootView) {
    // A missing required child leaves its id in id and breaks out of the block.
    int id;
    missingId: {
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.ib_done;
      MaterialButton ibDone = ViewBindings.findChildViewById(rootView, id);
      if (ibDone == null) {
        break missingId;
      }

      id = R.id.search_view;
      SDPSearchView searchView = ViewBindings.findChildViewById(rootView, id);
      if (searchView == null) {
        break missingId;
      }

      id = R.id.lyt_loading;
      // The view is looked up as a plain View, so the null check runs before the nested binding is
      // built.
      View lytLoadingView = ViewBindings.findChildViewById(rootView, id);
      if (lytLoadingView == null) {
        break missingId;
      }
      LayoutLoadingBinding lytLoading = LayoutLoadingBinding.bind(lytLoadingView);

      id = R.id.empty_view;
      // The local is named emptyViewView to keep it apart from the emptyView binding created from
      // it.
      View emptyViewView = ViewBindings.findChildViewById(rootView, id);
      if (emptyViewView == null) {
        break missingId;
      }
      LayoutEmptyMessageBinding emptyView = LayoutEmptyMessageBinding.bind(emptyViewView);

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // All six views exist here. A root that is not a LinearLayout throws ClassCastException at
      // this cast.
      return new BottomsheetPicklistBinding((LinearLayout) rootView, title, ibDone, searchView, lytLoading, emptyView, recyclerView);
    }
    // The message is built from the resource name of the id left by the failed lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
