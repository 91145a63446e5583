/*
 * Gives typed references to the request properties layout: two lists, the resources container, the
 * cost row with its total text, a scroll view, and nested bindings for the included loading and
 * empty-message layouts. The inflate overloads inflate fragment_request_properties and pass the
 * root to bind. bind resolves the eight children by their snake_case ids in field order and throws
 * on the first one it cannot find. A binding exists only when every reference was resolved, unless
 * a caller builds one through the public constructor.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calvodex.sdp.ondemand.R;

/**
 * Request properties: the field list, resources with their answers and the total cost, loading and empty views.
 */
public final class FragmentRequestPropertiesBinding implements ViewBinding {
  /**
   * Private root, cast to FrameLayout in bind and handed out only through getRoot.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Nested binding over the view found under lay_loading; the included layout's inner views are
   * reached through it.
   */
  @NonNull
  public final LayoutLoadingBinding layLoading;

  /**
   * Built the same way as layLoading, from the view under lay_empty_message.
   */
  @NonNull
  public final LayoutEmptyMessageBinding layEmptyMessage;

  @NonNull
  public final NestedScrollView nestedScrollView;

  @NonNull
  public final RecyclerView rvRequestProperties;

  @NonNull
  public final LinearLayout layRequestResources;

  @NonNull
  public final RecyclerView rvRequestResources;

  @NonNull
  public final LinearLayout layCost;

  @NonNull
  public final AppCompatTextView tvTotalCost;

  /**
   * Public, so a binding can be assembled from views a caller already holds; each argument is
   * stored without checks.
   */
  public FragmentRequestPropertiesBinding(@NonNull FrameLayout rootView, @NonNull LayoutLoadingBinding layLoading, @NonNull LayoutEmptyMessageBinding layEmptyMessage, @NonNull NestedScrollView nestedScrollView, @NonNull RecyclerView rvRequestProperties, @NonNull LinearLayout layRequestResources, @NonNull RecyclerView rvRequestResources, @NonNull LinearLayout layCost, @NonNull AppCompatTextView tvTotalCost) {
    this.rootView = rootView;
    this.layLoading = layLoading;
    this.layEmptyMessage = layEmptyMessage;
    this.nestedScrollView = nestedScrollView;
    this.rvRequestProperties = rvRequestProperties;
    this.layRequestResources = layRequestResources;
    this.rvRequestResources = rvRequestResources;
    this.layCost = layCost;
    this.tvTotalCost = tvTotalCost;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRequestPropertiesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRequestPropertiesBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the root's layout params here; attachment happens afterwards, and
    // with attachToParent true a null parent makes addView throw NullPointerException.
    View root = inflater.inflate(R.layout.fragment_request_properties, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRequestPropertiesBinding bind(@NonNull View rootView) {
    // A missing required child leaves its id in id and breaks out of the block.
    int id;
    missingId: {
      // The two included layouts are resolved first, each bound as soon as its root is found, so a
      // missing lay_empty_message is reported before any missing list or scroll view.
      id = R.id.lay_loading;
      View layLoadingView = ViewBindings.findChildViewById(rootView, id);
      if (layLoadingView == null) {
        break missingId;
      }
      LayoutLoadingBinding layLoading = LayoutLoadingBinding.bind(layLoadingView);

      id = R.id.lay_empty_message;
      View layEmptyMessageView = ViewBindings.findChildViewById(rootView, id);
      if (layEmptyMessageView == null) {
        break missingId;
      }
      LayoutEmptyMessageBinding layEmptyMessage = LayoutEmptyMessageBinding.bind(layEmptyMessageView);

      id = R.id.nested_scroll_view;
      NestedScrollView nestedScrollView = ViewBindings.findChildViewById(rootView, id);
      if (nestedScrollView == null) {
        break missingId;
      }

      id = R.id.rv_request_properties;
      RecyclerView rvRequestProperties = ViewBindings.findChildViewById(rootView, id);
      if (rvRequestProperties == null) {
        break missingId;
      }

      id = R.id.lay_request_resources;
      LinearLayout layRequestResources = ViewBindings.findChildViewById(rootView, id);
      if (layRequestResources == null) {
        break missingId;
      }

      id = R.id.rv_request_resources;
      RecyclerView rvRequestResources = ViewBindings.findChildViewById(rootView, id);
      if (rvRequestResources == null) {
        break missingId;
      }

      id = R.id.lay_cost;
      LinearLayout layCost = ViewBindings.findChildViewById(rootView, id);
      if (layCost == null) {
        break missingId;
      }

      id = R.id.tv_total_cost;
      // Declared as AppCompatTextView, so the view under tv_total_cost must be that class or a
      // subclass, or the assignment throws ClassCastException.
      AppCompatTextView tvTotalCost = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalCost == null) {
        break missingId;
      }

      // A root that is not a FrameLayout fails at this cast with ClassCastException, after all
      // lookups have passed.
      return new FragmentRequestPropertiesBinding((FrameLayout) rootView, layLoading, layEmptyMessage, nestedScrollView, rvRequestProperties, layRequestResources, rvRequestResources, layCost, tvTotalCost);
    }
    // The resource name gives the full package:id/entry form, so the message pinpoints the layout
    // entry that lacks the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
