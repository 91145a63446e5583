/*
 * Wraps one answer row from list_item_properties_answers, a LinearLayout root holding two Space
 * views and three text views, each kept as a final field. The inflate overloads inflate the row
 * and hand its root to bind. bind looks up each child by id in a fixed order and throws naming the
 * first one absent. The constructor is public, so a binding can also be built from views a caller
 * already holds, without these checks.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Space;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calvodex.sdp.ondemand.R;

/**
 * Answer of a resource question in the request properties: name, quantity and cost, with spacers between answers.
 */
public final class ListItemPropertiesAnswersBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Looked up under empty_space; as the lookups in bind show, each field's id is its own name in
   * snake_case.
   */
  @NonNull
  public final Space emptySpace;

  @NonNull
  public final AppCompatTextView nameText;

  @NonNull
  public final AppCompatTextView tvDisplayvalueQty;

  @NonNull
  public final AppCompatTextView tvDisplayvalueCost;

  @NonNull
  public final Space bottomSpace;

  /**
   * Public and check-free: no lookup runs here, so each argument's non-null contract rests with
   * the caller.
   */
  public ListItemPropertiesAnswersBinding(@NonNull LinearLayout rootView, @NonNull Space emptySpace, @NonNull AppCompatTextView nameText, @NonNull AppCompatTextView tvDisplayvalueQty, @NonNull AppCompatTextView tvDisplayvalueCost, @NonNull Space bottomSpace) {
    this.rootView = rootView;
    this.emptySpace = emptySpace;
    this.nameText = nameText;
    this.tvDisplayvalueQty = tvDisplayvalueQty;
    this.tvDisplayvalueCost = tvDisplayvalueCost;
    this.bottomSpace = bottomSpace;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemPropertiesAnswersBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemPropertiesAnswersBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false, so the call yields the row itself for bind; the parent only lends
    // layout params.
    View root = inflater.inflate(R.layout.list_item_properties_answers, parent, false);
    if (attachToParent) {
      // Needs a non-null parent: attachToParent true with parent null throws NullPointerException
      // here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemPropertiesAnswersBinding bind(@NonNull View rootView) {
    // A missing required child leaves its id in id and breaks out of the block.
    int id;
    missingId: {
      id = R.id.empty_space;
      Space emptySpace = ViewBindings.findChildViewById(rootView, id);
      if (emptySpace == null) {
        break missingId;
      }

      id = R.id.name_text;
      AppCompatTextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.tv_displayvalue_qty;
      AppCompatTextView tvDisplayvalueQty = ViewBindings.findChildViewById(rootView, id);
      if (tvDisplayvalueQty == null) {
        break missingId;
      }

      id = R.id.tv_displayvalue_cost;
      AppCompatTextView tvDisplayvalueCost = ViewBindings.findChildViewById(rootView, id);
      if (tvDisplayvalueCost == null) {
        break missingId;
      }

      id = R.id.bottom_space;
      Space bottomSpace = ViewBindings.findChildViewById(rootView, id);
      if (bottomSpace == null) {
        break missingId;
      }

      // Both Space views are required like the text views, so a layout without either one fails
      // above instead of binding with a null field. The cast throws ClassCastException if the root
      // is not a LinearLayout.
      return new ListItemPropertiesAnswersBinding((LinearLayout) rootView, emptySpace, nameText, tvDisplayvalueQty, tvDisplayvalueCost, bottomSpace);
    }
    // With tv_displayvalue_qty and bottom_space both missing, id still holds tv_displayvalue_qty,
    // the first one missed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
