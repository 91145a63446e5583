/*
 * Binds a ConstraintLayout root to three RelativeLayout rows. inflate builds the layout without
 * attaching it and calls bind. bind looks the rows up below the root in the order first, second,
 * third. It either returns a binding with all three or throws a NullPointerException naming the
 * first missing row.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calvodex.sdp.ondemand.R;

/**
 * File chooser sheet: one row per source of the file to upload.
 */
public final class FragmentFileChooserBottomSheetBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final RelativeLayout firstLayout;

  @NonNull
  public final RelativeLayout secondLayout;

  @NonNull
  public final RelativeLayout thirdLayout;

  /**
   * All three rows share a type, so swapped arguments compile and silently mislabel the rows.
   */
  public FragmentFileChooserBottomSheetBinding(@NonNull ConstraintLayout rootView, @NonNull RelativeLayout firstLayout, @NonNull RelativeLayout secondLayout, @NonNull RelativeLayout thirdLayout) {
    this.rootView = rootView;
    this.firstLayout = firstLayout;
    this.secondLayout = secondLayout;
    this.thirdLayout = thirdLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFileChooserBottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root is inflated with no parent layout params and stays unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFileChooserBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout's own root instead of parent.
    View root = inflater.inflate(R.layout.fragment_file_chooser_bottom_sheet, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true and parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFileChooserBottomSheetBinding bind(@NonNull View rootView) {
    int id;
    // A break leaves id at the row just searched for; only the return inside the block avoids the
    // throw below.
    missingId: {
      id = R.id.first_layout;
      RelativeLayout firstLayout = ViewBindings.findChildViewById(rootView, id);
      if (firstLayout == null) {
        break missingId;
      }

      id = R.id.second_layout;
      RelativeLayout secondLayout = ViewBindings.findChildViewById(rootView, id);
      if (secondLayout == null) {
        break missingId;
      }

      id = R.id.third_layout;
      RelativeLayout thirdLayout = ViewBindings.findChildViewById(rootView, id);
      if (thirdLayout == null) {
        break missingId;
      }

      // The ConstraintLayout cast is checked last, after all three rows are found.
      return new FragmentFileChooserBottomSheetBinding((ConstraintLayout) rootView, firstLayout, secondLayout, thirdLayout);
    }
    // Example: if second_layout and third_layout are both missing, the block exits at
    // second_layout, so only that id is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
