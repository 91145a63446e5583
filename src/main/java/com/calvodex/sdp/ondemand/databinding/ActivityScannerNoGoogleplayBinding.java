/*
 * Gives typed access to the views of a scanner layout built around a DecoratedBarcodeView, created
 * either by inflate or by calling bind on an existing tree. inflate creates the tree and defers to
 * bind, which resolves each required child in order and throws at the first missing one. The
 * result is immutable, and parentLay and rootView both point to the layout root.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.calvodex.sdp.ondemand.R;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

/**
 * Binding of the ZXing barcode scanner screen used without Play services
 * (activity_scanner_no_googleplay).
 */
public final class ActivityScannerNoGoogleplayBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton btnClose;

  @NonNull
  public final ImageButton btnFlash;

  @NonNull
  public final MaterialButton btnSubmit;

  @NonNull
  public final RelativeLayout parentLay;

  @NonNull
  public final RecyclerView recyclerview;

  @NonNull
  public final DecoratedBarcodeView zxingBarcodeScanner;

  /**
   * Private, so it is reached only from bind, after each looked-up view is known to be present.
   */
  private ActivityScannerNoGoogleplayBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton btnClose, @NonNull ImageButton btnFlash,
      @NonNull MaterialButton btnSubmit, @NonNull RelativeLayout parentLay,
      @NonNull RecyclerView recyclerview, @NonNull DecoratedBarcodeView zxingBarcodeScanner) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnFlash = btnFlash;
    this.btnSubmit = btnSubmit;
    this.parentLay = parentLay;
    this.recyclerview = recyclerview;
    this.zxingBarcodeScanner = zxingBarcodeScanner;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityScannerNoGoogleplayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityScannerNoGoogleplayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so the returned view is the layout root. A parent, when given,
    // only supplies layout parameters.
    View root = inflater.inflate(R.layout.activity_scanner_no_googleplay, parent, false);
    if (attachToParent) {
      // A non-null parent is required whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityScannerNoGoogleplayBinding bind(@NonNull View rootView) {
    // Holds the id of the view being looked up. When a lookup returns null, the labelled block is
    // left with this id intact, so the error message below can name it.
    int id;
    missingId: {
      id = R.id.btnClose;
      ImageButton btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btnFlash;
      ImageButton btnFlash = ViewBindings.findChildViewById(rootView, id);
      if (btnFlash == null) {
        break missingId;
      }

      id = R.id.btnSubmit;
      MaterialButton btnSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmit == null) {
        break missingId;
      }

      // The root itself serves as parentLay, so there is no lookup and no null check. A root that
      // is not a RelativeLayout fails this cast with ClassCastException.
      RelativeLayout parentLay = (RelativeLayout) rootView;

      id = R.id.recyclerview;
      RecyclerView recyclerview = ViewBindings.findChildViewById(rootView, id);
      if (recyclerview == null) {
        break missingId;
      }

      id = R.id.zxingBarcodeScanner;
      DecoratedBarcodeView zxingBarcodeScanner = ViewBindings.findChildViewById(rootView, id);
      if (zxingBarcodeScanner == null) {
        break missingId;
      }

      return new ActivityScannerNoGoogleplayBinding((RelativeLayout) rootView, btnClose, btnFlash,
          btnSubmit, parentLay, recyclerview, zxingBarcodeScanner);
    }
    // For example, a missing recyclerview leaves id as R.id.recyclerview, so the message ends in
    // id/recyclerview and zxingBarcodeScanner is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
