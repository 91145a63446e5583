/*
 * Wraps the inflated details layout, exposing eleven label-and-value rows as nested
 * LayoutAuditPropertyBinding objects plus a plain description text. inflate always inflates
 * detached, optionally adds the root to the parent, then hands it to bind. bind finds each row
 * container, binds it right away, and passes the results to the private constructor in a fixed
 * order. If any container is missing, bind stops at that id and throws, so a returned instance has
 * every field assigned.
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
 * Audit details: name, status, planned and actual dates, approver and last update, each as label and value.
 */
public final class LayoutFenteTroDetailsBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Each row field holds the nested binding of an included property layout, not the container view
   * that was found by id.
   */
  @NonNull
  public final LayoutAuditPropertyBinding actualStartDate;

  @NonNull
  public final LayoutAuditPropertyBinding approveBy;

  @NonNull
  public final LayoutAuditPropertyBinding approveOn;

  @NonNull
  public final LayoutAuditPropertyBinding auditName;

  @NonNull
  public final LayoutAuditPropertyBinding auditStatus;

  @NonNull
  public final LayoutAuditPropertyBinding plannedEndDate;

  @NonNull
  public final LayoutAuditPropertyBinding plannedStartDate;

  @NonNull
  public final LayoutAuditPropertyBinding updatedBy;

  @NonNull
  public final LayoutAuditPropertyBinding updatedTime;

  @NonNull
  public final LayoutAuditPropertyBinding actualEndDate;

  @NonNull
  public final LayoutAuditPropertyBinding auditTypeProperty;

  @NonNull
  public final TextView description;

  /**
   * Eleven parameters share one type, so the compiler cannot catch two swapped arguments; the call
   * in bind must keep exactly this order or rows get wired to the wrong fields.
   */
  private LayoutFenteTroDetailsBinding(@NonNull LinearLayout rootView, @NonNull LayoutAuditPropertyBinding actualStartDate, @NonNull LayoutAuditPropertyBinding approveBy, @NonNull LayoutAuditPropertyBinding approveOn, @NonNull LayoutAuditPropertyBinding auditName, @NonNull LayoutAuditPropertyBinding auditStatus, @NonNull LayoutAuditPropertyBinding plannedEndDate, @NonNull LayoutAuditPropertyBinding plannedStartDate, @NonNull LayoutAuditPropertyBinding updatedBy, @NonNull LayoutAuditPropertyBinding updatedTime, @NonNull LayoutAuditPropertyBinding actualEndDate, @NonNull LayoutAuditPropertyBinding auditTypeProperty, @NonNull TextView description) {
    this.rootView = rootView;
    this.actualStartDate = actualStartDate;
    this.approveBy = approveBy;
    this.approveOn = approveOn;
    this.auditName = auditName;
    this.auditStatus = auditStatus;
    this.plannedEndDate = plannedEndDate;
    this.plannedStartDate = plannedStartDate;
    this.updatedBy = updatedBy;
    this.updatedTime = updatedTime;
    this.actualEndDate = actualEndDate;
    this.auditTypeProperty = auditTypeProperty;
    this.description = description;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutFenteTroDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutFenteTroDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so parent only supplies layout params; parent must be non-null when
    // attachToParent is true, since addView is then called on it.
    View root = inflater.inflate(R.layout.layout_fente_tro_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutFenteTroDetailsBinding bind(@NonNull View rootView) {
    // id keeps the last id tried. When the labelled block is left by break, it names the view that
    // was not found, and getResourceName turns it into a readable name for the message.
    int id;
    missingId: {
      id = R.id.actualStartDate;
      View actualStartDate = ViewBindings.findChildViewById(rootView, id);
      if (actualStartDate == null) {
        break missingId;
      }
      // The nested bind runs as soon as its container is found, before the next id is looked up,
      // so any exception it raises propagates out of this method before later rows are checked.
      LayoutAuditPropertyBinding binding_actualStartDate = LayoutAuditPropertyBinding.bind(actualStartDate);

      id = R.id.approveBy;
      View approveBy = ViewBindings.findChildViewById(rootView, id);
      if (approveBy == null) {
        break missingId;
      }
      LayoutAuditPropertyBinding binding_approveBy = LayoutAuditPropertyBinding.bind(approveBy);

      id = R.id.approveOn;
      View approveOn = ViewBindings.findChildViewById(rootView, id);
      if (approveOn == null) {
        break missingId;
      }
      LayoutAuditPropertyBinding binding_approveOn = LayoutAuditPropertyBinding.bind(approveOn);

      id = R.id.auditName;
      View auditName = ViewBindings.findChildViewById(rootView, id);
      if (auditName == null) {
        break missingId;
      }
      LayoutAuditPropertyBinding binding_auditName = LayoutAuditPropertyBinding.bind(auditName);

      id = R.id.auditStatus;
      View auditStatus = ViewBindings.findChildViewById(rootView, id);
      if (auditStatus == null) {
        break missingId;
      }
      LayoutAuditPropertyBinding binding_auditStatus = LayoutAuditPropertyBinding.bind(auditStatus);

      id = R.id.plannedEndDate;
      View plannedEndDate = ViewBindings.findChildViewById(rootView, id);
      if (plannedEndDate == null) {
        break missingId;
      }
      LayoutAuditPropertyBinding binding_plannedEndDate = LayoutAuditPropertyBinding.bind(plannedEndDate);

      id = R.id.plannedStartDate;
      View plannedStartDate = ViewBindings.findChildViewById(rootView, id);
      if (plannedStartDate == null) {
        break missingId;
      }
      LayoutAuditPropertyBinding binding_plannedStartDate = LayoutAuditPropertyBinding.bind(plannedStartDate);

      id = R.id.updatedBy;
      View updatedBy = ViewBindings.findChildViewById(rootView, id);
      if (updatedBy == null) {
        break missingId;
      }
      LayoutAuditPropertyBinding binding_updatedBy = LayoutAuditPropertyBinding.bind(updatedBy);

      id = R.id.updatedTime;
      View updatedTime = ViewBindings.findChildViewById(rootView, id);
      if (updatedTime == null) {
        break missingId;
      }
      LayoutAuditPropertyBinding binding_updatedTime = LayoutAuditPropertyBinding.bind(updatedTime);

      // actualEndDate and auditTypeProperty are checked after updatedTime. With several rows
      // absent, the first one in this sequence is reported; for example, missing actualEndDate and
      // description reports actualEndDate.
      id = R.id.actualEndDate;
      View actualEndDate = ViewBindings.findChildViewById(rootView, id);
      if (actualEndDate == null) {
        break missingId;
      }
      LayoutAuditPropertyBinding binding_actualEndDate = LayoutAuditPropertyBinding.bind(actualEndDate);

      id = R.id.auditTypeProperty;
      View auditTypeProperty = ViewBindings.findChildViewById(rootView, id);
      if (auditTypeProperty == null) {
        break missingId;
      }
      LayoutAuditPropertyBinding binding_auditTypeProperty = LayoutAuditPropertyBinding.bind(auditTypeProperty);

      // description is a plain TextView, the only child here not wrapped in a nested binding.
      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      // The root is cast to LinearLayout; a root of another type throws ClassCastException only
      // after every child was found.
      return new LayoutFenteTroDetailsBinding((LinearLayout) rootView, binding_actualStartDate, binding_approveBy, binding_approveOn, binding_auditName, binding_auditStatus, binding_plannedEndDate, binding_plannedStartDate, binding_updatedBy, binding_updatedTime, binding_actualEndDate, binding_auditTypeProperty, description);
    }
    // Reached only through a break. getResourceName gives the package:type/entry form, which is
    // appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
