/*
 * Binds a my-assets widget row: the same four child ids as the list card, but under a LinearLayout
 * root. inflate creates the row and bind collects ack, ivReportIssue, tvName and tvProduct in that
 * order. It returns a binding only when all are found. The private constructor leaves bind as the
 * single way to obtain an instance.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calvodex.sdp.ondemand.R;
import com.google.android.material.textview.MaterialTextView;

/**
 * A row of the my-assets dashboard widget: asset name, product, the acknowledgement action and the report-issue icon.
 */
public final class ListItemMyAssetsWidgetBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final MaterialTextView ack;

  @NonNull
  public final ImageView ivReportIssue;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvProduct;

  private ListItemMyAssetsWidgetBinding(@NonNull LinearLayout rootView, @NonNull MaterialTextView ack, @NonNull ImageView ivReportIssue, @NonNull TextView tvName, @NonNull TextView tvProduct) {
    this.rootView = rootView;
    this.ack = ack;
    this.ivReportIssue = ivReportIssue;
    this.tvName = tvName;
    this.tvProduct = tvProduct;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemMyAssetsWidgetBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no container. The row is added to a parent by the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemMyAssetsWidgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Because attachment is always refused here, the returned view is the row root. The optional
    // addView attaches it afterwards and fails on a null parent.
    View root = inflater.inflate(R.layout.list_item_my_assets_widget, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemMyAssetsWidgetBinding bind(@NonNull View rootView) {
    int id;
    // Same lookup order as the list card. The first missing child ends the search and its id is
    // reported.
    missingId: {
      id = R.id.ack;
      // The view found under R.id.ack must be a MaterialTextView or the assignment throws
      // ClassCastException.
      MaterialTextView ack = ViewBindings.findChildViewById(rootView, id);
      if (ack == null) {
        break missingId;
      }

      id = R.id.ivReportIssue;
      ImageView ivReportIssue = ViewBindings.findChildViewById(rootView, id);
      if (ivReportIssue == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvProduct;
      TextView tvProduct = ViewBindings.findChildViewById(rootView, id);
      if (tvProduct == null) {
        break missingId;
      }

      // Fails at this cast if the layout root is a MaterialCardView, so the two my-assets bindings
      // cannot stand in for each other's layouts.
      return new ListItemMyAssetsWidgetBinding((LinearLayout) rootView, ack, ivReportIssue, tvName, tvProduct);
    }
    // Resolves the failing id into its resource name so the exception shows which child is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
