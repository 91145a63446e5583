/*
 * Gives typed access to the views of one change-approval level. inflate inflates the layout and
 * delegates to bind. bind looks up eight direct views plus two included views. Each included view
 * is wrapped in its own nested binding through that type's bind. The first missing id stops the
 * process with a NullPointerException naming it. The root is private and reachable only through
 * getRoot.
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
import com.google.android.material.textview.MaterialTextView;

/**
 * View binding of layout/list_item_change_approval_level.xml: the views its screen reaches by id.
 */
public final class ListItemChangeApprovalLevelBinding implements ViewBinding {
  /**
   * Private and reachable only through getRoot. bind casts the root to LinearLayout, so another
   * root class throws ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * A LinearLayout found among the root's descendants. findChildViewById does not search the root
   * itself, so this is a different view from rootView.
   */
  @NonNull
  public final LinearLayout layout;

  @NonNull
  public final TextView levelBadge;

  @NonNull
  public final TextView levelName;

  /**
   * Typed as MaterialTextView, the class bind requires for the view under R.id.statusText.
   */
  @NonNull
  public final MaterialTextView statusText;

  @NonNull
  public final TextView tvApprovalLevelRule;

  @NonNull
  public final TextView tvApprovalLevelWorkflowExecution;

  @NonNull
  public final LinearLayout progressView;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * A nested binding rather than a view: its views are reached through the binding, and its own
   * root is the view found under R.id.loadingState.
   */
  @NonNull
  public final LayoutLoadingBinding loadingState;

  @NonNull
  public final LayoutEmptyMessageBinding emptyState;

  /**
   * Public, so callers can assemble a binding from existing views and nested bindings without
   * bind's null checks.
   */
  public ListItemChangeApprovalLevelBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout layout,
      @NonNull TextView levelBadge,
      @NonNull TextView levelName,
      @NonNull MaterialTextView statusText,
      @NonNull TextView tvApprovalLevelRule,
      @NonNull TextView tvApprovalLevelWorkflowExecution,
      @NonNull LinearLayout progressView,
      @NonNull RecyclerView recyclerView,
      @NonNull LayoutLoadingBinding loadingState,
      @NonNull LayoutEmptyMessageBinding emptyState) {
    this.rootView = rootView;
    this.layout = layout;
    this.levelBadge = levelBadge;
    this.levelName = levelName;
    this.statusText = statusText;
    this.tvApprovalLevelRule = tvApprovalLevelRule;
    this.tvApprovalLevelWorkflowExecution = tvApprovalLevelWorkflowExecution;
    this.progressView = progressView;
    this.recyclerView = recyclerView;
    this.loadingState = loadingState;
    this.emptyState = emptyState;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemChangeApprovalLevelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attach set to false, then adds the root to parent when attachToParent is true.
   * That case requires a non-null parent.
   */
  @NonNull
  public static ListItemChangeApprovalLevelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.list_item_change_approval_level, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemChangeApprovalLevelBinding bind(@NonNull View rootView) {
    // A missing required child leaves its id in id and breaks out of the block.
    int id;
    missingId: {
      // findChildViewById searches only the root's children and their subtrees. A root that is not
      // a ViewGroup makes this first lookup break.
      id = R.id.layout;
      LinearLayout layout = ViewBindings.findChildViewById(rootView, id);
      if (layout == null) {
        break missingId;
      }

      id = R.id.levelBadge;
      TextView levelBadge = ViewBindings.findChildViewById(rootView, id);
      if (levelBadge == null) {
        break missingId;
      }

      id = R.id.levelName;
      TextView levelName = ViewBindings.findChildViewById(rootView, id);
      if (levelName == null) {
        break missingId;
      }

      id = R.id.statusText;
      MaterialTextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = R.id.tvApprovalLevelRule;
      TextView tvApprovalLevelRule = ViewBindings.findChildViewById(rootView, id);
      if (tvApprovalLevelRule == null) {
        break missingId;
      }

      id = R.id.tvApprovalLevelWorkflowExecution;
      TextView tvApprovalLevelWorkflowExecution = ViewBindings.findChildViewById(rootView, id);
      if (tvApprovalLevelWorkflowExecution == null) {
        break missingId;
      }

      id = R.id.progressView;
      LinearLayout progressView = ViewBindings.findChildViewById(rootView, id);
      if (progressView == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.loadingState;
      // Only the included view's presence under its id is checked here. Its contents are left to
      // the nested binding's bind.
      View loadingStateView = ViewBindings.findChildViewById(rootView, id);
      if (loadingStateView == null) {
        break missingId;
      }
      // Runs after the null check, so LayoutLoadingBinding.bind always receives the found view.
      LayoutLoadingBinding loadingState = LayoutLoadingBinding.bind(loadingStateView);

      id = R.id.emptyState;
      View emptyStateView = ViewBindings.findChildViewById(rootView, id);
      if (emptyStateView == null) {
        break missingId;
      }
      // Wraps the empty-state view in the same way as the loading state, once it is known to be
      // present.
      LayoutEmptyMessageBinding emptyState = LayoutEmptyMessageBinding.bind(emptyStateView);

      // Reached only when all eight direct lookups and both included views were found.
      return new ListItemChangeApprovalLevelBinding((LinearLayout) rootView, layout, levelBadge, levelName, statusText, tvApprovalLevelRule, tvApprovalLevelWorkflowExecution, progressView, recyclerView, loadingState, emptyState);
    }
    // Example: if recyclerView is found but the loadingState view is not, id equals
    // R.id.loadingState. The message ends with its name in the package:id/loadingState form, and
    // emptyState is never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
