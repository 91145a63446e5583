/*
 * Binds one card of the my-assets list: a MaterialCardView root with the ack text, the
 * report-issue image and the name and product texts. inflate builds the card and bind finds the
 * four children by id. The constructor is private, so bind is the only source of instances. A
 * layout missing any child throws in bind, naming the first absent id.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calvodex.sdp.ondemand.R;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textview.MaterialTextView;

/**
 * A card of the my-assets list: asset name, product, the acknowledgement action and the report-issue icon.
 */
public final class ListItemMyAssetsListBinding implements ViewBinding {
  @NonNull
  public final MaterialCardView rootView;

  @NonNull
  public final MaterialTextView ack;

  @NonNull
  public final ImageView ivReportIssue;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvProduct;

  private ListItemMyAssetsListBinding(@NonNull MaterialCardView rootView, @NonNull MaterialTextView ack, @NonNull ImageView ivReportIssue, @NonNull TextView tvName, @NonNull TextView tvProduct) {
    this.rootView = rootView;
    this.ack = ack;
    this.ivReportIssue = ivReportIssue;
    this.tvName = tvName;
    this.tvProduct = tvProduct;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemMyAssetsListBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates the card without a parent. The root keeps only the layout params the layout itself
    // declares, and the caller attaches it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemMyAssetsListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches, so the card itself is returned. The parent passed here shapes its
    // layout params, and attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.list_item_my_assets_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemMyAssetsListBinding bind(@NonNull View rootView) {
    int id;
    // ack is looked up first. If it is missing, the message names ack even when other children are
    // also absent.
    missingId: {
      id = R.id.ack;
      // A child under R.id.ack that is not a MaterialTextView throws ClassCastException on this
      // assignment rather than reaching the null check.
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

      // The root must be a MaterialCardView; the same four ids under a LinearLayout root are
      // handled by ListItemMyAssetsWidgetBinding instead.
      return new ListItemMyAssetsListBinding((MaterialCardView) rootView, ack, ivReportIssue, tvName, tvProduct);
    }
    // Converts the stored id to its resource name for the error text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
