/*
 * Inflates activity_request_reply_forward and keeps final references to its CoordinatorLayout root
 * and thirty required children. Two of those children are included layouts, wrapped in error and
 * loading bindings. The form is grouped into To, Cc, Bcc and From rows, a subject field, a chooser
 * field, a description field, an attachment area, a public checkbox and a floating button. Control
 * runs from either inflate overload into bind. bind looks up every id in one fixed order and
 * either passes all thirty views to the private constructor or stops at the first missing one with
 * a NullPointerException. Nothing is looked up again after construction.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.calvodex.sdp.ondemand.utils.suggestionview.SuggestionTextView;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calvodex.sdp.ondemand.R;

/**
 * Binding for the reply / forward / resend screen (activity_request_reply_forward), with the views
 * RequestReplyForwardActivity and its helpers use.
 */
public final class ActivityRequestReplyForwardBinding implements ViewBinding {
  /**
   * Private, and readable only through getRoot. The cast in bind fixes its type as
   * CoordinatorLayout.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final TextView toolBarTitleView;

  @NonNull
  public final ImageView ivRequestType;

  @NonNull
  public final ImageButton backButton;

  /**
   * First of three parallel rows: To, Cc and Bcc. Each row is a LinearLayout holding a
   * SuggestionTextView field and a plain View divider, and only the To row also exposes a
   * TextView.
   */
  @NonNull
  public final LinearLayout layoutActionTo;

  @NonNull
  public final TextView tvActionTo;

  /**
   * SuggestionTextView is a project type. bind's assignment casts the found view to it, so a view
   * with this id but another class fails with a ClassCastException.
   */
  @NonNull
  public final SuggestionTextView etActionTo;

  @NonNull
  public final View dividerActionTo;

  @NonNull
  public final LinearLayout layoutActionCc;

  @NonNull
  public final SuggestionTextView etActionCc;

  @NonNull
  public final View dividerActionCc;

  @NonNull
  public final LinearLayout layoutActionBcc;

  @NonNull
  public final SuggestionTextView etActionBcc;

  @NonNull
  public final View dividerActionBcc;

  /**
   * The subject's TextInputLayout wrapper and its TextInputEditText are looked up separately and
   * held as two fields.
   */
  @NonNull
  public final TextInputLayout actionSubjectTextInputLayout;

  @NonNull
  public final TextInputEditText etActionSubject;

  /**
   * Wrapper around selectedObjectTextView. As with the subject pair, both the layout and its edit
   * text are kept.
   */
  @NonNull
  public final TextInputLayout statusChooserTextInputLayout;

  @NonNull
  public final TextInputEditText selectedObjectTextView;

  @NonNull
  public final TextInputEditText etActionDescription;

  /**
   * Attachment area made of this ImageButton, the tvAttachmentCount TextView and the
   * rvReplyForwardAttachment RecyclerView. bind only finds these views; the RecyclerView gets no
   * adapter or layout manager here.
   */
  @NonNull
  public final ImageButton ibAttachment;

  @NonNull
  public final TextView tvAttachmentCount;

  @NonNull
  public final RecyclerView rvReplyForwardAttachment;

  @NonNull
  public final FloatingActionButton fabAction;

  @NonNull
  public final LinearLayout replyForwardFormLayout;

  /**
   * The From row mirrors the others with a LinearLayout, a TextView and a divider. Its text field
   * is a plain TextView rather than a SuggestionTextView.
   */
  @NonNull
  public final LinearLayout layoutActionFrom;

  @NonNull
  public final TextView fromAddress;

  @NonNull
  public final View dividerActionFrom;

  @NonNull
  public final TextView templateName;

  @NonNull
  public final MaterialCheckBox publicCheckBox;

  /**
   * Nested binding for the included error layout. Lookups inside the include are left to
   * LayoutRequestDetailsErrorBinding.bind.
   */
  @NonNull
  public final LayoutRequestDetailsErrorBinding errorLayout;

  /**
   * Nested binding for the included loading layout, built from the include's root view once that
   * view is found.
   */
  @NonNull
  public final LayoutLoadingBinding loadingLayout;

  /**
   * Private, so every instance comes from bind and every field has already passed its null check.
   * Several parameters share a type, so a swapped pair still compiles but binds the wrong view.
   * There are five LinearLayouts, five TextViews, four Views, and three each of SuggestionTextView
   * and TextInputEditText.
   */
  private ActivityRequestReplyForwardBinding(@NonNull CoordinatorLayout rootView,
      @NonNull TextView toolBarTitleView,
      @NonNull ImageView ivRequestType,
      @NonNull ImageButton backButton,
      @NonNull LinearLayout layoutActionTo,
      @NonNull TextView tvActionTo,
      @NonNull SuggestionTextView etActionTo,
      @NonNull View dividerActionTo,
      @NonNull LinearLayout layoutActionCc,
      @NonNull SuggestionTextView etActionCc,
      @NonNull View dividerActionCc,
      @NonNull LinearLayout layoutActionBcc,
      @NonNull SuggestionTextView etActionBcc,
      @NonNull View dividerActionBcc,
      @NonNull TextInputLayout actionSubjectTextInputLayout,
      @NonNull TextInputEditText etActionSubject,
      @NonNull TextInputLayout statusChooserTextInputLayout,
      @NonNull TextInputEditText selectedObjectTextView,
      @NonNull TextInputEditText etActionDescription,
      @NonNull ImageButton ibAttachment,
      @NonNull TextView tvAttachmentCount,
      @NonNull RecyclerView rvReplyForwardAttachment,
      @NonNull FloatingActionButton fabAction,
      @NonNull LinearLayout replyForwardFormLayout,
      @NonNull LinearLayout layoutActionFrom,
      @NonNull TextView fromAddress,
      @NonNull View dividerActionFrom,
      @NonNull TextView templateName,
      @NonNull MaterialCheckBox publicCheckBox,
      @NonNull LayoutRequestDetailsErrorBinding errorLayout,
      @NonNull LayoutLoadingBinding loadingLayout) {
    this.rootView = rootView;
    this.toolBarTitleView = toolBarTitleView;
    this.ivRequestType = ivRequestType;
    this.backButton = backButton;
    this.layoutActionTo = layoutActionTo;
    this.tvActionTo = tvActionTo;
    this.etActionTo = etActionTo;
    this.dividerActionTo = dividerActionTo;
    this.layoutActionCc = layoutActionCc;
    this.etActionCc = etActionCc;
    this.dividerActionCc = dividerActionCc;
    this.layoutActionBcc = layoutActionBcc;
    this.etActionBcc = etActionBcc;
    this.dividerActionBcc = dividerActionBcc;
    this.actionSubjectTextInputLayout = actionSubjectTextInputLayout;
    this.etActionSubject = etActionSubject;
    this.statusChooserTextInputLayout = statusChooserTextInputLayout;
    this.selectedObjectTextView = selectedObjectTextView;
    this.etActionDescription = etActionDescription;
    this.ibAttachment = ibAttachment;
    this.tvAttachmentCount = tvAttachmentCount;
    this.rvReplyForwardAttachment = rvReplyForwardAttachment;
    this.fabAction = fabAction;
    this.replyForwardFormLayout = replyForwardFormLayout;
    this.layoutActionFrom = layoutActionFrom;
    this.fromAddress = fromAddress;
    this.dividerActionFrom = dividerActionFrom;
    this.templateName = templateName;
    this.publicCheckBox = publicCheckBox;
    this.errorLayout = errorLayout;
    this.loadingLayout = loadingLayout;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    // Returns the same CoordinatorLayout for the binding's whole lifetime, since rootView is
    // final.
    return rootView;
  }

  @NonNull
  public static ActivityRequestReplyForwardBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets default layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRequestReplyForwardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the parent only shapes the root's layout params. Attaching is
    // done by addView, which needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_request_reply_forward, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRequestReplyForwardBinding bind(@NonNull View rootView) {
    // A missing required child leaves its id in id and breaks out of the block.
    int id;
    // Lookups run in field order: toolbar views first, then the To, Cc and Bcc rows, the form
    // fields, the From row and the two includes. The reported id is the first missing one in this
    // order, even when later ids are missing too.
    missingId: {
      id = R.id.toolBarTitleView;
      TextView toolBarTitleView = ViewBindings.findChildViewById(rootView, id);
      if (toolBarTitleView == null) {
        break missingId;
      }

      id = R.id.ivRequestType;
      ImageView ivRequestType = ViewBindings.findChildViewById(rootView, id);
      if (ivRequestType == null) {
        break missingId;
      }

      id = R.id.backButton;
      ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.layoutActionTo;
      LinearLayout layoutActionTo = ViewBindings.findChildViewById(rootView, id);
      if (layoutActionTo == null) {
        break missingId;
      }

      id = R.id.tvActionTo;
      TextView tvActionTo = ViewBindings.findChildViewById(rootView, id);
      if (tvActionTo == null) {
        break missingId;
      }

      id = R.id.etActionTo;
      // As with the other SuggestionTextView lookups, the found view is cast on assignment, so a
      // mismatched class fails here with a ClassCastException rather than returning null.
      SuggestionTextView etActionTo = ViewBindings.findChildViewById(rootView, id);
      if (etActionTo == null) {
        break missingId;
      }

      id = R.id.dividerActionTo;
      View dividerActionTo = ViewBindings.findChildViewById(rootView, id);
      if (dividerActionTo == null) {
        break missingId;
      }

      id = R.id.layoutActionCc;
      LinearLayout layoutActionCc = ViewBindings.findChildViewById(rootView, id);
      if (layoutActionCc == null) {
        break missingId;
      }

      id = R.id.etActionCc;
      SuggestionTextView etActionCc = ViewBindings.findChildViewById(rootView, id);
      if (etActionCc == null) {
        break missingId;
      }

      id = R.id.dividerActionCc;
      View dividerActionCc = ViewBindings.findChildViewById(rootView, id);
      if (dividerActionCc == null) {
        break missingId;
      }

      id = R.id.layoutActionBcc;
      LinearLayout layoutActionBcc = ViewBindings.findChildViewById(rootView, id);
      if (layoutActionBcc == null) {
        break missingId;
      }

      id = R.id.etActionBcc;
      SuggestionTextView etActionBcc = ViewBindings.findChildViewById(rootView, id);
      if (etActionBcc == null) {
        break missingId;
      }

      id = R.id.dividerActionBcc;
      View dividerActionBcc = ViewBindings.findChildViewById(rootView, id);
      if (dividerActionBcc == null) {
        break missingId;
      }

      id = R.id.actionSubjectTextInputLayout;
      // TextInputLayout and its TextInputEditText come from separate lookups. Finding the wrapper
      // does not guarantee the edit text is present, which is why both are checked.
      TextInputLayout actionSubjectTextInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (actionSubjectTextInputLayout == null) {
        break missingId;
      }

      id = R.id.etActionSubject;
      TextInputEditText etActionSubject = ViewBindings.findChildViewById(rootView, id);
      if (etActionSubject == null) {
        break missingId;
      }

      id = R.id.statusChooserTextInputLayout;
      TextInputLayout statusChooserTextInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (statusChooserTextInputLayout == null) {
        break missingId;
      }

      id = R.id.selectedObjectTextView;
      TextInputEditText selectedObjectTextView = ViewBindings.findChildViewById(rootView, id);
      if (selectedObjectTextView == null) {
        break missingId;
      }

      id = R.id.etActionDescription;
      TextInputEditText etActionDescription = ViewBindings.findChildViewById(rootView, id);
      if (etActionDescription == null) {
        break missingId;
      }

      id = R.id.ibAttachment;
      ImageButton ibAttachment = ViewBindings.findChildViewById(rootView, id);
      if (ibAttachment == null) {
        break missingId;
      }

      id = R.id.tvAttachmentCount;
      TextView tvAttachmentCount = ViewBindings.findChildViewById(rootView, id);
      if (tvAttachmentCount == null) {
        break missingId;
      }

      id = R.id.rvReplyForwardAttachment;
      RecyclerView rvReplyForwardAttachment = ViewBindings.findChildViewById(rootView, id);
      if (rvReplyForwardAttachment == null) {
        break missingId;
      }

      id = R.id.fabAction;
      FloatingActionButton fabAction = ViewBindings.findChildViewById(rootView, id);
      if (fabAction == null) {
        break missingId;
      }

      id = R.id.replyForwardFormLayout;
      LinearLayout replyForwardFormLayout = ViewBindings.findChildViewById(rootView, id);
      if (replyForwardFormLayout == null) {
        break missingId;
      }

      id = R.id.layoutActionFrom;
      LinearLayout layoutActionFrom = ViewBindings.findChildViewById(rootView, id);
      if (layoutActionFrom == null) {
        break missingId;
      }

      id = R.id.fromAddress;
      TextView fromAddress = ViewBindings.findChildViewById(rootView, id);
      if (fromAddress == null) {
        break missingId;
      }

      id = R.id.dividerActionFrom;
      View dividerActionFrom = ViewBindings.findChildViewById(rootView, id);
      if (dividerActionFrom == null) {
        break missingId;
      }

      id = R.id.templateName;
      TextView templateName = ViewBindings.findChildViewById(rootView, id);
      if (templateName == null) {
        break missingId;
      }

      id = R.id.publicCheckBox;
      MaterialCheckBox publicCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (publicCheckBox == null) {
        break missingId;
      }

      id = R.id.errorLayout;
      // Only the presence of the include's root is checked here. Its class is not checked because
      // it is held as a plain View.
      View errorLayoutView = ViewBindings.findChildViewById(rootView, id);
      if (errorLayoutView == null) {
        break missingId;
      }
      // Built before the loading lookup. A failure inside this nested bind therefore surfaces
      // before loadingLayout is examined.
      LayoutRequestDetailsErrorBinding errorLayout = LayoutRequestDetailsErrorBinding.bind(errorLayoutView);

      id = R.id.loadingLayout;
      View loadingLayoutView = ViewBindings.findChildViewById(rootView, id);
      if (loadingLayoutView == null) {
        break missingId;
      }
      LayoutLoadingBinding loadingLayout = LayoutLoadingBinding.bind(loadingLayoutView);

      // All thirty lookups passed. The arguments follow the constructor's parameter order exactly,
      // and the cast throws a ClassCastException if the layout root is not a CoordinatorLayout.
      return new ActivityRequestReplyForwardBinding((CoordinatorLayout) rootView, toolBarTitleView, ivRequestType, backButton, layoutActionTo, tvActionTo, etActionTo, dividerActionTo, layoutActionCc, etActionCc, dividerActionCc, layoutActionBcc, etActionBcc, dividerActionBcc, actionSubjectTextInputLayout, etActionSubject, statusChooserTextInputLayout, selectedObjectTextView, etActionDescription, ibAttachment, tvAttachmentCount, rvReplyForwardAttachment, fabAction, replyForwardFormLayout, layoutActionFrom, fromAddress, dividerActionFrom, templateName, publicCheckBox, errorLayout, loadingLayout);
    }
    // id is the first missing view. For example, if every view through dividerActionCc exists but
    // layoutActionBcc does not, the message ends with the full resource name of layoutActionBcc.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
