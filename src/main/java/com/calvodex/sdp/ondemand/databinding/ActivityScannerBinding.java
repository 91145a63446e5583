/*
 * Holds typed references to the views of the camera scanner layout, so an activity can reach them
 * without doing its own lookups. The usual path is inflate, which builds the view tree and hands
 * its root to bind. bind can also be called on a tree that was inflated elsewhere. bind looks up
 * each required child in a fixed order and either returns a fully filled binding or throws, naming
 * the first absent id. All references are final and are set once in the private constructor.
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
import com.google.android.material.tabs.TabLayout;
import com.calvodex.sdp.ondemand.R;
import com.calvodex.sdp.ondemand.asset.barcodescanner.CameraSourcePreview;
import com.fensaza.scanner_library.graphicview.GraphicOverlay;

/**
 * Binding of the camera barcode scanner screen (activity_scanner).
 */
public final class ActivityScannerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final View barcodeScanBox;

  @NonNull
  public final ImageButton btnClose;

  @NonNull
  public final ImageButton btnFlash;

  @NonNull
  public final ImageButton btnInfo;

  @NonNull
  public final MaterialButton btnSubmit;

  @NonNull
  public final GraphicOverlay graphicOverlay;

  @NonNull
  public final CameraSourcePreview preview;

  @NonNull
  public final View qrScanBox;

  @NonNull
  public final RecyclerView recyclerview;

  /**
   * This is the same object as rootView, because bind fills it with the root itself rather than
   * with a child lookup.
   */
  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final TabLayout tablayout;

  /**
   * Private, so bind is the only way to get an instance, and every looked-up child it receives has
   * already passed its null check.
   */
  private ActivityScannerBinding(@NonNull RelativeLayout rootView, @NonNull View barcodeScanBox,
      @NonNull ImageButton btnClose, @NonNull ImageButton btnFlash, @NonNull ImageButton btnInfo,
      @NonNull MaterialButton btnSubmit, @NonNull GraphicOverlay graphicOverlay,
      @NonNull CameraSourcePreview preview, @NonNull View qrScanBox,
      @NonNull RecyclerView recyclerview, @NonNull RelativeLayout rootLayout,
      @NonNull TabLayout tablayout) {
    this.rootView = rootView;
    this.barcodeScanBox = barcodeScanBox;
    this.btnClose = btnClose;
    this.btnFlash = btnFlash;
    this.btnInfo = btnInfo;
    this.btnSubmit = btnSubmit;
    this.graphicOverlay = graphicOverlay;
    this.preview = preview;
    this.qrScanBox = qrScanBox;
    this.recyclerview = recyclerview;
    this.rootLayout = rootLayout;
    this.tablayout = tablayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityScannerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so the root gets no parent-derived layout
    // parameters until it is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityScannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps inflate returning the layout root itself rather than the parent, which
    // bind needs. When a parent is given, it only supplies layout parameters, and attaching is
    // done separately below.
    View root = inflater.inflate(R.layout.activity_scanner, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null, since addView is called on it
      // directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityScannerBinding bind(@NonNull View rootView) {
    // A missing required child leaves its id in id and breaks out of the block.
    int id;
    missingId: {
      id = R.id.barcodeScanBox;
      // findChildViewById searches below rootView and returns null when no descendant carries the
      // id. A view of another class under that id fails with ClassCastException at this
      // assignment.
      View barcodeScanBox = ViewBindings.findChildViewById(rootView, id);
      if (barcodeScanBox == null) {
        break missingId;
      }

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

      id = R.id.btnInfo;
      ImageButton btnInfo = ViewBindings.findChildViewById(rootView, id);
      if (btnInfo == null) {
        break missingId;
      }

      id = R.id.btnSubmit;
      MaterialButton btnSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmit == null) {
        break missingId;
      }

      id = R.id.graphicOverlay;
      GraphicOverlay graphicOverlay = ViewBindings.findChildViewById(rootView, id);
      if (graphicOverlay == null) {
        break missingId;
      }

      id = R.id.preview;
      CameraSourcePreview preview = ViewBindings.findChildViewById(rootView, id);
      if (preview == null) {
        break missingId;
      }

      id = R.id.qrScanBox;
      View qrScanBox = ViewBindings.findChildViewById(rootView, id);
      if (qrScanBox == null) {
        break missingId;
      }

      id = R.id.recyclerview;
      RecyclerView recyclerview = ViewBindings.findChildViewById(rootView, id);
      if (recyclerview == null) {
        break missingId;
      }

      // Taken from the root itself, not looked up, so it needs no null check. The cast throws
      // ClassCastException if the root is not a RelativeLayout.
      RelativeLayout rootLayout = (RelativeLayout) rootView;

      id = R.id.tablayout;
      TabLayout tablayout = ViewBindings.findChildViewById(rootView, id);
      if (tablayout == null) {
        break missingId;
      }

      return new ActivityScannerBinding((RelativeLayout) rootView, barcodeScanBox, btnClose,
          btnFlash, btnInfo, btnSubmit, graphicOverlay, preview, qrScanBox, recyclerview,
          rootLayout, tablayout);
    }
    // For example, if btnFlash is absent, the block is left with id still holding R.id.btnFlash.
    // The message then names that entry, and btnInfo and every later id are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    // getResourceName yields the full name in the form package:id/entry, so the message ends in
    // id/btnFlash for the case above.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
