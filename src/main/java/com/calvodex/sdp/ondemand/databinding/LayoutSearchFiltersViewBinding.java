/*
 * Inflates or binds a filters panel: both inflate overloads end in bind, which requires a card
 * view, a filters list and a clear text, in that order, and wraps them with the root. The first
 * absent child stops binding with a NullPointerException naming its resource.
 */
package com.calvodex.sdp.ondemand.databinding;

import com.calvodex.sdp.ondemand.R;
import androidx.viewbinding.ViewBindings;
import androidx.annotation.Nullable;
import android.view.ViewGroup;
import android.view.View;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;

/**
 * Holds the card, filters list and clear text; the LinearLayout root is kept privately.
 */
public final class LayoutSearchFiltersViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialCardView cardView;

  @NonNull
  public final RecyclerView filtersList;

  @NonNull
  public final AppCompatTextView clearText;

  public LayoutSearchFiltersViewBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialCardView cardView, @NonNull RecyclerView filtersList,
      @NonNull AppCompatTextView clearText) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.filtersList = filtersList;
    this.clearText = clearText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSearchFiltersViewBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root comes back detached and without container layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSearchFiltersViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation itself never attaches; addView does it afterwards, so attachToParent true needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.layout_search_filters_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSearchFiltersViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Ids here are camel case (cardView, filtersList, clearText), matching the field names one
      // to one.
      id = R.id.cardView;
      MaterialCardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.filtersList;
      RecyclerView filtersList = ViewBindings.findChildViewById(rootView, id);
      if (filtersList == null) {
        break missingId;
      }

      id = R.id.clearText;
      AppCompatTextView clearText = ViewBindings.findChildViewById(rootView, id);
      if (clearText == null) {
        break missingId;
      }

      // The LinearLayout cast runs after the three lookups, so a wrong root type shows up as
      // ClassCastException only when all children exist.
      return new LayoutSearchFiltersViewBinding((LinearLayout) rootView, cardView, filtersList, clearText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // e.g. a layout without clearText gives a message ending in id/clearText.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
