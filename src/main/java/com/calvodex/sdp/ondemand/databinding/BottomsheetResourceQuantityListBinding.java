/*
 * Binds the resource answer sheet so its owner reads the title, search field, overlays, list and
 * button as typed fields. inflate creates the layout, and bind resolves six children in a fixed
 * order, wrapping the loading and empty overlays in nested bindings before it constructs the
 * instance. Any absent child stops bind with a NullPointerException that names it.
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
 * Resource answer sheet: the question as title, a search box, loading and empty views, the answer list and the save button of check-box questions.
 */
public final class BottomsheetResourceQuantityListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final SDPSearchView searchView;

  @NonNull
  public final LayoutLoadingBinding layoutLoading;

  @NonNull
  public final LayoutEmptyMessageBinding layoutEmptyMessage;

  /**
   * Only the reference is held here. The owner must give the list an adapter and a layout manager
   * before it shows any rows.
   */
  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final MaterialButton button;

  /**
   * Public, but it only stores the references it is given, with no lookup or null check; bind is
   * the path that ensures they come from one inflated sheet.
   */
  public BottomsheetResourceQuantityListBinding(@NonNull LinearLayout rootView, @NonNull TextView titleText, @NonNull SDPSearchView searchView, @NonNull LayoutLoadingBinding layoutLoading, @NonNull LayoutEmptyMessageBinding layoutEmptyMessage, @NonNull RecyclerView recyclerView, @NonNull MaterialButton button) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.searchView = searchView;
    this.layoutLoading = layoutLoading;
    this.layoutEmptyMessage = layoutEmptyMessage;
    this.recyclerView = recyclerView;
    this.button = button;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomsheetResourceQuantityListBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent leaves the root detached and without parent LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomsheetResourceQuantityListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that the sheet's own root comes back for bind; a parent, if given,
    // only provides LayoutParams. attachToParent true needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.bottomsheet_resource_quantity_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomsheetResourceQuantityListBinding bind(@NonNull View rootView) {
    // A missing required child leaves its id in id and breaks out of the block.
    int id;
    // Order matters for reporting: id is reassigned before each lookup, so the exception names the
    // first missing child in this sequence.
    missingId: {
      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.search_view;
      SDPSearchView searchView = ViewBindings.findChildViewById(rootView, id);
      if (searchView == null) {
        break missingId;
      }

      id = R.id.layout_loading;
      View layoutLoadingView = ViewBindings.findChildViewById(rootView, id);
      if (layoutLoadingView == null) {
        break missingId;
      }
      // The overlay is wrapped only after its null check, so the nested bind always receives a
      // real view.
      LayoutLoadingBinding layoutLoading = LayoutLoadingBinding.bind(layoutLoadingView);

      id = R.id.layout_empty_message;
      View layoutEmptyMessageView = ViewBindings.findChildViewById(rootView, id);
      if (layoutEmptyMessageView == null) {
        break missingId;
      }
      LayoutEmptyMessageBinding layoutEmptyMessage = LayoutEmptyMessageBinding.bind(layoutEmptyMessageView);

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.button;
      MaterialButton button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      return new BottomsheetResourceQuantityListBinding((LinearLayout) rootView, titleText, searchView, layoutLoading, layoutEmptyMessage, recyclerView, button);
    }
    // Resolves the id to its package:id/name string, so a missing recycler_view is reported by
    // that name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
