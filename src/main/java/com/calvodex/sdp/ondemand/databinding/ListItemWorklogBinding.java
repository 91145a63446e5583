/*
 * Binds the worklog row layout, whose root is a MaterialCardView, to one final field for each of
 * its 18 child views. bind checks every child in a fixed order and builds the binding only if all
 * of them exist. Both inflate overloads pass through an optional attach and then into bind.
 * ListItemWorklogSectionBinding also calls bind for the row included in its own layout.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.imageview.ShapeableImageView;
import com.calvodex.sdp.ondemand.R;

/**
 * Binding for one worklog row: owner photo, title, subtitle, date and duration, with edit and delete buttons.
 */
public final class ListItemWorklogBinding implements ViewBinding {
  /**
   * Private, unlike the child fields, so callers reach the root only through getRoot.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final ConstraintLayout cardContent;

  @NonNull
  public final ShapeableImageView ivProfile;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView dateText;

  @NonNull
  public final TextView durationText;

  @NonNull
  public final View divider2;

  @NonNull
  public final AppCompatImageButton ibEdit;

  @NonNull
  public final AppCompatImageButton ibDelete;

  /**
   * A second MaterialCardView found by id inside the tree, distinct from the root card that
   * getRoot returns.
   */
  @NonNull
  public final MaterialCardView cardView;

  @NonNull
  public final View dotView;

  @NonNull
  public final AppCompatImageButton ibWorklogEdit;

  @NonNull
  public final AppCompatImageButton ibWorklogTakeAction;

  @NonNull
  public final ShapeableImageView shapeableImageView;

  @NonNull
  public final TextView techTimeSpentText;

  @NonNull
  public final TextView timeSpentText;

  @NonNull
  public final TextView timeSpentTextView;

  @NonNull
  public final TextView worklogTypeText;

  /**
   * Private, so every instance comes from bind, which passes only views it actually found.
   */
  private ListItemWorklogBinding(@NonNull MaterialCardView rootView,
      @NonNull ConstraintLayout cardContent, @NonNull ShapeableImageView ivProfile,
      @NonNull TextView titleText, @NonNull TextView subtitleText, @NonNull TextView dateText,
      @NonNull TextView durationText, @NonNull View divider2, @NonNull AppCompatImageButton ibEdit,
      @NonNull AppCompatImageButton ibDelete, @NonNull MaterialCardView cardView,
      @NonNull View dotView, @NonNull AppCompatImageButton ibWorklogEdit,
      @NonNull AppCompatImageButton ibWorklogTakeAction,
      @NonNull ShapeableImageView shapeableImageView, @NonNull TextView techTimeSpentText,
      @NonNull TextView timeSpentText, @NonNull TextView timeSpentTextView,
      @NonNull TextView worklogTypeText) {
    this.rootView = rootView;
    this.cardContent = cardContent;
    this.ivProfile = ivProfile;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.dateText = dateText;
    this.durationText = durationText;
    this.divider2 = divider2;
    this.ibEdit = ibEdit;
    this.ibDelete = ibDelete;
    this.cardView = cardView;
    this.dotView = dotView;
    this.ibWorklogEdit = ibWorklogEdit;
    this.ibWorklogTakeAction = ibWorklogTakeAction;
    this.shapeableImageView = shapeableImageView;
    this.techTimeSpentText = techTimeSpentText;
    this.timeSpentText = timeSpentText;
    this.timeSpentTextView = timeSpentTextView;
    this.worklogTypeText = worklogTypeText;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemWorklogBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root gets no container layout parameters and is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemWorklogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent must be non-null when attachToParent is true; the row is added before bind, so a
    // missing child throws after attaching.
    View root = inflater.inflate(R.layout.list_item_worklog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any view whose descendants carry these ids, which lets the section binding bind the
   * row included in its layout.
   */
  @NonNull
  public static ListItemWorklogBinding bind(@NonNull View rootView) {
    // A missing required child leaves its id in id and breaks out of the block.
    int id;
    // Children are checked in this order; when several are missing, the earliest one here is
    // reported.
    missingId: {
      id = R.id.card_content;
      // The search runs only below rootView, so an id set on the root itself would not be found by
      // this call.
      ConstraintLayout cardContent = ViewBindings.findChildViewById(rootView, id);
      if (cardContent == null) {
        break missingId;
      }

      id = R.id.iv_profile;
      ShapeableImageView ivProfile = ViewBindings.findChildViewById(rootView, id);
      if (ivProfile == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.subtitle_text;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.date_text;
      TextView dateText = ViewBindings.findChildViewById(rootView, id);
      if (dateText == null) {
        break missingId;
      }

      id = R.id.duration_text;
      TextView durationText = ViewBindings.findChildViewById(rootView, id);
      if (durationText == null) {
        break missingId;
      }

      id = R.id.divider2;
      View divider2 = ViewBindings.findChildViewById(rootView, id);
      if (divider2 == null) {
        break missingId;
      }

      id = R.id.ib_edit;
      AppCompatImageButton ibEdit = ViewBindings.findChildViewById(rootView, id);
      if (ibEdit == null) {
        break missingId;
      }

      id = R.id.ib_delete;
      AppCompatImageButton ibDelete = ViewBindings.findChildViewById(rootView, id);
      if (ibDelete == null) {
        break missingId;
      }

      id = R.id.cardView;
      MaterialCardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.dotView;
      View dotView = ViewBindings.findChildViewById(rootView, id);
      if (dotView == null) {
        break missingId;
      }

      id = R.id.ibWorklogEdit;
      AppCompatImageButton ibWorklogEdit = ViewBindings.findChildViewById(rootView, id);
      if (ibWorklogEdit == null) {
        break missingId;
      }

      id = R.id.ibWorklogTakeAction;
      AppCompatImageButton ibWorklogTakeAction = ViewBindings.findChildViewById(rootView, id);
      if (ibWorklogTakeAction == null) {
        break missingId;
      }

      id = 2131362676;
      ShapeableImageView shapeableImageView = ViewBindings.findChildViewById(rootView, id);
      if (shapeableImageView == null) {
        break missingId;
      }

      id = R.id.techTimeSpentText;
      TextView techTimeSpentText = ViewBindings.findChildViewById(rootView, id);
      if (techTimeSpentText == null) {
        break missingId;
      }

      id = R.id.timeSpentText;
      TextView timeSpentText = ViewBindings.findChildViewById(rootView, id);
      if (timeSpentText == null) {
        break missingId;
      }

      id = R.id.timeSpentTextView;
      TextView timeSpentTextView = ViewBindings.findChildViewById(rootView, id);
      if (timeSpentTextView == null) {
        break missingId;
      }

      id = R.id.worklogTypeText;
      TextView worklogTypeText = ViewBindings.findChildViewById(rootView, id);
      if (worklogTypeText == null) {
        break missingId;
      }

      // The root must be a MaterialCardView, or the cast throws ClassCastException.
      return new ListItemWorklogBinding((MaterialCardView) rootView, cardContent, ivProfile, titleText, subtitleText, dateText, durationText, divider2, ibEdit, ibDelete, cardView, dotView, ibWorklogEdit, ibWorklogTakeAction, shapeableImageView, techTimeSpentText, timeSpentText, timeSpentTextView, worklogTypeText);
    }
    // Looks up the resource name of the id that failed, so the message names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
