/*
 * Binds the views of one downtime entry. The entry holds a header with the type text and two
 * images, a details block with description, period, actual time and its label, services and
 * configurations, and two included layouts, one for loading and one for errors. inflate builds the
 * entry from its layout and passes it to bind, and bind can also wrap an entry view that already
 * exists. Eleven views are found and typed directly. The two included layouts are found as plain
 * views and then wrapped in their own bindings, so callers reach their inner views through
 * progress and layError. An instance is returned only after all thirteen lookups succeed.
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

/**
 * View binding of layout/list_item_change_down_time.xml: the views its screen reaches by id.
 */
public final class ListItemChangeDownTimeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A LinearLayout found by id below the root, kept apart from rootView. rootView is private and
   * is reached only through getRoot.
   */
  @NonNull
  public final LinearLayout layRoot;

  @NonNull
  public final TextView txtDownTimeType;

  @NonNull
  public final ImageView imgChevron;

  @NonNull
  public final ImageView ivArrowDown;

  @NonNull
  public final LinearLayout layDetails;

  @NonNull
  public final TextView txtDescription;

  @NonNull
  public final TextView txtPeriod;

  @NonNull
  public final TextView txtActualTimeLabel;

  @NonNull
  public final TextView txtActualTIme;

  @NonNull
  public final TextView txtServices;

  @NonNull
  public final TextView txtConfigs;

  /**
   * Nested binding for the included loading layout. Its inner views are read through this object,
   * not through fields of this class.
   */
  @NonNull
  public final LayoutLoadingBinding progress;

  /**
   * Nested binding for the included error layout, built the same way as progress.
   */
  @NonNull
  public final LayoutDownTimeErrorBinding layError;

  /**
   * Stores every argument unchecked. Only bind runs the lookups, so building the binding here
   * gives no guarantee that these views belong to one entry.
   */
  public ListItemChangeDownTimeBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout layRoot,
      @NonNull TextView txtDownTimeType,
      @NonNull ImageView imgChevron,
      @NonNull ImageView ivArrowDown,
      @NonNull LinearLayout layDetails,
      @NonNull TextView txtDescription,
      @NonNull TextView txtPeriod,
      @NonNull TextView txtActualTimeLabel,
      @NonNull TextView txtActualTIme,
      @NonNull TextView txtServices,
      @NonNull TextView txtConfigs,
      @NonNull LayoutLoadingBinding progress,
      @NonNull LayoutDownTimeErrorBinding layError) {
    this.rootView = rootView;
    this.layRoot = layRoot;
    this.txtDownTimeType = txtDownTimeType;
    this.imgChevron = imgChevron;
    this.ivArrowDown = ivArrowDown;
    this.layDetails = layDetails;
    this.txtDescription = txtDescription;
    this.txtPeriod = txtPeriod;
    this.txtActualTimeLabel = txtActualTimeLabel;
    this.txtActualTIme = txtActualTIme;
    this.txtServices = txtServices;
    this.txtConfigs = txtConfigs;
    this.progress = progress;
    this.layError = layError;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemChangeDownTimeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemChangeDownTimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent lets it supply layout parameters for the root while attaching stays off.
    // The entry is added by hand only when attachToParent is true.
    View root = inflater.inflate(R.layout.list_item_change_down_time, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemChangeDownTimeBinding bind(@NonNull View rootView) {
    // A missing required child leaves its id in id and breaks out of the block.
    int id;
    missingId: {
      id = R.id.layRoot;
      LinearLayout layRoot = ViewBindings.findChildViewById(rootView, id);
      if (layRoot == null) {
        break missingId;
      }

      id = R.id.txtDownTimeType;
      TextView txtDownTimeType = ViewBindings.findChildViewById(rootView, id);
      if (txtDownTimeType == null) {
        break missingId;
      }

      id = R.id.imgChevron;
      ImageView imgChevron = ViewBindings.findChildViewById(rootView, id);
      if (imgChevron == null) {
        break missingId;
      }

      id = R.id.ivArrowDown;
      ImageView ivArrowDown = ViewBindings.findChildViewById(rootView, id);
      if (ivArrowDown == null) {
        break missingId;
      }

      id = R.id.layDetails;
      LinearLayout layDetails = ViewBindings.findChildViewById(rootView, id);
      if (layDetails == null) {
        break missingId;
      }

      id = R.id.txtDescription;
      TextView txtDescription = ViewBindings.findChildViewById(rootView, id);
      if (txtDescription == null) {
        break missingId;
      }

      id = R.id.txtPeriod;
      TextView txtPeriod = ViewBindings.findChildViewById(rootView, id);
      if (txtPeriod == null) {
        break missingId;
      }

      id = R.id.txtActualTimeLabel;
      TextView txtActualTimeLabel = ViewBindings.findChildViewById(rootView, id);
      if (txtActualTimeLabel == null) {
        break missingId;
      }

      id = R.id.txtActualTIme;
      TextView txtActualTIme = ViewBindings.findChildViewById(rootView, id);
      if (txtActualTIme == null) {
        break missingId;
      }

      id = R.id.txtServices;
      TextView txtServices = ViewBindings.findChildViewById(rootView, id);
      if (txtServices == null) {
        break missingId;
      }

      id = R.id.txtConfigs;
      TextView txtConfigs = ViewBindings.findChildViewById(rootView, id);
      if (txtConfigs == null) {
        break missingId;
      }

      id = R.id.progress;
      // Only the included layout's root id is known at this level, so it is found as a plain View
      // and given its typed binding right after.
      View progressView = ViewBindings.findChildViewById(rootView, id);
      if (progressView == null) {
        break missingId;
      }
      // Runs only after the null check above. A missing include is therefore reported with
      // R.id.progress, not from inside the nested binding.
      LayoutLoadingBinding progress = LayoutLoadingBinding.bind(progressView);

      id = R.id.layError;
      View layErrorView = ViewBindings.findChildViewById(rootView, id);
      if (layErrorView == null) {
        break missingId;
      }
      LayoutDownTimeErrorBinding layError = LayoutDownTimeErrorBinding.bind(layErrorView);

      // Reached only when all eleven direct lookups and both include lookups returned views.
      return new ListItemChangeDownTimeBinding((LinearLayout) rootView, layRoot, txtDownTimeType, imgChevron, ivArrowDown, layDetails, txtDescription, txtPeriod, txtActualTimeLabel, txtActualTIme, txtServices, txtConfigs, progress, layError);
    }
    // Example: if only the error include is absent, the eleven direct lookups and the progress
    // wrap have already run. id holds R.id.layError, and the message names that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
