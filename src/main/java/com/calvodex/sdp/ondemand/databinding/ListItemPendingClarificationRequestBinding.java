/*
 * Wraps one inflated clarification-request card and exposes its five text views as final fields,
 * so callers read them without repeated id lookups. Both inflate overloads inflate the layout and
 * pass its root to bind. bind searches under that root for each required child in a fixed order
 * and fails on the first one it cannot find. getRoot hands back the card that bind received.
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
 * View binding of layout/list_item_pending_clarification_request.xml: the views its screen reaches by id.
 */
public final class ListItemPendingClarificationRequestBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView typeIcon;

  @NonNull
  public final TextView createdTime;

  @NonNull
  public final TextView subject;

  @NonNull
  public final TextView requesterName;

  @NonNull
  public final TextView pendingCount;

  /**
   * Public, so a caller can assemble the binding from views it already holds; no lookup or check
   * runs here, so each argument's non-null contract rests with the caller.
   */
  public ListItemPendingClarificationRequestBinding(@NonNull MaterialCardView rootView,
      @NonNull TextView typeIcon,
      @NonNull TextView createdTime,
      @NonNull TextView subject,
      @NonNull TextView requesterName,
      @NonNull TextView pendingCount) {
    this.rootView = rootView;
    this.typeIcon = typeIcon;
    this.createdTime = createdTime;
    this.subject = subject;
    this.requesterName = requesterName;
    this.pendingCount = pendingCount;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemPendingClarificationRequestBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): with no parent the inflated card is left detached
    // and gets no layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemPendingClarificationRequestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the call returns the inflated card for bind rather than the
    // parent; the parent, when given, only supplies layout params. attachToParent true with a null
    // parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.list_item_pending_clarification_request, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemPendingClarificationRequestBinding bind(@NonNull View rootView) {
    // A missing required child leaves its id in id and breaks out of the block.
    int id;
    missingId: {
      id = R.id.typeIcon;
      TextView typeIcon = ViewBindings.findChildViewById(rootView, id);
      if (typeIcon == null) {
        break missingId;
      }

      id = R.id.createdTime;
      TextView createdTime = ViewBindings.findChildViewById(rootView, id);
      if (createdTime == null) {
        break missingId;
      }

      id = R.id.subject;
      TextView subject = ViewBindings.findChildViewById(rootView, id);
      if (subject == null) {
        break missingId;
      }

      id = R.id.requesterName;
      TextView requesterName = ViewBindings.findChildViewById(rootView, id);
      if (requesterName == null) {
        break missingId;
      }

      id = R.id.pendingCount;
      TextView pendingCount = ViewBindings.findChildViewById(rootView, id);
      if (pendingCount == null) {
        break missingId;
      }

      // Reached only once all five views are found; the cast throws ClassCastException if the
      // layout's root is not a MaterialCardView.
      return new ListItemPendingClarificationRequestBinding((MaterialCardView) rootView, typeIcon, createdTime, subject, requesterName, pendingCount);
    }
    // id holds the first missing id in lookup order; with both subject and pendingCount absent,
    // subject is named, as package:id/subject.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
