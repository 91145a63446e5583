/*
 * Turns the activity_add_request layout into one object whose final fields hold each required
 * child view, so screen code reaches them without doing its own lookups. Both inflate overloads
 * build the view tree and pass its root to bind. bind finds every child by id in a fixed order,
 * wraps the two included layouts in their own binding classes, and hands everything to the
 * constructor in a single call. The object only keeps references and never looks views up again,
 * so ids and view types here must match the layout.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calvodex.sdp.ondemand.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

/**
 * Add/edit request screen: header with template name, loading and empty layouts, the form fields, cost details and attachments in a scroll view, and the submit action.
 */
public final class ActivityAddRequestBinding implements ViewBinding {
  /**
   * Exposed through getRoot rather than as a public field; bind casts the root view to
   * LinearLayout, so the layout's top element must be one.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageButton ibBack;

  @NonNull
  public final AppCompatTextView tvTemplateName;

  @NonNull
  public final AppCompatImageButton ibSave;

  /**
   * A binding object built from the included child, not a view itself, so the views inside that
   * include are reached through it.
   */
  @NonNull
  public final LayoutLoadingBinding layoutLoading;

  @NonNull
  public final LayoutEmptyMessageBinding layoutEmptyMessage;

  @NonNull
  public final NestedScrollView nestedSv;

  @NonNull
  public final LinearLayout formLayout;

  @NonNull
  public final LinearLayout fieldsLayout;

  @NonNull
  public final AppCompatTextView tvCostDetails;

  @NonNull
  public final AppCompatTextView tvAttachmentsTitle;

  @NonNull
  public final MaterialButton btnAddAttachment;

  @NonNull
  public final RelativeLayout layoutNoAttachments;

  @NonNull
  public final RecyclerView rvAttachments;

  @NonNull
  public final ExtendedFloatingActionButton fabSubmit;

  /**
   * Public and unchecked: nothing here verifies that the views passed in belong to rootView, so
   * direct callers must supply them from one inflated tree.
   */
  public ActivityAddRequestBinding(@NonNull LinearLayout rootView, @NonNull AppCompatImageButton ibBack, @NonNull AppCompatTextView tvTemplateName, @NonNull AppCompatImageButton ibSave, @NonNull LayoutLoadingBinding layoutLoading, @NonNull LayoutEmptyMessageBinding layoutEmptyMessage, @NonNull NestedScrollView nestedSv, @NonNull LinearLayout formLayout, @NonNull LinearLayout fieldsLayout, @NonNull AppCompatTextView tvCostDetails, @NonNull AppCompatTextView tvAttachmentsTitle, @NonNull MaterialButton btnAddAttachment, @NonNull RelativeLayout layoutNoAttachments, @NonNull RecyclerView rvAttachments, @NonNull ExtendedFloatingActionButton fabSubmit) {
    this.rootView = rootView;
    this.ibBack = ibBack;
    this.tvTemplateName = tvTemplateName;
    this.ibSave = ibSave;
    this.layoutLoading = layoutLoading;
    this.layoutEmptyMessage = layoutEmptyMessage;
    this.nestedSv = nestedSv;
    this.formLayout = formLayout;
    this.fieldsLayout = fieldsLayout;
    this.tvCostDetails = tvCostDetails;
    this.tvAttachmentsTitle = tvAttachmentsTitle;
    this.btnAddAttachment = btnAddAttachment;
    this.layoutNoAttachments = layoutNoAttachments;
    this.rvAttachments = rvAttachments;
    this.fabSubmit = fabSubmit;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent. With a null parent LayoutInflater cannot build layout params for the
   * root, so the root's own layout_ attributes are ignored.
   */
  @NonNull
  public static ActivityAddRequestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAddRequestBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater build layout params from parent
    // while leaving the attach to the next step; parent must be non-null whenever attachToParent
    // is true, since addView is called on it.
    View root = inflater.inflate(R.layout.activity_add_request, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so a missing child still throws even though the root has already
    // been added to parent.
    return bind(root);
  }

  @NonNull
  public static ActivityAddRequestBinding bind(@NonNull View rootView) {
    // A missing required child leaves its id in id and breaks out of the block.
    int id;
    missingId: {
      id = R.id.ib_back;
      // findChildViewById returns null when no view below rootView carries the id. The assignment
      // casts its result, so a view with this id but of another class throws ClassCastException
      // here instead of taking the missing-id path.
      AppCompatImageButton ibBack = ViewBindings.findChildViewById(rootView, id);
      if (ibBack == null) {
        break missingId;
      }

      id = R.id.tv_template_name;
      AppCompatTextView tvTemplateName = ViewBindings.findChildViewById(rootView, id);
      if (tvTemplateName == null) {
        break missingId;
      }

      id = R.id.ib_save;
      AppCompatImageButton ibSave = ViewBindings.findChildViewById(rootView, id);
      if (ibSave == null) {
        break missingId;
      }

      id = R.id.layout_loading;
      View layoutLoadingView = ViewBindings.findChildViewById(rootView, id);
      if (layoutLoadingView == null) {
        break missingId;
      }
      // Runs as soon as the included root is found, before the later lookups; if a later lookup
      // fails, this nested binding is simply dropped with the other partial results.
      LayoutLoadingBinding layoutLoading = LayoutLoadingBinding.bind(layoutLoadingView);

      id = R.id.layout_empty_message;
      View layoutEmptyMessageView = ViewBindings.findChildViewById(rootView, id);
      if (layoutEmptyMessageView == null) {
        break missingId;
      }
      LayoutEmptyMessageBinding layoutEmptyMessage = LayoutEmptyMessageBinding.bind(layoutEmptyMessageView);

      id = R.id.nested_sv;
      NestedScrollView nestedSv = ViewBindings.findChildViewById(rootView, id);
      if (nestedSv == null) {
        break missingId;
      }

      id = R.id.form_layout;
      LinearLayout formLayout = ViewBindings.findChildViewById(rootView, id);
      if (formLayout == null) {
        break missingId;
      }

      id = R.id.fields_layout;
      LinearLayout fieldsLayout = ViewBindings.findChildViewById(rootView, id);
      if (fieldsLayout == null) {
        break missingId;
      }

      id = R.id.tv_cost_details;
      AppCompatTextView tvCostDetails = ViewBindings.findChildViewById(rootView, id);
      if (tvCostDetails == null) {
        break missingId;
      }

      id = R.id.tv_attachments_title;
      AppCompatTextView tvAttachmentsTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvAttachmentsTitle == null) {
        break missingId;
      }

      id = R.id.btn_add_attachment;
      MaterialButton btnAddAttachment = ViewBindings.findChildViewById(rootView, id);
      if (btnAddAttachment == null) {
        break missingId;
      }

      id = R.id.layout_no_attachments;
      RelativeLayout layoutNoAttachments = ViewBindings.findChildViewById(rootView, id);
      if (layoutNoAttachments == null) {
        break missingId;
      }

      id = R.id.rv_attachments;
      RecyclerView rvAttachments = ViewBindings.findChildViewById(rootView, id);
      if (rvAttachments == null) {
        break missingId;
      }

      id = R.id.fab_submit;
      ExtendedFloatingActionButton fabSubmit = ViewBindings.findChildViewById(rootView, id);
      if (fabSubmit == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. Arguments must stay in constructor order because
      // several share a type: ibBack and ibSave are both AppCompatImageButton, so swapping them
      // would compile and bind the wrong views.
      return new ActivityAddRequestBinding((LinearLayout) rootView, ibBack, tvTemplateName, ibSave, layoutLoading, layoutEmptyMessage, nestedSv, formLayout, fieldsLayout, tvCostDetails, tvAttachmentsTitle, btnAddAttachment, layoutNoAttachments, rvAttachments, fabSubmit);
    }
    // getResourceName gives the package-qualified name, so a missing tv_template_name is reported
    // as a name ending in :id/tv_template_name rather than as a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
