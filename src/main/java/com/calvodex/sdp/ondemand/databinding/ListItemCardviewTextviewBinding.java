/*
 * Inflates or binds a MaterialCardView row holding an image button, a plain TextView, an
 * AppCompatTextView and a MaterialButton, stored in final fields. inflate creates the card
 * detached, optionally adds it to parent, then calls bind, which can also wrap a card inflated
 * elsewhere. Each child is looked up in order and the first missing one ends bind with a
 * NullPointerException, so the private constructor only receives non-null views.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calvodex.sdp.ondemand.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

public final class ListItemCardviewTextviewBinding implements ViewBinding {
  @NonNull
  public final MaterialCardView rootView;

  @NonNull
  public final AppCompatImageButton actionButton;

  @NonNull
  public final TextView barcodeView;

  @NonNull
  public final AppCompatTextView cardText;

  @NonNull
  public final MaterialButton createAsset;

  /**
   * Private; all four children reach it only through the checks in bind.
   */
  private ListItemCardviewTextviewBinding(@NonNull MaterialCardView rootView, @NonNull AppCompatImageButton actionButton, @NonNull TextView barcodeView, @NonNull AppCompatTextView cardText, @NonNull MaterialButton createAsset) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.barcodeView = barcodeView;
    this.cardText = cardText;
    this.createAsset = createAsset;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemCardviewTextviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemCardviewTextviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false: parent only supplies layout params, and it must be non-null if
    // attachToParent is true since addView is called on it.
    View root = inflater.inflate(R.layout.list_item_cardview_textview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemCardviewTextviewBinding bind(@NonNull View rootView) {
    // Holds the id of the current lookup; if actionButton and barcodeView are found but cardText
    // is not, id is R.id.cardText and createAsset is never searched.
    int id;
    missingId: {
      id = R.id.actionButton;
      AppCompatImageButton actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.barcodeView;
      TextView barcodeView = ViewBindings.findChildViewById(rootView, id);
      if (barcodeView == null) {
        break missingId;
      }

      id = R.id.cardText;
      AppCompatTextView cardText = ViewBindings.findChildViewById(rootView, id);
      if (cardText == null) {
        break missingId;
      }

      id = R.id.createAsset;
      MaterialButton createAsset = ViewBindings.findChildViewById(rootView, id);
      if (createAsset == null) {
        break missingId;
      }

      // The root cast runs last, so a wrong root type surfaces as ClassCastException only once
      // every child is present.
      return new ListItemCardviewTextviewBinding((MaterialCardView) rootView, actionButton, barcodeView, cardText, createAsset);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
