/*
 * Binds the task summary layout, whose root is a LinearLayout. It holds two included layouts, an
 * error message and a loading view, each wrapped in its own binding. inflate creates the root and
 * passes it to bind; bind resolves both includes in order and throws a NullPointerException naming
 * the first one missing.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calvodex.sdp.ondemand.R;
import com.calvodex.sdp.ondemand.databinding.LayoutDashboardErrorMessageBinding;
import com.calvodex.sdp.ondemand.databinding.LayoutLoadingBinding;

public final class FragmentTaskSummaryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LayoutDashboardErrorMessageBinding errorMessage;

  @NonNull
  public final LayoutLoadingBinding loadingLayout;

  /**
   * The same object as rootView: bind fills it by casting the root, not by looking up a child id.
   */
  @NonNull
  public final LinearLayout rootLayout;

  /**
   * Public, unlike bind's usual counterpart, so callers can build a binding without any lookups.
   * Nothing here checks that rootLayout is rootView.
   */
  public FragmentTaskSummaryBinding(@NonNull LinearLayout rootView, @NonNull LayoutDashboardErrorMessageBinding errorMessage, @NonNull LayoutLoadingBinding loadingLayout, @NonNull LinearLayout rootLayout) {
    this.rootView = rootView;
    this.errorMessage = errorMessage;
    this.loadingLayout = loadingLayout;
    this.rootLayout = rootLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTaskSummaryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTaskSummaryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating with parent but attachToRoot false lets the parent generate the root's
    // LayoutParams. A true attachToParent with a null parent throws at addView.
    View root = inflater.inflate(R.layout.fragment_task_summary, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTaskSummaryBinding bind(@NonNull View rootView) {
    // A missing required child leaves its id in id and breaks out of the block.
    int id;
    missingId: {
      // The error message is checked before the loading layout, so if both are absent the error
      // names errorMessage.
      id = R.id.errorMessage;
      View errorMessageView = ViewBindings.findChildViewById(rootView, id);
      if (errorMessageView == null) {
        break missingId;
      }
      LayoutDashboardErrorMessageBinding errorMessage = LayoutDashboardErrorMessageBinding.bind(errorMessageView);

      id = R.id.loadingLayout;
      View loadingLayoutView = ViewBindings.findChildViewById(rootView, id);
      if (loadingLayoutView == null) {
        break missingId;
      }
      LayoutLoadingBinding loadingLayout = LayoutLoadingBinding.bind(loadingLayoutView);

      // Needs no check because it is the root itself. A root that is not a LinearLayout fails here
      // with ClassCastException.
      LinearLayout rootLayout = (LinearLayout) rootView;

      return new FragmentTaskSummaryBinding((LinearLayout) rootView, errorMessage, loadingLayout, rootLayout);
    }
    // id holds whichever lookup failed last, and getResourceName turns it into a package:id/name
    // string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
