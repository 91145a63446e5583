/*
 * Gives typed access to the acknowledgement section's child views, each found once by id. The
 * inflate overloads inflate the layout and end in bind, which checks each required child in turn
 * and builds the object only when all are present. The root view is exposed twice, as rootView and
 * rootLayout, which bind sets to the same object.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calvodex.sdp.ondemand.R;

/**
 * Acknowledgement section of the asset details: status, info and take-action buttons, and the last reminder date.
 */
public final class LayoutAcknowledgmentSectionBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageButton ivInfo;

  @NonNull
  public final ImageButton ivTakeAction;

  /**
   * Same object as rootView: bind fills it by casting the root itself rather than by looking up a
   * child.
   */
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final TextView tvLastReminderOnTitle;

  @NonNull
  public final TextView tvLastReminderValue;

  /**
   * Private, so instances come only from bind after every lookup has succeeded.
   */
  private LayoutAcknowledgmentSectionBinding(@NonNull LinearLayout rootView, @NonNull ImageButton ivInfo, @NonNull ImageButton ivTakeAction, @NonNull LinearLayout rootLayout, @NonNull TextView statusText, @NonNull TextView tvLastReminderOnTitle, @NonNull TextView tvLastReminderValue) {
    this.rootView = rootView;
    this.ivInfo = ivInfo;
    this.ivTakeAction = ivTakeAction;
    this.rootLayout = rootLayout;
    this.statusText = statusText;
    this.tvLastReminderOnTitle = tvLastReminderOnTitle;
    this.tvLastReminderValue = tvLastReminderValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutAcknowledgmentSectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutAcknowledgmentSectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the call returns this layout's root; parent, when given, only
    // supplies layout params here.
    View root = inflater.inflate(R.layout.layout_acknowledgment_section, parent, false);
    // With attachToParent true, parent must be non-null, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutAcknowledgmentSectionBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up; a break leaves it on the first child that was absent, which
    // the exception then names.
    int id;
    missingId: {
      id = R.id.ivInfo;
      ImageButton ivInfo = ViewBindings.findChildViewById(rootView, id);
      if (ivInfo == null) {
        break missingId;
      }

      id = R.id.ivTakeAction;
      ImageButton ivTakeAction = ViewBindings.findChildViewById(rootView, id);
      if (ivTakeAction == null) {
        break missingId;
      }

      // No lookup here: a root that is not a LinearLayout throws ClassCastException at this cast,
      // before statusText is checked.
      LinearLayout rootLayout = (LinearLayout) rootView;

      id = R.id.statusText;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = R.id.tvLastReminderOnTitle;
      TextView tvLastReminderOnTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvLastReminderOnTitle == null) {
        break missingId;
      }

      id = R.id.tvLastReminderValue;
      TextView tvLastReminderValue = ViewBindings.findChildViewById(rootView, id);
      if (tvLastReminderValue == null) {
        break missingId;
      }

      return new LayoutAcknowledgmentSectionBinding((LinearLayout) rootView, ivInfo, ivTakeAction, rootLayout, statusText, tvLastReminderOnTitle, tvLastReminderValue);
    }
    // Reached only through a break; getResourceName turns the numeric id into its full resource
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
