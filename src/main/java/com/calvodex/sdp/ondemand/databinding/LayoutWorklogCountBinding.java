/*
 * Binds the worklog count layout, a LinearLayout root with one required TextView, and fails with a
 * NullPointerException naming the id if that view is missing.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calvodex.sdp.ondemand.R;

/**
 * Binding for the worklog count badge of the request detail screen: a LinearLayout root with the
 * count text.
 */
public final class LayoutWorklogCountBinding implements ViewBinding {
  /**
   * Public here, so callers can read the root directly as well as through getRoot.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView tvWorklogCount;

  public LayoutWorklogCountBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvWorklogCount) {
    this.rootView = rootView;
    this.tvWorklogCount = tvWorklogCount;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutWorklogCountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutWorklogCountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching, and adds the view afterwards. parent
    // must be non-null if attachToParent is true, or addView throws.
    View root = inflater.inflate(R.layout.layout_worklog_count, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutWorklogCountBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block lets the single lookup jump to the shared error path below while id still
    // holds the missing view's id.
    missingId: {
      id = R.id.tv_worklog_count;
      TextView tvWorklogCount = ViewBindings.findChildViewById(rootView, id);
      if (tvWorklogCount == null) {
        break missingId;
      }
      // Throws ClassCastException if the root passed in is not a LinearLayout.
      return new LayoutWorklogCountBinding((LinearLayout) rootView, tvWorklogCount);
    }
    // Converts the int id to its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
