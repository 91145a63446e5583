/*
 * Binds a LinearLayout root to a HorizontalScrollView, a ChipGroup and a FragmentContainerView.
 * Both inflate overloads create the layout unattached and pass it to bind. bind looks the three
 * views up in order, and each lookup can match at any depth below the root, not only among its
 * direct children. A missing view ends the search with its id left in id, and that id goes into
 * the exception message.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calvodex.sdp.ondemand.R;
import com.google.android.material.chip.ChipGroup;

/**
 * The HorizontalScrollView holds the chip group; it and the fragment container sit under a
 * LinearLayout root.
 */
public final class FragmentChangeStageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final HorizontalScrollView scrollView;

  @NonNull
  public final ChipGroup chipGroup;

  @NonNull
  public final FragmentContainerView fragmentContainer;

  public FragmentChangeStageBinding(@NonNull LinearLayout rootView,
      @NonNull HorizontalScrollView scrollView,
      @NonNull ChipGroup chipGroup,
      @NonNull FragmentContainerView fragmentContainer) {
    this.rootView = rootView;
    this.scrollView = scrollView;
    this.chipGroup = chipGroup;
    this.fragmentContainer = fragmentContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChangeStageBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root is inflated with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChangeStageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False keeps inflate returning the layout's own root for bind to cast.
    View root = inflater.inflate(R.layout.fragment_change_stage, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChangeStageBinding bind(@NonNull View rootView) {
    // A missing required child leaves its id in id and breaks out of the block.
    int id;
    missingId: {
      id = R.id.scrollView;
      // The result is cast to HorizontalScrollView on assignment, so a view of another class under
      // this id throws ClassCastException instead of the missing-view error.
      HorizontalScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.chipGroup;
      ChipGroup chipGroup = ViewBindings.findChildViewById(rootView, id);
      if (chipGroup == null) {
        break missingId;
      }

      id = R.id.fragmentContainer;
      FragmentContainerView fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      // The root cast is checked last, after the three lookups.
      return new FragmentChangeStageBinding((LinearLayout) rootView, scrollView, chipGroup, fragmentContainer);
    }
    // Example: with only fragmentContainer absent, the third check breaks with id set to
    // R.id.fragmentContainer, and its resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
