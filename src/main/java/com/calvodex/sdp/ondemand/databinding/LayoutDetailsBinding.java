/*
 * Holds every view of the request details content from R.layout.layout_details. These are the
 * trashed banner, the loading animation and empty-message include, the header fields and call
 * buttons, the tags, timer and calendar event, the description WebView, the attachments include,
 * and the latest conversation with its reply buttons. inflate inflates without attaching,
 * optionally adds the root to parent, and passes it to bind. bind resolves thirty-one children by
 * id in a fixed order and wraps the three included layouts in their own bindings. It constructs
 * the binding only when every child is found; any absent id aborts it with a NullPointerException
 * naming that id.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.airbnb.lottie.LottieAnimationView;
import com.calvodex.sdp.ondemand.R;

/**
 * Binding for the content of a request page: header fields, timer, calendar state, description, attachments and the latest conversation, with its loading and error states.
 */
public final class LayoutDetailsBinding implements ViewBinding {
  /**
   * This field is public as well as returned by getRoot, so callers can reach the root
   * LinearLayout either way.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout trashedBanner;

  @NonNull
  public final TextView tvTrashedRequest;

  @NonNull
  public final LottieAnimationView loadingAnimation;

  /**
   * This holds the binding built from the included view, not a View. The include's children are
   * reached through this object rather than through fields of this class.
   */
  @NonNull
  public final LayoutRequestDetailsErrorBinding emptyMessage;

  @NonNull
  public final LinearLayout contentView;

  @NonNull
  public final TextView subjectView;

  @NonNull
  public final TextView requesterView;

  /**
   * ibCall and ibMobile are separate required lookups, so a layout with only one of them fails
   * bind at the other's id.
   */
  @NonNull
  public final ImageButton ibCall;

  @NonNull
  public final ImageButton ibMobile;

  @NonNull
  public final TextView statusView;

  @NonNull
  public final TextView priorityView;

  @NonNull
  public final TextView technicianView;

  @NonNull
  public final TextView dueView;

  /**
   * tagsLayout and tagsCount are looked up separately from rootView, so the count view is not
   * necessarily inside tagsLayout.
   */
  @NonNull
  public final LinearLayout tagsLayout;

  @NonNull
  public final TextView tagsCount;

  @NonNull
  public final LinearLayout layTimer;

  @NonNull
  public final ImageView ivTimer;

  @NonNull
  public final TextView tvTimer;

  @NonNull
  public final LinearLayout layCalendarEvent;

  @NonNull
  public final TextView tvCalendarEvent;

  @NonNull
  public final LinearLayout secondaryContent;

  @NonNull
  public final WebView wvDescription;

  @NonNull
  public final LayoutRequestAttachmentsSectionBinding attachmentsSection;

  /**
   * This is the container of the latest-conversation views. The title, time and content views are
   * stored as their own fields rather than reached through it.
   */
  @NonNull
  public final LinearLayout conversationView;

  @NonNull
  public final TextView tvConversationTitle;

  @NonNull
  public final TextView tvConversationTime;

  @NonNull
  public final TextView tvConversationContent;

  /**
   * Like attachmentsSection, this is a binding over an included layout; its view was found under
   * rootView with the id attachment.
   */
  @NonNull
  public final LayoutRequestAttachmentBadgeBinding attachment;

  @NonNull
  public final ImageButton ibReply;

  @NonNull
  public final ImageButton ibReplyAll;

  @NonNull
  public final ImageButton ibForward;

  /**
   * The constructor stores each argument as given and does no lookup. bind is what ties the fields
   * to the children of one inflated root.
   */
  public LayoutDetailsBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout trashedBanner, @NonNull TextView tvTrashedRequest, @NonNull LottieAnimationView loadingAnimation, @NonNull LayoutRequestDetailsErrorBinding emptyMessage, @NonNull LinearLayout contentView, @NonNull TextView subjectView, @NonNull TextView requesterView, @NonNull ImageButton ibCall, @NonNull ImageButton ibMobile, @NonNull TextView statusView, @NonNull TextView priorityView, @NonNull TextView technicianView, @NonNull TextView dueView, @NonNull LinearLayout tagsLayout, @NonNull TextView tagsCount, @NonNull LinearLayout layTimer, @NonNull ImageView ivTimer, @NonNull TextView tvTimer, @NonNull LinearLayout layCalendarEvent, @NonNull TextView tvCalendarEvent, @NonNull LinearLayout secondaryContent, @NonNull WebView wvDescription, @NonNull LayoutRequestAttachmentsSectionBinding attachmentsSection, @NonNull LinearLayout conversationView, @NonNull TextView tvConversationTitle, @NonNull TextView tvConversationTime, @NonNull TextView tvConversationContent, @NonNull LayoutRequestAttachmentBadgeBinding attachment, @NonNull ImageButton ibReply, @NonNull ImageButton ibReplyAll, @NonNull ImageButton ibForward) {
    this.rootView = rootView;
    this.trashedBanner = trashedBanner;
    this.tvTrashedRequest = tvTrashedRequest;
    this.loadingAnimation = loadingAnimation;
    this.emptyMessage = emptyMessage;
    this.contentView = contentView;
    this.subjectView = subjectView;
    this.requesterView = requesterView;
    this.ibCall = ibCall;
    this.ibMobile = ibMobile;
    this.statusView = statusView;
    this.priorityView = priorityView;
    this.technicianView = technicianView;
    this.dueView = dueView;
    this.tagsLayout = tagsLayout;
    this.tagsCount = tagsCount;
    this.layTimer = layTimer;
    this.ivTimer = ivTimer;
    this.tvTimer = tvTimer;
    this.layCalendarEvent = layCalendarEvent;
    this.tvCalendarEvent = tvCalendarEvent;
    this.secondaryContent = secondaryContent;
    this.wvDescription = wvDescription;
    this.attachmentsSection = attachmentsSection;
    this.conversationView = conversationView;
    this.tvConversationTitle = tvConversationTitle;
    this.tvConversationTime = tvConversationTime;
    this.tvConversationContent = tvConversationContent;
    this.attachment = attachment;
    this.ibReply = ibReply;
    this.ibReplyAll = ibReplyAll;
    this.ibForward = ibForward;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // This overload passes no parent and no attach, so the root's XML layout_ attributes yield no
    // LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build LayoutParams for the root
    // from parent without adding it. The returned view is therefore the details root itself, and
    // the optional addView below needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDetailsBinding bind(@NonNull View rootView) {
    // id holds the id being looked up. When a check fails, the block is left by break with id
    // still naming that child, and the throw after the block reads it.
    int id;
    missingId: {
      // Lookups run in this fixed order, so if both trashed_banner and due_view are absent, only
      // trashed_banner is reported.
      id = R.id.trashed_banner;
      LinearLayout trashedBanner = ViewBindings.findChildViewById(rootView, id);
      if (trashedBanner == null) {
        break missingId;
      }

      id = R.id.tv_trashed_request;
      TextView tvTrashedRequest = ViewBindings.findChildViewById(rootView, id);
      if (tvTrashedRequest == null) {
        break missingId;
      }

      id = R.id.loading_animation;
      LottieAnimationView loadingAnimation = ViewBindings.findChildViewById(rootView, id);
      if (loadingAnimation == null) {
        break missingId;
      }

      id = R.id.empty_message;
      // The include is found as a plain View and then wrapped. The null check comes first, so a
      // missing include is reported by this block's message under empty_message.
      View emptyMessageView = ViewBindings.findChildViewById(rootView, id);
      if (emptyMessageView == null) {
        break missingId;
      }
      // Wrapping runs before the remaining lookups, so any exception raised by the nested bind
      // surfaces before later children are checked.
      LayoutRequestDetailsErrorBinding emptyMessage = LayoutRequestDetailsErrorBinding.bind(emptyMessageView);

      id = R.id.content_view;
      LinearLayout contentView = ViewBindings.findChildViewById(rootView, id);
      if (contentView == null) {
        break missingId;
      }

      id = R.id.subject_view;
      TextView subjectView = ViewBindings.findChildViewById(rootView, id);
      if (subjectView == null) {
        break missingId;
      }

      id = R.id.requester_view;
      TextView requesterView = ViewBindings.findChildViewById(rootView, id);
      if (requesterView == null) {
        break missingId;
      }

      id = R.id.ib_call;
      ImageButton ibCall = ViewBindings.findChildViewById(rootView, id);
      if (ibCall == null) {
        break missingId;
      }

      id = R.id.ib_mobile;
      ImageButton ibMobile = ViewBindings.findChildViewById(rootView, id);
      if (ibMobile == null) {
        break missingId;
      }

      id = R.id.status_view;
      TextView statusView = ViewBindings.findChildViewById(rootView, id);
      if (statusView == null) {
        break missingId;
      }

      id = R.id.priority_view;
      TextView priorityView = ViewBindings.findChildViewById(rootView, id);
      if (priorityView == null) {
        break missingId;
      }

      id = R.id.technician_view;
      TextView technicianView = ViewBindings.findChildViewById(rootView, id);
      if (technicianView == null) {
        break missingId;
      }

      id = R.id.due_view;
      TextView dueView = ViewBindings.findChildViewById(rootView, id);
      if (dueView == null) {
        break missingId;
      }

      id = R.id.tags_layout;
      LinearLayout tagsLayout = ViewBindings.findChildViewById(rootView, id);
      if (tagsLayout == null) {
        break missingId;
      }

      id = R.id.tags_count;
      TextView tagsCount = ViewBindings.findChildViewById(rootView, id);
      if (tagsCount == null) {
        break missingId;
      }

      // The timer, calendar and conversation groups are required like the header fields. bind has
      // no optional views, so a layout lacking any of them cannot be bound.
      id = R.id.lay_timer;
      LinearLayout layTimer = ViewBindings.findChildViewById(rootView, id);
      if (layTimer == null) {
        break missingId;
      }

      id = R.id.iv_timer;
      ImageView ivTimer = ViewBindings.findChildViewById(rootView, id);
      if (ivTimer == null) {
        break missingId;
      }

      id = R.id.tv_timer;
      TextView tvTimer = ViewBindings.findChildViewById(rootView, id);
      if (tvTimer == null) {
        break missingId;
      }

      id = R.id.lay_calendar_event;
      LinearLayout layCalendarEvent = ViewBindings.findChildViewById(rootView, id);
      if (layCalendarEvent == null) {
        break missingId;
      }

      id = R.id.tv_calendar_event;
      TextView tvCalendarEvent = ViewBindings.findChildViewById(rootView, id);
      if (tvCalendarEvent == null) {
        break missingId;
      }

      id = R.id.secondary_content;
      LinearLayout secondaryContent = ViewBindings.findChildViewById(rootView, id);
      if (secondaryContent == null) {
        break missingId;
      }

      id = R.id.wv_description;
      WebView wvDescription = ViewBindings.findChildViewById(rootView, id);
      if (wvDescription == null) {
        break missingId;
      }

      id = R.id.attachments_section;
      // This follows the same pattern as empty_message: a null check on the raw include view, then
      // LayoutRequestAttachmentsSectionBinding.bind wraps it.
      View attachmentsSectionView = ViewBindings.findChildViewById(rootView, id);
      if (attachmentsSectionView == null) {
        break missingId;
      }
      LayoutRequestAttachmentsSectionBinding attachmentsSection = LayoutRequestAttachmentsSectionBinding.bind(attachmentsSectionView);

      id = R.id.conversation_view;
      LinearLayout conversationView = ViewBindings.findChildViewById(rootView, id);
      if (conversationView == null) {
        break missingId;
      }

      id = R.id.tv_conversation_title;
      TextView tvConversationTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvConversationTitle == null) {
        break missingId;
      }

      id = R.id.tv_conversation_time;
      TextView tvConversationTime = ViewBindings.findChildViewById(rootView, id);
      if (tvConversationTime == null) {
        break missingId;
      }

      id = R.id.tv_conversation_content;
      TextView tvConversationContent = ViewBindings.findChildViewById(rootView, id);
      if (tvConversationContent == null) {
        break missingId;
      }

      id = R.id.attachment;
      // The attachment badge is looked up from rootView, like every id here, so it is found
      // wherever it sits in the hierarchy, not only inside conversationView.
      View attachmentView = ViewBindings.findChildViewById(rootView, id);
      if (attachmentView == null) {
        break missingId;
      }
      LayoutRequestAttachmentBadgeBinding attachment = LayoutRequestAttachmentBadgeBinding.bind(attachmentView);

      id = R.id.ib_reply;
      ImageButton ibReply = ViewBindings.findChildViewById(rootView, id);
      if (ibReply == null) {
        break missingId;
      }

      id = R.id.ib_reply_all;
      ImageButton ibReplyAll = ViewBindings.findChildViewById(rootView, id);
      if (ibReplyAll == null) {
        break missingId;
      }

      // This is the last lookup; reaching the return means all thirty-one ids resolved.
      id = R.id.ib_forward;
      ImageButton ibForward = ViewBindings.findChildViewById(rootView, id);
      if (ibForward == null) {
        break missingId;
      }

      // The cast comes only after every child is found, so a root that is not a LinearLayout gives
      // a ClassCastException rather than the missing-view message.
      return new LayoutDetailsBinding((LinearLayout) rootView, trashedBanner, tvTrashedRequest, loadingAnimation, emptyMessage, contentView, subjectView, requesterView, ibCall, ibMobile, statusView, priorityView, technicianView, dueView, tagsLayout, tagsCount, layTimer, ivTimer, tvTimer, layCalendarEvent, tvCalendarEvent, secondaryContent, wvDescription, attachmentsSection, conversationView, tvConversationTitle, tvConversationTime, tvConversationContent, attachment, ibReply, ibReplyAll, ibForward);
    }
    // This is reached only through a break. For example, a layout without ib_forward arrives here
    // with id equal to R.id.ib_forward, and getResourceName renders it as package:id/ib_forward.
    String missingId = rootView.getResources().getResourceName(id);
    // concat appends the resource name to the fixed prefix, giving one message form for any
    // missing child.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
