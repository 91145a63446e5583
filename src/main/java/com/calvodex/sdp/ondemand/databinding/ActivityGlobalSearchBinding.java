/*
 * Inflates the global search layout and binds seven required children to final fields. The
 * children are a back button, a title, a filter image, the search view, the result list and the
 * empty and loading includes. bind looks the ids up in order and wraps the two includes in their
 * own binding classes. It casts the root to LinearLayout only after all seven are found. A null
 * lookup stops bind and raises an exception carrying the missing id's resource name. The private
 * constructor means instances come only from bind or the inflate overloads.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calvodex.sdp.ondemand.R;
import com.calvodex.sdp.ondemand.databinding.LayoutEmptyMessageBinding;
import com.calvodex.sdp.ondemand.databinding.LayoutLoadingBinding;
import com.calvodex.sdp.ondemand.utils.SDPSearchView;

/**
 * The portal-wide search screen: title bar with back and filter buttons, search field, result list, empty and loading views.
 */
public final class ActivityGlobalSearchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final TextView titleText;

  /**
   * An ImageView rather than a button; the binding only exposes it.
   */
  @NonNull
  public final ImageView searchFilterView;

  @NonNull
  public final SDPSearchView searchView;

  @NonNull
  public final RecyclerView rvPortal;

  @NonNull
  public final LayoutEmptyMessageBinding emptyView;

  @NonNull
  public final LayoutLoadingBinding loadingView;

  /**
   * Private, so every instance holds views that bind has already found.
   */
  private ActivityGlobalSearchBinding(@NonNull LinearLayout rootView, @NonNull ImageButton backButton, @NonNull TextView titleText, @NonNull ImageView searchFilterView, @NonNull SDPSearchView searchView, @NonNull RecyclerView rvPortal, @NonNull LayoutEmptyMessageBinding emptyView, @NonNull LayoutLoadingBinding loadingView) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.titleText = titleText;
    this.searchFilterView = searchFilterView;
    this.searchView = searchView;
    this.rvPortal = rvPortal;
    this.emptyView = emptyView;
    this.loadingView = loadingView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGlobalSearchBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGlobalSearchBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating with attachToRoot false returns this layout's root, which is what bind must
    // receive; passing parent still lets it supply layout parameters.
    View root = inflater.inflate(R.layout.activity_global_search, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGlobalSearchBinding bind(@NonNull View rootView) {
    // A missing required child leaves its id in id and breaks out of the block.
    int id;
    missingId: {
      id = R.id.backButton;
      ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.searchFilterView;
      ImageView searchFilterView = ViewBindings.findChildViewById(rootView, id);
      if (searchFilterView == null) {
        break missingId;
      }

      id = R.id.searchView;
      SDPSearchView searchView = ViewBindings.findChildViewById(rootView, id);
      if (searchView == null) {
        break missingId;
      }

      id = R.id.rvPortal;
      // The lookup result is cast to RecyclerView at this assignment; a different view class under
      // rvPortal throws ClassCastException instead of reaching the missing-view path.
      RecyclerView rvPortal = ViewBindings.findChildViewById(rootView, id);
      if (rvPortal == null) {
        break missingId;
      }

      id = R.id.emptyView;
      View emptyViewView = ViewBindings.findChildViewById(rootView, id);
      if (emptyViewView == null) {
        break missingId;
      }
      // The found view is the include's root; the local named emptyView is the binding wrapped
      // around it, not the view itself.
      LayoutEmptyMessageBinding emptyView = LayoutEmptyMessageBinding.bind(emptyViewView);

      id = R.id.loadingView;
      View loadingViewView = ViewBindings.findChildViewById(rootView, id);
      if (loadingViewView == null) {
        break missingId;
      }
      // Created only after the empty view has been bound, so a failure in either include stops
      // bind before the constructor runs.
      LayoutLoadingBinding loadingView = LayoutLoadingBinding.bind(loadingViewView);

      // The root is cast to LinearLayout here, after all seven lookups succeed.
      return new ActivityGlobalSearchBinding((LinearLayout) rootView, backButton, titleText, searchFilterView, searchView, rvPortal, emptyView, loadingView);
    }
    // Example: if searchView is missing, rvPortal and both includes are never looked up, and the
    // message names searchView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
