/*
 * Collects typed references to every view of the solution details screen, so a caller fills in
 * text, chips, the web view and buttons through fields instead of lookups. inflate builds the tree
 * and calls bind. bind resolves each child by id in the same order as the fields and wraps the
 * three included layouts in their own binding classes. Lookup stops at the first absent child and
 * throws with its resource name, so a returned binding never holds a null field. The fields are
 * final and set once by the private constructor.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calvodex.sdp.ondemand.R;
import com.calvodex.sdp.ondemand.databinding.LayoutAttachmentBadgeBinding;
import com.calvodex.sdp.ondemand.databinding.LayoutEmptyMessageBinding;
import com.calvodex.sdp.ondemand.databinding.LayoutLoadingBinding;
import com.google.android.material.bottomappbar.BottomAppBar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textview.MaterialTextView;

/**
 * Solution details: two cards (summary with counters, description with tags), attachment badge, bottom bar with comments, resolution FAB, loading and empty views.
 */
public final class ActivitySolutionDetailsBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final MaterialCardView firstCard;

  @NonNull
  public final MaterialTextView displayIdText;

  @NonNull
  public final MaterialTextView titleText;

  @NonNull
  public final MaterialTextView topicText;

  @NonNull
  public final MaterialTextView approvalStatusText;

  @NonNull
  public final MaterialTextView createdByText;

  @NonNull
  public final MaterialTextView createdTimeText;

  @NonNull
  public final MaterialTextView visibilityText;

  @NonNull
  public final MaterialTextView hitsText;

  @NonNull
  public final MaterialTextView likeCountText;

  @NonNull
  public final MaterialTextView dislikeCountText;

  @NonNull
  public final MaterialTextView commentCountText;

  /**
   * A nested binding of the included badge layout; its inner views are reached through this
   * object, not directly from this class.
   */
  @NonNull
  public final LayoutAttachmentBadgeBinding attachmentBadge;

  @NonNull
  public final MaterialCardView secondCard;

  @NonNull
  public final MaterialTextView tagsLabel;

  @NonNull
  public final ChipGroup tagGroup;

  /**
   * A plain WebView reference. This class only finds it and sets nothing on it, so any settings or
   * content loading happen in the caller.
   */
  @NonNull
  public final WebView descriptionWebView;

  @NonNull
  public final BottomAppBar bottomBar;

  @NonNull
  public final MaterialButton btnLike;

  @NonNull
  public final MaterialButton btnDislike;

  @NonNull
  public final MaterialButton commentButton;

  @NonNull
  public final FloatingActionButton markAsResolutionFab;

  /**
   * loadingLayout and emptyMessage are nested bindings of included layouts, built in bind only
   * after their root views are found.
   */
  @NonNull
  public final LayoutLoadingBinding loadingLayout;

  @NonNull
  public final LayoutEmptyMessageBinding emptyMessage;

  /**
   * Private, so bind is the only path in, and the views it receives have all passed their null
   * checks.
   */
  private ActivitySolutionDetailsBinding(@NonNull CoordinatorLayout rootView, @NonNull MaterialCardView firstCard, @NonNull MaterialTextView displayIdText, @NonNull MaterialTextView titleText, @NonNull MaterialTextView topicText, @NonNull MaterialTextView approvalStatusText, @NonNull MaterialTextView createdByText, @NonNull MaterialTextView createdTimeText, @NonNull MaterialTextView visibilityText, @NonNull MaterialTextView hitsText, @NonNull MaterialTextView likeCountText, @NonNull MaterialTextView dislikeCountText, @NonNull MaterialTextView commentCountText, @NonNull LayoutAttachmentBadgeBinding attachmentBadge, @NonNull MaterialCardView secondCard, @NonNull MaterialTextView tagsLabel, @NonNull ChipGroup tagGroup, @NonNull WebView descriptionWebView, @NonNull BottomAppBar bottomBar, @NonNull MaterialButton btnLike, @NonNull MaterialButton btnDislike, @NonNull MaterialButton commentButton, @NonNull FloatingActionButton markAsResolutionFab, @NonNull LayoutLoadingBinding loadingLayout, @NonNull LayoutEmptyMessageBinding emptyMessage) {
    this.rootView = rootView;
    this.firstCard = firstCard;
    this.displayIdText = displayIdText;
    this.titleText = titleText;
    this.topicText = topicText;
    this.approvalStatusText = approvalStatusText;
    this.createdByText = createdByText;
    this.createdTimeText = createdTimeText;
    this.visibilityText = visibilityText;
    this.hitsText = hitsText;
    this.likeCountText = likeCountText;
    this.dislikeCountText = dislikeCountText;
    this.commentCountText = commentCountText;
    this.attachmentBadge = attachmentBadge;
    this.secondCard = secondCard;
    this.tagsLabel = tagsLabel;
    this.tagGroup = tagGroup;
    this.descriptionWebView = descriptionWebView;
    this.bottomBar = bottomBar;
    this.btnLike = btnLike;
    this.btnDislike = btnDislike;
    this.commentButton = commentButton;
    this.markAsResolutionFab = markAsResolutionFab;
    this.loadingLayout = loadingLayout;
    this.emptyMessage = emptyMessage;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySolutionDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent and no attaching, the root gets no layout parameters from a parent and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySolutionDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the return value the layout root itself, which bind requires. Attaching
    // is handled below, and a given parent here only supplies layout parameters.
    View root = inflater.inflate(R.layout.activity_solution_details, parent, false);
    if (attachToParent) {
      // With attachToParent true, parent has to be non-null, since addView is called on it.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySolutionDetailsBinding bind(@NonNull View rootView) {
    // A missing required child leaves its id in id and breaks out of the block.
    int id;
    missingId: {
      id = R.id.firstCard;
      // Each lookup searches the descendants of rootView and returns null if none carries the id.
      // The result is cast to the declared type at this assignment, so a view of another class
      // under the same id throws ClassCastException.
      MaterialCardView firstCard = ViewBindings.findChildViewById(rootView, id);
      if (firstCard == null) {
        break missingId;
      }

      id = R.id.displayIdText;
      MaterialTextView displayIdText = ViewBindings.findChildViewById(rootView, id);
      if (displayIdText == null) {
        break missingId;
      }

      id = R.id.titleText;
      MaterialTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.topicText;
      MaterialTextView topicText = ViewBindings.findChildViewById(rootView, id);
      if (topicText == null) {
        break missingId;
      }

      id = R.id.approvalStatusText;
      MaterialTextView approvalStatusText = ViewBindings.findChildViewById(rootView, id);
      if (approvalStatusText == null) {
        break missingId;
      }

      id = R.id.createdByText;
      MaterialTextView createdByText = ViewBindings.findChildViewById(rootView, id);
      if (createdByText == null) {
        break missingId;
      }

      id = R.id.createdTimeText;
      MaterialTextView createdTimeText = ViewBindings.findChildViewById(rootView, id);
      if (createdTimeText == null) {
        break missingId;
      }

      id = R.id.visibilityText;
      MaterialTextView visibilityText = ViewBindings.findChildViewById(rootView, id);
      if (visibilityText == null) {
        break missingId;
      }

      id = R.id.hitsText;
      MaterialTextView hitsText = ViewBindings.findChildViewById(rootView, id);
      if (hitsText == null) {
        break missingId;
      }

      id = R.id.likeCountText;
      MaterialTextView likeCountText = ViewBindings.findChildViewById(rootView, id);
      if (likeCountText == null) {
        break missingId;
      }

      id = R.id.dislikeCountText;
      MaterialTextView dislikeCountText = ViewBindings.findChildViewById(rootView, id);
      if (dislikeCountText == null) {
        break missingId;
      }

      id = R.id.commentCountText;
      MaterialTextView commentCountText = ViewBindings.findChildViewById(rootView, id);
      if (commentCountText == null) {
        break missingId;
      }

      id = R.id.attachmentBadge;
      // Included layouts are first found as plain Views, so a missing include is reported under
      // its own id, attachmentBadge.
      View attachmentBadge_ = ViewBindings.findChildViewById(rootView, id);
      if (attachmentBadge_ == null) {
        break missingId;
      }
      // Only once the include's root exists is it wrapped by the nested binding's bind. The raw
      // view is not kept, only the binding built from it.
      LayoutAttachmentBadgeBinding attachmentBadge = LayoutAttachmentBadgeBinding.bind(attachmentBadge_);

      id = R.id.secondCard;
      MaterialCardView secondCard = ViewBindings.findChildViewById(rootView, id);
      if (secondCard == null) {
        break missingId;
      }

      id = R.id.tagsLabel;
      MaterialTextView tagsLabel = ViewBindings.findChildViewById(rootView, id);
      if (tagsLabel == null) {
        break missingId;
      }

      id = R.id.tagGroup;
      ChipGroup tagGroup = ViewBindings.findChildViewById(rootView, id);
      if (tagGroup == null) {
        break missingId;
      }

      id = R.id.descriptionWebView;
      // The WebView is found like any other child. Lookup order only decides which missing id gets
      // reported first when several are absent.
      WebView descriptionWebView = ViewBindings.findChildViewById(rootView, id);
      if (descriptionWebView == null) {
        break missingId;
      }

      id = R.id.bottomBar;
      BottomAppBar bottomBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }

      id = R.id.btnLike;
      MaterialButton btnLike = ViewBindings.findChildViewById(rootView, id);
      if (btnLike == null) {
        break missingId;
      }

      id = R.id.btnDislike;
      MaterialButton btnDislike = ViewBindings.findChildViewById(rootView, id);
      if (btnDislike == null) {
        break missingId;
      }

      id = R.id.commentButton;
      MaterialButton commentButton = ViewBindings.findChildViewById(rootView, id);
      if (commentButton == null) {
        break missingId;
      }

      id = R.id.markAsResolutionFab;
      FloatingActionButton markAsResolutionFab = ViewBindings.findChildViewById(rootView, id);
      if (markAsResolutionFab == null) {
        break missingId;
      }

      id = R.id.loadingLayout;
      // loadingLayout and emptyMessage follow the same two steps as attachmentBadge: find the root
      // view, then bind it with the nested class.
      View loadingLayout_ = ViewBindings.findChildViewById(rootView, id);
      if (loadingLayout_ == null) {
        break missingId;
      }
      LayoutLoadingBinding loadingLayout = LayoutLoadingBinding.bind(loadingLayout_);

      id = R.id.emptyMessage;
      View emptyMessage_ = ViewBindings.findChildViewById(rootView, id);
      if (emptyMessage_ == null) {
        break missingId;
      }
      LayoutEmptyMessageBinding emptyMessage = LayoutEmptyMessageBinding.bind(emptyMessage_);

      // Reached only when every child was found. The cast throws ClassCastException if the layout
      // root is not a CoordinatorLayout.
      return new ActivitySolutionDetailsBinding((CoordinatorLayout) rootView, firstCard, displayIdText, titleText, topicText, approvalStatusText, createdByText, createdTimeText, visibilityText, hitsText, likeCountText, dislikeCountText, commentCountText, attachmentBadge, secondCard, tagsLabel, tagGroup, descriptionWebView, bottomBar, btnLike, btnDislike, commentButton, markAsResolutionFab, loadingLayout, emptyMessage);
    }
    // For example, with btnLike and btnDislike both absent, the block exits at btnLike, so only
    // R.id.btnLike is named. btnDislike and everything after it are never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    // getResourceName gives the full name in the form package:id/entry, so for the case above the
    // message ends in id/btnLike.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
