/*
 * Binds the views of the bottomsheet_task_filter layout. The three-argument inflate inflates the
 * layout without attaching it, adds it to the parent if asked, and then calls bind. bind looks up
 * four required children by id and wraps the two included layouts in their own bindings. It then
 * builds the binding around the root LinearLayout. A child that is not found stops binding with a
 * NullPointerException naming the missing resource.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calvodex.sdp.ondemand.R;
import com.calvodex.sdp.ondemand.databinding.LayoutEmptyMessageBinding;
import com.calvodex.sdp.ondemand.databinding.LayoutLoadingBinding;

/**
 * Task filter sheet: refresh button over the filter list, loading and empty views.
 */
public final class BottomsheetTaskFilterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageButton btnRefresh;

  @NonNull
  public final RecyclerView rvFilterList;

  @NonNull
  public final LayoutLoadingBinding layLoadingFilters;

  @NonNull
  public final LayoutEmptyMessageBinding layEmptyMessageFilters;

  /**
   * Stores the given views as they are; bind is the path that checks each one is present before
   * calling this.
   */
  public BottomsheetTaskFilterBinding(@NonNull LinearLayout rootView, @NonNull AppCompatImageButton btnRefresh, @NonNull RecyclerView rvFilterList, @NonNull LayoutLoadingBinding layLoadingFilters, @NonNull LayoutEmptyMessageBinding layEmptyMessageFilters) {
    this.rootView = rootView;
    this.btnRefresh = btnRefresh;
    this.rvFilterList = rvFilterList;
    this.layLoadingFilters = layLoadingFilters;
    this.layEmptyMessageFilters = layEmptyMessageFilters;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomsheetTaskFilterBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the inflater has no container to resolve the root's layout params
    // against.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomsheetTaskFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never forwarded, so the inflater only reads parent for layout params; when
    // it is true, parent must be non-null because addView is called on it.
    View root = inflater.inflate(R.layout.bottomsheet_task_filter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomsheetTaskFilterBinding bind(@NonNull View rootView) {
    // A missing required child leaves its id in id and breaks out of the block.
    int id;
    missingId: {
      // The lookups run in this fixed order, so when several children are missing, the message
      // names the first missing one in this sequence.
      id = R.id.btnRefresh;
      AppCompatImageButton btnRefresh = ViewBindings.findChildViewById(rootView, id);
      if (btnRefresh == null) {
        break missingId;
      }

      id = R.id.rvFilterList;
      RecyclerView rvFilterList = ViewBindings.findChildViewById(rootView, id);
      if (rvFilterList == null) {
        break missingId;
      }

      id = R.id.layLoadingFilters;
      View layLoadingFilters_ = ViewBindings.findChildViewById(rootView, id);
      if (layLoadingFilters_ == null) {
        break missingId;
      }
      LayoutLoadingBinding layLoadingFilters = LayoutLoadingBinding.bind(layLoadingFilters_);

      id = R.id.layEmptyMessageFilters;
      View layEmptyMessageFilters_ = ViewBindings.findChildViewById(rootView, id);
      if (layEmptyMessageFilters_ == null) {
        break missingId;
      }
      LayoutEmptyMessageBinding layEmptyMessageFilters = LayoutEmptyMessageBinding.bind(layEmptyMessageFilters_);

      // The cast requires the layout's root to be a LinearLayout; any other root type throws
      // ClassCastException here.
      return new BottomsheetTaskFilterBinding((LinearLayout) rootView, btnRefresh, rvFilterList, layLoadingFilters, layEmptyMessageFilters);
    }
    // getResourceName turns the numeric id into its full resource name for the message, and it
    // throws Resources.NotFoundException if the id is unknown.
    String missingId = rootView.getResources().getResourceName(id);
    // For example, with rvFilterList absent, id still holds R.id.rvFilterList and the message ends
    // with that resource's name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
