/*
 * Wraps the list_item_fente_tro card in one object that holds the card root and its five text
 * views. inflate creates the views and bind collects them by id, building the binding only when
 * every child is present. The constructor is private, so bind is the only way to get an instance
 * and a binding never holds a partial set of views.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calvodex.sdp.ondemand.R;
import com.google.android.material.card.MaterialCardView;

/**
 * One asset audit of the technician: name, status, creator, start and end dates.
 */
public final class ListItemFenteTroBinding implements ViewBinding {
  @NonNull
  public final MaterialCardView rootView;

  @NonNull
  public final TextView assetCreator;

  @NonNull
  public final TextView auditName;

  @NonNull
  public final TextView auditStatus;

  @NonNull
  public final TextView endDate;

  @NonNull
  public final TextView startDate;

  private ListItemFenteTroBinding(@NonNull MaterialCardView rootView, @NonNull TextView assetCreator, @NonNull TextView auditName, @NonNull TextView auditStatus, @NonNull TextView endDate, @NonNull TextView startDate) {
    this.rootView = rootView;
    this.assetCreator = assetCreator;
    this.auditName = auditName;
    this.auditStatus = auditStatus;
    this.endDate = endDate;
    this.startDate = startDate;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemFenteTroBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root gets no layout params from a container and stays detached; the
    // caller must add it later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemFenteTroBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while forcing false keeps the returned view the card itself, not the parent.
    // Manual attachment happens only when asked and needs a non-null parent.
    View root = inflater.inflate(R.layout.list_item_fente_tro, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemFenteTroBinding bind(@NonNull View rootView) {
    int id;
    // Any child of the wrong class under one of these ids fails on the generic assignment with
    // ClassCastException, not with the message below.
    missingId: {
      id = R.id.assetCreator;
      TextView assetCreator = ViewBindings.findChildViewById(rootView, id);
      if (assetCreator == null) {
        break missingId;
      }

      id = R.id.auditName;
      TextView auditName = ViewBindings.findChildViewById(rootView, id);
      if (auditName == null) {
        break missingId;
      }

      id = R.id.auditStatus;
      TextView auditStatus = ViewBindings.findChildViewById(rootView, id);
      if (auditStatus == null) {
        break missingId;
      }

      id = R.id.endDate;
      TextView endDate = ViewBindings.findChildViewById(rootView, id);
      if (endDate == null) {
        break missingId;
      }

      id = R.id.startDate;
      TextView startDate = ViewBindings.findChildViewById(rootView, id);
      if (startDate == null) {
        break missingId;
      }

      // The cast expects the layout root to be a MaterialCardView; any other root type throws
      // ClassCastException here.
      return new ListItemFenteTroBinding((MaterialCardView) rootView, assetCreator, auditName, auditStatus, endDate, startDate);
    }
    // getResourceName turns the numeric id into its package:type/name form. If only endDate is
    // absent, the message ends in id/endDate.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
