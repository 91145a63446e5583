/*
 * Inflates activity_request_detail and exposes its CoordinatorLayout root together with a toolbar,
 * a ViewPager2, a footer LinearLayout, a floating button and two included layouts wrapped in their
 * own bindings. inflate builds the view tree and hands it to bind. bind resolves each id in order
 * and stops at the first one with no matching view, throwing a NullPointerException that names it.
 * Otherwise it calls the constructor once with every view. All fields are final and fixed at
 * construction.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.calvodex.sdp.ondemand.R;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Binding for the request detail screen: a pager of request pages under a toolbar, the modules
 * button, the worklog count badge in the footer and the loading overlay.
 */
public final class ActivityRequestDetailBinding implements ViewBinding {
  /**
   * Public as well as returned by getRoot; both give the same CoordinatorLayout.
   */
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final ViewPager2 viewPager;

  @NonNull
  public final LinearLayout footerLayout;

  /**
   * Binding for the included worklog count layout, built by bind from the include's root view.
   */
  @NonNull
  public final LayoutWorklogCountBinding worklogCountLayout;

  @NonNull
  public final FloatingActionButton fab;

  /**
   * Binding for the included loading layout, built the same way as worklogCountLayout.
   */
  @NonNull
  public final LayoutRequestDetailLoadingBinding layoutLoading;

  /**
   * Public, so a direct call bypasses the lookups in bind. The caller must supply all six views
   * itself.
   */
  public ActivityRequestDetailBinding(@NonNull CoordinatorLayout rootView,
      @NonNull MaterialToolbar toolbar, @NonNull ViewPager2 viewPager,
      @NonNull LinearLayout footerLayout, @NonNull LayoutWorklogCountBinding worklogCountLayout,
      @NonNull FloatingActionButton fab, @NonNull LayoutRequestDetailLoadingBinding layoutLoading) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.viewPager = viewPager;
    this.footerLayout = footerLayout;
    this.worklogCountLayout = worklogCountLayout;
    this.fab = fab;
    this.layoutLoading = layoutLoading;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRequestDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRequestDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the parent only supplies layout params. Attaching happens through
    // addView, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_request_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRequestDetailBinding bind(@NonNull View rootView) {
    // Holds the id of the view being looked up at each moment. When a check fails, it therefore
    // names exactly the missing child for the message after the block.
    int id;
    // Each failed check breaks out of this labelled block, which skips the constructor call and
    // falls through to the throw.
    missingId: {
      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      id = R.id.footerLayout;
      LinearLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
      if (footerLayout == null) {
        break missingId;
      }

      id = R.id.worklog_count_layout;
      View worklogCountLayout = ViewBindings.findChildViewById(rootView, id);
      if (worklogCountLayout == null) {
        break missingId;
      }
      // Built only after the include's root is confirmed present. Lookups inside it belong to
      // LayoutWorklogCountBinding.bind.
      LayoutWorklogCountBinding binding_worklogCountLayout =
          LayoutWorklogCountBinding.bind(worklogCountLayout);

      id = R.id.fab;
      FloatingActionButton fab = ViewBindings.findChildViewById(rootView, id);
      if (fab == null) {
        break missingId;
      }

      id = R.id.layout_loading;
      View layoutLoading = ViewBindings.findChildViewById(rootView, id);
      if (layoutLoading == null) {
        break missingId;
      }
      LayoutRequestDetailLoadingBinding binding_layoutLoading =
          LayoutRequestDetailLoadingBinding.bind(layoutLoading);

      // Reached only when all six lookups succeed. The cast fails with a ClassCastException if the
      // inflated root is not a CoordinatorLayout.
      return new ActivityRequestDetailBinding((CoordinatorLayout) rootView, toolbar, viewPager,
          footerLayout, binding_worklogCountLayout, fab, binding_layoutLoading);
    }
    // For example, if toolbar and view_pager exist but footerLayout does not, id still holds
    // R.id.footerLayout here. The exception message then ends with that resource's full name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
