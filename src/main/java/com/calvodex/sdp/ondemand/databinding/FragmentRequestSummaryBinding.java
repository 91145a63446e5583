/*
 * Binds a LinearLayout root to a LinearLayout container, a RecyclerView and two included layouts,
 * a dashboard error message and a loading one, each wrapped in its own binding. inflate builds the
 * layout detached and calls bind. bind searches below the root in a fixed order (container, error
 * message, loading, list) and binds each include as soon as it is found. It throws naming the
 * first view not found.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calvodex.sdp.ondemand.R;
import com.calvodex.sdp.ondemand.databinding.LayoutDashboardErrorMessageBinding;
import com.calvodex.sdp.ondemand.databinding.LayoutLoadingBinding;

public final class FragmentRequestSummaryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final LayoutDashboardErrorMessageBinding errorMessage;

  @NonNull
  public final LayoutLoadingBinding loading;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * The root and the container share a type, so passing them in swapped order compiles and
   * silently exchanges them.
   */
  public FragmentRequestSummaryBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout container, @NonNull LayoutDashboardErrorMessageBinding errorMessage, @NonNull LayoutLoadingBinding loading, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.container = container;
    this.errorMessage = errorMessage;
    this.loading = loading;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRequestSummaryBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no parent layout params and stays unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRequestSummaryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // False makes inflate return the layout's own root, which bind casts to LinearLayout.
    View root = inflater.inflate(R.layout.fragment_request_summary, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true and parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRequestSummaryBinding bind(@NonNull View rootView) {
    // A missing required child leaves its id in id and breaks out of the block.
    int id;
    missingId: {
      id = R.id.container;
      // Assignment casts the found view to LinearLayout, so another class under this id throws
      // ClassCastException instead of the missing-view error.
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.errorMessage;
      View errorMessageView = ViewBindings.findChildViewById(rootView, id);
      if (errorMessageView == null) {
        break missingId;
      }
      // Bound before the loading lookup, so a failure inside the error include's own binding is
      // raised first.
      LayoutDashboardErrorMessageBinding errorMessage = LayoutDashboardErrorMessageBinding.bind(errorMessageView);

      id = R.id.loading;
      View loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }
      LayoutLoadingBinding loading = LayoutLoadingBinding.bind(loadingView);

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // The root cast is checked only after every lookup and include binding has succeeded.
      return new FragmentRequestSummaryBinding((LinearLayout) rootView, container, errorMessage, loading, recyclerView);
    }
    // Example: with only the list missing, both includes are bound, the fourth check breaks with
    // id at R.id.recyclerView, and that name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
