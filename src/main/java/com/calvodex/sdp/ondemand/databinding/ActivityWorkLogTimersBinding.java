/*
 * Inflates activity_work_log_timers and binds an image button, two included layouts and a
 * RecyclerView under a ConstraintLayout root. The included layouts are found as plain Views and
 * wrapped in LayoutLoadingBinding and LayoutEmptyMessageBinding before the next lookup. The first
 * missing id stops bind with a NullPointerException that names it.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calvodex.sdp.ondemand.R;

/**
 * Running worklog timers: back button, the timer list, loading and empty views.
 */
public final class ActivityWorkLogTimersBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton imageButton;

  @NonNull
  public final LayoutLoadingBinding loadingLayout;

  @NonNull
  public final LayoutEmptyMessageBinding emptyMessage;

  @NonNull
  public final RecyclerView rvTimers;

  /**
   * Public and unchecked; the nested bindings must already wrap the included views of this same
   * layout.
   */
  public ActivityWorkLogTimersBinding(@NonNull ConstraintLayout rootView, @NonNull ImageButton imageButton, @NonNull LayoutLoadingBinding loadingLayout, @NonNull LayoutEmptyMessageBinding emptyMessage, @NonNull RecyclerView rvTimers) {
    this.rootView = rootView;
    this.imageButton = imageButton;
    this.loadingLayout = loadingLayout;
    this.emptyMessage = emptyMessage;
    this.rvTimers = rvTimers;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWorkLogTimersBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWorkLogTimersBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The root takes layout params from parent but is not attached by the inflater; with
    // attachToParent true, addView below needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_work_log_timers, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWorkLogTimersBinding bind(@NonNull View rootView) {
    // A missing required child leaves its id in id and breaks out of the block.
    int id;
    missingId: {
      id = R.id.image_button;
      ImageButton imageButton = ViewBindings.findChildViewById(rootView, id);
      if (imageButton == null) {
        break missingId;
      }

      id = R.id.loading_layout;
      View loadingLayoutView = ViewBindings.findChildViewById(rootView, id);
      if (loadingLayoutView == null) {
        break missingId;
      }
      // The nested binding is built immediately, so it exists even if a later lookup fails; it is
      // then discarded when the exception is thrown.
      LayoutLoadingBinding loadingLayout = LayoutLoadingBinding.bind(loadingLayoutView);

      id = R.id.empty_message;
      View emptyMessageView = ViewBindings.findChildViewById(rootView, id);
      if (emptyMessageView == null) {
        break missingId;
      }
      LayoutEmptyMessageBinding emptyMessage = LayoutEmptyMessageBinding.bind(emptyMessageView);

      // Example: with image_button, loading_layout and empty_message present but rv_timers absent,
      // id is left at R.id.rv_timers for the message.
      id = R.id.rv_timers;
      RecyclerView rvTimers = ViewBindings.findChildViewById(rootView, id);
      if (rvTimers == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new ActivityWorkLogTimersBinding((ConstraintLayout) rootView, imageButton, loadingLayout, emptyMessage, rvTimers);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
