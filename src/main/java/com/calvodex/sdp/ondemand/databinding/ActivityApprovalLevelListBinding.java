/*
 * Maps the approval level list layout to typed view references. inflate builds the tree from
 * R.layout.activity_approval_level_list and passes its root to bind. bind looks up eight required
 * children by id, wraps the two included layouts in LayoutLoadingBinding and
 * LayoutApprovalLevelsErrorBinding, and hands them all to the constructor. Nothing else is stored,
 * and the references are fixed at bind time.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;
import com.calvodex.sdp.ondemand.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.tabs.TabLayout;

/**
 * View binding of layout/activity_approval_level_list.xml: the views its screen reaches by id.
 */
public final class ActivityApprovalLevelListBinding implements ViewBinding {
  /**
   * Private and returned by getRoot. bind casts its argument to ConstraintLayout, so the layout's
   * top element must be that type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final TextView tvRequestDetailHeading;

  @NonNull
  public final TabLayout tlApprovalLevels;

  @NonNull
  public final ViewPager2 vpPages;

  /**
   * Nested binding for the view with id included, not the raw view; that layout's children are
   * reached through this object's own fields.
   */
  @NonNull
  public final LayoutLoadingBinding included;

  /**
   * Nested binding for the view with id included2, built by LayoutApprovalLevelsErrorBinding.bind.
   */
  @NonNull
  public final LayoutApprovalLevelsErrorBinding included2;

  @NonNull
  public final ExtendedFloatingActionButton fabApprovalRequest;

  /**
   * The constructor is public, so callers can build an instance without bind. In that case nothing
   * checks that the views belong to one tree or match the layout.
   */
  public ActivityApprovalLevelListBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppBarLayout appBar,
      @NonNull ImageView ivBack,
      @NonNull TextView tvRequestDetailHeading,
      @NonNull TabLayout tlApprovalLevels,
      @NonNull ViewPager2 vpPages,
      @NonNull LayoutLoadingBinding included,
      @NonNull LayoutApprovalLevelsErrorBinding included2,
      @NonNull ExtendedFloatingActionButton fabApprovalRequest) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.ivBack = ivBack;
    this.tvRequestDetailHeading = tvRequestDetailHeading;
    this.tlApprovalLevels = tlApprovalLevels;
    this.vpPages = vpPages;
    this.included = included;
    this.included2 = included2;
    this.fabApprovalRequest = fabApprovalRequest;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityApprovalLevelListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityApprovalLevelListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated with attachToRoot false so that parent lends only layout params. When
    // attachToParent is true, the addView below needs parent to be non-null.
    View root = inflater.inflate(R.layout.activity_approval_level_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityApprovalLevelListBinding bind(@NonNull View rootView) {
    // A missing required child leaves its id in id and breaks out of the block.
    int id;
    missingId: {
      // Children are checked in this order. On the first null the block is left with id still
      // naming that child, and the remaining lookups do not run.
      id = R.id.appBar;
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.tvRequestDetailHeading;
      TextView tvRequestDetailHeading = ViewBindings.findChildViewById(rootView, id);
      if (tvRequestDetailHeading == null) {
        break missingId;
      }

      id = R.id.tlApprovalLevels;
      TabLayout tlApprovalLevels = ViewBindings.findChildViewById(rootView, id);
      if (tlApprovalLevels == null) {
        break missingId;
      }

      id = R.id.vpPages;
      ViewPager2 vpPages = ViewBindings.findChildViewById(rootView, id);
      if (vpPages == null) {
        break missingId;
      }

      id = R.id.included;
      View includedView = ViewBindings.findChildViewById(rootView, id);
      if (includedView == null) {
        break missingId;
      }
      // Wrapped immediately, before the next id is looked up; the field keeps the wrapper rather
      // than the found view.
      LayoutLoadingBinding included = LayoutLoadingBinding.bind(includedView);

      id = R.id.included2;
      View included2View = ViewBindings.findChildViewById(rootView, id);
      if (included2View == null) {
        break missingId;
      }
      LayoutApprovalLevelsErrorBinding included2 = LayoutApprovalLevelsErrorBinding.bind(included2View);

      id = R.id.fabApprovalRequest;
      ExtendedFloatingActionButton fabApprovalRequest = ViewBindings.findChildViewById(rootView, id);
      if (fabApprovalRequest == null) {
        break missingId;
      }

      // Reached only if all eight lookups found a view. Only here is the root cast, so a wrong
      // root type shows up as ClassCastException.
      return new ActivityApprovalLevelListBinding((ConstraintLayout) rootView, appBar, ivBack, tvRequestDetailHeading, tlApprovalLevels, vpPages, included, included2, fabApprovalRequest);
    }
    // Example: if vpPages is missing, appBar through tlApprovalLevels were found and the break
    // leaves id at R.id.vpPages. The exception then reads "Missing required view with ID:
    // <package>:id/vpPages".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
