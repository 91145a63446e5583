/*
 * Maps activity_add_tasks onto final fields for two image or text headers, a RecyclerView, nested
 * loading and error bindings, and a floating action button. The constructor is private, so
 * instances come only from bind, reached directly or through either inflate overload. Every
 * instance has therefore passed the full set of seven lookups. bind checks ids in declaration
 * order and throws on the first absent one.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calvodex.sdp.ondemand.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * The add/edit task screen: title bar with back button, the template name picker, the form list with its loading and
 * error views, and the save button.
 */
public final class ActivityAddTasksBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final TextView screenTitle;

  @NonNull
  public final TextView tvTemplateName;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Holds a binding, not a view, built from the child whose id is progress; the views inside that
   * include are reached through it.
   */
  @NonNull
  public final LayoutLoadingBinding progress;

  @NonNull
  public final LayoutEmptyMessageBinding errorScreen;

  @NonNull
  public final FloatingActionButton addTaskButton;

  /**
   * Private, so a binding cannot be assembled from unrelated views; bind is its only caller, and
   * only once all seven children are found.
   */
  private ActivityAddTasksBinding(@NonNull LinearLayout rootView, @NonNull ImageButton backButton,
      @NonNull TextView screenTitle, @NonNull TextView tvTemplateName, @NonNull RecyclerView recyclerView,
      @NonNull LayoutLoadingBinding progress, @NonNull LayoutEmptyMessageBinding errorScreen,
      @NonNull FloatingActionButton addTaskButton) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.screenTitle = screenTitle;
    this.tvTemplateName = tvTemplateName;
    this.recyclerView = recyclerView;
    this.progress = progress;
    this.errorScreen = errorScreen;
    this.addTaskButton = addTaskButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAddTasksBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater cannot build layout params for the root, so the root's
    // layout_ attributes are ignored.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAddTasksBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_add_tasks, parent, false);
    // parent must be non-null when attachToParent is true, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAddTasksBinding bind(@NonNull View rootView) {
    // A missing required child leaves its id in id and breaks out of the block.
    int id;
    missingId: {
      id = R.id.backButton;
      ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.screenTitle;
      TextView screenTitle = ViewBindings.findChildViewById(rootView, id);
      if (screenTitle == null) {
        break missingId;
      }

      // Each id is looked up once; if the layout repeated an id, only the first match found would
      // be bound.
      id = R.id.tvTemplateName;
      TextView tvTemplateName = ViewBindings.findChildViewById(rootView, id);
      if (tvTemplateName == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.progress;
      View progressView = ViewBindings.findChildViewById(rootView, id);
      if (progressView == null) {
        break missingId;
      }
      // Built right after its child is found, so it exists before the error-screen lookup runs; it
      // is dropped if any later lookup fails.
      LayoutLoadingBinding progress = LayoutLoadingBinding.bind(progressView);

      id = R.id.errorScreen;
      View errorScreenView = ViewBindings.findChildViewById(rootView, id);
      if (errorScreenView == null) {
        break missingId;
      }
      LayoutEmptyMessageBinding errorScreen = LayoutEmptyMessageBinding.bind(errorScreenView);

      id = R.id.addTaskButton;
      FloatingActionButton addTaskButton = ViewBindings.findChildViewById(rootView, id);
      if (addTaskButton == null) {
        break missingId;
      }

      // screenTitle and tvTemplateName are both TextView, so swapping them here would compile yet
      // bind each field to the other view.
      return new ActivityAddTasksBinding((LinearLayout) rootView, backButton, screenTitle, tvTemplateName,
          recyclerView, progress, errorScreen, addTaskButton);
    }
    // For example, if only addTaskButton is missing, all six earlier lookups and both nested binds
    // have already run before this exception is thrown.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
