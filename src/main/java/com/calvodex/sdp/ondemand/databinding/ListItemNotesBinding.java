/*
 * Collects the views of a notes list item card. bind takes an already inflated root and looks up
 * each required child by resource id in a fixed order. It turns the included empty-message layout
 * into a nested LayoutEmptyMessageBinding. Only after every lookup succeeds does it cast the root
 * to MaterialCardView and call the constructor. A missing child ends the walk, and bind throws a
 * NullPointerException carrying that child's resource name. There is no inflate method, so callers
 * inflate the card themselves before calling bind.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textview.MaterialTextView;

public final class ListItemNotesBinding implements ViewBinding {
  /**
   * The root card, returned by getRoot.
   */
  public final MaterialCardView rootCard;

  public final LayoutEmptyMessageBinding emptyMessage;

  public final MaterialButton replyButton;

  public final View divider;

  public final ImageButton ivEdit;

  public final ImageButton ivDelete;

  public final LinearLayout layNotesManage;

  public final LinearLayout footerLayout;

  public final LottieAnimationView loadingNotesProgressBar;

  public final MaterialTextView titleText;

  public final MaterialTextView bodyText;

  public final MaterialTextView dateText;

  public final WebView webView;

  /**
   * Parameters map onto fields under other names: editButton becomes ivEdit, deleteButton
   * ivDelete, headerLayout layNotesManage and loadingAnimation loadingNotesProgressBar. bind
   * passes them in this parameter order.
   */
  public ListItemNotesBinding(MaterialCardView rootView,
      LayoutEmptyMessageBinding emptyMessage, MaterialButton replyButton,
      View separator, ImageButton editButton, ImageButton deleteButton,
      LinearLayout headerLayout, LinearLayout footerLayout,
      LottieAnimationView loadingAnimation, MaterialTextView titleText,
      MaterialTextView bodyText, MaterialTextView dateText, WebView webView) {
    this.rootCard = rootView;
    this.emptyMessage = emptyMessage;
    this.replyButton = replyButton;
    this.divider = separator;
    this.ivEdit = editButton;
    this.ivDelete = deleteButton;
    this.layNotesManage = headerLayout;
    this.footerLayout = footerLayout;
    this.loadingNotesProgressBar = loadingAnimation;
    this.titleText = titleText;
    this.bodyText = bodyText;
    this.dateText = dateText;
    this.webView = webView;
  }

  @Override
  public MaterialCardView getRoot() {
    return rootCard;
  }

  /**
   * rootView must be a MaterialCardView. That is checked by the cast at the end, after all
   * children have been found.
   */
  public static ListItemNotesBinding bind(View rootView) {
    // Leaving the block keeps the id of the first required view that was not found.
    int id;
    missingId: {
      // The include is checked first; if it is missing, none of the later children are looked up.
      id = 2131362225;
      View emptyMessage = ViewBindings.findChildViewById(rootView, id);
      if (emptyMessage == null) {
        break missingId;
      }
      // The include is wrapped in a nested binding and stored as emptyMessage.
      LayoutEmptyMessageBinding binding_emptyMessage = LayoutEmptyMessageBinding.bind(emptyMessage);

      id = 2131362226;
      MaterialButton replyButton = ViewBindings.findChildViewById(rootView, id);
      if (replyButton == null) {
        break missingId;
      }

      id = 2131362303;
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      id = 2131362651;
      ImageButton editButton = ViewBindings.findChildViewById(rootView, id);
      if (editButton == null) {
        break missingId;
      }

      id = 2131362654;
      ImageButton deleteButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteButton == null) {
        break missingId;
      }

      id = 2131362687;
      AppCompatImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = 2131362837;
      // The header RelativeLayout and the header LinearLayout below it are separate lookups with
      // separate ids. Only the LinearLayout reaches the constructor, as headerLayout.
      RelativeLayout styleNotesHeaderLayout = ViewBindings.findChildViewById(rootView, id);
      if (styleNotesHeaderLayout == null) {
        break missingId;
      }

      id = 2131362838;
      LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = 2131362964;
      LinearLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
      if (footerLayout == null) {
        break missingId;
      }

      id = 2131363015;
      LottieAnimationView loadingAnimation = ViewBindings.findChildViewById(rootView, id);
      if (loadingAnimation == null) {
        break missingId;
      }

      id = 2131364108;
      MaterialTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = 2131364109;
      MaterialTextView bodyText = ViewBindings.findChildViewById(rootView, id);
      if (bodyText == null) {
        break missingId;
      }

      id = 2131364110;
      MaterialTextView dateText = ViewBindings.findChildViewById(rootView, id);
      if (dateText == null) {
        break missingId;
      }

      // Required: if the layout lacks this text view, bind throws with its id.
      id = 2131364253;
      MaterialTextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = 2131364434;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // Argument order matches the constructor parameters, and the root cast happens only here.
      return new ListItemNotesBinding((MaterialCardView) rootView, binding_emptyMessage,
          replyButton, separator, editButton, deleteButton, headerLayout,
          footerLayout, loadingAnimation, titleText, bodyText, dateText, webView);
    }
    // getResourceName converts the id kept from the failed lookup into a name. For example, a
    // missing delete button leaves its id in id, and the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
