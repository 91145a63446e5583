/*
 * Binds a rich text row: a LinearLayout root holding an AppCompatTextView body and a WebView.
 * inflate creates the tree and delegates to bind, which checks body_text and then
 * content_web_view. bind builds the binding, or throws naming the first missing id.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calvodex.sdp.ondemand.R;

public final class ListItemRichTextBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView bodyText;

  @NonNull
  public final WebView contentWebView;

  /**
   * A public, unchecked constructor; only bind confirms both views exist under the root.
   */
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

  @NonNull
  public static ListItemRichTextBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, nothing is attached and the XML root's layout parameters are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemRichTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is added to parent before bind, so if bind throws, parent still contains it.
    View root = inflater.inflate(R.layout.list_item_rich_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemRichTextBinding bind(@NonNull View rootView) {
    // A missing required child leaves its id in id and breaks out of the block.
    int id;
    missingId: {
      // If the body is present and the WebView missing, id is R.id.content_web_view when the block
      // ends, and the message names it.
      id = R.id.body_text;
      AppCompatTextView bodyText = ViewBindings.findChildViewById(rootView, id);
      if (bodyText == null) {
        break missingId;
      }

      id = R.id.content_web_view;
      WebView contentWebView = ViewBindings.findChildViewById(rootView, id);
      if (contentWebView == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout.
      return new ListItemRichTextBinding((LinearLayout) rootView, bodyText, contentWebView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
