package com.calvodex.sdp.ondemand.databinding;

import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

/**
 * Holds a plain text view and a WebView in one row. Which of the two is shown for a given item is
 * not decided here.
 */
public final class ListItemRichTextBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView bodyText;

  @NonNull
  public final WebView contentWebView;

  public ListItemRichTextBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatTextView bodyText, @NonNull WebView contentWebView) {
    this.rootView = rootView;
    this.bodyText = bodyText;
    this.contentWebView = contentWebView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
