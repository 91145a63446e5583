/*
 * Gives typed access to the views of one asset state history entry. inflate inflates the layout
 * and delegates to bind. bind looks up the five text views by id, then builds the binding through
 * the private constructor. If any view is missing, bind throws an exception naming the first
 * missing id.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calvodex.sdp.ondemand.R;

/**
 * One entry of the asset state history: the date header, the change title and detail, who made it and when.
 */
public final class ListItemAssetStateHistoryBinding implements ViewBinding {
  /**
   * bind casts the incoming view to LinearLayout, so a root of another class throws
   * ClassCastException rather than the missing-view error.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView itemDetail;

  @NonNull
  public final TextView itemTime;

  @NonNull
  public final TextView itemTitle;

  @NonNull
  public final TextView itemUserName;

  @NonNull
  public final TextView tvCreatedDate;

  /**
   * Private, so bind, which has already checked every view for null, is the only way to create an
   * instance.
   */
  private ListItemAssetStateHistoryBinding(@NonNull LinearLayout rootView, @NonNull TextView itemDetail, @NonNull TextView itemTime, @NonNull TextView itemTitle, @NonNull TextView itemUserName, @NonNull TextView tvCreatedDate) {
    this.rootView = rootView;
    this.itemDetail = itemDetail;
    this.itemTime = itemTime;
    this.itemTitle = itemTitle;
    this.itemUserName = itemUserName;
    this.tvCreatedDate = tvCreatedDate;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root is created without layout parameters from any container.
   */
  @NonNull
  public static ListItemAssetStateHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attach set to false and then adds the view by hand when attachToParent is true.
   * That case requires a non-null parent.
   */
  @NonNull
  public static ListItemAssetStateHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.list_item_asset_state_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemAssetStateHistoryBinding bind(@NonNull View rootView) {
    // Holds the id under lookup, so after a break it names the missing child.
    int id;
    missingId: {
      id = R.id.itemDetail;
      TextView itemDetail = ViewBindings.findChildViewById(rootView, id);
      if (itemDetail == null) {
        break missingId;
      }

      id = R.id.itemTime;
      TextView itemTime = ViewBindings.findChildViewById(rootView, id);
      if (itemTime == null) {
        break missingId;
      }

      id = R.id.itemTitle;
      TextView itemTitle = ViewBindings.findChildViewById(rootView, id);
      if (itemTitle == null) {
        break missingId;
      }

      id = R.id.itemUserName;
      TextView itemUserName = ViewBindings.findChildViewById(rootView, id);
      if (itemUserName == null) {
        break missingId;
      }

      id = R.id.tvCreatedDate;
      TextView tvCreatedDate = ViewBindings.findChildViewById(rootView, id);
      if (tvCreatedDate == null) {
        break missingId;
      }

      // Reached only after all five lookups succeeded, in the order itemDetail, itemTime,
      // itemTitle, itemUserName, tvCreatedDate.
      return new ListItemAssetStateHistoryBinding((LinearLayout) rootView, itemDetail, itemTime, itemTitle, itemUserName, tvCreatedDate);
    }
    // Example: if itemTime is absent, the loop stops there with id equal to R.id.itemTime. The
    // message ends with its name in the package:id/itemTime form, and the later views are not
    // searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
