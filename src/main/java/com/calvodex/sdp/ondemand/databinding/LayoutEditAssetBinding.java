/*
 * Binds the add/edit asset form from R.layout.layout_edit_asset: the form RecyclerView, the title
 * and save button, two floating quick-action buttons, the scanned-barcodes strip, and two included
 * panels for loading and error. The constructor is private, so instances come only from bind,
 * called directly or through either inflate overload. bind resolves eight children by id in a
 * fixed order and wraps the two includes in LayoutEmptyMessageBinding and LayoutLoadingBinding. It
 * throws a NullPointerException naming the first id it cannot find.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calvodex.sdp.ondemand.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Add/edit asset form: title and save, the form list, quick actions (scan, upload), scanned barcodes strip, loading and error panels.
 */
public final class LayoutEditAssetBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * This is the binding over the included error panel, built from the view with id errorMessage.
   */
  @NonNull
  public final LayoutEmptyMessageBinding errorMessage;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final LayoutLoadingBinding loadingLayout;

  @NonNull
  public final FloatingActionButton quickActionMain;

  @NonNull
  public final FloatingActionButton quickActionUpload;

  @NonNull
  public final ImageButton save;

  @NonNull
  public final LinearLayout scannedBarcodesLayout;

  @NonNull
  public final TextView title;

  /**
   * The constructor is private: bind is the only place that creates this binding, after all eight
   * children are found.
   */
  private LayoutEditAssetBinding(@NonNull LinearLayout rootView, @NonNull LayoutEmptyMessageBinding errorMessage, @NonNull RecyclerView list, @NonNull LayoutLoadingBinding loadingLayout, @NonNull FloatingActionButton quickActionMain, @NonNull FloatingActionButton quickActionUpload, @NonNull ImageButton save, @NonNull LinearLayout scannedBarcodesLayout, @NonNull TextView title) {
    this.rootView = rootView;
    this.errorMessage = errorMessage;
    this.list = list;
    this.loadingLayout = loadingLayout;
    this.quickActionMain = quickActionMain;
    this.quickActionUpload = quickActionUpload;
    this.save = save;
    this.scannedBarcodesLayout = scannedBarcodesLayout;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutEditAssetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutEditAssetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the returned root is the form itself. When attachToParent is true,
    // parent must be non-null for addView.
    View root = inflater.inflate(R.layout.layout_edit_asset, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutEditAssetBinding bind(@NonNull View rootView) {
    // id always holds the child currently being looked up, so after a break it names the missing
    // one for the message below.
    int id;
    missingId: {
      id = R.id.errorMessage;
      // The include is found as a plain View and null-checked before wrapping, so a missing
      // include is reported here as errorMessage.
      View errorMessage = ViewBindings.findChildViewById(rootView, id);
      if (errorMessage == null) {
        break missingId;
      }
      LayoutEmptyMessageBinding binding_errorMessage = LayoutEmptyMessageBinding.bind(errorMessage);

      id = R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.loadingLayout;
      View loadingLayout = ViewBindings.findChildViewById(rootView, id);
      if (loadingLayout == null) {
        break missingId;
      }
      // Wrapping happens as soon as the include is found, before quickActionMain and the later
      // views are checked.
      LayoutLoadingBinding binding_loadingLayout = LayoutLoadingBinding.bind(loadingLayout);

      id = R.id.quickActionMain;
      FloatingActionButton quickActionMain = ViewBindings.findChildViewById(rootView, id);
      if (quickActionMain == null) {
        break missingId;
      }

      id = R.id.quickActionUpload;
      FloatingActionButton quickActionUpload = ViewBindings.findChildViewById(rootView, id);
      if (quickActionUpload == null) {
        break missingId;
      }

      id = R.id.save;
      ImageButton save = ViewBindings.findChildViewById(rootView, id);
      if (save == null) {
        break missingId;
      }

      id = R.id.scannedBarcodesLayout;
      LinearLayout scannedBarcodesLayout = ViewBindings.findChildViewById(rootView, id);
      if (scannedBarcodesLayout == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast to LinearLayout runs only here, after all lookups succeed. Another root type
      // gives a ClassCastException, not the missing-view message.
      return new LayoutEditAssetBinding((LinearLayout) rootView, binding_errorMessage, list, binding_loadingLayout, quickActionMain, quickActionUpload, save, scannedBarcodesLayout, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
