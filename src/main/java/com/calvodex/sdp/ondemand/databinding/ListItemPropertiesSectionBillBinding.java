/*
 * Wraps the section layout, a LinearLayout root with a title row, two text views and a
 * RecyclerView, each kept in a public final field. inflate produces the view tree and hands its
 * root to bind. bind finds the four children by id in a fixed order and throws on the first one
 * missing. The RecyclerView is only exposed here; this class sets no adapter or items on it.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textview.MaterialTextView;

import com.calvodex.sdp.ondemand.R;

/**
 * The order-details section of a purchase-order approval: a header (title and item count) above
 * one list that holds the order lines followed by the price rows.
 */
public final class ListItemPropertiesSectionBillBinding implements ViewBinding {
  /**
   * Public and also returned by getRoot; both refer to the same LinearLayout.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout sectionBillTitleLayout;

  @NonNull
  public final MaterialTextView titleText;

  @NonNull
  public final MaterialTextView countText;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Public and check-free, so a caller building a binding by hand must supply every view itself.
   */
  public ListItemPropertiesSectionBillBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout sectionBillTitleLayout, @NonNull MaterialTextView titleText,
      @NonNull MaterialTextView countText, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.sectionBillTitleLayout = sectionBillTitleLayout;
    this.titleText = titleText;
    this.countText = countText;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemPropertiesSectionBillBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemPropertiesSectionBillBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returns the inflated root because attachToRoot is false; any attach happens afterwards
    // through addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.list_item_properties_section_bill, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemPropertiesSectionBillBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup keeps its id in id and breaks to the throw; finding all four returns from
    // inside the block.
    missingId: {
      id = R.id.section_bill_title_layout;
      LinearLayout sectionBillTitleLayout = ViewBindings.findChildViewById(rootView, id);
      if (sectionBillTitleLayout == null) {
        break missingId;
      }
      // Here the ids differ from the field names: section_bill_title_text fills titleText,
      // section_bill_count_text fills countText and section_bill_recycler_view fills recyclerView.
      id = R.id.section_bill_title_text;
      MaterialTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }
      id = R.id.section_bill_count_text;
      MaterialTextView countText = ViewBindings.findChildViewById(rootView, id);
      if (countText == null) {
        break missingId;
      }
      id = R.id.section_bill_recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      return new ListItemPropertiesSectionBillBinding((LinearLayout) rootView,
          sectionBillTitleLayout, titleText, countText, recyclerView);
    }
    // The message names the first missing id in lookup order; for example,
    // section_bill_title_layout is named when the title row is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
