/*
 * Binds the modules bottom-sheet layout: an entity-detail text and eight row layouts for worklog,
 * conversation, checklist, details, history, approvals, resolution and task. Callers inflate the
 * sheet through either inflate overload or wrap an existing tree with bind. Both paths end in the
 * same nine id lookups, so a binding exists only when the text and every row are present.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calvodex.sdp.ondemand.R;

/**
 * Modules sheet of a request: its display id and one row per module of the request.
 */
public final class FragmentModulesBottomSheetBinding implements ViewBinding {
  /**
   * Public root field, the same LinearLayout that getRoot returns and that bind casts the root to.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView tvEntityDetail;

  @NonNull
  public final LinearLayout layRequestWorklog;

  @NonNull
  public final LinearLayout layRequestConversation;

  @NonNull
  public final LinearLayout layRequestChecklist;

  @NonNull
  public final LinearLayout layRequestDetails;

  @NonNull
  public final LinearLayout layRequestHistory;

  @NonNull
  public final LinearLayout layRequestApprovals;

  @NonNull
  public final LinearLayout layRequestResolution;

  @NonNull
  public final LinearLayout layRequestTask;

  /**
   * Stores the root and the nine child references as given; nothing is looked up or validated
   * here.
   */
  public FragmentModulesBottomSheetBinding(@NonNull LinearLayout rootView, @NonNull TextView tvEntityDetail, @NonNull LinearLayout layRequestWorklog, @NonNull LinearLayout layRequestConversation, @NonNull LinearLayout layRequestChecklist, @NonNull LinearLayout layRequestDetails, @NonNull LinearLayout layRequestHistory, @NonNull LinearLayout layRequestApprovals, @NonNull LinearLayout layRequestResolution, @NonNull LinearLayout layRequestTask) {
    this.rootView = rootView;
    this.tvEntityDetail = tvEntityDetail;
    this.layRequestWorklog = layRequestWorklog;
    this.layRequestConversation = layRequestConversation;
    this.layRequestChecklist = layRequestChecklist;
    this.layRequestDetails = layRequestDetails;
    this.layRequestHistory = layRequestHistory;
    this.layRequestApprovals = layRequestApprovals;
    this.layRequestResolution = layRequestResolution;
    this.layRequestTask = layRequestTask;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentModulesBottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the inflater generates no layout params for the root, so its layout_
    // attributes take effect only once a container adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentModulesBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_modules_bottom_sheet, parent, false);
    if (attachToParent) {
      // Adds the root as the last child of parent, using the layout params made during inflation.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentModulesBottomSheetBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups follow the field order; with tv_entity_detail present but lay_request_history and
      // lay_request_task both absent, the exception names lay_request_history.
      id = R.id.tv_entity_detail;
      TextView tvEntityDetail = ViewBindings.findChildViewById(rootView, id);
      if (tvEntityDetail == null) {
        break missingId;
      }

      id = R.id.lay_request_worklog;
      // The generic lookup is cast to LinearLayout on assignment, so a view of another type under
      // this id throws ClassCastException here rather than reaching the missing-id path.
      LinearLayout layRequestWorklog = ViewBindings.findChildViewById(rootView, id);
      if (layRequestWorklog == null) {
        break missingId;
      }

      id = R.id.lay_request_conversation;
      LinearLayout layRequestConversation = ViewBindings.findChildViewById(rootView, id);
      if (layRequestConversation == null) {
        break missingId;
      }

      id = R.id.lay_request_checklist;
      LinearLayout layRequestChecklist = ViewBindings.findChildViewById(rootView, id);
      if (layRequestChecklist == null) {
        break missingId;
      }

      id = R.id.lay_request_details;
      LinearLayout layRequestDetails = ViewBindings.findChildViewById(rootView, id);
      if (layRequestDetails == null) {
        break missingId;
      }

      id = R.id.lay_request_history;
      LinearLayout layRequestHistory = ViewBindings.findChildViewById(rootView, id);
      if (layRequestHistory == null) {
        break missingId;
      }

      id = R.id.lay_request_approvals;
      LinearLayout layRequestApprovals = ViewBindings.findChildViewById(rootView, id);
      if (layRequestApprovals == null) {
        break missingId;
      }

      id = R.id.lay_request_resolution;
      LinearLayout layRequestResolution = ViewBindings.findChildViewById(rootView, id);
      if (layRequestResolution == null) {
        break missingId;
      }

      id = R.id.lay_request_task;
      LinearLayout layRequestTask = ViewBindings.findChildViewById(rootView, id);
      if (layRequestTask == null) {
        break missingId;
      }

      // Every local is non-null here, because each failed lookup broke out above.
      return new FragmentModulesBottomSheetBinding((LinearLayout) rootView, tvEntityDetail, layRequestWorklog, layRequestConversation, layRequestChecklist, layRequestDetails, layRequestHistory, layRequestApprovals, layRequestResolution, layRequestTask);
    }
    // This local String is a separate variable from the block label of the same name, since labels
    // and variables live in different namespaces; it holds the resource name of the id that
    // failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
