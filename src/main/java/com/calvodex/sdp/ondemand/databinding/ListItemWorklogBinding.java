package com.calvodex.sdp.ondemand.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.imageview.ShapeableImageView;
import com.calvodex.sdp.ondemand.R;

/**
 * Worklog row binding; cardView and rootView refer to the same card.
 */
public final class ListItemWorklogBinding implements ViewBinding {
  @NonNull
  public final MaterialCardView rootView;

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

  public ListItemWorklogBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialCardView cardView, @NonNull View dotView,
      @NonNull AppCompatImageButton ibWorklogEdit,
      @NonNull AppCompatImageButton ibWorklogTakeAction,
      @NonNull ShapeableImageView shapeableImageView, @NonNull TextView techTimeSpentText,
      @NonNull TextView timeSpentText, @NonNull TextView timeSpentTextView,
      @NonNull TextView worklogTypeText) {
    this.rootView = rootView;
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
  public static ListItemWorklogBinding bind(@NonNull View rootView) {
    // The root is cast before any lookup, so a non-card root fails with ClassCastException before
    // missing children are checked.
    MaterialCardView cardView = (MaterialCardView) rootView;

    // A missing required child leaves its id in id and breaks out of the block.
    int id;
    missingId: {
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

      // This is the same numeric id that ListItemTaskCommentsBinding uses for its three-dots
      // image; here it must resolve to a ShapeableImageView.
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

      id = 2131364022;
      // This text view is required to be present but is discarded.
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.worklogTypeText;
      TextView worklogTypeText = ViewBindings.findChildViewById(rootView, id);
      if (worklogTypeText == null) {
        break missingId;
      }

      // cardView and rootView are passed as the same object, so changes through either field
      // affect one view.
      return new ListItemWorklogBinding((MaterialCardView) rootView, cardView, dotView,
          ibWorklogEdit, ibWorklogTakeAction, shapeableImageView, techTimeSpentText, timeSpentText,
          timeSpentTextView, worklogTypeText);
    }
    // The name of the first missing id is reported; views checked after it are never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
