/*
 * Gives typed access to the five required child views of the list_item_scanned_barcodes row. The
 * inflate overloads build the view tree and pass its root to bind. bind checks the children in a
 * fixed order and either returns a binding holding all of them or throws naming the first absent
 * one.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calvodex.sdp.ondemand.R;
import com.google.android.material.button.MaterialButton;

/**
 * One scanned code: asset name, barcode, scan-again and view-details buttons, and the view-more button.
 */
public final class ListItemScannedBarcodesBinding implements ViewBinding {
  /**
   * Public as well as returned by getRoot, so callers can read the root either way.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView assetNameText;

  @NonNull
  public final TextView barcodeText;

  @NonNull
  public final ImageButton firstButton;

  @NonNull
  public final ImageButton secondButton;

  @NonNull
  public final MaterialButton viewMoreButton;

  /**
   * Private, so outside code gets instances only through bind or the inflate overloads that call
   * it.
   */
  private ListItemScannedBarcodesBinding(@NonNull LinearLayout rootView, @NonNull TextView assetNameText, @NonNull TextView barcodeText, @NonNull ImageButton firstButton, @NonNull ImageButton secondButton, @NonNull MaterialButton viewMoreButton) {
    this.rootView = rootView;
    this.assetNameText = assetNameText;
    this.barcodeText = barcodeText;
    this.firstButton = firstButton;
    this.secondButton = secondButton;
    this.viewMoreButton = viewMoreButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the row is created detached and without layout params from a container.
   */
  @NonNull
  public static ListItemScannedBarcodesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemScannedBarcodesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that inflate returns the row root that bind casts, not the
    // parent.
    View root = inflater.inflate(R.layout.list_item_scanned_barcodes, parent, false);
    // Passing true needs a non-null parent, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemScannedBarcodesBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress. When a view is missing, break leaves the labelled
    // block with that id still set, and the code after the block reports it.
    int id;
    missingId: {
      id = R.id.assetNameText;
      TextView assetNameText = ViewBindings.findChildViewById(rootView, id);
      if (assetNameText == null) {
        break missingId;
      }

      id = R.id.barcodeText;
      TextView barcodeText = ViewBindings.findChildViewById(rootView, id);
      if (barcodeText == null) {
        break missingId;
      }

      id = R.id.firstButton;
      ImageButton firstButton = ViewBindings.findChildViewById(rootView, id);
      if (firstButton == null) {
        break missingId;
      }

      id = R.id.secondButton;
      ImageButton secondButton = ViewBindings.findChildViewById(rootView, id);
      if (secondButton == null) {
        break missingId;
      }

      id = R.id.viewMoreButton;
      MaterialButton viewMoreButton = ViewBindings.findChildViewById(rootView, id);
      if (viewMoreButton == null) {
        break missingId;
      }

      // All five lookups succeeded; the root is cast to LinearLayout, so a root of another class
      // fails with ClassCastException instead.
      return new ListItemScannedBarcodesBinding((LinearLayout) rootView, assetNameText, barcodeText, firstButton, secondButton, viewMoreButton);
    }
    // Example: with barcodeText absent, id is left at R.id.barcodeText and the message ends with
    // its full resource name, <package>:id/barcodeText.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
