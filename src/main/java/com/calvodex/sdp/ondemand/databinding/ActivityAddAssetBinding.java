/*
 * Binds the views of the activity_add_asset layout to typed final fields for an add-asset screen.
 * inflate builds the view tree without attaching it, optionally adds it to a parent, and then
 * passes the root to bind. bind looks up all eleven child views in field order and stops at the
 * first one it cannot find, throwing with that view's resource name. If every lookup succeeds,
 * bind builds the instance through the private constructor, which only stores the references. The
 * root is kept private and exposed only through getRoot.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calvodex.sdp.ondemand.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Add-asset form: product type, product, site, location, comments, the scanned codes list, scan-more and add buttons.
 */
public final class ActivityAddAssetBinding implements ViewBinding {
  /**
   * Private, unlike the child fields, so code outside reaches the root only through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton backButton;

  /**
   * The outer layout and its edit text are separate fields, each looked up directly from the root.
   * One can be used for hints or errors while the other supplies the text.
   */
  @NonNull
  public final TextInputLayout productTypeLayout;

  @NonNull
  public final TextInputEditText productTypeEditText;

  @NonNull
  public final TextInputLayout productNameLayout;

  @NonNull
  public final TextInputEditText productNameEditText;

  @NonNull
  public final TextInputEditText siteEditText;

  @NonNull
  public final TextInputEditText locationEditText;

  @NonNull
  public final TextInputEditText commentsViewEditText;

  @NonNull
  public final RecyclerView scannedAssetsRecyclerView;

  @NonNull
  public final ImageView ivScanMore;

  @NonNull
  public final FloatingActionButton fabAddAsset;

  /**
   * Callable only from bind, after every argument has been checked for null.
   */
  private ActivityAddAssetBinding(@NonNull LinearLayout rootView, @NonNull ImageButton backButton, @NonNull TextInputLayout productTypeLayout, @NonNull TextInputEditText productTypeEditText, @NonNull TextInputLayout productNameLayout, @NonNull TextInputEditText productNameEditText, @NonNull TextInputEditText siteEditText, @NonNull TextInputEditText locationEditText, @NonNull TextInputEditText commentsViewEditText, @NonNull RecyclerView scannedAssetsRecyclerView, @NonNull ImageView ivScanMore, @NonNull FloatingActionButton fabAddAsset) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.productTypeLayout = productTypeLayout;
    this.productTypeEditText = productTypeEditText;
    this.productNameLayout = productNameLayout;
    this.productNameEditText = productNameEditText;
    this.siteEditText = siteEditText;
    this.locationEditText = locationEditText;
    this.commentsViewEditText = commentsViewEditText;
    this.scannedAssetsRecyclerView = scannedAssetsRecyclerView;
    this.ivScanMore = ivScanMore;
    this.fabAddAsset = fabAddAsset;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no parent-derived layout params and is not attached.
   */
  @NonNull
  public static ActivityAddAssetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAddAssetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the inflater returns the layout root itself and not
    // the parent. The parent, when given, only shapes the layout params.
    View root = inflater.inflate(R.layout.activity_add_asset, parent, false);
    // parent must be non-null when attachToParent is true, otherwise addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts a tree inflated elsewhere, provided its root is a LinearLayout and every id below
   * exists beneath it.
   */
  @NonNull
  public static ActivityAddAssetBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup, so a break leaves it naming the first view that was not
    // found. Views later in the order are not checked after a miss.
    missingId: {
      id = R.id.backButton;
      ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      // Each outer layout is searched separately from its edit text, so the layout must carry both
      // ids, not just one.
      id = R.id.productTypeLayout;
      TextInputLayout productTypeLayout = ViewBindings.findChildViewById(rootView, id);
      if (productTypeLayout == null) {
        break missingId;
      }

      id = R.id.productTypeEditText;
      TextInputEditText productTypeEditText = ViewBindings.findChildViewById(rootView, id);
      if (productTypeEditText == null) {
        break missingId;
      }

      id = R.id.productNameLayout;
      TextInputLayout productNameLayout = ViewBindings.findChildViewById(rootView, id);
      if (productNameLayout == null) {
        break missingId;
      }

      id = R.id.productNameEditText;
      TextInputEditText productNameEditText = ViewBindings.findChildViewById(rootView, id);
      if (productNameEditText == null) {
        break missingId;
      }

      id = R.id.siteEditText;
      TextInputEditText siteEditText = ViewBindings.findChildViewById(rootView, id);
      if (siteEditText == null) {
        break missingId;
      }

      id = R.id.locationEditText;
      TextInputEditText locationEditText = ViewBindings.findChildViewById(rootView, id);
      if (locationEditText == null) {
        break missingId;
      }

      id = R.id.commentsViewEditText;
      TextInputEditText commentsViewEditText = ViewBindings.findChildViewById(rootView, id);
      if (commentsViewEditText == null) {
        break missingId;
      }

      id = R.id.scannedAssetsRecyclerView;
      RecyclerView scannedAssetsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (scannedAssetsRecyclerView == null) {
        break missingId;
      }

      id = R.id.ivScanMore;
      ImageView ivScanMore = ViewBindings.findChildViewById(rootView, id);
      if (ivScanMore == null) {
        break missingId;
      }

      id = R.id.fabAddAsset;
      FloatingActionButton fabAddAsset = ViewBindings.findChildViewById(rootView, id);
      if (fabAddAsset == null) {
        break missingId;
      }

      // Reached only after all eleven lookups returned non-null. The cast throws
      // ClassCastException if the root is not a LinearLayout.
      return new ActivityAddAssetBinding((LinearLayout) rootView, backButton, productTypeLayout, productTypeEditText, productNameLayout, productNameEditText, siteEditText, locationEditText, commentsViewEditText, scannedAssetsRecyclerView, ivScanMore, fabAddAsset);
    }
    // Converts the failing id into its full resource name for the message, for example
    // com.calvodex.sdp.ondemand:id/fabAddAsset if that button is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
