/*
 * Wraps a layout whose root is a RecyclerView and exposes that one view as both rootView and
 * recyclerView. bind does no child lookup. It rejects null, casts the root, and stores the same
 * object in both fields.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calvodex.sdp.ondemand.R;

/**
 * Only the RecyclerView is held; it is also the root.
 */
public final class FragmentChangeStageDetailsBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  @NonNull
  public final RecyclerView recyclerView;

  public FragmentChangeStageDetailsBinding(@NonNull RecyclerView rootView,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChangeStageDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChangeStageDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_change_stage_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChangeStageDetailsBinding bind(@NonNull View rootView) {
    // Casting null never throws, so without this check a null argument would pass through both
    // casts and build a binding with null fields.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // A root of any other class throws ClassCastException here. There is no missing-view message
    // because nothing is searched for.
    RecyclerView recyclerView = (RecyclerView) rootView;
    return new FragmentChangeStageDetailsBinding((RecyclerView) rootView, recyclerView);
  }
}
