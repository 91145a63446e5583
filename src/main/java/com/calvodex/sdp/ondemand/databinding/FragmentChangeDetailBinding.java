/*
 * Binds the change detail screen, whose root is a SwipeRefreshLayout holding a RecyclerView and
 * two TextViews. inflate expands the layout and calls bind. bind takes the root itself as the
 * swipe-refresh reference and looks up the other three children by id. It throws for the first
 * missing one.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calvodex.sdp.ondemand.R;

/**
 * View binding of layout/fragment_change_detail.xml: the views its screen reaches by id.
 */
public final class FragmentChangeDetailBinding implements ViewBinding {
  @NonNull
  private final SwipeRefreshLayout rootView;

  /**
   * This field refers to the same object as rootView, because bind fills both from the root view.
   */
  @NonNull
  public final SwipeRefreshLayout swipeRefreshView;

  @NonNull
  public final RecyclerView detailsRecycler;

  @NonNull
  public final TextView tvStageStatus;

  @NonNull
  public final TextView tvAttachments;

  public FragmentChangeDetailBinding(@NonNull SwipeRefreshLayout rootView,
      @NonNull SwipeRefreshLayout swipeRefreshView,
      @NonNull RecyclerView detailsRecycler, @NonNull TextView tvStageStatus,
      @NonNull TextView tvAttachments) {
    this.rootView = rootView;
    this.swipeRefreshView = swipeRefreshView;
    this.detailsRecycler = detailsRecycler;
    this.tvStageStatus = tvStageStatus;
    this.tvAttachments = tvAttachments;
  }

  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChangeDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChangeDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_change_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Only the three children are searched for. The swipe-refresh view needs no lookup because it is
   * the root.
   */
  @NonNull
  public static FragmentChangeDetailBinding bind(@NonNull View rootView) {
    // A missing required child leaves its id in id and breaks out of the block.
    int id;
    missingId: {
      // findChildViewById searches the root's descendants, not the root itself, so the root is
      // cast directly. This cast runs before any lookup, so a root of another type fails with a
      // ClassCastException before any missing-id check.
      SwipeRefreshLayout swipeRefreshView = (SwipeRefreshLayout) rootView;

      id = R.id.detailsRecycler;
      RecyclerView detailsRecycler = ViewBindings.findChildViewById(rootView, id);
      if (detailsRecycler == null) {
        break missingId;
      }

      id = R.id.tvStageStatus;
      TextView tvStageStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStageStatus == null) {
        break missingId;
      }

      id = R.id.tvAttachments;
      TextView tvAttachments = ViewBindings.findChildViewById(rootView, id);
      if (tvAttachments == null) {
        break missingId;
      }

      // The root is cast a second time for the rootView argument, and it is the same object as
      // swipeRefreshView.
      return new FragmentChangeDetailBinding((SwipeRefreshLayout) rootView, swipeRefreshView, detailsRecycler, tvStageStatus, tvAttachments);
    }
    // The id of the first missing child, such as tvStageStatus, becomes its resource name in the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
