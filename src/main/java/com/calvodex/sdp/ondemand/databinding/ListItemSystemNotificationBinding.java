/*
 * Gives typed access to every child of the system notification list item layout, so callers never
 * look views up by id themselves. The two-argument inflate does the real work: it inflates the
 * layout without attaching it, then finds each required child in a fixed order inside a labeled
 * block. If every child is present it passes them to the constructor; the first missing child
 * makes it throw instead. The three-argument inflate reuses that path and only afterwards adds the
 * card root to a parent when asked. All fields are final and set once, so a binding always matches
 * the view tree it came from.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textview.MaterialTextView;
import com.calvodex.sdp.ondemand.R;

public final class ListItemSystemNotificationBinding implements ViewBinding {
  /**
   * Root of the inflated layout; getRoot returns it, and it is the view added to a parent when
   * attaching.
   */
  @NonNull
  public final MaterialCardView card;

  @NonNull
  public final View divider;

  @NonNull
  public final ImageButton ivSysNotifyReplyAll;

  @NonNull
  public final ImageButton ivSysNotifyDelete;

  @NonNull
  public final ImageButton ivSysNotifyReply;

  @NonNull
  public final ImageButton ivSysNotifyForward;

  @NonNull
  public final ImageButton ivSysNotifyResend;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final RelativeLayout footerContainer;

  @NonNull
  public final LinearLayout layManageEmailNotification;

  @NonNull
  public final LinearLayout linearLayoutImages;

  /**
   * Nested binding for the included empty-message layout, built by LayoutEmptyMessageBinding.bind
   * during inflation.
   */
  @NonNull
  public final LayoutEmptyMessageBinding emptyMessage;

  @NonNull
  public final MaterialButton button;

  @NonNull
  public final LottieAnimationView sysNotificationProgressBar;

  @NonNull
  public final MaterialTextView titleText;

  @NonNull
  public final MaterialTextView detailText;

  @NonNull
  public final MaterialTextView dateText;

  @NonNull
  public final MaterialTextView subtitleText;

  @NonNull
  public final WebView webView;

  @NonNull
  public final RelativeLayout relativeLayout;

  /**
   * Stores each view under a field whose name differs from its parameter: btnCopy becomes
   * ivSysNotifyReplyAll, btnViewMore becomes ivSysNotifyResend and rootView becomes card, so match
   * fields by this assignment list, not by name.
   */
  public ListItemSystemNotificationBinding(@NonNull View borderLineView,
      @NonNull WebView systemNotificationWebView, @NonNull ImageButton btnCopy,
      @NonNull ImageButton btnDelete, @NonNull ImageButton btnEdit, @NonNull ImageButton btnShare,
      @NonNull ImageButton btnViewMore, @NonNull LinearLayout linearLayout,
      @NonNull LinearLayout linearLayoutImages, @NonNull RelativeLayout footerLayout,
      @NonNull CoordinatorLayout descriptionDropDownLayout,
      @NonNull LottieAnimationView retryLoadingTech, @NonNull MaterialButton retry,
      @NonNull MaterialCardView rootView,
      @NonNull MaterialTextView systemNotificationDescription,
      @NonNull MaterialTextView systemNotificationFrom,
      @NonNull MaterialTextView systemNotificationName,
      @NonNull MaterialTextView systemNotificationOn,
      @NonNull LayoutEmptyMessageBinding messageEmptyList, @NonNull RelativeLayout relativeLayout) {
    this.card = rootView;
    this.divider = borderLineView;
    this.ivSysNotifyReplyAll = btnCopy;
    this.ivSysNotifyDelete = btnDelete;
    this.ivSysNotifyReply = btnEdit;
    this.ivSysNotifyForward = btnShare;
    this.ivSysNotifyResend = btnViewMore;
    this.coordinatorLayout = descriptionDropDownLayout;
    this.footerContainer = footerLayout;
    this.layManageEmailNotification = linearLayout;
    this.linearLayoutImages = linearLayoutImages;
    this.emptyMessage = messageEmptyList;
    this.button = retry;
    this.sysNotificationProgressBar = retryLoadingTech;
    // The four text parameters map in order Description, From, Name, On onto titleText,
    // detailText, dateText and subtitleText.
    this.titleText = systemNotificationDescription;
    this.detailText = systemNotificationFrom;
    this.dateText = systemNotificationName;
    this.subtitleText = systemNotificationOn;
    this.webView = systemNotificationWebView;
    this.relativeLayout = relativeLayout;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return card;
  }

  @NonNull
  public static ListItemSystemNotificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Delegates all lookups, so both overloads fail the same way on a missing child; attaching
    // comes only after binding succeeds, so an incomplete layout is never added to parent.
    ListItemSystemNotificationBinding binding = inflate(inflater, parent);
    // parent must be non-null whenever attachToParent is true, because it is dereferenced here.
    if (attachToParent) {
      parent.addView(binding.card);
    }
    return binding;
  }

  @NonNull
  public static ListItemSystemNotificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent) {
    // With attachToParent false the call returns the layout root rather than parent; a non-null
    // parent only supplies layout parameters for that root.
    View rootView = inflater.inflate(R.layout.list_item_system_notification, parent, false);
    // A missing required child leaves its id in id and breaks out of the block.
    int id;
    // Each lookup sets id before searching, so after a break id names exactly the child that
    // failed; when several are absent, this order decides which one is reported.
    missingId: {
      id = R.id.borderLineView;
      // ViewBindings.findChildViewById searches below rootView and returns null when no descendant
      // has the id.
      View borderLineView = ViewBindings.findChildViewById(rootView, id);
      if (borderLineView == null) {
        break missingId;
      }

      id = 2131362556;
      ImageButton imageButton = ViewBindings.findChildViewById(rootView, id);
      if (imageButton == null) {
        break missingId;
      }

      id = 2131362687;
      AppCompatImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.btnCopy;
      ImageButton btnCopy = ViewBindings.findChildViewById(rootView, id);
      if (btnCopy == null) {
        break missingId;
      }

      id = R.id.btn_delete;
      ImageButton btn_delete = ViewBindings.findChildViewById(rootView, id);
      if (btn_delete == null) {
        break missingId;
      }

      id = R.id.btn_edit;
      ImageButton btn_edit = ViewBindings.findChildViewById(rootView, id);
      if (btn_edit == null) {
        break missingId;
      }

      id = R.id.btn_share;
      ImageButton btn_share = ViewBindings.findChildViewById(rootView, id);
      if (btn_share == null) {
        break missingId;
      }

      id = R.id.btn_view_more;
      ImageButton btn_view_more = ViewBindings.findChildViewById(rootView, id);
      if (btn_view_more == null) {
        break missingId;
      }

      id = R.id.description_drop_down_layout;
      CoordinatorLayout description_drop_down_layout = ViewBindings.findChildViewById(rootView, id);
      if (description_drop_down_layout == null) {
        break missingId;
      }

      id = 2131362753;
      RelativeLayout relativeLayout = ViewBindings.findChildViewById(rootView, id);
      if (relativeLayout == null) {
        break missingId;
      }

      id = R.id.footerLayout;
      RelativeLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
      if (footerLayout == null) {
        break missingId;
      }

      id = 2131362821;
      LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.linear_layout_images;
      LinearLayout linear_layout_images = ViewBindings.findChildViewById(rootView, id);
      if (linear_layout_images == null) {
        break missingId;
      }

      View messageEmptyList;
      id = R.id.message_empty_list;
      messageEmptyList = ViewBindings.findChildViewById(rootView, id);
      if (messageEmptyList == null) {
        break missingId;
      }
      // Binds the included layout's own children; that nested bind throws its own exception for a
      // missing child there, before the later lookups here run.
      LayoutEmptyMessageBinding binding_messageEmptyList = LayoutEmptyMessageBinding.bind(messageEmptyList);

      id = R.id.retry;
      MaterialButton retry = ViewBindings.findChildViewById(rootView, id);
      if (retry == null) {
        break missingId;
      }

      id = 2131363680;
      LottieAnimationView retryLoadingTech = ViewBindings.findChildViewById(rootView, id);
      if (retryLoadingTech == null) {
        break missingId;
      }

      id = R.id.systemNotificationDescription;
      MaterialTextView systemNotificationDescription = ViewBindings.findChildViewById(rootView, id);
      if (systemNotificationDescription == null) {
        break missingId;
      }

      id = R.id.systemNotificationFrom;
      MaterialTextView systemNotificationFrom = ViewBindings.findChildViewById(rootView, id);
      if (systemNotificationFrom == null) {
        break missingId;
      }

      id = R.id.systemNotificationName;
      MaterialTextView systemNotificationName = ViewBindings.findChildViewById(rootView, id);
      if (systemNotificationName == null) {
        break missingId;
      }

      id = 2131364253;
      MaterialTextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.systemNotificationOn;
      MaterialTextView systemNotificationOn = ViewBindings.findChildViewById(rootView, id);
      if (systemNotificationOn == null) {
        break missingId;
      }

      id = R.id.systemNotificationWebView;
      WebView systemNotificationWebView = ViewBindings.findChildViewById(rootView, id);
      if (systemNotificationWebView == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded; the root is cast to MaterialCardView, so a
      // layout with another root type fails here with a ClassCastException.
      return new ListItemSystemNotificationBinding(borderLineView, systemNotificationWebView,
          btnCopy, btn_delete, btn_edit, btn_share, btn_view_more, linearLayout,
          linear_layout_images, footerLayout, description_drop_down_layout, retryLoadingTech,
          retry, (MaterialCardView) rootView, systemNotificationDescription,
          systemNotificationFrom, systemNotificationName, systemNotificationOn,
          binding_messageEmptyList, relativeLayout);
    }
    // Reached only through a break; getResourceName turns the numeric id into its
    // package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception means the layout lacks a required child, and the caller gets no partial
    // binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
