/*
 * Binds an inflated section whose root is a LinearLayout holding two LinearLayouts, a TextView, an
 * update button and three TextInputLayouts as typed fields. Both inflate overloads hand the root
 * to bind, which checks the seven children in a fixed order and either builds the binding through
 * the private constructor or throws a NullPointerException naming the first missing id.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calvodex.sdp.ondemand.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Bulk pick-list action section: up to two pick lists, a comment, notes and update.
 */
public final class LayoutAssetBulkPicklistActionBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout layPicklist;

  @NonNull
  public final LinearLayout notesLay;

  @NonNull
  public final TextView notesText;

  @NonNull
  public final MaterialButton picklistUpdateButton;

  @NonNull
  public final TextInputLayout tlComment;

  @NonNull
  public final TextInputLayout tlPicklist1;

  @NonNull
  public final TextInputLayout tlPicklist2;

  /**
   * Arguments are matched by position; layPicklist and notesLay are both LinearLayouts and the
   * three TextInputLayouts share a type, so swapping any pair, for example tlPicklist1 and
   * tlPicklist2, compiles but wires the fields to the wrong views.
   */
  private LayoutAssetBulkPicklistActionBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout layPicklist, @NonNull LinearLayout notesLay, @NonNull TextView notesText, @NonNull MaterialButton picklistUpdateButton, @NonNull TextInputLayout tlComment, @NonNull TextInputLayout tlPicklist1, @NonNull TextInputLayout tlPicklist2) {
    this.rootView = rootView;
    this.layPicklist = layPicklist;
    this.notesLay = notesLay;
    this.notesText = notesText;
    this.picklistUpdateButton = picklistUpdateButton;
    this.tlComment = tlComment;
    this.tlPicklist1 = tlPicklist1;
    this.tlPicklist2 = tlPicklist2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutAssetBulkPicklistActionBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root is not attached and has no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutAssetBulkPicklistActionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach; addView does it when attachToParent is true, which
    // requires parent to be non-null.
    View root = inflater.inflate(R.layout.layout_asset_bulk_picklist_action, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutAssetBulkPicklistActionBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups follow the order of the constructor parameters; with both notesText and
      // tlPicklist2 missing, notesText is checked first and is the one reported.
      id = R.id.layPicklist;
      LinearLayout layPicklist = ViewBindings.findChildViewById(rootView, id);
      if (layPicklist == null) {
        break missingId;
      }

      id = R.id.notesLay;
      LinearLayout notesLay = ViewBindings.findChildViewById(rootView, id);
      if (notesLay == null) {
        break missingId;
      }

      id = R.id.notesText;
      TextView notesText = ViewBindings.findChildViewById(rootView, id);
      if (notesText == null) {
        break missingId;
      }

      id = R.id.picklistUpdateButton;
      MaterialButton picklistUpdateButton = ViewBindings.findChildViewById(rootView, id);
      if (picklistUpdateButton == null) {
        break missingId;
      }

      id = R.id.tlComment;
      TextInputLayout tlComment = ViewBindings.findChildViewById(rootView, id);
      if (tlComment == null) {
        break missingId;
      }

      // tlPicklist1 and tlPicklist2 are separate required ids, so a layout with only one pick list
      // still fails here or at the next check.
      id = R.id.tlPicklist1;
      TextInputLayout tlPicklist1 = ViewBindings.findChildViewById(rootView, id);
      if (tlPicklist1 == null) {
        break missingId;
      }

      id = R.id.tlPicklist2;
      TextInputLayout tlPicklist2 = ViewBindings.findChildViewById(rootView, id);
      if (tlPicklist2 == null) {
        break missingId;
      }

      // Throws ClassCastException if the root passed to bind is not a LinearLayout, even after
      // every child was found.
      return new LayoutAssetBulkPicklistActionBinding((LinearLayout) rootView, layPicklist, notesLay, notesText, picklistUpdateButton, tlComment, tlPicklist1, tlPicklist2);
    }
    // Only a break reaches this line, so id names a child that was not found, and getResourceName
    // supplies its full name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
