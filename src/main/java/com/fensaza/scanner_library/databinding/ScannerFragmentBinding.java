/*
 * Holds typed references to the scanner screen's views. inflate creates the scanner_fragment
 * layout and passes its root to bind. bind finds each required child by id and either returns a
 * binding whose fields are all non-null or throws, naming the first id it could not find. The
 * permission-denied panel is wrapped in its own LayoutPermissionDeniedBinding, so its children are
 * reached through that field.
 */
package com.fensaza.scanner_library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fensaza.scanner_library.R;
import com.fensaza.scanner_library.graphicview.GraphicOverlay;

/**
 * Binding of the scanner screen: camera preview, graphic overlay, the two scan frames (barcode and QR), the
 * flash and gallery buttons and the permission-denied panel.
 */
public final class ScannerFragmentBinding implements ViewBinding {
  /**
   * Public here, so it can be read directly as well as through getRoot; bind casts the given view
   * to FrameLayout, so the layout's root element must be one.
   */
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final View barcodeScannerView;

  @NonNull
  public final ImageView btnFlash;

  @NonNull
  public final ImageView btnScanFromGallery;

  @NonNull
  public final GraphicOverlay graphicOverlay;

  @NonNull
  public final LayoutPermissionDeniedBinding layoutPermissionDenied;

  @NonNull
  public final PreviewView previewView;

  @NonNull
  public final View qrCodeScannerView;

  private ScannerFragmentBinding(@NonNull FrameLayout rootView, @NonNull View barcodeScannerView,
      @NonNull ImageView btnFlash, @NonNull ImageView btnScanFromGallery,
      @NonNull GraphicOverlay graphicOverlay,
      @NonNull LayoutPermissionDeniedBinding layoutPermissionDenied,
      @NonNull PreviewView previewView, @NonNull View qrCodeScannerView) {
    this.rootView = rootView;
    this.barcodeScannerView = barcodeScannerView;
    this.btnFlash = btnFlash;
    this.btnScanFromGallery = btnScanFromGallery;
    this.graphicOverlay = graphicOverlay;
    this.layoutPermissionDenied = layoutPermissionDenied;
    this.previewView = previewView;
    this.qrCodeScannerView = qrCodeScannerView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ScannerFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout_ attributes are not resolved against any
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScannerFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated with attach false, so the call returns the layout's own root rather than
    // parent, which is what bind needs; with attachToParent true, parent must be non-null or
    // addView throws NullPointerException.
    View root = inflater.inflate(R.layout.scanner_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScannerFragmentBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id before the lookup, so a break leaves id naming the view that was not
    // found.
    missingId: {
      id = R.id.barcodeScannerView;
      View barcodeScannerView = ViewBindings.findChildViewById(rootView, id);
      if (barcodeScannerView == null) {
        break missingId;
      }

      id = R.id.btnFlash;
      ImageView btnFlash = ViewBindings.findChildViewById(rootView, id);
      if (btnFlash == null) {
        break missingId;
      }

      id = R.id.btnScanFromGallery;
      ImageView btnScanFromGallery = ViewBindings.findChildViewById(rootView, id);
      if (btnScanFromGallery == null) {
        break missingId;
      }

      id = R.id.graphicOverlay;
      GraphicOverlay graphicOverlay = ViewBindings.findChildViewById(rootView, id);
      if (graphicOverlay == null) {
        break missingId;
      }

      id = R.id.layoutPermissionDenied;
      // The include's root is checked like any other view, then wrapped by
      // LayoutPermissionDeniedBinding.bind.
      View layoutPermissionDenied = ViewBindings.findChildViewById(rootView, id);
      if (layoutPermissionDenied == null) {
        break missingId;
      }
      LayoutPermissionDeniedBinding binding_layoutPermissionDenied = LayoutPermissionDeniedBinding.bind(layoutPermissionDenied);

      id = R.id.previewView;
      PreviewView previewView = ViewBindings.findChildViewById(rootView, id);
      if (previewView == null) {
        break missingId;
      }

      id = R.id.qrCodeScannerView;
      View qrCodeScannerView = ViewBindings.findChildViewById(rootView, id);
      if (qrCodeScannerView == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded; the cast throws ClassCastException if the root
      // is not a FrameLayout.
      return new ScannerFragmentBinding((FrameLayout) rootView, barcodeScannerView, btnFlash,
          btnScanFromGallery, graphicOverlay, binding_layoutPermissionDenied, previewView,
          qrCodeScannerView);
    }
    // Example: with no btnFlash in the layout, id holds R.id.btnFlash and the message ends with
    // its full name in package:id/btnFlash form; getResourceName throws
    // Resources.NotFoundException for an id it does not know.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
