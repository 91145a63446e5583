/*
 * Turns the announcement list layout into an object of typed view references. inflate builds the
 * tree from R.layout.activity_announcement_list and hands the root to bind. bind finds each
 * required child by id in a fixed order, wraps the two included layouts in their own binding
 * types, and only then calls the private constructor. The object keeps no state beyond these final
 * references, which are read once at bind time, so it does not follow views added or removed
 * later. getRoot gives back the LinearLayout that the lookups started from.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calvodex.sdp.ondemand.R;
import com.calvodex.sdp.ondemand.databinding.LayoutLoadingBinding;
import com.calvodex.sdp.ondemand.utils.MspCustomerView;
import com.calvodex.sdp.ondemand.utils.SDPSearchView;

/**
 * The announcement list screen: a flipper between the title bar (child 0) and the search field (child 1), the pull-to-refresh list and the loading overlay.
 */
public final class ActivityAnnouncementListBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot. bind casts the view it is given to LinearLayout, so
   * the layout's top element has to be one.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ViewFlipper viewFlipper;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final ImageButton searchButton;

  @NonNull
  public final SDPSearchView searchView;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * This is not a View but the binding of the included loading layout, made by
   * LayoutLoadingBinding.bind on the child found under R.id.layoutLoading.
   */
  @NonNull
  public final LayoutLoadingBinding layoutLoading;

  @NonNull
  public final MspCustomerView mspTemplate;

  /**
   * This is likewise a nested binding, built by LayoutLoadingFailureBinding.bind on the child
   * found under R.id.llLoadingFailureTemplate.
   */
  @NonNull
  public final LayoutLoadingFailureBinding llLoadingFailureTemplate;

  /**
   * The constructor is private, so the only way in is bind, which calls it only after every lookup
   * returned a view; the fields therefore never hold null.
   */
  private ActivityAnnouncementListBinding(@NonNull LinearLayout rootView, @NonNull ViewFlipper viewFlipper, @NonNull ImageButton backButton, @NonNull ImageButton searchButton, @NonNull SDPSearchView searchView, @NonNull SwipeRefreshLayout swipeRefresh, @NonNull RecyclerView recyclerView, @NonNull LayoutLoadingBinding layoutLoading, @NonNull MspCustomerView mspTemplate, @NonNull LayoutLoadingFailureBinding llLoadingFailureTemplate) {
    this.rootView = rootView;
    this.viewFlipper = viewFlipper;
    this.backButton = backButton;
    this.searchButton = searchButton;
    this.searchView = searchView;
    this.swipeRefresh = swipeRefresh;
    this.recyclerView = recyclerView;
    this.layoutLoading = layoutLoading;
    this.mspTemplate = mspTemplate;
    this.llLoadingFailureTemplate = llLoadingFailureTemplate;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAnnouncementListBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so the root's own layout_ attributes have no
    // parent to build layout params from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAnnouncementListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is passed as false so the parent only supplies layout params. Attaching is left
    // to the addView below, which needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_announcement_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAnnouncementListBinding bind(@NonNull View rootView) {
    // A missing required child leaves its id in id and breaks out of the block.
    int id;
    missingId: {
      // Lookups run in field order and the first null ends the block, so only the earliest missing
      // id is reported and later ones are never checked.
      id = R.id.viewFlipper;
      ViewFlipper viewFlipper = ViewBindings.findChildViewById(rootView, id);
      if (viewFlipper == null) {
        break missingId;
      }

      id = R.id.backButton;
      ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.searchButton;
      ImageButton searchButton = ViewBindings.findChildViewById(rootView, id);
      if (searchButton == null) {
        break missingId;
      }

      id = R.id.searchView;
      SDPSearchView searchView = ViewBindings.findChildViewById(rootView, id);
      if (searchView == null) {
        break missingId;
      }

      id = R.id.swipeRefresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.layoutLoading;
      View layoutLoadingView = ViewBindings.findChildViewById(rootView, id);
      if (layoutLoadingView == null) {
        break missingId;
      }
      LayoutLoadingBinding layoutLoading = LayoutLoadingBinding.bind(layoutLoadingView);

      id = R.id.mspTemplate;
      MspCustomerView mspTemplate = ViewBindings.findChildViewById(rootView, id);
      if (mspTemplate == null) {
        break missingId;
      }

      id = R.id.llLoadingFailureTemplate;
      View llLoadingFailureTemplateView = ViewBindings.findChildViewById(rootView, id);
      if (llLoadingFailureTemplateView == null) {
        break missingId;
      }
      LayoutLoadingFailureBinding llLoadingFailureTemplate = LayoutLoadingFailureBinding.bind(llLoadingFailureTemplateView);

      // The cast to LinearLayout runs only after all nine lookups succeed. A root of another type
      // fails here with ClassCastException instead of the missing-view message.
      return new ActivityAnnouncementListBinding((LinearLayout) rootView, viewFlipper, backButton, searchButton, searchView, swipeRefresh, recyclerView, layoutLoading, mspTemplate, llLoadingFailureTemplate);
    }
    // Reached only through a break. getResourceName turns the id into package:type/entry form, so
    // with swipeRefresh absent the text is "Missing required view with ID:
    // <package>:id/swipeRefresh".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
