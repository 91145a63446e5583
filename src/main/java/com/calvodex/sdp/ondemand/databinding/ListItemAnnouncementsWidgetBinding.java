/*
 * Binds one announcement list item, a LinearLayout holding five required TextViews. The inflate
 * overloads inflate R.layout.list_item_announcements_widget and call bind, which finds each view
 * by id in field order and constructs the binding, or throws a NullPointerException naming the
 * first missing id. getRoot returns the row's LinearLayout root.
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
 * One announcement card of the dashboard widget: title, priority, access level, author and period.
 */
public final class ListItemAnnouncementsWidgetBinding implements ViewBinding {
  /**
   * Private root, reachable only through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView priorityText;

  @NonNull
  public final TextView accessLevelText;

  @NonNull
  public final TextView createdByText;

  @NonNull
  public final TextView periodText;

  /**
   * Stores the five text views as given; bind is the path that has checked each exists.
   */
  public ListItemAnnouncementsWidgetBinding(@NonNull LinearLayout rootView, @NonNull TextView titleText, @NonNull TextView priorityText, @NonNull TextView accessLevelText, @NonNull TextView createdByText, @NonNull TextView periodText) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.priorityText = priorityText;
    this.accessLevelText = accessLevelText;
    this.createdByText = createdByText;
    this.periodText = periodText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemAnnouncementsWidgetBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the row has no container layout params and is attached nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemAnnouncementsWidgetBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Always inflates with attachToRoot false and attaches by hand. Passing the parent still gives
    // the root layout params from that container. attachToParent true with a null parent throws at
    // addView.
    View root = inflater.inflate(R.layout.list_item_announcements_widget, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemAnnouncementsWidgetBinding bind(@NonNull View rootView) {
    // A missing required child leaves its id in id and breaks out of the block.
    int id;
    // Checks run in field order, so if both priorityText and periodText are missing, only
    // priorityText is reported.
    missingId: {
      id = R.id.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.priorityText;
      TextView priorityText = ViewBindings.findChildViewById(rootView, id);
      if (priorityText == null) {
        break missingId;
      }

      id = R.id.accessLevelText;
      TextView accessLevelText = ViewBindings.findChildViewById(rootView, id);
      if (accessLevelText == null) {
        break missingId;
      }

      id = R.id.createdByText;
      TextView createdByText = ViewBindings.findChildViewById(rootView, id);
      if (createdByText == null) {
        break missingId;
      }

      id = R.id.periodText;
      TextView periodText = ViewBindings.findChildViewById(rootView, id);
      if (periodText == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout.
      return new ListItemAnnouncementsWidgetBinding((LinearLayout) rootView, titleText, priorityText, accessLevelText, createdByText, periodText);
    }
    // getResourceName converts the stored int id to its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
