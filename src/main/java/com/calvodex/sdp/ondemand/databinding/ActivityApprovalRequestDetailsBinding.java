/*
 * Maps the approval request details layout to 42 typed child references. inflate builds the tree
 * from R.layout.activity_approval_request_details and hands its root to bind. bind looks every
 * child up by id in one fixed sequence and wraps seven of them in the bindings of their included
 * layouts: three count widgets, two document blocks, a message block and a loading block. It calls
 * the constructor only if no child was missing. Field order matches lookup order, with runs named
 * for requests, release changes and purchase orders, then the message, retry, loading and action
 * views.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calvodex.sdp.ondemand.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

/**
 * View binding of layout/activity_approval_request_details.xml: the views its screen reaches by id.
 */
public final class ActivityApprovalRequestDetailsBinding implements ViewBinding {
  /**
   * Private and returned by getRoot. bind casts its argument to CoordinatorLayout only after all
   * 42 lookups succeed.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Each TextView field is found under the id of the same name. A mismatch between layout and code
   * shows up only at bind time, as the missing-view exception.
   */
  @NonNull
  public final TextView tvToolbarTitle;

  @NonNull
  public final TextView tvApprovalTitle;

  @NonNull
  public final NestedScrollView nsvApprovalTabs;

  /**
   * First of three fields of this binding type. Each is a separate
   * LayoutApprovalCountWidgetBinding over the view found under its own id, so they wrap three
   * distinct views.
   */
  @NonNull
  public final LayoutApprovalCountWidgetBinding vCountWidgetRequests;

  @NonNull
  public final LayoutApprovalCountWidgetBinding vCountWidgetReleaseChanges;

  @NonNull
  public final LayoutApprovalCountWidgetBinding vCountWidgetPo;

  /**
   * Start of the views named for requests: a container, the delegation row, its two texts and a
   * Space. All five must exist in the layout or bind fails.
   */
  @NonNull
  public final ConstraintLayout clRequestPropertiesMessageContainer;

  @NonNull
  public final LinearLayout layReqDelegationInfo;

  @NonNull
  public final TextView reqApprovalDetailDelegateInfo;

  @NonNull
  public final TextView reqApprovalDetailDelegateInfoNoActionRequired;

  @NonNull
  public final Space reqDelegationInfoSpace;

  /**
   * The same five-view pattern repeats for release changes with its own ids, so the two sets are
   * filled independently of each other.
   */
  @NonNull
  public final ConstraintLayout clReleaseChangePropertiesMessageContainer;

  @NonNull
  public final LinearLayout layChangeDelegationInfo;

  @NonNull
  public final TextView changeApprovalDetailDelegateInfo;

  @NonNull
  public final TextView changeApprovalDetailDelegateInfoNoActionRequired;

  @NonNull
  public final Space changeDelegationInfoSpace;

  /**
   * Followed by the change detail texts. Each is a plain TextView fetched by its own id, with no
   * nested binding.
   */
  @NonNull
  public final LinearLayout layoutApprovalDetails;

  @NonNull
  public final TextView tvChangeTitle;

  @NonNull
  public final TextView tvChangeRequester;

  @NonNull
  public final TextView tvChangeCreatedTime;

  @NonNull
  public final TextView tvChangeType;

  @NonNull
  public final TextView tvChangeStage;

  @NonNull
  public final TextView tvChangeStatus;

  @NonNull
  public final TextView tvChangePendingForWorkflowExecution;

  /**
   * Nested LayoutApprovalDocumentsBinding. The same type is used again for llPOAttachmentView,
   * each over its own included root.
   */
  @NonNull
  public final LayoutApprovalDocumentsBinding layoutChangeDocuments;

  /**
   * Fetched directly as a RecyclerView. This binding sets no adapter on it and only holds the
   * reference.
   */
  @NonNull
  public final RecyclerView rvReleaseChangesProperties;

  /**
   * Purchase order views repeat the pattern of container, delegation row, two texts and Space,
   * then add six detail texts.
   */
  @NonNull
  public final ConstraintLayout clPurchaseOrderPropertiesMessageContainer;

  @NonNull
  public final LinearLayout layPurchaseOrderDelegationInfo;

  @NonNull
  public final TextView tvPurchaseOrderDelegateInfo;

  @NonNull
  public final TextView tvPurchaseOrderNoActionRequiredInfo;

  @NonNull
  public final Space spacePurchaseOrderDelegationInfo;

  @NonNull
  public final TextView tvPurchaseOrderName;

  @NonNull
  public final TextView tvPurchaseOrderRequester;

  @NonNull
  public final TextView tvPurchaseOrderCreatedOn;

  @NonNull
  public final TextView tvPurchaseOrderStatus;

  @NonNull
  public final TextView tvPurchaseOrderSites;

  @NonNull
  public final TextView tvPurchaseOrderRequiredBy;

  @NonNull
  public final LayoutApprovalDocumentsBinding llPOAttachmentView;

  /**
   * Despite the cl prefix, this field is a LayoutApprovalMessageBinding, not a ConstraintLayout.
   * The view found under R.id.clMessageParent is wrapped by that binding's bind.
   */
  @NonNull
  public final LayoutApprovalMessageBinding clMessageParent;

  /**
   * A plain MaterialButton found directly by id, unlike the wrapped message block just above it.
   */
  @NonNull
  public final MaterialButton btnRetry;

  /**
   * Likewise, pbLoading is a LayoutLoadingBinding wrapping the included root, not a progress view
   * itself.
   */
  @NonNull
  public final LayoutLoadingBinding pbLoading;

  /**
   * This is the last lookup, so a missing approvalTakeActionFab is reported only when all 41
   * earlier ids were found.
   */
  @NonNull
  public final ExtendedFloatingActionButton approvalTakeActionFab;

  /**
   * Public and performs no checks. It stores the 43 arguments as given, so only an instance from
   * bind is known to hold views of one inflated tree.
   */
  public ActivityApprovalRequestDetailsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull TextView tvToolbarTitle,
      @NonNull TextView tvApprovalTitle,
      @NonNull NestedScrollView nsvApprovalTabs,
      @NonNull LayoutApprovalCountWidgetBinding vCountWidgetRequests,
      @NonNull LayoutApprovalCountWidgetBinding vCountWidgetReleaseChanges,
      @NonNull LayoutApprovalCountWidgetBinding vCountWidgetPo,
      @NonNull ConstraintLayout clRequestPropertiesMessageContainer,
      @NonNull LinearLayout layReqDelegationInfo,
      @NonNull TextView reqApprovalDetailDelegateInfo,
      @NonNull TextView reqApprovalDetailDelegateInfoNoActionRequired,
      @NonNull Space reqDelegationInfoSpace,
      @NonNull ConstraintLayout clReleaseChangePropertiesMessageContainer,
      @NonNull LinearLayout layChangeDelegationInfo,
      @NonNull TextView changeApprovalDetailDelegateInfo,
      @NonNull TextView changeApprovalDetailDelegateInfoNoActionRequired,
      @NonNull Space changeDelegationInfoSpace,
      @NonNull LinearLayout layoutApprovalDetails,
      @NonNull TextView tvChangeTitle,
      @NonNull TextView tvChangeRequester,
      @NonNull TextView tvChangeCreatedTime,
      @NonNull TextView tvChangeType,
      @NonNull TextView tvChangeStage,
      @NonNull TextView tvChangeStatus,
      @NonNull TextView tvChangePendingForWorkflowExecution,
      @NonNull LayoutApprovalDocumentsBinding layoutChangeDocuments,
      @NonNull RecyclerView rvReleaseChangesProperties,
      @NonNull ConstraintLayout clPurchaseOrderPropertiesMessageContainer,
      @NonNull LinearLayout layPurchaseOrderDelegationInfo,
      @NonNull TextView tvPurchaseOrderDelegateInfo,
      @NonNull TextView tvPurchaseOrderNoActionRequiredInfo,
      @NonNull Space spacePurchaseOrderDelegationInfo,
      @NonNull TextView tvPurchaseOrderName,
      @NonNull TextView tvPurchaseOrderRequester,
      @NonNull TextView tvPurchaseOrderCreatedOn,
      @NonNull TextView tvPurchaseOrderStatus,
      @NonNull TextView tvPurchaseOrderSites,
      @NonNull TextView tvPurchaseOrderRequiredBy,
      @NonNull LayoutApprovalDocumentsBinding llPOAttachmentView,
      @NonNull LayoutApprovalMessageBinding clMessageParent,
      @NonNull MaterialButton btnRetry,
      @NonNull LayoutLoadingBinding pbLoading,
      @NonNull ExtendedFloatingActionButton approvalTakeActionFab) {
    this.rootView = rootView;
    this.tvToolbarTitle = tvToolbarTitle;
    this.tvApprovalTitle = tvApprovalTitle;
    this.nsvApprovalTabs = nsvApprovalTabs;
    this.vCountWidgetRequests = vCountWidgetRequests;
    this.vCountWidgetReleaseChanges = vCountWidgetReleaseChanges;
    this.vCountWidgetPo = vCountWidgetPo;
    this.clRequestPropertiesMessageContainer = clRequestPropertiesMessageContainer;
    this.layReqDelegationInfo = layReqDelegationInfo;
    this.reqApprovalDetailDelegateInfo = reqApprovalDetailDelegateInfo;
    this.reqApprovalDetailDelegateInfoNoActionRequired = reqApprovalDetailDelegateInfoNoActionRequired;
    this.reqDelegationInfoSpace = reqDelegationInfoSpace;
    this.clReleaseChangePropertiesMessageContainer = clReleaseChangePropertiesMessageContainer;
    this.layChangeDelegationInfo = layChangeDelegationInfo;
    this.changeApprovalDetailDelegateInfo = changeApprovalDetailDelegateInfo;
    this.changeApprovalDetailDelegateInfoNoActionRequired = changeApprovalDetailDelegateInfoNoActionRequired;
    this.changeDelegationInfoSpace = changeDelegationInfoSpace;
    this.layoutApprovalDetails = layoutApprovalDetails;
    this.tvChangeTitle = tvChangeTitle;
    this.tvChangeRequester = tvChangeRequester;
    this.tvChangeCreatedTime = tvChangeCreatedTime;
    this.tvChangeType = tvChangeType;
    this.tvChangeStage = tvChangeStage;
    this.tvChangeStatus = tvChangeStatus;
    this.tvChangePendingForWorkflowExecution = tvChangePendingForWorkflowExecution;
    this.layoutChangeDocuments = layoutChangeDocuments;
    this.rvReleaseChangesProperties = rvReleaseChangesProperties;
    this.clPurchaseOrderPropertiesMessageContainer = clPurchaseOrderPropertiesMessageContainer;
    this.layPurchaseOrderDelegationInfo = layPurchaseOrderDelegationInfo;
    this.tvPurchaseOrderDelegateInfo = tvPurchaseOrderDelegateInfo;
    this.tvPurchaseOrderNoActionRequiredInfo = tvPurchaseOrderNoActionRequiredInfo;
    this.spacePurchaseOrderDelegationInfo = spacePurchaseOrderDelegationInfo;
    this.tvPurchaseOrderName = tvPurchaseOrderName;
    this.tvPurchaseOrderRequester = tvPurchaseOrderRequester;
    this.tvPurchaseOrderCreatedOn = tvPurchaseOrderCreatedOn;
    this.tvPurchaseOrderStatus = tvPurchaseOrderStatus;
    this.tvPurchaseOrderSites = tvPurchaseOrderSites;
    this.tvPurchaseOrderRequiredBy = tvPurchaseOrderRequiredBy;
    this.llPOAttachmentView = llPOAttachmentView;
    this.clMessageParent = clMessageParent;
    this.btnRetry = btnRetry;
    this.pbLoading = pbLoading;
    this.approvalTakeActionFab = approvalTakeActionFab;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    // Returns the root under which every field was looked up.
    return rootView;
  }

  @NonNull
  public static ActivityApprovalRequestDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation with no parent to supply layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityApprovalRequestDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the parent only supplies layout params. addView below attaches the
    // root and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_approval_request_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityApprovalRequestDetailsBinding bind(@NonNull View rootView) {
    // A missing required child leaves its id in id and breaks out of the block.
    int id;
    missingId: {
      // Lookups follow field order. The first missing id ends the block, and the rest are never
      // checked.
      id = R.id.tvToolbarTitle;
      TextView tvToolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvToolbarTitle == null) {
        break missingId;
      }

      id = R.id.tvApprovalTitle;
      TextView tvApprovalTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvApprovalTitle == null) {
        break missingId;
      }

      id = R.id.nsvApprovalTabs;
      NestedScrollView nsvApprovalTabs = ViewBindings.findChildViewById(rootView, id);
      if (nsvApprovalTabs == null) {
        break missingId;
      }

      // Count widget roots are looked up as plain Views and wrapped at once. The wrapper, not the
      // found view, goes into the field.
      id = R.id.vCountWidgetRequests;
      View vCountWidgetRequestsView = ViewBindings.findChildViewById(rootView, id);
      if (vCountWidgetRequestsView == null) {
        break missingId;
      }
      LayoutApprovalCountWidgetBinding vCountWidgetRequests = LayoutApprovalCountWidgetBinding.bind(vCountWidgetRequestsView);

      id = R.id.vCountWidgetReleaseChanges;
      View vCountWidgetReleaseChangesView = ViewBindings.findChildViewById(rootView, id);
      if (vCountWidgetReleaseChangesView == null) {
        break missingId;
      }
      LayoutApprovalCountWidgetBinding vCountWidgetReleaseChanges = LayoutApprovalCountWidgetBinding.bind(vCountWidgetReleaseChangesView);

      id = R.id.vCountWidgetPo;
      View vCountWidgetPoView = ViewBindings.findChildViewById(rootView, id);
      if (vCountWidgetPoView == null) {
        break missingId;
      }
      LayoutApprovalCountWidgetBinding vCountWidgetPo = LayoutApprovalCountWidgetBinding.bind(vCountWidgetPoView);

      id = R.id.clRequestPropertiesMessageContainer;
      ConstraintLayout clRequestPropertiesMessageContainer = ViewBindings.findChildViewById(rootView, id);
      if (clRequestPropertiesMessageContainer == null) {
        break missingId;
      }

      id = R.id.layReqDelegationInfo;
      LinearLayout layReqDelegationInfo = ViewBindings.findChildViewById(rootView, id);
      if (layReqDelegationInfo == null) {
        break missingId;
      }

      id = R.id.reqApprovalDetailDelegateInfo;
      TextView reqApprovalDetailDelegateInfo = ViewBindings.findChildViewById(rootView, id);
      if (reqApprovalDetailDelegateInfo == null) {
        break missingId;
      }

      id = R.id.reqApprovalDetailDelegateInfoNoActionRequired;
      TextView reqApprovalDetailDelegateInfoNoActionRequired = ViewBindings.findChildViewById(rootView, id);
      if (reqApprovalDetailDelegateInfoNoActionRequired == null) {
        break missingId;
      }

      id = R.id.reqDelegationInfoSpace;
      Space reqDelegationInfoSpace = ViewBindings.findChildViewById(rootView, id);
      if (reqDelegationInfoSpace == null) {
        break missingId;
      }

      // Release change lookups repeat the request sequence with their own ids. If the layout lacks
      // one of these, bind fails even though every request view was found.
      id = R.id.clReleaseChangePropertiesMessageContainer;
      ConstraintLayout clReleaseChangePropertiesMessageContainer = ViewBindings.findChildViewById(rootView, id);
      if (clReleaseChangePropertiesMessageContainer == null) {
        break missingId;
      }

      id = R.id.layChangeDelegationInfo;
      LinearLayout layChangeDelegationInfo = ViewBindings.findChildViewById(rootView, id);
      if (layChangeDelegationInfo == null) {
        break missingId;
      }

      id = R.id.changeApprovalDetailDelegateInfo;
      TextView changeApprovalDetailDelegateInfo = ViewBindings.findChildViewById(rootView, id);
      if (changeApprovalDetailDelegateInfo == null) {
        break missingId;
      }

      id = R.id.changeApprovalDetailDelegateInfoNoActionRequired;
      TextView changeApprovalDetailDelegateInfoNoActionRequired = ViewBindings.findChildViewById(rootView, id);
      if (changeApprovalDetailDelegateInfoNoActionRequired == null) {
        break missingId;
      }

      id = R.id.changeDelegationInfoSpace;
      Space changeDelegationInfoSpace = ViewBindings.findChildViewById(rootView, id);
      if (changeDelegationInfoSpace == null) {
        break missingId;
      }

      id = R.id.layoutApprovalDetails;
      LinearLayout layoutApprovalDetails = ViewBindings.findChildViewById(rootView, id);
      if (layoutApprovalDetails == null) {
        break missingId;
      }

      id = R.id.tvChangeTitle;
      TextView tvChangeTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvChangeTitle == null) {
        break missingId;
      }

      id = R.id.tvChangeRequester;
      TextView tvChangeRequester = ViewBindings.findChildViewById(rootView, id);
      if (tvChangeRequester == null) {
        break missingId;
      }

      id = R.id.tvChangeCreatedTime;
      TextView tvChangeCreatedTime = ViewBindings.findChildViewById(rootView, id);
      if (tvChangeCreatedTime == null) {
        break missingId;
      }

      id = R.id.tvChangeType;
      TextView tvChangeType = ViewBindings.findChildViewById(rootView, id);
      if (tvChangeType == null) {
        break missingId;
      }

      id = R.id.tvChangeStage;
      TextView tvChangeStage = ViewBindings.findChildViewById(rootView, id);
      if (tvChangeStage == null) {
        break missingId;
      }

      id = R.id.tvChangeStatus;
      TextView tvChangeStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvChangeStatus == null) {
        break missingId;
      }

      id = R.id.tvChangePendingForWorkflowExecution;
      TextView tvChangePendingForWorkflowExecution = ViewBindings.findChildViewById(rootView, id);
      if (tvChangePendingForWorkflowExecution == null) {
        break missingId;
      }

      // Document block for changes, wrapped by the same binding type that later wraps the view
      // under R.id.llPOAttachmentView.
      id = R.id.layoutChangeDocuments;
      View layoutChangeDocumentsView = ViewBindings.findChildViewById(rootView, id);
      if (layoutChangeDocumentsView == null) {
        break missingId;
      }
      LayoutApprovalDocumentsBinding layoutChangeDocuments = LayoutApprovalDocumentsBinding.bind(layoutChangeDocumentsView);

      id = R.id.rvReleaseChangesProperties;
      RecyclerView rvReleaseChangesProperties = ViewBindings.findChildViewById(rootView, id);
      if (rvReleaseChangesProperties == null) {
        break missingId;
      }

      // Purchase order lookups start here and run through tvPurchaseOrderRequiredBy, before the
      // remaining wrapped blocks and buttons.
      id = R.id.clPurchaseOrderPropertiesMessageContainer;
      ConstraintLayout clPurchaseOrderPropertiesMessageContainer = ViewBindings.findChildViewById(rootView, id);
      if (clPurchaseOrderPropertiesMessageContainer == null) {
        break missingId;
      }

      id = R.id.layPurchaseOrderDelegationInfo;
      LinearLayout layPurchaseOrderDelegationInfo = ViewBindings.findChildViewById(rootView, id);
      if (layPurchaseOrderDelegationInfo == null) {
        break missingId;
      }

      id = R.id.tvPurchaseOrderDelegateInfo;
      TextView tvPurchaseOrderDelegateInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvPurchaseOrderDelegateInfo == null) {
        break missingId;
      }

      id = R.id.tvPurchaseOrderNoActionRequiredInfo;
      TextView tvPurchaseOrderNoActionRequiredInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvPurchaseOrderNoActionRequiredInfo == null) {
        break missingId;
      }

      id = R.id.spacePurchaseOrderDelegationInfo;
      Space spacePurchaseOrderDelegationInfo = ViewBindings.findChildViewById(rootView, id);
      if (spacePurchaseOrderDelegationInfo == null) {
        break missingId;
      }

      id = R.id.tvPurchaseOrderName;
      TextView tvPurchaseOrderName = ViewBindings.findChildViewById(rootView, id);
      if (tvPurchaseOrderName == null) {
        break missingId;
      }

      id = R.id.tvPurchaseOrderRequester;
      TextView tvPurchaseOrderRequester = ViewBindings.findChildViewById(rootView, id);
      if (tvPurchaseOrderRequester == null) {
        break missingId;
      }

      id = R.id.tvPurchaseOrderCreatedOn;
      TextView tvPurchaseOrderCreatedOn = ViewBindings.findChildViewById(rootView, id);
      if (tvPurchaseOrderCreatedOn == null) {
        break missingId;
      }

      id = R.id.tvPurchaseOrderStatus;
      TextView tvPurchaseOrderStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvPurchaseOrderStatus == null) {
        break missingId;
      }

      id = R.id.tvPurchaseOrderSites;
      TextView tvPurchaseOrderSites = ViewBindings.findChildViewById(rootView, id);
      if (tvPurchaseOrderSites == null) {
        break missingId;
      }

      id = R.id.tvPurchaseOrderRequiredBy;
      TextView tvPurchaseOrderRequiredBy = ViewBindings.findChildViewById(rootView, id);
      if (tvPurchaseOrderRequiredBy == null) {
        break missingId;
      }

      id = R.id.llPOAttachmentView;
      View llPOAttachmentViewView = ViewBindings.findChildViewById(rootView, id);
      if (llPOAttachmentViewView == null) {
        break missingId;
      }
      LayoutApprovalDocumentsBinding llPOAttachmentView = LayoutApprovalDocumentsBinding.bind(llPOAttachmentViewView);

      // The found view is handed to LayoutApprovalMessageBinding.bind, so clMessageParent in the
      // result is that wrapper.
      id = R.id.clMessageParent;
      View clMessageParentView = ViewBindings.findChildViewById(rootView, id);
      if (clMessageParentView == null) {
        break missingId;
      }
      LayoutApprovalMessageBinding clMessageParent = LayoutApprovalMessageBinding.bind(clMessageParentView);

      id = R.id.btnRetry;
      MaterialButton btnRetry = ViewBindings.findChildViewById(rootView, id);
      if (btnRetry == null) {
        break missingId;
      }

      id = R.id.pbLoading;
      View pbLoadingView = ViewBindings.findChildViewById(rootView, id);
      if (pbLoadingView == null) {
        break missingId;
      }
      LayoutLoadingBinding pbLoading = LayoutLoadingBinding.bind(pbLoadingView);

      id = R.id.approvalTakeActionFab;
      ExtendedFloatingActionButton approvalTakeActionFab = ViewBindings.findChildViewById(rootView, id);
      if (approvalTakeActionFab == null) {
        break missingId;
      }

      // Reached only after all 42 lookups returned a view. The CoordinatorLayout cast is made
      // here, so a root of another type fails with ClassCastException rather than the missing-view
      // message.
      return new ActivityApprovalRequestDetailsBinding((CoordinatorLayout) rootView, tvToolbarTitle, tvApprovalTitle, nsvApprovalTabs, vCountWidgetRequests, vCountWidgetReleaseChanges, vCountWidgetPo, clRequestPropertiesMessageContainer, layReqDelegationInfo, reqApprovalDetailDelegateInfo, reqApprovalDetailDelegateInfoNoActionRequired, reqDelegationInfoSpace, clReleaseChangePropertiesMessageContainer, layChangeDelegationInfo, changeApprovalDetailDelegateInfo, changeApprovalDetailDelegateInfoNoActionRequired, changeDelegationInfoSpace, layoutApprovalDetails, tvChangeTitle, tvChangeRequester, tvChangeCreatedTime, tvChangeType, tvChangeStage, tvChangeStatus, tvChangePendingForWorkflowExecution, layoutChangeDocuments, rvReleaseChangesProperties, clPurchaseOrderPropertiesMessageContainer, layPurchaseOrderDelegationInfo, tvPurchaseOrderDelegateInfo, tvPurchaseOrderNoActionRequiredInfo, spacePurchaseOrderDelegationInfo, tvPurchaseOrderName, tvPurchaseOrderRequester, tvPurchaseOrderCreatedOn, tvPurchaseOrderStatus, tvPurchaseOrderSites, tvPurchaseOrderRequiredBy, llPOAttachmentView, clMessageParent, btnRetry, pbLoading, approvalTakeActionFab);
    }
    // Example: if tvChangeStatus is absent, the 22 earlier lookups succeed and the 23rd breaks
    // with id at R.id.tvChangeStatus. The 19 ids after it are never checked, and the message reads
    // "Missing required view with ID: <package>:id/tvChangeStatus".
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException is unchecked, so callers of bind or inflate need no throws clause. The
    // message is the only record of which view was missing.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
