/*
 * Wraps the inflated asset-scan layout in one object holding typed references to its root and nine
 * named child views, so callers need no repeated lookups. Either inflate method builds the view
 * tree from R.layout.activity_assets_scan and hands it to bind. bind resolves every child by id in
 * a fixed order and either returns a complete binding or throws, naming the first id it could not
 * find. All fields are final and set once by the private constructor, so bind is the only way to
 * create an instance.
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
import androidx.viewpager2.widget.ViewPager2;
import com.calvodex.sdp.ondemand.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

/**
 * Asset scanner: title bar, camera/RFID tabs over a pager, the scanner-mode FAB, the scanned list with its count and submit.
 */
public final class ActivityAssetsScanBinding implements ViewBinding {
  /**
   * Public here, so callers can read the root directly as well as through getRoot.
   */
  @NonNull
  public final LinearLayout rootView;

  /**
   * Found by its own id lookup in bind, not taken from the root, so it is a separate reference
   * from rootView.
   */
  @NonNull
  public final LinearLayout baseLayout;

  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final MaterialButton btnSubmit;

  @NonNull
  public final FloatingActionButton fabScannerMode;

  @NonNull
  public final RecyclerView rvScannedAssets;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final TextView tvScannedCount;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final ViewPager2 viewPager;

  private ActivityAssetsScanBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout baseLayout, @NonNull ImageButton btnBack, @NonNull MaterialButton btnSubmit, @NonNull FloatingActionButton fabScannerMode, @NonNull RecyclerView rvScannedAssets, @NonNull TabLayout tabLayout, @NonNull TextView tvScannedCount, @NonNull TextView tvTitle, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.baseLayout = baseLayout;
    this.btnBack = btnBack;
    this.btnSubmit = btnSubmit;
    this.fabScannerMode = fabScannerMode;
    this.rvScannedAssets = rvScannedAssets;
    this.tabLayout = tabLayout;
    this.tvScannedCount = tvScannedCount;
    this.tvTitle = tvTitle;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAssetsScanBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent with no attach, so the inflated root gets no layout params from a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAssetsScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent only so the root takes its layout params from it. Attaching happens
    // separately below, so calling with attachToParent true and a null parent fails at addView
    // with a NullPointerException.
    View root = inflater.inflate(R.layout.activity_assets_scan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAssetsScanBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id in id before searching, so after a break the variable names
    // exactly the missing view. Checks run in a fixed order: if both btnBack and tvTitle are
    // absent, the error names btnBack because it is checked first.
    missingId: {
      id = R.id.baseLayout;
      LinearLayout baseLayout = ViewBindings.findChildViewById(rootView, id);
      if (baseLayout == null) {
        break missingId;
      }

      id = R.id.btnBack;
      ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnSubmit;
      MaterialButton btnSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmit == null) {
        break missingId;
      }

      id = R.id.fabScannerMode;
      FloatingActionButton fabScannerMode = ViewBindings.findChildViewById(rootView, id);
      if (fabScannerMode == null) {
        break missingId;
      }

      id = R.id.rvScannedAssets;
      RecyclerView rvScannedAssets = ViewBindings.findChildViewById(rootView, id);
      if (rvScannedAssets == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.tvScannedCount;
      TextView tvScannedCount = ViewBindings.findChildViewById(rootView, id);
      if (tvScannedCount == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The cast requires the inflated root to be a LinearLayout; any other root type throws
      // ClassCastException here.
      return new ActivityAssetsScanBinding((LinearLayout) rootView, baseLayout, btnBack, btnSubmit, fabScannerMode, rvScannedAssets, tabLayout, tvScannedCount, tvTitle, viewPager);
    }
    // Reached only through a break. getResourceName turns the int id into its full resource name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
