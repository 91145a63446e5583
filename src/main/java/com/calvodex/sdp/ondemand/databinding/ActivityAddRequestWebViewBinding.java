/*
 * Binds activity_add_request_web_view to fields for a back button, a title, a web view and two
 * nested layout bindings. inflate builds the tree and defers to bind, which looks up the five
 * children in declaration order and stops at the first absent one. The constructor only stores
 * references, so the WebView held here is the same instance that sits in the inflated tree.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calvodex.sdp.ondemand.R;

/**
 * Web form of add/edit request: toolbar with back and title, loading and error layouts and the form web view.
 */
public final class ActivityAddRequestWebViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageButton button;

  @NonNull
  public final AppCompatTextView title;

  /**
   * A binding object, not a view, created from the child with id loading_binding; the views inside
   * it are reached through this object.
   */
  @NonNull
  public final LayoutLoadingBinding loadingBinding;

  @NonNull
  public final LayoutEmptyMessageBinding emptyBinding;

  @NonNull
  public final WebView wvAddRequest;

  public ActivityAddRequestWebViewBinding(@NonNull LinearLayout rootView, @NonNull AppCompatImageButton button, @NonNull AppCompatTextView title, @NonNull LayoutLoadingBinding loadingBinding, @NonNull LayoutEmptyMessageBinding emptyBinding, @NonNull WebView wvAddRequest) {
    this.rootView = rootView;
    this.button = button;
    this.title = title;
    this.loadingBinding = loadingBinding;
    this.emptyBinding = emptyBinding;
    this.wvAddRequest = wvAddRequest;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAddRequestWebViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAddRequestWebViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_add_request_web_view, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAddRequestWebViewBinding bind(@NonNull View rootView) {
    // A missing required child leaves its id in id and breaks out of the block.
    int id;
    missingId: {
      id = R.id.button;
      AppCompatImageButton button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.title;
      AppCompatTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.loading_binding;
      // Kept as a plain View because the child is handed straight to LayoutLoadingBinding.bind,
      // which needs only that.
      View loadingBindingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingBindingView == null) {
        break missingId;
      }
      LayoutLoadingBinding loadingBinding = LayoutLoadingBinding.bind(loadingBindingView);

      id = R.id.empty_binding;
      View emptyBindingView = ViewBindings.findChildViewById(rootView, id);
      if (emptyBindingView == null) {
        break missingId;
      }
      LayoutEmptyMessageBinding emptyBinding = LayoutEmptyMessageBinding.bind(emptyBindingView);

      id = R.id.wv_add_request;
      // Declared as WebView, so the element with id wv_add_request must be a WebView or a
      // subclass; otherwise the assignment throws ClassCastException rather than reaching the
      // missing-id path.
      WebView wvAddRequest = ViewBindings.findChildViewById(rootView, id);
      if (wvAddRequest == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's top element is not a LinearLayout, even though
      // all five children were found.
      return new ActivityAddRequestWebViewBinding((LinearLayout) rootView, button, title, loadingBinding, emptyBinding, wvAddRequest);
    }
    // If only wv_add_request is absent, button, title and both nested binds have already run, and
    // the message ends with the qualified name of that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
