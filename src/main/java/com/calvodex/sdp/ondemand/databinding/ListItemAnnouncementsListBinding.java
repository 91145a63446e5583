/*
 * Inflates a MaterialCardView row and binds five MaterialTextView children to final fields. The
 * two-argument inflate does the work: it inflates detached from parent, looks each child up in
 * order, and throws on the first missing one. The three-argument overload wraps it to add the
 * finished root to parent on request. There is no bind method, so a view inflated elsewhere cannot
 * be wrapped, and the layout and ids are given as integer literals.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textview.MaterialTextView;

public final class ListItemAnnouncementsListBinding implements ViewBinding {
  @NonNull
  public final MaterialCardView rootView;

  /** The card root under the name the list adapters use. */
  @NonNull
  public final MaterialCardView rootCard;

  @NonNull
  public final MaterialTextView titleText;

  @NonNull
  public final MaterialTextView descriptionText;

  @NonNull
  public final MaterialTextView dateText;

  @NonNull
  public final MaterialTextView authorText;

  @NonNull
  public final MaterialTextView countText;

  public ListItemAnnouncementsListBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialTextView titleText, @NonNull MaterialTextView descriptionText,
      @NonNull MaterialTextView dateText, @NonNull MaterialTextView authorText,
      @NonNull MaterialTextView countText) {
    this.rootView = rootView;
    // rootCard and rootView hold the same reference, so styling the card through either field
    // changes the one view.
    this.rootCard = rootView;
    this.titleText = titleText;
    this.descriptionText = descriptionText;
    this.dateText = dateText;
    this.authorText = authorText;
    this.countText = countText;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  /** As inflate(inflater, parent), then adds the row to parent when attachToParent is set. */
  @NonNull
  public static ListItemAnnouncementsListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching after inflate means parent is only used for layout params during inflation; when
    // attachToParent is true, parent must be non-null or addView throws NullPointerException.
    ListItemAnnouncementsListBinding binding = inflate(inflater, parent);
    if (attachToParent) {
      parent.addView(binding.getRoot());
    }
    return binding;
  }

  @NonNull
  public static ListItemAnnouncementsListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent) {
    // attachToRoot is false, so the returned view is the card itself rather than parent.
    View rootView = inflater.inflate(2131558718, parent, false);
    int id;
    missingId: {
      // Each id is assigned before its lookup so the throw after the block can name it; for
      // example, a missing third child leaves id at 2131363879.
      id = 2131363876;
      MaterialTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = 2131363878;
      MaterialTextView descriptionText = ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      id = 2131363879;
      MaterialTextView dateText = ViewBindings.findChildViewById(rootView, id);
      if (dateText == null) {
        break missingId;
      }

      id = 2131363881;
      MaterialTextView authorText = ViewBindings.findChildViewById(rootView, id);
      if (authorText == null) {
        break missingId;
      }

      id = 2131363882;
      MaterialTextView countText = ViewBindings.findChildViewById(rootView, id);
      if (countText == null) {
        break missingId;
      }

      return new ListItemAnnouncementsListBinding((MaterialCardView) rootView, titleText,
          descriptionText, dateText, authorText, countText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
