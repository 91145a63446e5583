/*
 * Inflates or binds one login info row and keeps its two text views with the root. Both inflate
 * overloads end in bind, the only caller of the private constructor, which requires
 * tvLoginInfoTitle and then tvLoginInfoSubtitle and throws a NullPointerException naming the first
 * one missing.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calvodex.sdp.ondemand.R;

/**
 * Holds the title and subtitle texts of one login info row of the settings screen (the login,
 * domain name and user id rows include this layout).
 */
public final class LayoutSettingsLoginInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView tvLoginInfoTitle;

  @NonNull
  public final AppCompatTextView tvLoginInfoSubtitle;

  /**
   * Private, so every instance has passed bind's two lookups.
   */
  private LayoutSettingsLoginInfoBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatTextView tvLoginInfoTitle, @NonNull AppCompatTextView tvLoginInfoSubtitle) {
    this.rootView = rootView;
    this.tvLoginInfoTitle = tvLoginInfoTitle;
    this.tvLoginInfoSubtitle = tvLoginInfoSubtitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSettingsLoginInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attach: the row comes back detached, without container layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSettingsLoginInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches; addView afterwards does when asked, and needs a non-null parent
    // then.
    View root = inflater.inflate(R.layout.layout_settings_login_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSettingsLoginInfoBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The title is checked first, so a row missing both texts reports tvLoginInfoTitle.
      id = R.id.tvLoginInfoTitle;
      AppCompatTextView tvLoginInfoTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvLoginInfoTitle == null) {
        break missingId;
      }

      id = R.id.tvLoginInfoSubtitle;
      AppCompatTextView tvLoginInfoSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvLoginInfoSubtitle == null) {
        break missingId;
      }

      // The root view is expected to be a LinearLayout.
      return new LayoutSettingsLoginInfoBinding((LinearLayout) rootView, tvLoginInfoTitle,
          tvLoginInfoSubtitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // e.g. a row missing only the subtitle yields a message ending in id/tvLoginInfoSubtitle.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
