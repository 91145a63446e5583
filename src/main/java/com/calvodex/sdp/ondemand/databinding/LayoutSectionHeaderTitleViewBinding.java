/*
 * Inflates a layout whose root is itself a text view and exposes it under two names, rootView and
 * titleText. There is no bind method and no child lookup.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.calvodex.sdp.ondemand.R;

public final class LayoutSectionHeaderTitleViewBinding implements ViewBinding {
  @NonNull
  public final AppCompatTextView rootView;

  @NonNull
  public final AppCompatTextView titleText;

  public LayoutSectionHeaderTitleViewBinding(@NonNull AppCompatTextView rootView,
      @NonNull AppCompatTextView titleText) {
    this.rootView = rootView;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public AppCompatTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSectionHeaderTitleViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent) {
    // attachToRoot is false, so parent only informs layout parameters; the caller adds the view
    // itself.
    View rootView = inflater.inflate(R.layout.layout_section_header_title_view, parent, false);
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root view is the title text view itself.
    AppCompatTextView textView = (AppCompatTextView) rootView;

    // Both arguments are the same object, so text set through titleText changes the root view.
    return new LayoutSectionHeaderTitleViewBinding(textView, textView);
  }
}
