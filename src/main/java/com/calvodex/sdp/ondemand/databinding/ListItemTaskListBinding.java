/*
 * Holds the nine required child views of the list_item_task_list row under a FrameLayout root, so
 * an adapter can fill a task's card without repeated lookups. The inflate overloads create the
 * tree and pass its root to bind. bind looks the children up one after another and builds the
 * binding only when all nine exist; otherwise it throws with the first missing id.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calvodex.sdp.ondemand.R;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textview.MaterialTextView;

/**
 * Task list row: a stroked card with title, module, status, creator, priority, schedule and completion.
 */
public final class ListItemTaskListBinding implements ViewBinding {
  /**
   * The row's root is a FrameLayout around the card; getRoot returns it with that type, matching
   * the cast in bind.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MaterialCardView cardView;

  /**
   * Exposed alongside tvPercentage; the binding sets no value on either, leaving the progress and
   * its text to the code that fills the row.
   */
  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final MaterialTextView tvPercentage;

  @NonNull
  public final MaterialTextView tvTaskCreator;

  @NonNull
  public final MaterialTextView tvTaskModule;

  @NonNull
  public final MaterialTextView tvTaskPriority;

  @NonNull
  public final MaterialTextView tvTaskSchedule;

  @NonNull
  public final MaterialTextView tvTaskStatus;

  @NonNull
  public final MaterialTextView tvTaskTitle;

  /**
   * Private, so instances come only from bind or the inflate overloads that call it, and every
   * field has passed its null check.
   */
  private ListItemTaskListBinding(@NonNull FrameLayout rootView, @NonNull MaterialCardView cardView, @NonNull ProgressBar progressBar, @NonNull MaterialTextView tvPercentage, @NonNull MaterialTextView tvTaskCreator, @NonNull MaterialTextView tvTaskModule, @NonNull MaterialTextView tvTaskPriority, @NonNull MaterialTextView tvTaskSchedule, @NonNull MaterialTextView tvTaskStatus, @NonNull MaterialTextView tvTaskTitle) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.progressBar = progressBar;
    this.tvPercentage = tvPercentage;
    this.tvTaskCreator = tvTaskCreator;
    this.tvTaskModule = tvTaskModule;
    this.tvTaskPriority = tvTaskPriority;
    this.tvTaskSchedule = tvTaskSchedule;
    this.tvTaskStatus = tvTaskStatus;
    this.tvTaskTitle = tvTaskTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemTaskListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemTaskListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so that inflate returns the row root rather than the parent,
    // which bind needs for its lookups and its cast.
    View root = inflater.inflate(R.layout.list_item_task_list, parent, false);
    // Needs a non-null parent when true, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemTaskListBinding bind(@NonNull View rootView) {
    // A missing required child leaves its id in id and breaks out of the block.
    int id;
    missingId: {
      // cardView is checked first, so a layout that lacks every child reports cardView.
      id = R.id.cardView;
      MaterialCardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.tvPercentage;
      MaterialTextView tvPercentage = ViewBindings.findChildViewById(rootView, id);
      if (tvPercentage == null) {
        break missingId;
      }

      id = R.id.tvTaskCreator;
      MaterialTextView tvTaskCreator = ViewBindings.findChildViewById(rootView, id);
      if (tvTaskCreator == null) {
        break missingId;
      }

      id = R.id.tvTaskModule;
      MaterialTextView tvTaskModule = ViewBindings.findChildViewById(rootView, id);
      if (tvTaskModule == null) {
        break missingId;
      }

      id = R.id.tvTaskPriority;
      MaterialTextView tvTaskPriority = ViewBindings.findChildViewById(rootView, id);
      if (tvTaskPriority == null) {
        break missingId;
      }

      id = R.id.tvTaskSchedule;
      MaterialTextView tvTaskSchedule = ViewBindings.findChildViewById(rootView, id);
      if (tvTaskSchedule == null) {
        break missingId;
      }

      id = R.id.tvTaskStatus;
      MaterialTextView tvTaskStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvTaskStatus == null) {
        break missingId;
      }

      id = R.id.tvTaskTitle;
      MaterialTextView tvTaskTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTaskTitle == null) {
        break missingId;
      }

      // All nine lookups passed; the root must be a FrameLayout, or this cast throws
      // ClassCastException instead of the missing-id error.
      return new ListItemTaskListBinding((FrameLayout) rootView, cardView, progressBar, tvPercentage, tvTaskCreator, tvTaskModule, tvTaskPriority, tvTaskSchedule, tvTaskStatus, tvTaskTitle);
    }
    // Example: if only tvTaskSchedule is absent, the six lookups before it pass, id is left at
    // R.id.tvTaskSchedule, and the message ends with <package>:id/tvTaskSchedule.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
