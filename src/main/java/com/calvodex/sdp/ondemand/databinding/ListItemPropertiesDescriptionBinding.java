/*
 * Binds the description row of the properties list: a LinearLayout root holding a title text view
 * and a WebView for the description body. inflate(inflater, parent) inflates without attaching,
 * finds the title and then the WebView by id, and throws naming the first one absent. The
 * three-argument overload calls it and attaches the root afterwards when requested.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textview.MaterialTextView;
import com.calvodex.sdp.ondemand.R;

public final class ListItemPropertiesDescriptionBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final WebView descriptionWebView;

  @NonNull
  public final MaterialTextView titleText;

  /**
   * Arguments come title first, then the WebView, which differs from the field declaration order,
   * so positional callers must follow the parameter list.
   */
  public ListItemPropertiesDescriptionBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialTextView titleText, @NonNull WebView descriptionWebView) {
    this.rootView = rootView;
    this.descriptionWebView = descriptionWebView;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemPropertiesDescriptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Because the binding is built before attaching, a missing child throws before parent is
    // touched; attachToParent true needs a non-null parent.
    ListItemPropertiesDescriptionBinding binding = inflate(inflater, parent);
    if (attachToParent) {
      parent.addView(binding.getRoot());
    }
    return binding;
  }

  @NonNull
  public static ListItemPropertiesDescriptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent) {
    View rootView = inflater.inflate(R.layout.list_item_properties_description, parent, false);
    int id;
    // If the title is present and the WebView absent, id is left at the second numeric id when the
    // block is exited, so the exception names that resource.
    missingId: {
      id = 2131364014;
      MaterialTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = 2131364432;
      WebView descriptionWebView = ViewBindings.findChildViewById(rootView, id);
      if (descriptionWebView == null) {
        break missingId;
      }

      return new ListItemPropertiesDescriptionBinding((LinearLayout) rootView, titleText,
          descriptionWebView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
