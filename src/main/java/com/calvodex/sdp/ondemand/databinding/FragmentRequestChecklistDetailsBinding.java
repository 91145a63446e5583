/*
 * Binds the checklist details screen under a CoordinatorLayout root, exposing typed fields for its
 * header texts, back button, ProgressBar, item RecyclerView, content ConstraintLayout and a
 * FrameLayout, plus nested bindings for two included layouts. The constructor is private, so
 * instances come only from bind, reached directly or through either inflate overload. bind
 * resolves eleven ids in order and wraps the two includes in their own bindings. It then casts the
 * root, or throws naming the first missing id.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calvodex.sdp.ondemand.R;

/**
 * Binding for the checklist details screen: back button, title, description, completion bar with its percentage and count, item list, and the loading, empty-message and action-progress layouts.
 */
public final class FragmentRequestChecklistDetailsBinding implements ViewBinding {
  /**
   * Private root, returned by getRoot as CoordinatorLayout; bind casts to that type after every
   * child is found.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppCompatImageButton ibBack;

  @NonNull
  public final AppCompatTextView tvTitle;

  @NonNull
  public final AppCompatTextView tvDescription;

  /**
   * Plain ProgressBar; the binding only exposes it, so setting max and progress is left to the
   * caller.
   */
  @NonNull
  public final ProgressBar progressBar;

  /**
   * tvPercentage and tvCount are separate texts; nothing in this class keeps them in step with
   * progressBar's value.
   */
  @NonNull
  public final AppCompatTextView tvPercentage;

  @NonNull
  public final AppCompatTextView tvCount;

  @NonNull
  public final RecyclerView rvChecklistItems;

  /**
   * Nested binding over the include found under layout_loading.
   */
  @NonNull
  public final LayoutLoadingBinding layoutLoading;

  @NonNull
  public final LayoutEmptyMessageBinding layoutEmptyMessage;

  /**
   * A FrameLayout under its own id, distinct from the nested layoutLoading binding.
   */
  @NonNull
  public final FrameLayout layoutProgress;

  /**
   * Content container under cl_content; it is the last id checked, so it is reported missing only
   * when all ten before it are present.
   */
  @NonNull
  public final ConstraintLayout clContent;

  /**
   * Private, so the only way to get an instance is bind, which passes every argument only after
   * its null check.
   */
  private FragmentRequestChecklistDetailsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppCompatImageButton ibBack, @NonNull AppCompatTextView tvTitle,
      @NonNull AppCompatTextView tvDescription, @NonNull ProgressBar progressBar,
      @NonNull AppCompatTextView tvPercentage, @NonNull AppCompatTextView tvCount,
      @NonNull RecyclerView rvChecklistItems, @NonNull LayoutLoadingBinding layoutLoading,
      @NonNull LayoutEmptyMessageBinding layoutEmptyMessage, @NonNull FrameLayout layoutProgress,
      @NonNull ConstraintLayout clContent) {
    this.rootView = rootView;
    this.ibBack = ibBack;
    this.tvTitle = tvTitle;
    this.tvDescription = tvDescription;
    this.progressBar = progressBar;
    this.tvPercentage = tvPercentage;
    this.tvCount = tvCount;
    this.rvChecklistItems = rvChecklistItems;
    this.layoutLoading = layoutLoading;
    this.layoutEmptyMessage = layoutEmptyMessage;
    this.layoutProgress = layoutProgress;
    this.clContent = clContent;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRequestChecklistDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation without parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRequestChecklistDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With a parent given and false passed, the root gets the parent's layout params but stays
    // detached until the addView below or the caller adds it.
    View root = inflater.inflate(R.layout.fragment_request_checklist_details, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRequestChecklistDetailsBinding bind(@NonNull View rootView) {
    // A missing required child leaves its id in id and breaks out of the block.
    int id;
    missingId: {
      // First of eleven lookups; each searches below the root, not the root itself.
      id = R.id.ib_back;
      AppCompatImageButton ibBack = ViewBindings.findChildViewById(rootView, id);
      if (ibBack == null) {
        break missingId;
      }

      id = R.id.tv_title;
      AppCompatTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_description;
      AppCompatTextView tvDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.tv_percentage;
      AppCompatTextView tvPercentage = ViewBindings.findChildViewById(rootView, id);
      if (tvPercentage == null) {
        break missingId;
      }

      id = R.id.tv_count;
      AppCompatTextView tvCount = ViewBindings.findChildViewById(rootView, id);
      if (tvCount == null) {
        break missingId;
      }

      id = R.id.rv_checklist_items;
      RecyclerView rvChecklistItems = ViewBindings.findChildViewById(rootView, id);
      if (rvChecklistItems == null) {
        break missingId;
      }

      // The loading include is found by layout_loading and wrapped before layout_empty_message is
      // looked up.
      id = R.id.layout_loading;
      View layoutLoadingView = ViewBindings.findChildViewById(rootView, id);
      if (layoutLoadingView == null) {
        break missingId;
      }
      LayoutLoadingBinding layoutLoading = LayoutLoadingBinding.bind(layoutLoadingView);

      // The empty-message include is handled the same way, with the nested bind called only on a
      // found view.
      id = R.id.layout_empty_message;
      View layoutEmptyMessageView = ViewBindings.findChildViewById(rootView, id);
      if (layoutEmptyMessageView == null) {
        break missingId;
      }
      LayoutEmptyMessageBinding layoutEmptyMessage = LayoutEmptyMessageBinding.bind(layoutEmptyMessageView);

      // The FrameLayout under layout_progress is a direct typed lookup, not a nested binding.
      id = R.id.layout_progress;
      FrameLayout layoutProgress = ViewBindings.findChildViewById(rootView, id);
      if (layoutProgress == null) {
        break missingId;
      }

      id = R.id.cl_content;
      ConstraintLayout clContent = ViewBindings.findChildViewById(rootView, id);
      if (clContent == null) {
        break missingId;
      }

      // Reached only when all eleven lookups succeed; a root that is not a CoordinatorLayout fails
      // the cast here.
      return new FragmentRequestChecklistDetailsBinding((CoordinatorLayout) rootView, ibBack, tvTitle, tvDescription, progressBar, tvPercentage, tvCount, rvChecklistItems, layoutLoading, layoutEmptyMessage, layoutProgress, clContent);
    }
    // If rv_checklist_items and layout_progress are both missing, id still holds
    // rv_checklist_items at the break, so only that name appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
