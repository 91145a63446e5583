/*
 * Binds a paired device row: a ConstraintLayout root with one required name text. inflate builds
 * the layout unattached, attaches it on request, and passes the root to bind. bind finds the name
 * text, casts the root, and builds the binding, or throws a NullPointerException naming the name
 * text's id.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calvodex.sdp.ondemand.R;
import com.google.android.material.textview.MaterialTextView;

public final class ListItemPairedDeviceBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind passes the same view as rootLayout, so both fields refer to one
   * layout.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final MaterialTextView nameText;

  @NonNull
  public final ConstraintLayout rootLayout;

  /**
   * Private, so instances come only from bind, which gives rootView and rootLayout the same view.
   */
  private ListItemPairedDeviceBinding(@NonNull ConstraintLayout rootView, @NonNull MaterialTextView nameText, @NonNull ConstraintLayout rootLayout) {
    this.rootView = rootView;
    this.nameText = nameText;
    this.rootLayout = rootLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemPairedDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemPairedDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.list_item_paired_device, parent, false);
    // parent must be non-null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemPairedDeviceBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.nameText;
      MaterialTextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      // The root is cast after the name text is found, so a missing name is reported before a
      // wrong root type.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      return new ListItemPairedDeviceBinding((ConstraintLayout) rootView, nameText, rootLayout);
    }
    // getResourceName turns the name text's id into the resource name shown in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
