/*
 * Inflates or binds a MaterialCardView row with two AppCompatTextView children, held in final
 * fields. inflate creates the row detached, adds it to parent when asked and calls bind, which
 * throws NullPointerException naming the first missing child; the private constructor receives
 * only found views.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calvodex.sdp.ondemand.R;
import com.google.android.material.card.MaterialCardView;

public final class ListItemFenteTroSiteBinding implements ViewBinding {
  @NonNull
  public final MaterialCardView rootView;

  @NonNull
  public final AppCompatTextView siteDetails;

  @NonNull
  public final AppCompatTextView siteName;

  private ListItemFenteTroSiteBinding(@NonNull MaterialCardView rootView, @NonNull AppCompatTextView siteDetails, @NonNull AppCompatTextView siteName) {
    this.rootView = rootView;
    this.siteDetails = siteDetails;
    this.siteName = siteName;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemFenteTroSiteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemFenteTroSiteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent may be null when attachToParent is false; it only supplies the card's layout params
    // here.
    View root = inflater.inflate(R.layout.list_item_fente_tro_site, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemFenteTroSiteBinding bind(@NonNull View rootView) {
    // Holds the id currently being searched so the code after the block can report it.
    int id;
    missingId: {
      id = R.id.siteDetails;
      AppCompatTextView siteDetails = ViewBindings.findChildViewById(rootView, id);
      if (siteDetails == null) {
        break missingId;
      }

      // siteDetails is checked first, so if both children are absent the message names
      // siteDetails, not siteName.
      id = R.id.siteName;
      AppCompatTextView siteName = ViewBindings.findChildViewById(rootView, id);
      if (siteName == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a MaterialCardView.
      return new ListItemFenteTroSiteBinding((MaterialCardView) rootView, siteDetails, siteName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
