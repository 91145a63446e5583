/*
 * Turns the activity_my_pending_tasks layout into one object of typed fields, so screen code reads
 * the flipper, the search view, the task list and the rest without its own lookups. inflate builds
 * the view tree and hands its root to bind; bind can also be called on a root made elsewhere. bind
 * resolves fifteen ids in a fixed order and wraps the two included layouts in their own binding
 * classes. It stops at the first id that has no view by throwing a NullPointerException with that
 * id's resource name. All fields are final, so the object holds no state beyond the views it was
 * built with.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calvodex.sdp.ondemand.R;
import com.calvodex.sdp.ondemand.utils.SDPSearchView;
import com.google.android.material.textview.MaterialTextView;

/**
 * Binding of activity_my_pending_tasks: a flipper with the title bar (child 0), the search bar
 * (child 1) and the selection bar (child 2) over the task list with its loading and empty views.
 */
public final class ActivityMyPendingTasksBinding implements ViewBinding {
  /**
   * Private and reached only through getRoot; it is the view passed to bind, cast to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Found as a descendant of the root; changing which child it displays is left to the caller.
   */
  @NonNull
  public final ViewFlipper flipper;

  /**
   * The five image buttons keep their layout ids as field names. Each is required, and a missing
   * one is reported under its own id.
   */
  @NonNull
  public final ImageButton button;

  @NonNull
  public final MaterialTextView tvFilterName;

  @NonNull
  public final ImageView avatarImage;

  @NonNull
  public final ImageButton button4;

  @NonNull
  public final SDPSearchView svTask;

  @NonNull
  public final ImageButton button1;

  @NonNull
  public final MaterialTextView selectionText;

  @NonNull
  public final ImageButton button2;

  @NonNull
  public final ImageButton button3;

  @NonNull
  public final FrameLayout taskListContainer;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final RecyclerView rvTaskList;

  /**
   * Binding of the included loading layout, not the raw view; its inner views are reached through
   * it.
   */
  @NonNull
  public final LayoutLoadingBinding layoutLoading;

  /**
   * Binding of the included empty-message layout; like layoutLoading, it wraps the found view
   * instead of exposing it.
   */
  @NonNull
  public final LayoutEmptyMessageBinding layEmptyMessage;

  private ActivityMyPendingTasksBinding(@NonNull LinearLayout rootView,
      @NonNull ViewFlipper flipper, @NonNull ImageButton button,
      @NonNull MaterialTextView tvFilterName, @NonNull ImageView avatarImage,
      @NonNull ImageButton button4, @NonNull SDPSearchView svTask, @NonNull ImageButton button1,
      @NonNull MaterialTextView selectionText, @NonNull ImageButton button2,
      @NonNull ImageButton button3, @NonNull FrameLayout taskListContainer,
      @NonNull SwipeRefreshLayout swipeRefresh, @NonNull RecyclerView rvTaskList,
      @NonNull LayoutLoadingBinding layoutLoading,
      @NonNull LayoutEmptyMessageBinding layEmptyMessage) {
    this.rootView = rootView;
    this.flipper = flipper;
    this.button = button;
    this.tvFilterName = tvFilterName;
    this.avatarImage = avatarImage;
    this.button4 = button4;
    this.svTask = svTask;
    this.button1 = button1;
    this.selectionText = selectionText;
    this.button2 = button2;
    this.button3 = button3;
    this.taskListContainer = taskListContainer;
    this.swipeRefresh = swipeRefresh;
    this.rvTaskList = rvTaskList;
    this.layoutLoading = layoutLoading;
    this.layEmptyMessage = layEmptyMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMyPendingTasksBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is returned unattached and without layout params
    // supplied by a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMyPendingTasksBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when a parent is given, so the parent only informs the root's
    // layout params and addView does the attaching below. attachToParent true therefore needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.activity_my_pending_tasks, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding happens after any addView, so a missing id throws while the root is already inside
    // parent.
    return bind(root);
  }

  @NonNull
  public static ActivityMyPendingTasksBinding bind(@NonNull View rootView) {
    // A missing required child leaves its id in id and breaks out of the block.
    int id;
    // Lookups follow field order, and only the first missing id is reported. Example: with button2
    // and rvTaskList both absent, the exception names button2 and rvTaskList is never searched.
    missingId: {
      id = R.id.flipper;
      // findChildViewById looks only below rootView, never at rootView itself.
      ViewFlipper flipper = ViewBindings.findChildViewById(rootView, id);
      if (flipper == null) {
        break missingId;
      }

      id = R.id.button;
      ImageButton button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.tvFilterName;
      MaterialTextView tvFilterName = ViewBindings.findChildViewById(rootView, id);
      if (tvFilterName == null) {
        break missingId;
      }

      id = R.id.avatarImage;
      ImageView avatarImage = ViewBindings.findChildViewById(rootView, id);
      if (avatarImage == null) {
        break missingId;
      }

      id = R.id.button4;
      ImageButton button4 = ViewBindings.findChildViewById(rootView, id);
      if (button4 == null) {
        break missingId;
      }

      id = R.id.svTask;
      SDPSearchView svTask = ViewBindings.findChildViewById(rootView, id);
      if (svTask == null) {
        break missingId;
      }

      id = R.id.button1;
      ImageButton button1 = ViewBindings.findChildViewById(rootView, id);
      if (button1 == null) {
        break missingId;
      }

      id = R.id.selectionText;
      MaterialTextView selectionText = ViewBindings.findChildViewById(rootView, id);
      if (selectionText == null) {
        break missingId;
      }

      id = R.id.button2;
      ImageButton button2 = ViewBindings.findChildViewById(rootView, id);
      if (button2 == null) {
        break missingId;
      }

      id = R.id.button3;
      ImageButton button3 = ViewBindings.findChildViewById(rootView, id);
      if (button3 == null) {
        break missingId;
      }

      id = R.id.taskListContainer;
      FrameLayout taskListContainer = ViewBindings.findChildViewById(rootView, id);
      if (taskListContainer == null) {
        break missingId;
      }

      id = R.id.swipeRefresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.rvTaskList;
      RecyclerView rvTaskList = ViewBindings.findChildViewById(rootView, id);
      if (rvTaskList == null) {
        break missingId;
      }

      id = R.id.layoutLoading;
      // The found view of the include is passed to LayoutLoadingBinding.bind, and only the
      // resulting binding is kept.
      View layoutLoading_ = ViewBindings.findChildViewById(rootView, id);
      if (layoutLoading_ == null) {
        break missingId;
      }
      LayoutLoadingBinding layoutLoading = LayoutLoadingBinding.bind(layoutLoading_);

      id = R.id.layEmptyMessage;
      View layEmptyMessage_ = ViewBindings.findChildViewById(rootView, id);
      if (layEmptyMessage_ == null) {
        break missingId;
      }
      LayoutEmptyMessageBinding layEmptyMessage = LayoutEmptyMessageBinding.bind(layEmptyMessage_);

      // Reached only when all fifteen lookups returned views. The root is cast to LinearLayout
      // only here, so a root of another type fails with ClassCastException after the lookups.
      return new ActivityMyPendingTasksBinding((LinearLayout) rootView, flipper, button,
          tvFilterName, avatarImage, button4, svTask, button1, selectionText, button2, button3,
          taskListContainer, swipeRefresh, rvTaskList, layoutLoading, layEmptyMessage);
    }
    // Turns the numeric id into its resource name for the message, for example one ending in
    // :id/svTask if the search view was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
