/*
 * Gives typed access to the four text views of one cost row from R.layout.layout_cost_item. Both
 * inflate overloads end in bind, which also serves a row view inflated elsewhere. bind finds each
 * child by id in a fixed order and builds the binding only when all four exist. Otherwise it
 * throws, naming the first missing id.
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
 * Row of the cost details: resource name, its question, the quantity-times-cost breakdown and the total.
 */
public final class LayoutCostItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView contentLayout;

  @NonNull
  public final AppCompatTextView tvQuestion;

  @NonNull
  public final AppCompatTextView tvCostBreakdown;

  @NonNull
  public final AppCompatTextView tvTotalCost;

  public LayoutCostItemBinding(@NonNull LinearLayout rootView, @NonNull AppCompatTextView contentLayout, @NonNull AppCompatTextView tvQuestion, @NonNull AppCompatTextView tvCostBreakdown, @NonNull AppCompatTextView tvTotalCost) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.tvQuestion = tvQuestion;
    this.tvCostBreakdown = tvCostBreakdown;
    this.tvTotalCost = tvTotalCost;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCostItemBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the layout_ attributes on the XML root produce no LayoutParams, and
    // nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCostItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches, so the returned root is the row itself, not parent. parent must be
    // non-null when attachToParent is true, since addView is then called on it.
    View root = inflater.inflate(R.layout.layout_cost_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCostItemBinding bind(@NonNull View rootView) {
    // A missing required child leaves its id in id and breaks out of the block.
    int id;
    missingId: {
      // The lookup order fixes what is reported: if tv_question and tv_total_cost are both absent,
      // the block is left at tv_question and only that id is named.
      id = R.id.content_layout;
      AppCompatTextView contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.tv_question;
      AppCompatTextView tvQuestion = ViewBindings.findChildViewById(rootView, id);
      if (tvQuestion == null) {
        break missingId;
      }

      id = R.id.tv_cost_breakdown;
      AppCompatTextView tvCostBreakdown = ViewBindings.findChildViewById(rootView, id);
      if (tvCostBreakdown == null) {
        break missingId;
      }

      id = R.id.tv_total_cost;
      AppCompatTextView tvTotalCost = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalCost == null) {
        break missingId;
      }

      // The cast runs only after every child is found, so a root that is not a LinearLayout fails
      // here with a ClassCastException.
      return new LayoutCostItemBinding((LinearLayout) rootView, contentLayout, tvQuestion, tvCostBreakdown, tvTotalCost);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
