/*
 * Binds the list_item_worklog_timer row, whose root is a LinearLayout, to its five required child
 * views, so a timer row is filled without repeated lookups. The inflate overloads build the tree
 * and pass its root to bind. bind looks each id up in a fixed order and either returns the binding
 * or throws naming the first missing view.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calvodex.sdp.ondemand.R;

/**
 * Row of a running worklog timer: owner photo and name, comment and the elapsed hours and minutes.
 */
public final class ListItemWorklogTimerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView ivName;

  @NonNull
  public final AppCompatTextView nameText;

  @NonNull
  public final AppCompatTextView commentText;

  /**
   * Hours and minutes are two separate text views; the binding holds no elapsed value itself, so
   * whatever fills the row must set both.
   */
  @NonNull
  public final AppCompatTextView hoursText;

  @NonNull
  public final AppCompatTextView minutesText;

  /**
   * Public, so a binding can be assembled from existing views, skipping the checks in bind.
   */
  public ListItemWorklogTimerBinding(@NonNull LinearLayout rootView, @NonNull AppCompatImageView ivName, @NonNull AppCompatTextView nameText, @NonNull AppCompatTextView commentText, @NonNull AppCompatTextView hoursText, @NonNull AppCompatTextView minutesText) {
    this.rootView = rootView;
    this.ivName = ivName;
    this.nameText = nameText;
    this.commentText = commentText;
    this.hoursText = hoursText;
    this.minutesText = minutesText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemWorklogTimerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemWorklogTimerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that inflate returns the row root that bind needs, not the parent;
    // the parent only supplies layout params.
    View root = inflater.inflate(R.layout.list_item_worklog_timer, parent, false);
    // When true, the parent must not be null, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemWorklogTimerBinding bind(@NonNull View rootView) {
    // A missing required child leaves its id in id and breaks out of the block.
    int id;
    missingId: {
      // iv_name is checked first and minutes_text last, so the error names whichever missing view
      // comes first in this order.
      id = R.id.iv_name;
      AppCompatImageView ivName = ViewBindings.findChildViewById(rootView, id);
      if (ivName == null) {
        break missingId;
      }

      id = R.id.name_text;
      AppCompatTextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.comment_text;
      AppCompatTextView commentText = ViewBindings.findChildViewById(rootView, id);
      if (commentText == null) {
        break missingId;
      }

      id = R.id.hours_text;
      AppCompatTextView hoursText = ViewBindings.findChildViewById(rootView, id);
      if (hoursText == null) {
        break missingId;
      }

      id = R.id.minutes_text;
      AppCompatTextView minutesText = ViewBindings.findChildViewById(rootView, id);
      if (minutesText == null) {
        break missingId;
      }

      // All five views were found; the root must be a LinearLayout for this cast to succeed.
      return new ListItemWorklogTimerBinding((LinearLayout) rootView, ivName, nameText, commentText, hoursText, minutesText);
    }
    // For example, a missing hours_text yields a message ending in <package>:id/hours_text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
