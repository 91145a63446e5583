/*
 * Collects the child views of a conversation list item card so callers reach them through typed
 * fields instead of repeated lookups. bind walks an already inflated root and looks up each
 * required child by resource id in a fixed order. It wraps the included empty-message layout in
 * its own binding, and only after every lookup succeeds does it cast the root to MaterialCardView
 * and call the constructor. The first child that is not found stops the walk, and bind throws a
 * NullPointerException naming that id, so bind never returns a partly filled binding.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textview.MaterialTextView;

public final class ListItemConversationBinding implements ViewBinding {
  /**
   * The card at the root of the item; getRoot returns it.
   */
  public final MaterialCardView rootCard;

  public final LayoutEmptyMessageBinding emptyMessage;

  public final MaterialButton replyButton;

  public final View divider;

  public final RelativeLayout contentLayout;

  public final ImageButton ivDelete;

  public final ImageButton ivForward;

  public final ImageButton ivReply;

  public final ImageButton ivReplyAll;

  public final ImageButton ivResend;

  public final CoordinatorLayout coordinatorLayout;

  public final LinearLayout layManageEmail;

  public final LinearLayout footerLayout;

  public final LottieAnimationView loadingConversationProgressBar;

  public final MaterialTextView titleText;

  public final MaterialTextView subjectText;

  public final MaterialTextView dateText;

  public final MaterialTextView statusText;

  public final WebView webView;

  /**
   * Several parameters are stored under other field names: attachButton becomes ivDelete,
   * callButton ivForward, emailButton ivReply, chatButton ivReplyAll, moreButton ivResend,
   * headerLayout layManageEmail, loadingAnimation loadingConversationProgressBar and senderText
   * titleText. Callers must pass views in parameter order, as bind does. The constructor does no
   * null checks of its own.
   */
  public ListItemConversationBinding(View separator, WebView webView, ImageButton attachButton,
      ImageButton callButton, ImageButton emailButton, ImageButton chatButton,
      ImageButton moreButton, LinearLayout headerLayout, LinearLayout footerLayout,
      RelativeLayout contentLayout, CoordinatorLayout coordinatorLayout,
      LottieAnimationView loadingAnimation, MaterialButton replyButton,
      MaterialCardView rootView, MaterialTextView senderText, MaterialTextView subjectText,
      MaterialTextView dateText, MaterialTextView statusText,
      LayoutEmptyMessageBinding emptyMessage) {
    this.rootCard = rootView;
    this.emptyMessage = emptyMessage;
    this.replyButton = replyButton;
    this.divider = separator;
    this.contentLayout = contentLayout;
    this.ivDelete = attachButton;
    this.ivForward = callButton;
    this.ivReply = emailButton;
    this.ivReplyAll = chatButton;
    this.ivResend = moreButton;
    this.coordinatorLayout = coordinatorLayout;
    this.layManageEmail = headerLayout;
    this.footerLayout = footerLayout;
    this.loadingConversationProgressBar = loadingAnimation;
    this.titleText = senderText;
    this.subjectText = subjectText;
    this.dateText = dateText;
    this.statusText = statusText;
    this.webView = webView;
  }

  @Override
  public MaterialCardView getRoot() {
    return rootCard;
  }

  /**
   * rootView must be a MaterialCardView. The cast happens only after every lookup succeeds, so a
   * root of another type fails with ClassCastException rather than with the missing-view message.
   */
  public static ListItemConversationBinding bind(View rootView) {
    // Leaving the block keeps the id of the first required view that was not found.
    int id;
    missingId: {
      // The included empty-message layout is checked first. If it is absent, no later child is
      // looked up and its id is the one reported.
      id = 2131362224;
      View emptyMessage = ViewBindings.findChildViewById(rootView, id);
      if (emptyMessage == null) {
        break missingId;
      }
      // The found include is wrapped by LayoutEmptyMessageBinding.bind, so the outer binding holds
      // a nested binding rather than a bare View.
      LayoutEmptyMessageBinding binding_emptyMessage = LayoutEmptyMessageBinding.bind(emptyMessage);

      id = 2131362227;
      MaterialButton replyButton = ViewBindings.findChildViewById(rootView, id);
      if (replyButton == null) {
        break missingId;
      }

      id = 2131362303;
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      id = 2131362518;
      RelativeLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = 2131362555;
      // This view is required like every other lookup here: if the layout lacks it, bind throws
      // with this id.
      ImageButton imageButton = ViewBindings.findChildViewById(rootView, id);
      if (imageButton == null) {
        break missingId;
      }

      id = 2131362651;
      ImageButton attachButton = ViewBindings.findChildViewById(rootView, id);
      if (attachButton == null) {
        break missingId;
      }

      id = 2131362662;
      ImageButton callButton = ViewBindings.findChildViewById(rootView, id);
      if (callButton == null) {
        break missingId;
      }

      id = 2131362682;
      ImageButton emailButton = ViewBindings.findChildViewById(rootView, id);
      if (emailButton == null) {
        break missingId;
      }

      id = 2131362683;
      ImageButton chatButton = ViewBindings.findChildViewById(rootView, id);
      if (chatButton == null) {
        break missingId;
      }

      id = 2131362687;
      AppCompatImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = 2131362693;
      ImageButton moreButton = ViewBindings.findChildViewById(rootView, id);
      if (moreButton == null) {
        break missingId;
      }

      id = 2131362741;
      CoordinatorLayout coordinatorLayout = ViewBindings.findChildViewById(rootView, id);
      if (coordinatorLayout == null) {
        break missingId;
      }

      id = 2131362752;
      RelativeLayout styleConversationHeaderLayout = ViewBindings.findChildViewById(rootView,
          id);
      if (styleConversationHeaderLayout == null) {
        break missingId;
      }

      id = 2131362820;
      LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = 2131362957;
      LinearLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
      if (footerLayout == null) {
        break missingId;
      }

      id = 2131363013;
      LottieAnimationView loadingAnimation = ViewBindings.findChildViewById(rootView, id);
      if (loadingAnimation == null) {
        break missingId;
      }

      id = 2131363930;
      MaterialTextView senderText = ViewBindings.findChildViewById(rootView, id);
      if (senderText == null) {
        break missingId;
      }

      id = 2131364071;
      MaterialTextView subjectText = ViewBindings.findChildViewById(rootView, id);
      if (subjectText == null) {
        break missingId;
      }

      id = 2131364091;
      MaterialTextView dateText = ViewBindings.findChildViewById(rootView, id);
      if (dateText == null) {
        break missingId;
      }

      id = 2131364251;
      MaterialTextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = 2131364253;
      MaterialTextView styleConversationValueText = ViewBindings.findChildViewById(rootView, id);
      if (styleConversationValueText == null) {
        break missingId;
      }

      id = 2131364432;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order, not the field order, and the root is
      // cast to MaterialCardView only at this point.
      return new ListItemConversationBinding(separator, webView, attachButton, callButton,
          emailButton, chatButton, moreButton, headerLayout, footerLayout, contentLayout,
          coordinatorLayout, loadingAnimation, replyButton, (MaterialCardView) rootView,
          senderText, subjectText, dateText, statusText, binding_emptyMessage);
    }
    // getResourceName turns the numeric id kept from the failed lookup into a resource name. For
    // example, if the reply button lookup fails, id still holds that button's id and the message
    // names it instead of giving a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
