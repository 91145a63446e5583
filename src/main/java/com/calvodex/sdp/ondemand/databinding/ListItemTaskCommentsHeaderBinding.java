package com.calvodex.sdp.ondemand.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

/**
 * Header row that holds a nested comment item binding, so the comment views are reached through
 * listItemTaskComments.
 */
public final class ListItemTaskCommentsHeaderBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView header;

  @NonNull
  public final ListItemTaskCommentsBinding listItemTaskComments;

  public ListItemTaskCommentsHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatTextView header, @NonNull ListItemTaskCommentsBinding listItemTaskComments) {
    this.rootView = rootView;
    this.header = header;
    this.listItemTaskComments = listItemTaskComments;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
