package com.calvodex.sdp.ondemand.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calvodex.sdp.ondemand.R;

/**
 * Holds the title and value texts; the root is checked by the cast in bind but not stored.
 */
public final class LayoutSettingsLoginInfoBinding implements ViewBinding {
  @NonNull
  public final AppCompatTextView titleText;

  @NonNull
  public final AppCompatTextView valueText;

  public LayoutSettingsLoginInfoBinding(@NonNull AppCompatTextView titleText,
      @NonNull AppCompatTextView valueText) {
    this.titleText = titleText;
    this.valueText = valueText;
  }

  @NonNull
  public static LayoutSettingsLoginInfoBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The title text is looked up by R.id.title, not by an ID named after the field.
      id = R.id.title;
      AppCompatTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.value_text;
      AppCompatTextView valueText = ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      // The root view is expected to be a LinearLayout.
      LinearLayout layout = (LinearLayout) rootView;
      return new LayoutSettingsLoginInfoBinding(titleText, valueText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
