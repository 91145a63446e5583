package com.calvodex.sdp.ondemand.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textview.MaterialTextView;

/**
 * Holds the views of the add-new-tag list item. The root is a LinearLayout and the only child kept
 * is the text.
 */
public final class ListItemAddNewTagBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final MaterialTextView addNewTagText;

  /**
   * Only stores the views; the caller must pass the root and text of the same layout.
   */
  public ListItemAddNewTagBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialTextView addNewTagText) {
    this.rootView = rootView;
    this.addNewTagText = addNewTagText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

}
