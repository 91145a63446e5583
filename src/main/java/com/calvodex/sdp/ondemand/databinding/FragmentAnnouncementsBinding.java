/*
 * Binds the announcements widget layout: a header, a RecyclerView, and two included layouts, each
 * wrapped in its own binding. inflate builds the tree and hands the root to bind. bind resolves
 * the four ids in order and throws a NullPointerException naming the first one absent.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calvodex.sdp.ondemand.R;
import com.calvodex.sdp.ondemand.databinding.LayoutDashboardWidgetErrorBinding;
import com.calvodex.sdp.ondemand.databinding.LayoutLoadingBinding;

/**
 * The announcements widget of the dashboard: its header, the list, and the loading and error states.
 */
public final class FragmentAnnouncementsBinding implements ViewBinding {
  /**
   * Private; callers get the LinearLayout root only through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvHeader;

  @NonNull
  public final RecyclerView rvAnnouncements;

  @NonNull
  public final LayoutLoadingBinding layoutLoading;

  @NonNull
  public final LayoutDashboardWidgetErrorBinding layoutErrorMessage;

  /**
   * Public, so a binding can be built without bind, which is the path that checks each view
   * exists.
   */
  public FragmentAnnouncementsBinding(@NonNull LinearLayout rootView, @NonNull TextView tvHeader, @NonNull RecyclerView rvAnnouncements, @NonNull LayoutLoadingBinding layoutLoading, @NonNull LayoutDashboardWidgetErrorBinding layoutErrorMessage) {
    this.rootView = rootView;
    this.tvHeader = tvHeader;
    this.rvAnnouncements = rvAnnouncements;
    this.layoutLoading = layoutLoading;
    this.layoutErrorMessage = layoutErrorMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAnnouncementsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAnnouncementsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflated unattached so the returned view is this layout's root, not parent; with
    // attachToParent true the root is added by hand, and parent must then be non-null.
    View root = inflater.inflate(R.layout.fragment_announcements, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAnnouncementsBinding bind(@NonNull View rootView) {
    // A missing required child leaves its id in id and breaks out of the block.
    int id;
    missingId: {
      id = R.id.tvHeader;
      TextView tvHeader = ViewBindings.findChildViewById(rootView, id);
      if (tvHeader == null) {
        break missingId;
      }

      id = R.id.rvAnnouncements;
      RecyclerView rvAnnouncements = ViewBindings.findChildViewById(rootView, id);
      if (rvAnnouncements == null) {
        break missingId;
      }

      id = R.id.layoutLoading;
      // The include is looked up as a plain View; the loading layout's own children are resolved
      // by LayoutLoadingBinding.bind.
      View layoutLoadingView = ViewBindings.findChildViewById(rootView, id);
      if (layoutLoadingView == null) {
        break missingId;
      }
      LayoutLoadingBinding layoutLoading = LayoutLoadingBinding.bind(layoutLoadingView);

      id = R.id.layoutErrorMessage;
      View layoutErrorMessageView = ViewBindings.findChildViewById(rootView, id);
      if (layoutErrorMessageView == null) {
        break missingId;
      }
      // Wraps the error include the same way, so its inner views are reached through
      // layoutErrorMessage rather than fields here.
      LayoutDashboardWidgetErrorBinding layoutErrorMessage = LayoutDashboardWidgetErrorBinding.bind(layoutErrorMessageView);

      // The cast requires the root to be a LinearLayout; any other type raises ClassCastException
      // after all four lookups succeed.
      return new FragmentAnnouncementsBinding((LinearLayout) rootView, tvHeader, rvAnnouncements, layoutLoading, layoutErrorMessage);
    }
    // The full resource name of the failed id, in package:type/entry form, goes into the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
