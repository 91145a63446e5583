/*
 * Binds the asset category filter layout, which has a LinearLayout root. It holds a RecyclerView,
 * an SDPSearchView and five included layouts: an animated empty message, an error message used as
 * the empty view, and three separate loading views. inflate builds the root and passes it to bind.
 * bind resolves the seven children in a fixed order, wraps each included one in its own binding,
 * and throws a NullPointerException naming the first id it cannot find.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calvodex.sdp.ondemand.R;
import com.calvodex.sdp.ondemand.utils.SDPSearchView;

public final class LayoutAssetCategoryFilterBinding implements ViewBinding {
  /**
   * Public, so the root is reachable both through this field and through getRoot.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LayoutAssetAnimEmptyMessageBinding emptyMessage;

  /**
   * Although named for an empty view, this holds the included error message layout, wrapped by
   * LayoutMyAssetsErrorMessageBinding.
   */
  @NonNull
  public final LayoutMyAssetsErrorMessageBinding emptyViewLayout;

  /**
   * loading, loadingLayout and progressLayout share one binding type but come from three different
   * included views with ids loading, loadingLayout and progressLayout. Each is bound on its own,
   * so showing or hiding one does not affect the others.
   */
  @NonNull
  public final LayoutLoadingBinding loading;

  @NonNull
  public final LayoutLoadingBinding loadingLayout;

  @NonNull
  public final LayoutLoadingBinding progressLayout;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SDPSearchView searchView;

  /**
   * Private, so bind is the only way to build an instance; the arguments are stored without
   * checks.
   */
  private LayoutAssetCategoryFilterBinding(@NonNull LinearLayout rootView, @NonNull LayoutAssetAnimEmptyMessageBinding emptyMessage, @NonNull LayoutMyAssetsErrorMessageBinding emptyViewLayout, @NonNull LayoutLoadingBinding loading, @NonNull LayoutLoadingBinding loadingLayout, @NonNull LayoutLoadingBinding progressLayout, @NonNull RecyclerView recyclerView, @NonNull SDPSearchView searchView) {
    this.rootView = rootView;
    this.emptyMessage = emptyMessage;
    this.emptyViewLayout = emptyViewLayout;
    this.loading = loading;
    this.loadingLayout = loadingLayout;
    this.progressLayout = progressLayout;
    this.recyclerView = recyclerView;
    this.searchView = searchView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutAssetCategoryFilterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutAssetCategoryFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so it can generate the root's LayoutParams; attaching is done by
    // addView below. A null parent with attachToParent true throws there.
    View root = inflater.inflate(R.layout.layout_asset_category_filter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutAssetCategoryFilterBinding bind(@NonNull View rootView) {
    int id;
    // A lookup that finds nothing breaks out of this block with id still set, and the code after
    // the block reports it.
    missingId: {
      // Checks run from emptyMessage through searchView in this order. If, say, both loading and
      // searchView are absent, only loading is named.
      id = R.id.emptyMessage;
      // Each included view is held as a raw View under the field's name, and its wrapped binding
      // gets a binding_ prefix. The binding_ locals are what the constructor receives.
      View emptyMessage = ViewBindings.findChildViewById(rootView, id);
      if (emptyMessage == null) {
        break missingId;
      }
      LayoutAssetAnimEmptyMessageBinding binding_emptyMessage = LayoutAssetAnimEmptyMessageBinding.bind(emptyMessage);

      id = R.id.emptyViewLayout;
      View emptyViewLayout = ViewBindings.findChildViewById(rootView, id);
      if (emptyViewLayout == null) {
        break missingId;
      }
      LayoutMyAssetsErrorMessageBinding binding_emptyViewLayout = LayoutMyAssetsErrorMessageBinding.bind(emptyViewLayout);

      id = R.id.loading;
      View loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }
      // The three loading bindings are built one after another, each from its own included root,
      // before the recycler and search lookups run.
      LayoutLoadingBinding binding_loading = LayoutLoadingBinding.bind(loading);

      id = R.id.loadingLayout;
      View loadingLayout = ViewBindings.findChildViewById(rootView, id);
      if (loadingLayout == null) {
        break missingId;
      }
      LayoutLoadingBinding binding_loadingLayout = LayoutLoadingBinding.bind(loadingLayout);

      id = R.id.progressLayout;
      View progressLayout = ViewBindings.findChildViewById(rootView, id);
      if (progressLayout == null) {
        break missingId;
      }
      LayoutLoadingBinding binding_progressLayout = LayoutLoadingBinding.bind(progressLayout);

      id = R.id.recyclerView;
      // The result is cast to RecyclerView where it is assigned; a view with this id of another
      // type throws ClassCastException.
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.searchView;
      SDPSearchView searchView = ViewBindings.findChildViewById(rootView, id);
      if (searchView == null) {
        break missingId;
      }

      // A root that is not a LinearLayout fails here with ClassCastException, after all seven
      // children have been found.
      return new LayoutAssetCategoryFilterBinding((LinearLayout) rootView, binding_emptyMessage, binding_emptyViewLayout, binding_loading, binding_loadingLayout, binding_progressLayout, recyclerView, searchView);
    }
    // The failing id becomes its resource name in package:id/name form and is added to the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
