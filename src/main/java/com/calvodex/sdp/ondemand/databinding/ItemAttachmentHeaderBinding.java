/*
 * Binds an attachment header row with a RelativeLayout root holding a description text, a menu
 * button and a title text. inflate creates the row and passes its root to bind. bind looks up the
 * three children in order and throws a NullPointerException naming the first absent one.
 * rootLayout is not a separate view but the root itself, exposed under a second name.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calvodex.sdp.ondemand.R;
import com.google.android.material.textview.MaterialTextView;

public final class ItemAttachmentHeaderBinding implements ViewBinding {
  /**
   * Public here, so callers can reach the root both through getRoot and through this field, as
   * well as through rootLayout.
   */
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final MaterialTextView descriptionText;

  @NonNull
  public final AppCompatImageButton menuButton;

  /**
   * Refers to the same object as rootView; bind fills both from one cast of the root.
   */
  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final AppCompatTextView titleText;

  private ItemAttachmentHeaderBinding(@NonNull RelativeLayout rootView, @NonNull MaterialTextView descriptionText, @NonNull AppCompatImageButton menuButton, @NonNull RelativeLayout rootLayout, @NonNull AppCompatTextView titleText) {
    this.rootView = rootView;
    this.descriptionText = descriptionText;
    this.menuButton = menuButton;
    this.rootLayout = rootLayout;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAttachmentHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAttachmentHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is only used to generate the root's LayoutParams. Adding the row to parent
    // happens below, and only when asked; a null parent with attachToParent true throws at
    // addView.
    View root = inflater.inflate(R.layout.item_attachment_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAttachmentHeaderBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out with id set to the missing view, so the code after the block can
    // name it.
    missingId: {
      id = R.id.descriptionText;
      MaterialTextView descriptionText = ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      id = R.id.menuButton;
      AppCompatImageButton menuButton = ViewBindings.findChildViewById(rootView, id);
      if (menuButton == null) {
        break missingId;
      }

      // The cast sits between two lookups. A root that is not a RelativeLayout throws
      // ClassCastException before titleText is checked, even if titleText is also missing.
      RelativeLayout rootLayout = (RelativeLayout) rootView;

      id = R.id.titleText;
      AppCompatTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // rootView is cast a second time here; rootLayout from the earlier cast is passed alongside
      // it, so both fields end up holding the same view.
      return new ItemAttachmentHeaderBinding((RelativeLayout) rootView, descriptionText, menuButton, rootLayout, titleText);
    }
    // Builds the message from the resource name of the id that failed, in package:id/name form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
