/*
 * Gives the attachments screen typed access to its coordinator root, back button, title, file
 * list, add button and two included state layouts wrapped in nested bindings. inflate loads
 * R.layout.activity_attachments and forwards the root to bind. bind looks up six children in order
 * and either constructs the binding or throws, naming the first absent id. The root is stored
 * twice, as rootView and as parentLay, and only rootView is returned by getRoot.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calvodex.sdp.ondemand.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Binding for the attachments screen: toolbar with back button and title, the attachment list, its loading and message states and the add button.
 */
public final class ActivityAttachmentsBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  /**
   * Same object as rootView: it is assigned in the constructor rather than looked up in bind, so
   * no lookup can fail for it.
   */
  @NonNull
  public final CoordinatorLayout parentLay;

  @NonNull
  public final ImageButton ivBack;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final RecyclerView attachmentFilesRv;

  @NonNull
  public final LayoutAttachmentsStateBinding stateLay;

  /**
   * Wraps the included view found under id InitialLoadProgressBar as a
   * LayoutAttachmentsMessageBinding; the name is kept as it stands in the layout.
   */
  @NonNull
  public final LayoutAttachmentsMessageBinding InitialLoadProgressBar;

  @NonNull
  public final FloatingActionButton fabAddAttachment;

  public ActivityAttachmentsBinding(@NonNull CoordinatorLayout rootView, @NonNull ImageButton ivBack, @NonNull TextView tvTitle, @NonNull RecyclerView attachmentFilesRv, @NonNull LayoutAttachmentsStateBinding stateLay, @NonNull LayoutAttachmentsMessageBinding InitialLoadProgressBar, @NonNull FloatingActionButton fabAddAttachment) {
    this.rootView = rootView;
    // parentLay has no constructor parameter of its own; it aliases the root, so both fields
    // always refer to the same CoordinatorLayout.
    this.parentLay = rootView;
    this.ivBack = ivBack;
    this.tvTitle = tvTitle;
    this.attachmentFilesRv = attachmentFilesRv;
    this.stateLay = stateLay;
    this.InitialLoadProgressBar = InitialLoadProgressBar;
    this.fabAddAttachment = fabAddAttachment;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAttachmentsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAttachmentsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root takes layout params from parent without being attached; addView below attaches it
    // only on request and then requires parent to be non-null.
    View root = inflater.inflate(R.layout.activity_attachments, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAttachmentsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run iv_back, tv_title, attachment_files_rv, state_lay, InitialLoadProgressBar,
      // fab_add_attachment. id is updated before each one, so the break reports whichever is
      // missing first in that order.
      id = R.id.iv_back;
      ImageButton ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.attachment_files_rv;
      RecyclerView attachmentFilesRv = ViewBindings.findChildViewById(rootView, id);
      if (attachmentFilesRv == null) {
        break missingId;
      }

      id = R.id.state_lay;
      View stateLayView = ViewBindings.findChildViewById(rootView, id);
      if (stateLayView == null) {
        break missingId;
      }
      // state_lay is wrapped only after its root view is known to exist, and its inner views are
      // then reached through stateLay.
      LayoutAttachmentsStateBinding stateLay = LayoutAttachmentsStateBinding.bind(stateLayView);

      id = R.id.InitialLoadProgressBar;
      View InitialLoadProgressBarView = ViewBindings.findChildViewById(rootView, id);
      if (InitialLoadProgressBarView == null) {
        break missingId;
      }
      LayoutAttachmentsMessageBinding InitialLoadProgressBar = LayoutAttachmentsMessageBinding.bind(InitialLoadProgressBarView);

      id = R.id.fab_add_attachment;
      FloatingActionButton fabAddAttachment = ViewBindings.findChildViewById(rootView, id);
      if (fabAddAttachment == null) {
        break missingId;
      }

      // The cast requires a CoordinatorLayout root; a root view of any other type throws
      // ClassCastException here.
      return new ActivityAttachmentsBinding((CoordinatorLayout) rootView, ivBack, tvTitle, attachmentFilesRv, stateLay, InitialLoadProgressBar, fabAddAttachment);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The thrown NullPointerException carries the full resource name of the id that failed,
    // appended to the fixed prefix.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
