/*
 * Gives typed access to a MaterialCardView holding two text views for the updated-by and
 * updated-on values. inflate builds the card and calls bind. bind finds both texts by their
 * snake_case ids and throws a NullPointerException naming the first one it cannot find.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.calvodex.sdp.ondemand.R;

/**
 * Binding for the checklist item's updated-by tooltip card: who last updated the item and when.
 */
public final class LayoutChecklistUpdatedByBinding implements ViewBinding {
  /**
   * Private, so the card is reachable only through getRoot.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView updatedByText;

  @NonNull
  public final TextView updatedOnText;

  /**
   * Private, so bind is the only way an instance is created, and only after both texts are found.
   */
  private LayoutChecklistUpdatedByBinding(@NonNull MaterialCardView rootView,
      @NonNull TextView updatedByText, @NonNull TextView updatedOnText) {
    this.rootView = rootView;
    this.updatedByText = updatedByText;
    this.updatedOnText = updatedOnText;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutChecklistUpdatedByBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToRoot is false so the card itself is returned; it is added to parent only when
   * attachToParent is true, and parent must then be non-null.
   */
  @NonNull
  public static LayoutChecklistUpdatedByBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_checklist_updated_by, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * updated_by_text is checked before updated_on_text, so a card missing both reports
   * ":id/updated_by_text".
   */
  @NonNull
  public static LayoutChecklistUpdatedByBinding bind(@NonNull View rootView) {
    // A missing required child leaves its id in id and breaks out of the block.
    int id;
    missingId: {
      id = R.id.updated_by_text;
      TextView updatedByText = ViewBindings.findChildViewById(rootView, id);
      if (updatedByText == null) {
        break missingId;
      }

      id = R.id.updated_on_text;
      TextView updatedOnText = ViewBindings.findChildViewById(rootView, id);
      if (updatedOnText == null) {
        break missingId;
      }

      // The root must be a MaterialCardView, or this cast throws ClassCastException after both
      // texts are found.
      return new LayoutChecklistUpdatedByBinding((MaterialCardView) rootView, updatedByText, updatedOnText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
