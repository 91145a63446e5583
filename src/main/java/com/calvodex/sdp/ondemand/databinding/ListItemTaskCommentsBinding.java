/*
 * Wraps the task comment row layout, whose root is a CardView, in final typed fields. Only bind is
 * offered. It takes a view that is already inflated, such as the row included by
 * ListItemTaskCommentsHeaderBinding. It checks the required children in a fixed order and builds
 * the binding, or throws naming the first missing id. Along the way the included empty-message
 * layout is bound to its own nested binding.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.button.MaterialButton;
import com.calvodex.sdp.ondemand.R;

public final class ListItemTaskCommentsBinding implements ViewBinding {
  /**
   * Public root of the row; bind requires the given view to be a CardView.
   */
  @NonNull
  public final CardView rootView;

  @NonNull
  public final AppCompatImageView icUserProfile;

  @NonNull
  public final AppCompatImageView imageViewPaperClip;

  @NonNull
  public final AppCompatImageView imageViewThreeDots;

  @NonNull
  public final AppCompatTextView itemTaskName;

  @NonNull
  public final View itemTaskSplitter;

  /**
   * Nested binding over the included empty-message layout, sharing its views with this tree.
   */
  @NonNull
  public final LayoutEmptyMessageBinding layoutEmptyMessage;

  @NonNull
  public final MaterialButton reload;

  @NonNull
  public final LottieAnimationView retryLoadingTech;

  @NonNull
  public final RelativeLayout title;

  @NonNull
  public final AppCompatTextView txtComment;

  @NonNull
  public final LinearLayout txtCommentLinLayout;

  @NonNull
  public final WebView wvComment;

  /**
   * Stores the views as given; the presence checks live in bind, so a caller constructing directly
   * must supply the views of one row itself.
   */
  public ListItemTaskCommentsBinding(@NonNull CardView rootView,
      @NonNull AppCompatImageView icUserProfile, @NonNull AppCompatImageView imageViewPaperClip,
      @NonNull AppCompatImageView imageViewThreeDots, @NonNull AppCompatTextView itemTaskName,
      @NonNull View itemTaskSplitter, @NonNull LayoutEmptyMessageBinding layoutEmptyMessage,
      @NonNull MaterialButton reload, @NonNull LottieAnimationView retryLoadingTech,
      @NonNull RelativeLayout title, @NonNull AppCompatTextView txtComment,
      @NonNull LinearLayout txtCommentLinLayout, @NonNull WebView wvComment) {
    this.rootView = rootView;
    this.icUserProfile = icUserProfile;
    this.imageViewPaperClip = imageViewPaperClip;
    this.imageViewThreeDots = imageViewThreeDots;
    this.itemTaskName = itemTaskName;
    this.itemTaskSplitter = itemTaskSplitter;
    this.layoutEmptyMessage = layoutEmptyMessage;
    this.reload = reload;
    this.retryLoadingTech = retryLoadingTech;
    this.title = title;
    this.txtComment = txtComment;
    this.txtCommentLinLayout = txtCommentLinLayout;
    this.wvComment = wvComment;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  /**
   * Neither inflates nor attaches anything; it only reads the tree under rootView, so the caller
   * decides where that view lives.
   */
  @NonNull
  public static ListItemTaskCommentsBinding bind(@NonNull View rootView) {
    // A missing required child leaves its id in id and breaks out of the block.
    int id;
    // Lookups run in this order, and the first child that is not found ends the block with its id
    // left in id.
    missingId: {
      id = R.id.ic_user_profile;
      AppCompatImageView icUserProfile = ViewBindings.findChildViewById(rootView, id);
      if (icUserProfile == null) {
        break missingId;
      }

      id = R.id.imageViewPaperClip;
      AppCompatImageView imageViewPaperClip = ViewBindings.findChildViewById(rootView, id);
      if (imageViewPaperClip == null) {
        break missingId;
      }

      id = 2131362676;
      AppCompatImageView imageViewThreeDots = ViewBindings.findChildViewById(rootView, id);
      if (imageViewThreeDots == null) {
        break missingId;
      }

      id = 2131362970;
      LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.item_task_name;
      AppCompatTextView itemTaskName = ViewBindings.findChildViewById(rootView, id);
      if (itemTaskName == null) {
        break missingId;
      }

      id = R.id.item_task_splitter;
      View itemTaskSplitter = ViewBindings.findChildViewById(rootView, id);
      if (itemTaskSplitter == null) {
        break missingId;
      }

      View layoutEmptyMessage;
      id = R.id.layout_empty_message;
      layoutEmptyMessage = ViewBindings.findChildViewById(rootView, id);
      if (layoutEmptyMessage == null) {
        break missingId;
      }
      // A missing child inside the included layout throws from the nested bind, reporting that
      // layout's id instead of one from this row.
      LayoutEmptyMessageBinding binding_layoutEmptyMessage = LayoutEmptyMessageBinding.bind(layoutEmptyMessage);

      id = R.id.reload;
      MaterialButton reload = ViewBindings.findChildViewById(rootView, id);
      if (reload == null) {
        break missingId;
      }

      id = 2131363723;
      LottieAnimationView retryLoadingTech = ViewBindings.findChildViewById(rootView, id);
      if (retryLoadingTech == null) {
        break missingId;
      }

      id = R.id.title;
      RelativeLayout title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.txt_comment;
      AppCompatTextView txtComment = ViewBindings.findChildViewById(rootView, id);
      if (txtComment == null) {
        break missingId;
      }

      id = R.id.txt_comment_lin_layout;
      LinearLayout txtCommentLinLayout = ViewBindings.findChildViewById(rootView, id);
      if (txtCommentLinLayout == null) {
        break missingId;
      }

      id = R.id.wvComment;
      WebView wvComment = ViewBindings.findChildViewById(rootView, id);
      if (wvComment == null) {
        break missingId;
      }

      // The cast requires the root to be a CardView; any other root type fails here with a
      // ClassCastException.
      return new ListItemTaskCommentsBinding((CardView) rootView, icUserProfile,
          imageViewPaperClip, imageViewThreeDots, itemTaskName, itemTaskSplitter,
          binding_layoutEmptyMessage, reload, retryLoadingTech, title, txtComment, txtCommentLinLayout,
          wvComment);
    }
    // Builds the error from the resource name of the failed id, so the message points at the exact
    // missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
