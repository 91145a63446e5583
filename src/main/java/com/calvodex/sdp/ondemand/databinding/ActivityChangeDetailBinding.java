/*
 * Gives the change-detail screen typed access to a linear layout, a fragment container, included
 * loading and empty-message layouts, a bottom app bar and a floating action button, all beneath a
 * CoordinatorLayout root. inflate loads R.layout.activity_change_detail and passes the root to
 * bind. bind checks the six children in a fixed order and wraps the two includes in their own
 * bindings. It then either builds the binding or throws, naming the first id not found.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calvodex.sdp.ondemand.R;
import com.google.android.material.bottomappbar.BottomAppBar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * View binding of layout/activity_change_detail.xml: the views its screen reaches by id.
 */
public final class ActivityChangeDetailBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final LinearLayout layout;

  /**
   * Typed as FragmentContainerView, so this is where a fragment can be placed; the binding only
   * holds the reference.
   */
  @NonNull
  public final FragmentContainerView fragmentContainer;

  /**
   * Nested binding for the included loading layout, bound from the view found under id loading.
   */
  @NonNull
  public final LayoutLoadingBinding loading;

  @NonNull
  public final LayoutEmptyMessageBinding emptyMessage;

  @NonNull
  public final BottomAppBar bottomAppBar;

  @NonNull
  public final FloatingActionButton fab;

  /**
   * Public, so a caller may assemble a binding directly from existing views without the lookups
   * and checks done in bind.
   */
  public ActivityChangeDetailBinding(@NonNull CoordinatorLayout rootView,
      @NonNull LinearLayout layout,
      @NonNull FragmentContainerView fragmentContainer,
      @NonNull LayoutLoadingBinding loading,
      @NonNull LayoutEmptyMessageBinding emptyMessage,
      @NonNull BottomAppBar bottomAppBar,
      @NonNull FloatingActionButton fab) {
    this.rootView = rootView;
    this.layout = layout;
    this.fragmentContainer = fragmentContainer;
    this.loading = loading;
    this.emptyMessage = emptyMessage;
    this.bottomAppBar = bottomAppBar;
    this.fab = fab;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChangeDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and no attach, so the root is inflated without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChangeDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here; addView below attaches on request and then needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.activity_change_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChangeDetailBinding bind(@NonNull View rootView) {
    // A missing required child leaves its id in id and breaks out of the block.
    int id;
    missingId: {
      // Checks run layout, fragmentContainer, loading, emptyMessage, bottomAppBar, fab. If both
      // fragmentContainer and fab are missing, only fragmentContainer is reported.
      id = R.id.layout;
      LinearLayout layout = ViewBindings.findChildViewById(rootView, id);
      if (layout == null) {
        break missingId;
      }

      id = R.id.fragmentContainer;
      FragmentContainerView fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.loading;
      View loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }
      // Wraps the include only after its root view is known to exist, so bind on the nested type
      // never receives null from here.
      LayoutLoadingBinding loading = LayoutLoadingBinding.bind(loadingView);

      id = R.id.emptyMessage;
      View emptyMessageView = ViewBindings.findChildViewById(rootView, id);
      if (emptyMessageView == null) {
        break missingId;
      }
      LayoutEmptyMessageBinding emptyMessage = LayoutEmptyMessageBinding.bind(emptyMessageView);

      id = R.id.bottomAppBar;
      BottomAppBar bottomAppBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomAppBar == null) {
        break missingId;
      }

      id = R.id.fab;
      FloatingActionButton fab = ViewBindings.findChildViewById(rootView, id);
      if (fab == null) {
        break missingId;
      }

      // All six lookups succeeded. The cast requires a CoordinatorLayout root, or a
      // ClassCastException is thrown.
      return new ActivityChangeDetailBinding((CoordinatorLayout) rootView, layout, fragmentContainer, loading, emptyMessage, bottomAppBar, fab);
    }
    // id holds the id of the failed step; getResourceName gives the resource name appended to the
    // message of the NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
