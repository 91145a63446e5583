/*
 * View binding for the permission-denied panel layout. The inflate methods create the layout, and
 * bind looks up its three text views by id, failing with the missing view's resource name if one
 * is absent. The root view must be a LinearLayout, because bind casts it to that type.
 */
package com.fensaza.scanner_library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fensaza.scanner_library.R;

/**
 * Binding of the scanner's camera-permission-denied panel: subtitle, message and the grant button text.
 */
public final class LayoutPermissionDeniedBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView tvGrantPermission;

  @NonNull
  public final TextView tvPermissionDeniedMessage;

  @NonNull
  public final TextView tvPermissionDeniedSubtitle;

  private LayoutPermissionDeniedBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvGrantPermission, @NonNull TextView tvPermissionDeniedMessage,
      @NonNull TextView tvPermissionDeniedSubtitle) {
    this.rootView = rootView;
    this.tvGrantPermission = tvGrantPermission;
    this.tvPermissionDeniedMessage = tvPermissionDeniedMessage;
    this.tvPermissionDeniedSubtitle = tvPermissionDeniedSubtitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPermissionDeniedBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPermissionDeniedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated unattached and then added by hand, so attachToParent set to
    // true needs a non-null parent.
    View root = inflater.inflate(R.layout.scanner_layout_permission_denied, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPermissionDeniedBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id before searching, so breaking out of the labelled block leaves id
    // naming the view that was not found.
    missingId: {
      id = R.id.tvGrantPermission;
      TextView tvGrantPermission = ViewBindings.findChildViewById(rootView, id);
      if (tvGrantPermission == null) {
        break missingId;
      }

      id = R.id.tvPermissionDeniedMessage;
      TextView tvPermissionDeniedMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvPermissionDeniedMessage == null) {
        break missingId;
      }

      id = R.id.tvPermissionDeniedSubtitle;
      TextView tvPermissionDeniedSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPermissionDeniedSubtitle == null) {
        break missingId;
      }

      return new LayoutPermissionDeniedBinding((LinearLayout) rootView, tvGrantPermission,
          tvPermissionDeniedMessage, tvPermissionDeniedSubtitle);
    }
    // getResourceName turns the numeric id into its full resource name for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
