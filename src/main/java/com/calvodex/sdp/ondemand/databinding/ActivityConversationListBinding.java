/*
 * Inflates the conversation list layout and binds its root and seven required children into final
 * fields. The inflate overloads delegate to bind. bind checks back_button, title_text_view,
 * filter_button, the two included layouts, swipe_refresh_layout and recycler_view, in that order.
 * The first missing id stops the checks and is reported by resource name through an exception. The
 * nested loading and empty-message bindings are created from the included roots as soon as each
 * root is found, before the later ids are checked.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calvodex.sdp.ondemand.R;

/**
 * Conversations of a request: toolbar with back, title and filter, the refreshable list, loading and empty views.
 */
public final class ActivityConversationListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageButton backButton;

  @NonNull
  public final AppCompatTextView titleTextView;

  @NonNull
  public final AppCompatImageButton filterButton;

  @NonNull
  public final LayoutLoadingBinding layoutLoading;

  @NonNull
  public final LayoutEmptyMessageBinding layoutEmptyMessage;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Public, so a binding can also be assembled from views the caller already holds; nothing here
   * checks them.
   */
  public ActivityConversationListBinding(@NonNull LinearLayout rootView, @NonNull AppCompatImageButton backButton, @NonNull AppCompatTextView titleTextView, @NonNull AppCompatImageButton filterButton, @NonNull LayoutLoadingBinding layoutLoading, @NonNull LayoutEmptyMessageBinding layoutEmptyMessage, @NonNull SwipeRefreshLayout swipeRefreshLayout, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.titleTextView = titleTextView;
    this.filterButton = filterButton;
    this.layoutLoading = layoutLoading;
    this.layoutEmptyMessage = layoutEmptyMessage;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityConversationListBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityConversationListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is this layout's root even when a parent is
    // given; with true the inflater would return the parent, and bind would search and cast the
    // parent instead.
    View root = inflater.inflate(R.layout.activity_conversation_list, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityConversationListBinding bind(@NonNull View rootView) {
    // A missing required child leaves its id in id and breaks out of the block.
    int id;
    missingId: {
      id = R.id.back_button;
      // findChildViewById searches the root's descendants and returns null when none has the id;
      // the result type comes from this assignment, so a view of another class under back_button
      // throws ClassCastException rather than breaking out.
      AppCompatImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.title_text_view;
      AppCompatTextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      id = R.id.filter_button;
      AppCompatImageButton filterButton = ViewBindings.findChildViewById(rootView, id);
      if (filterButton == null) {
        break missingId;
      }

      id = R.id.layout_loading;
      View layoutLoadingView = ViewBindings.findChildViewById(rootView, id);
      if (layoutLoadingView == null) {
        break missingId;
      }
      // Built right after its view is found, so an error inside the included loading layout
      // surfaces before the remaining ids are checked.
      LayoutLoadingBinding layoutLoading = LayoutLoadingBinding.bind(layoutLoadingView);

      id = R.id.layout_empty_message;
      View layoutEmptyMessageView = ViewBindings.findChildViewById(rootView, id);
      if (layoutEmptyMessageView == null) {
        break missingId;
      }
      LayoutEmptyMessageBinding layoutEmptyMessage = LayoutEmptyMessageBinding.bind(layoutEmptyMessageView);

      id = R.id.swipe_refresh_layout;
      SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      // Checked last: if both swipe_refresh_layout and recycler_view are missing, the exception
      // names only swipe_refresh_layout.
      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      return new ActivityConversationListBinding((LinearLayout) rootView, backButton, titleTextView, filterButton, layoutLoading, layoutEmptyMessage, swipeRefreshLayout, recyclerView);
    }
    // Reached only through a break, so id is always the last id assigned, the one whose lookup
    // returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
