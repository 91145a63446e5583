/*
 * Binds a history row: a LinearLayout root holding six text views for the created date, who
 * performed an action, for whom, when, a description and the changed values. inflate builds the
 * tree and bind resolves all six children by id in a fixed order, then builds the binding in one
 * step. Fields are final and public, so callers write text straight into them after binding. When
 * any child is absent, bind throws before any binding exists, naming the first missing id.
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

/**
 * Row of the history of an item: who did what for whom and when, with its description and the changed values.
 */
public final class ListItemHistoryBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView tvCreatedDate;

  @NonNull
  public final TextView performedByTextView;

  @NonNull
  public final TextView performedForTextView;

  @NonNull
  public final TextView performedTimeTextView;

  @NonNull
  public final TextView tvHistoryDescription;

  @NonNull
  public final TextView tvHistoryDiff;

  public ListItemHistoryBinding(@NonNull LinearLayout rootView, @NonNull TextView tvCreatedDate, @NonNull TextView performedByTextView, @NonNull TextView performedForTextView, @NonNull TextView performedTimeTextView, @NonNull TextView tvHistoryDescription, @NonNull TextView tvHistoryDiff) {
    this.rootView = rootView;
    this.tvCreatedDate = tvCreatedDate;
    this.performedByTextView = performedByTextView;
    this.performedForTextView = performedForTextView;
    this.performedTimeTextView = performedTimeTextView;
    this.tvHistoryDescription = tvHistoryDescription;
    this.tvHistoryDiff = tvHistoryDiff;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    // Produces a detached row with no parent params. Suited to callers that measure or add the row
    // themselves.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed but attachment is refused, so the inflater returns the row root and the
    // parent only shapes its layout params. attachToParent true with a null parent throws at
    // addView.
    View root = inflater.inflate(R.layout.list_item_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemHistoryBinding bind(@NonNull View rootView) {
    int id;
    // The six lookups run top to bottom and stop at the first miss. With tv_created_date and
    // performed_by_text_view present but performed_for_text_view absent, id holds
    // R.id.performed_for_text_view and the three later ids are never searched.
    missingId: {
      id = R.id.tv_created_date;
      TextView tvCreatedDate = ViewBindings.findChildViewById(rootView, id);
      if (tvCreatedDate == null) {
        break missingId;
      }

      id = R.id.performed_by_text_view;
      TextView performedByTextView = ViewBindings.findChildViewById(rootView, id);
      if (performedByTextView == null) {
        break missingId;
      }

      id = R.id.performed_for_text_view;
      TextView performedForTextView = ViewBindings.findChildViewById(rootView, id);
      if (performedForTextView == null) {
        break missingId;
      }

      id = R.id.performed_time_text_view;
      TextView performedTimeTextView = ViewBindings.findChildViewById(rootView, id);
      if (performedTimeTextView == null) {
        break missingId;
      }

      // Both the description and the diff views are required. A layout that hides the diff must
      // still declare it, or bind fails.
      id = R.id.tv_history_description;
      TextView tvHistoryDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvHistoryDescription == null) {
        break missingId;
      }

      id = R.id.tv_history_diff;
      TextView tvHistoryDiff = ViewBindings.findChildViewById(rootView, id);
      if (tvHistoryDiff == null) {
        break missingId;
      }

      // Arguments follow the constructor's order. All six are TextViews, so swapping two would
      // compile yet put text in the wrong view.
      return new ListItemHistoryBinding((LinearLayout) rootView, tvCreatedDate, performedByTextView, performedForTextView, performedTimeTextView, tvHistoryDescription, tvHistoryDiff);
    }
    // Turns the failed id into a readable resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
