/*
 * Binds the worklog section layout: a LinearLayout root holding two text views and an included
 * worklog row. bind finds the two texts, then finds the included view and delegates to
 * ListItemWorklogBinding.bind. The returned object therefore exposes the row's fields through
 * listItemWorklog. The inflate overloads add an optional attach before calling bind.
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

import com.google.android.material.textview.MaterialTextView;
import com.calvodex.sdp.ondemand.R;

/**
 * Binding for a worklog row that starts a date section: the date header above the worklog row.
 */
public final class ListItemWorklogSectionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialTextView headerText;

  @NonNull
  public final MaterialTextView textView;

  /**
   * Nested binding over the included row; its views belong to this same tree.
   */
  @NonNull
  public final ListItemWorklogBinding listItemWorklog;

  /**
   * Private, so instances come only from bind after every child has been found.
   */
  private ListItemWorklogSectionBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialTextView headerText, @NonNull MaterialTextView textView,
      @NonNull ListItemWorklogBinding listItemWorklog) {
    this.rootView = rootView;
    this.headerText = headerText;
    this.textView = textView;
    this.listItemWorklog = listItemWorklog;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemWorklogSectionBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing no parent leaves the root unattached and without container layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemWorklogSectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent must be non-null when attachToParent is true; attaching happens before bind can
    // throw.
    View root = inflater.inflate(R.layout.list_item_worklog_section, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemWorklogSectionBinding bind(@NonNull View rootView) {
    // A missing required child leaves its id in id and breaks out of the block.
    int id;
    // The two texts are checked before the included row, so a missing header is reported ahead of
    // a missing row.
    missingId: {
      id = R.id.header_text;
      MaterialTextView headerText = ViewBindings.findChildViewById(rootView, id);
      if (headerText == null) {
        break missingId;
      }

      id = R.id.textView;
      MaterialTextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.list_item_worklog;
      View listItemWorklogView = ViewBindings.findChildViewById(rootView, id);
      if (listItemWorklogView == null) {
        break missingId;
      }
      // A child missing inside the row throws from the nested bind, naming that row's id rather
      // than one of this layout's.
      ListItemWorklogBinding listItemWorklog = ListItemWorklogBinding.bind(listItemWorklogView);

      // The root must be a LinearLayout, or the cast throws ClassCastException.
      return new ListItemWorklogSectionBinding((LinearLayout) rootView, headerText, textView, listItemWorklog);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
