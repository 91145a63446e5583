package com.calvodex.sdp.ondemand.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textview.MaterialTextView;

/**
 * Section wrapper that holds a nested worklog row and a section text view.
 */
public final class ListItemWorklogSectionBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ListItemWorklogBinding listItemWorklog;

  @NonNull
  public final MaterialTextView textView;

  public ListItemWorklogSectionBinding(@NonNull LinearLayout rootView,
      @NonNull ListItemWorklogBinding listItemWorklog, @NonNull MaterialTextView textView) {
    this.rootView = rootView;
    this.listItemWorklog = listItemWorklog;
    this.textView = textView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
