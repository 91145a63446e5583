/*
 * Wraps the inflated field selection sheet in typed, final references to its ten children, two of
 * which are nested bindings for included loading and error layouts. Both inflate overloads inflate
 * the layout and end in bind, and bind can also be called on a view tree the caller already holds.
 * bind looks up each child by id in a fixed order and builds the binding only when all of them are
 * found. Otherwise it throws, naming the first id it could not find.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.card.MaterialCardView;
import com.calvodex.sdp.ondemand.R;
import com.calvodex.sdp.ondemand.databinding.LayoutLoadingBinding;
import com.calvodex.sdp.ondemand.databinding.LayoutRequestDynamicFieldsErrorBinding;

/**
 * Binding for the request list field selection sheet: the two field tabs in a card, the loading
 * and error layouts, and the searchable field list.
 */
public final class FragmentRequestListDynamicFieldSelectionBinding implements ViewBinding {
  /**
   * Private root, returned by getRoot; bind casts the view it was given to LinearLayout, so this
   * is that same view.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialCardView cvListItemRequest;

  @NonNull
  public final ImageView ivClose;

  /**
   * Holds the binding of the included error layout, built from the view found under the layError
   * id rather than that view itself.
   */
  @NonNull
  public final LayoutRequestDynamicFieldsErrorBinding layError;

  @NonNull
  public final LinearLayout layFieldsList;

  /**
   * Same nested-binding form as layError, for the included loading layout.
   */
  @NonNull
  public final LayoutLoadingBinding layLoading;

  @NonNull
  public final RecyclerView rvFields;

  @NonNull
  public final SearchView svFields;

  @NonNull
  public final TextView tvFields;

  @NonNull
  public final TextView tvFirstLabel;

  @NonNull
  public final TextView tvSecondLabel;

  /**
   * Public, so a caller that already holds the views can build a binding without bind's lookups;
   * each argument is stored unchecked, so the non-null contract rests on the caller.
   */
  public FragmentRequestListDynamicFieldSelectionBinding(@NonNull LinearLayout rootView, @NonNull MaterialCardView cvListItemRequest, @NonNull ImageView ivClose, @NonNull LayoutRequestDynamicFieldsErrorBinding layError, @NonNull LinearLayout layFieldsList, @NonNull LayoutLoadingBinding layLoading, @NonNull RecyclerView rvFields, @NonNull SearchView svFields, @NonNull TextView tvFields, @NonNull TextView tvFirstLabel, @NonNull TextView tvSecondLabel) {
    this.rootView = rootView;
    this.cvListItemRequest = cvListItemRequest;
    this.ivClose = ivClose;
    this.layError = layError;
    this.layFieldsList = layFieldsList;
    this.layLoading = layLoading;
    this.rvFields = rvFields;
    this.svFields = svFields;
    this.tvFields = tvFields;
    this.tvFirstLabel = tvFirstLabel;
    this.tvSecondLabel = tvSecondLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout attributes have no container to resolve against;
   * the caller adds the result to a parent itself.
   */
  @NonNull
  public static FragmentRequestListDynamicFieldSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRequestListDynamicFieldSelectionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params that suit it, and
    // attaching waits until after inflation. When attachToParent is true, parent must be non-null
    // or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_request_list_dynamic_field_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Both inflate paths end here, so a layout missing a required child fails the same way whether
    // it was inflated or bound directly.
    return bind(root);
  }

  @NonNull
  public static FragmentRequestListDynamicFieldSelectionBinding bind(@NonNull View rootView) {
    // A missing required child leaves its id in id and breaks out of the block.
    int id;
    // Lookups run in field order, so when both ivClose and rvFields are missing the exception
    // names ivClose, the earlier of the two.
    missingId: {
      id = R.id.cvListItemRequest;
      MaterialCardView cvListItemRequest = ViewBindings.findChildViewById(rootView, id);
      if (cvListItemRequest == null) {
        break missingId;
      }

      id = R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.layError;
      // Only the included layout's root is looked up here; what lies inside it is left to
      // LayoutRequestDynamicFieldsErrorBinding.bind.
      View layErrorView = ViewBindings.findChildViewById(rootView, id);
      if (layErrorView == null) {
        break missingId;
      }
      LayoutRequestDynamicFieldsErrorBinding layError = LayoutRequestDynamicFieldsErrorBinding.bind(layErrorView);

      id = R.id.layFieldsList;
      LinearLayout layFieldsList = ViewBindings.findChildViewById(rootView, id);
      if (layFieldsList == null) {
        break missingId;
      }

      id = R.id.layLoading;
      View layLoadingView = ViewBindings.findChildViewById(rootView, id);
      if (layLoadingView == null) {
        break missingId;
      }
      LayoutLoadingBinding layLoading = LayoutLoadingBinding.bind(layLoadingView);

      id = R.id.rvFields;
      RecyclerView rvFields = ViewBindings.findChildViewById(rootView, id);
      if (rvFields == null) {
        break missingId;
      }

      id = R.id.svFields;
      SearchView svFields = ViewBindings.findChildViewById(rootView, id);
      if (svFields == null) {
        break missingId;
      }

      id = R.id.tvFields;
      TextView tvFields = ViewBindings.findChildViewById(rootView, id);
      if (tvFields == null) {
        break missingId;
      }

      id = R.id.tvFirstLabel;
      TextView tvFirstLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvFirstLabel == null) {
        break missingId;
      }

      id = R.id.tvSecondLabel;
      TextView tvSecondLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvSecondLabel == null) {
        break missingId;
      }

      // Reached only after every lookup succeeded; a root that is not a LinearLayout throws
      // ClassCastException at this cast.
      return new FragmentRequestListDynamicFieldSelectionBinding((LinearLayout) rootView, cvListItemRequest, ivClose, layError, layFieldsList, layLoading, rvFields, svFields, tvFields, tvFirstLabel, tvSecondLabel);
    }
    // getResourceName returns the full package:type/entry name, so a missing ivClose reads as
    // Missing required view with ID: <package>:id/ivClose.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
