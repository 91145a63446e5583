/*
 * Wraps one checklist row whose root is a FrameLayout holding a MaterialCardView, two text views
 * for name and description, a ProgressBar and two more text views. bind looks up the six children
 * by id under the root in a fixed order and throws on the first one missing. The inflate overloads
 * feed bind a freshly inflated root. The card is a child rather than the root, so getRoot returns
 * the FrameLayout.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calvodex.sdp.ondemand.R;
import com.google.android.material.card.MaterialCardView;

/**
 * Row of a request checklist: name, description and the verified-items progress in a selectable card.
 */
public final class ListItemRequestChecklistBinding implements ViewBinding {
  /**
   * getRoot returns this frame, not cardView, so adding the row to a parent adds the frame.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Found under card_view inside the frame; it is a different object from the root.
   */
  @NonNull
  public final MaterialCardView cardView;

  @NonNull
  public final AppCompatTextView checklistName;

  @NonNull
  public final AppCompatTextView checklistDescription;

  /**
   * The ProgressBar and the two text views after it are plain fields; this class sets no value on
   * any of them.
   */
  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final AppCompatTextView progressPercentage;

  @NonNull
  public final AppCompatTextView verifiedCheckItems;

  /**
   * Public; it runs no lookups or checks, so each argument's non-null contract rests with the
   * caller.
   */
  public ListItemRequestChecklistBinding(@NonNull FrameLayout rootView, @NonNull MaterialCardView cardView, @NonNull AppCompatTextView checklistName, @NonNull AppCompatTextView checklistDescription, @NonNull ProgressBar progress, @NonNull AppCompatTextView progressPercentage, @NonNull AppCompatTextView verifiedCheckItems) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.checklistName = checklistName;
    this.checklistDescription = checklistDescription;
    this.progress = progress;
    this.progressPercentage = progressPercentage;
    this.verifiedCheckItems = verifiedCheckItems;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemRequestChecklistBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemRequestChecklistBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false returns the FrameLayout itself, which bind needs; the parent, if given, only
    // contributes layout params.
    View root = inflater.inflate(R.layout.list_item_request_checklist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemRequestChecklistBinding bind(@NonNull View rootView) {
    // A missing required child leaves its id in id and breaks out of the block.
    int id;
    missingId: {
      // Looked up first, so a layout without card_view is reported as card_view even if later
      // children are also missing.
      id = R.id.card_view;
      MaterialCardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.checklist_name;
      AppCompatTextView checklistName = ViewBindings.findChildViewById(rootView, id);
      if (checklistName == null) {
        break missingId;
      }

      id = R.id.checklist_description;
      AppCompatTextView checklistDescription = ViewBindings.findChildViewById(rootView, id);
      if (checklistDescription == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.progress_percentage;
      AppCompatTextView progressPercentage = ViewBindings.findChildViewById(rootView, id);
      if (progressPercentage == null) {
        break missingId;
      }

      id = R.id.verified_check_items;
      AppCompatTextView verifiedCheckItems = ViewBindings.findChildViewById(rootView, id);
      if (verifiedCheckItems == null) {
        break missingId;
      }

      // The cast to FrameLayout runs only after all six lookups succeed, and throws
      // ClassCastException for a root of another type.
      return new ListItemRequestChecklistBinding((FrameLayout) rootView, cardView, checklistName, checklistDescription, progress, progressPercentage, verifiedCheckItems);
    }
    // getResourceName yields a name such as package:id/progress_percentage for the stored id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
