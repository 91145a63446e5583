/*
 * Binds a FrameLayout root to an included empty-message layout, a MaterialCardView and a WebView.
 * inflate creates the layout detached and passes it to bind. bind searches below the root in the
 * order empty message, card, web view, binding the include as soon as it is found. It throws with
 * the id of the first view not found.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calvodex.sdp.ondemand.R;
import com.google.android.material.card.MaterialCardView;

/**
 * Resolution page: the resolution in a web view inside a card, and the empty message.
 */
public final class FragmentResolutionBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LayoutEmptyMessageBinding emptyMessage;

  @NonNull
  public final MaterialCardView cardView;

  @NonNull
  public final WebView webView;

  public FragmentResolutionBinding(@NonNull FrameLayout rootView, @NonNull LayoutEmptyMessageBinding emptyMessage, @NonNull MaterialCardView cardView, @NonNull WebView webView) {
    this.rootView = rootView;
    this.emptyMessage = emptyMessage;
    this.cardView = cardView;
    this.webView = webView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentResolutionBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root has no parent layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentResolutionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view the layout's own root rather than parent.
    View root = inflater.inflate(R.layout.fragment_resolution, parent, false);
    if (attachToParent) {
      // parent must not be null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentResolutionBinding bind(@NonNull View rootView) {
    // A missing required child leaves its id in id and breaks out of the block.
    int id;
    missingId: {
      id = R.id.empty_message;
      View emptyMessageView = ViewBindings.findChildViewById(rootView, id);
      if (emptyMessageView == null) {
        break missingId;
      }
      // Bound before the card lookup, so a failure inside the include's own binding comes before
      // the card and the web view are checked.
      LayoutEmptyMessageBinding emptyMessage = LayoutEmptyMessageBinding.bind(emptyMessageView);

      id = R.id.card_view;
      MaterialCardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.web_view;
      // The search reaches any depth below the root, so the web view is found even when it is
      // nested inside the card.
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // The FrameLayout cast runs last, after all three lookups.
      return new FragmentResolutionBinding((FrameLayout) rootView, emptyMessage, cardView, webView);
    }
    // Example: with the card present but no web view, id is R.id.web_view at the break, and its
    // resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
