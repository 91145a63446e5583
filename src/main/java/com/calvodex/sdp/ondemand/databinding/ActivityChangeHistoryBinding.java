/*
 * Inflates activity_change_history and resolves btnClose, tvChangeId, tabs and pagerChangeHistory,
 * in that order, below a RelativeLayout root. Both inflate overloads end in bind, so the lookup
 * order and the report of the first missing id are the same whichever entry point is used. bind
 * returns an instance only when every lookup has found a view.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;
import com.calvodex.sdp.ondemand.R;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textview.MaterialTextView;

/**
 * Same shape as the change associations binding, but the root is a RelativeLayout, not a
 * ConstraintLayout. Fields carry the ids ChangeHistoryActivity reads (btnClose, tvChangeId, tabs,
 * pagerChangeHistory).
 */
public final class ActivityChangeHistoryBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatImageView btnClose;

  @NonNull
  public final MaterialTextView tvChangeId;

  @NonNull
  public final TabLayout tabs;

  @NonNull
  public final ViewPager2 pagerChangeHistory;

  /**
   * Public constructor with no checks; the caller supplies views whose types match the fields, and
   * the root must be the RelativeLayout that getRoot will return.
   */
  public ActivityChangeHistoryBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatImageView btnClose,
      @NonNull MaterialTextView tvChangeId,
      @NonNull TabLayout tabs,
      @NonNull ViewPager2 pagerChangeHistory) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.tvChangeId = tvChangeId;
    this.tabs = tabs;
    this.pagerChangeHistory = pagerChangeHistory;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChangeHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChangeHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated against parent only so its layout params suit that container; the
    // inflater does not attach it, which is left to the step below.
    View root = inflater.inflate(R.layout.activity_change_history, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true; a null parent here throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChangeHistoryBinding bind(@NonNull View rootView) {
    // A missing required child leaves its id in id and breaks out of the block.
    int id;
    missingId: {
      id = R.id.btnClose;
      AppCompatImageView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.tvChangeId;
      MaterialTextView tvChangeId = ViewBindings.findChildViewById(rootView, id);
      if (tvChangeId == null) {
        break missingId;
      }

      id = R.id.tabs;
      TabLayout tabs = ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      id = R.id.pagerChangeHistory;
      ViewPager2 pagerChangeHistory = ViewBindings.findChildViewById(rootView, id);
      if (pagerChangeHistory == null) {
        break missingId;
      }

      // Casting to RelativeLayout means bind rejects any other root type with ClassCastException,
      // even when all four children exist.
      return new ActivityChangeHistoryBinding((RelativeLayout) rootView, btnClose, tvChangeId, tabs, pagerChangeHistory);
    }
    // If btnClose exists and tvChangeId does not, the block is left with id set to
    // R.id.tvChangeId; getResourceName turns that into a name of the form package:id/tvChangeId,
    // which goes into the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
