/*
 * Binds the activity_notification_details layout, so one notification's details can be filled in
 * through typed text views. bind casts the root to LinearLayout before any lookup, then finds the
 * toolbar and the four text views in order. The first absent id ends binding with a
 * NullPointerException that carries its resource name. inflate builds the tree and then calls
 * bind.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.textview.MaterialTextView;
import com.calvodex.sdp.ondemand.R;

/**
 * The notification details screen: toolbar, then the module, sender, sent time and full text of
 * one notification.
 */
public final class ActivityNotificationDetailsBinding implements ViewBinding {
  /**
   * Public here, and the same object as rootLayout.
   */
  @NonNull
  public final LinearLayout rootView;

  /**
   * Set to the root by bind, not found by id.
   */
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final MaterialTextView notificationModule;

  @NonNull
  public final MaterialTextView notificationSender;

  @NonNull
  public final MaterialTextView notificationTime;

  @NonNull
  public final MaterialTextView notificationDescription;

  /**
   * Public, so besides bind any caller may build an instance from views it supplies; nothing here
   * checks those views.
   */
  public ActivityNotificationDetailsBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout rootLayout, @NonNull MaterialToolbar toolbar,
      @NonNull MaterialTextView notificationModule, @NonNull MaterialTextView notificationSender,
      @NonNull MaterialTextView notificationTime,
      @NonNull MaterialTextView notificationDescription) {
    this.rootView = rootView;
    this.rootLayout = rootLayout;
    this.toolbar = toolbar;
    this.notificationModule = notificationModule;
    this.notificationSender = notificationSender;
    this.notificationTime = notificationTime;
    this.notificationDescription = notificationDescription;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNotificationDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // The root comes back unattached, with no parent to shape its layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNotificationDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true requires a non-null parent, since attaching is done by parent.addView
    // below.
    View root = inflater.inflate(R.layout.activity_notification_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNotificationDetailsBinding bind(@NonNull View rootView) {
    // A missing required child leaves its id in id and breaks out of the block.
    int id;
    missingId: {
      // Cast before the lookups, so a root of another type throws ClassCastException before any id
      // is checked.
      LinearLayout rootLayout = (LinearLayout) rootView;

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The four text views are all required, and lookup order decides which missing id is named.
      // Example: with module and sender both absent, module is reported.
      id = R.id.notificationModule;
      MaterialTextView notificationModule = ViewBindings.findChildViewById(rootView, id);
      if (notificationModule == null) {
        break missingId;
      }

      id = R.id.notificationSender;
      MaterialTextView notificationSender = ViewBindings.findChildViewById(rootView, id);
      if (notificationSender == null) {
        break missingId;
      }

      id = R.id.notificationTime;
      MaterialTextView notificationTime = ViewBindings.findChildViewById(rootView, id);
      if (notificationTime == null) {
        break missingId;
      }

      id = R.id.notificationDescription;
      MaterialTextView notificationDescription = ViewBindings.findChildViewById(rootView, id);
      if (notificationDescription == null) {
        break missingId;
      }

      // Both root arguments are the same view.
      return new ActivityNotificationDetailsBinding((LinearLayout) rootView, rootLayout, toolbar,
          notificationModule, notificationSender, notificationTime, notificationDescription);
    }
    // Builds the message from the resource name of the id that was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
