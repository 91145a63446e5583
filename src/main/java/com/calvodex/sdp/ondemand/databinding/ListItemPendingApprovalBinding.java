/*
 * Binds a pending-approval card: a MaterialCardView root plus seventeen children, made up of nine
 * text views, a LinearLayout of banners, a MaterialButton and five image views. Both inflate
 * overloads create the card and pass it to bind. bind looks up all seventeen children by id in
 * declaration order, and only a full set produces a binding. Callers then fill texts and wire the
 * button and images through the public final fields. Because bind throws on the first absent id, a
 * layout change that removes or renames any of these children breaks every screen that binds this
 * card.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calvodex.sdp.ondemand.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

/**
 * View binding of layout/list_item_pending_approval.xml: the views its screen reaches by id.
 */
public final class ListItemPendingApprovalBinding implements ViewBinding {
  /**
   * Private, so the card root is read through getRoot while the children are public fields.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView tvPendingApprovalDisplayId;

  @NonNull
  public final TextView tvApprovalCreatedTime;

  @NonNull
  public final TextView tvPendingApprovalSubject;

  @NonNull
  public final TextView tvPendingApprovalRequester;

  @NonNull
  public final TextView tvPendingApprovalReqType;

  @NonNull
  public final TextView tvDataPending;

  @NonNull
  public final TextView tvPendingForWorkflowExecution;

  @NonNull
  public final TextView tvDelegatorsName;

  @NonNull
  public final TextView tvApprovalNoActionRequired;

  /**
   * Typed as LinearLayout, so the view under this id must be a LinearLayout or a subclass. Callers
   * get container methods without a cast.
   */
  @NonNull
  public final LinearLayout layPendingApprovalBanners;

  @NonNull
  public final TextView tvMoreInfoRequested;

  /**
   * The only button of the card, bound as a MaterialButton.
   */
  @NonNull
  public final MaterialButton btnMoreInfoRequestedView;

  /**
   * These five image views are all required. A layout hiding one must still declare it.
   */
  @NonNull
  public final ImageView ivApprovalTakeAction;

  @NonNull
  public final ImageView ivNeedMoreInfo;

  @NonNull
  public final ImageView ivApprovalDelegate;

  @NonNull
  public final ImageView ivApprovalRevokeDelegation;

  @NonNull
  public final ImageView ivRemoveDelegatedApproval;

  /**
   * Takes the root and children in exactly the order bind finds and passes them. Many parameters
   * share the type TextView or ImageView, so reordering them would still compile but would
   * silently swap which field points at which view.
   */
  public ListItemPendingApprovalBinding(@NonNull MaterialCardView rootView,
      @NonNull TextView tvPendingApprovalDisplayId,
      @NonNull TextView tvApprovalCreatedTime,
      @NonNull TextView tvPendingApprovalSubject,
      @NonNull TextView tvPendingApprovalRequester,
      @NonNull TextView tvPendingApprovalReqType,
      @NonNull TextView tvDataPending,
      @NonNull TextView tvPendingForWorkflowExecution,
      @NonNull TextView tvDelegatorsName,
      @NonNull TextView tvApprovalNoActionRequired,
      @NonNull LinearLayout layPendingApprovalBanners,
      @NonNull TextView tvMoreInfoRequested,
      @NonNull MaterialButton btnMoreInfoRequestedView,
      @NonNull ImageView ivApprovalTakeAction,
      @NonNull ImageView ivNeedMoreInfo,
      @NonNull ImageView ivApprovalDelegate,
      @NonNull ImageView ivApprovalRevokeDelegation,
      @NonNull ImageView ivRemoveDelegatedApproval) {
    this.rootView = rootView;
    this.tvPendingApprovalDisplayId = tvPendingApprovalDisplayId;
    this.tvApprovalCreatedTime = tvApprovalCreatedTime;
    this.tvPendingApprovalSubject = tvPendingApprovalSubject;
    this.tvPendingApprovalRequester = tvPendingApprovalRequester;
    this.tvPendingApprovalReqType = tvPendingApprovalReqType;
    this.tvDataPending = tvDataPending;
    this.tvPendingForWorkflowExecution = tvPendingForWorkflowExecution;
    this.tvDelegatorsName = tvDelegatorsName;
    this.tvApprovalNoActionRequired = tvApprovalNoActionRequired;
    this.layPendingApprovalBanners = layPendingApprovalBanners;
    this.tvMoreInfoRequested = tvMoreInfoRequested;
    this.btnMoreInfoRequestedView = btnMoreInfoRequestedView;
    this.ivApprovalTakeAction = ivApprovalTakeAction;
    this.ivNeedMoreInfo = ivNeedMoreInfo;
    this.ivApprovalDelegate = ivApprovalDelegate;
    this.ivApprovalRevokeDelegation = ivApprovalRevokeDelegation;
    this.ivRemoveDelegatedApproval = ivRemoveDelegatedApproval;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemPendingApprovalBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates the card with no container, leaving it detached and without parent-derived layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemPendingApprovalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater returns the card root, not the parent, because attachment is refused. parent
    // only shapes the card's layout params. attachToParent true demands a non-null parent for
    // addView.
    View root = inflater.inflate(R.layout.list_item_pending_approval, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemPendingApprovalBinding bind(@NonNull View rootView) {
    // A missing required child leaves its id in id and breaks out of the block.
    int id;
    // Seventeen lookups run in the order of the fields. Each assigns id before searching, so a
    // break always leaves id at the view that was not found. For example, if tvDelegatorsName is
    // absent, the first seven succeed and the last nine are skipped.
    missingId: {
      id = R.id.tvPendingApprovalDisplayId;
      TextView tvPendingApprovalDisplayId = ViewBindings.findChildViewById(rootView, id);
      if (tvPendingApprovalDisplayId == null) {
        break missingId;
      }

      id = R.id.tvApprovalCreatedTime;
      TextView tvApprovalCreatedTime = ViewBindings.findChildViewById(rootView, id);
      if (tvApprovalCreatedTime == null) {
        break missingId;
      }

      id = R.id.tvPendingApprovalSubject;
      TextView tvPendingApprovalSubject = ViewBindings.findChildViewById(rootView, id);
      if (tvPendingApprovalSubject == null) {
        break missingId;
      }

      id = R.id.tvPendingApprovalRequester;
      TextView tvPendingApprovalRequester = ViewBindings.findChildViewById(rootView, id);
      if (tvPendingApprovalRequester == null) {
        break missingId;
      }

      id = R.id.tvPendingApprovalReqType;
      TextView tvPendingApprovalReqType = ViewBindings.findChildViewById(rootView, id);
      if (tvPendingApprovalReqType == null) {
        break missingId;
      }

      id = R.id.tvDataPending;
      TextView tvDataPending = ViewBindings.findChildViewById(rootView, id);
      if (tvDataPending == null) {
        break missingId;
      }

      id = R.id.tvPendingForWorkflowExecution;
      TextView tvPendingForWorkflowExecution = ViewBindings.findChildViewById(rootView, id);
      if (tvPendingForWorkflowExecution == null) {
        break missingId;
      }

      id = R.id.tvDelegatorsName;
      TextView tvDelegatorsName = ViewBindings.findChildViewById(rootView, id);
      if (tvDelegatorsName == null) {
        break missingId;
      }

      id = R.id.tvApprovalNoActionRequired;
      TextView tvApprovalNoActionRequired = ViewBindings.findChildViewById(rootView, id);
      if (tvApprovalNoActionRequired == null) {
        break missingId;
      }

      id = R.id.layPendingApprovalBanners;
      // A non-LinearLayout under this id throws ClassCastException on assignment rather than the
      // missing-view error.
      LinearLayout layPendingApprovalBanners = ViewBindings.findChildViewById(rootView, id);
      if (layPendingApprovalBanners == null) {
        break missingId;
      }

      id = R.id.tvMoreInfoRequested;
      TextView tvMoreInfoRequested = ViewBindings.findChildViewById(rootView, id);
      if (tvMoreInfoRequested == null) {
        break missingId;
      }

      id = R.id.btnMoreInfoRequestedView;
      // As with the banner layout, a view of another class here fails the assignment with
      // ClassCastException.
      MaterialButton btnMoreInfoRequestedView = ViewBindings.findChildViewById(rootView, id);
      if (btnMoreInfoRequestedView == null) {
        break missingId;
      }

      id = R.id.ivApprovalTakeAction;
      ImageView ivApprovalTakeAction = ViewBindings.findChildViewById(rootView, id);
      if (ivApprovalTakeAction == null) {
        break missingId;
      }

      id = R.id.ivNeedMoreInfo;
      ImageView ivNeedMoreInfo = ViewBindings.findChildViewById(rootView, id);
      if (ivNeedMoreInfo == null) {
        break missingId;
      }

      id = R.id.ivApprovalDelegate;
      ImageView ivApprovalDelegate = ViewBindings.findChildViewById(rootView, id);
      if (ivApprovalDelegate == null) {
        break missingId;
      }

      id = R.id.ivApprovalRevokeDelegation;
      ImageView ivApprovalRevokeDelegation = ViewBindings.findChildViewById(rootView, id);
      if (ivApprovalRevokeDelegation == null) {
        break missingId;
      }

      id = R.id.ivRemoveDelegatedApproval;
      ImageView ivRemoveDelegatedApproval = ViewBindings.findChildViewById(rootView, id);
      if (ivRemoveDelegatedApproval == null) {
        break missingId;
      }

      // Every child was found when this line runs. The cast still requires the root to be a
      // MaterialCardView, and the argument order must match the constructor's.
      return new ListItemPendingApprovalBinding((MaterialCardView) rootView, tvPendingApprovalDisplayId, tvApprovalCreatedTime, tvPendingApprovalSubject, tvPendingApprovalRequester, tvPendingApprovalReqType, tvDataPending, tvPendingForWorkflowExecution, tvDelegatorsName, tvApprovalNoActionRequired, layPendingApprovalBanners, tvMoreInfoRequested, btnMoreInfoRequestedView, ivApprovalTakeAction, ivNeedMoreInfo, ivApprovalDelegate, ivApprovalRevokeDelegation, ivRemoveDelegatedApproval);
    }
    // Turns the last assigned id, which is the first view not found, into its resource name for
    // the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
