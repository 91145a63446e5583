/*
 * Binds a request list card: a MaterialCardView root with an icon, a title, a status, seven detail
 * text views and an overdue icon, laid out with a barrier and a guideline. The two-argument
 * inflate inflates without attaching, then checks fourteen children by id in a fixed order. The
 * first absent child is reported by name in a NullPointerException. The three-argument overload
 * reuses that method and attaches the root only after the binding exists.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textview.MaterialTextView;
import com.calvodex.sdp.ondemand.R;

public final class ListItemRequestsBinding implements ViewBinding {
  @NonNull
  public final MaterialCardView rootView;

  /**
   * Refers to the same object as rootView, because inflate passes the root for both.
   */
  @NonNull
  public final MaterialCardView contentCard;

  @NonNull
  public final AppCompatImageView iconImage;

  /**
   * Fields are declared in a different order from the constructor parameters; the constructor
   * assigns each by name, so the declaration order has no effect.
   */
  @NonNull
  public final MaterialTextView seventhDetailText;

  @NonNull
  public final MaterialTextView sixthDetailText;

  @NonNull
  public final MaterialTextView statusText;

  @NonNull
  public final MaterialTextView thirdDetailText;

  @NonNull
  public final MaterialTextView titleText;

  @NonNull
  public final MaterialTextView firstDetailText;

  @NonNull
  public final MaterialTextView fourthDetailText;

  @NonNull
  public final MaterialTextView secondDetailText;

  @NonNull
  public final MaterialTextView fifthDetailText;

  /**
   * Found by R.id.iv_is_overdue, the only child here looked up by a named id rather than a numeric
   * one.
   */
  @NonNull
  public final AppCompatImageView ivIsOverdue;

  /**
   * Arguments follow the order icon, title, status, first to seventh detail, overdue icon, not the
   * field order. With eleven MaterialTextView parameters side by side, swapping two of them still
   * compiles.
   */
  public ListItemRequestsBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialCardView contentCard, @NonNull AppCompatImageView iconImage,
      @NonNull MaterialTextView titleText, @NonNull MaterialTextView statusText,
      @NonNull MaterialTextView firstDetailText, @NonNull MaterialTextView secondDetailText,
      @NonNull MaterialTextView thirdDetailText, @NonNull MaterialTextView fourthDetailText,
      @NonNull MaterialTextView fifthDetailText, @NonNull MaterialTextView sixthDetailText,
      @NonNull MaterialTextView seventhDetailText, @NonNull AppCompatImageView ivIsOverdue) {
    this.rootView = rootView;
    this.ivIsOverdue = ivIsOverdue;
    this.contentCard = contentCard;
    this.iconImage = iconImage;
    this.titleText = titleText;
    this.statusText = statusText;
    this.firstDetailText = firstDetailText;
    this.secondDetailText = secondDetailText;
    this.thirdDetailText = thirdDetailText;
    this.fourthDetailText = fourthDetailText;
    this.fifthDetailText = fifthDetailText;
    this.sixthDetailText = sixthDetailText;
    this.seventhDetailText = seventhDetailText;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  /**
   * attachToParent true needs a non-null parent; attaching only after the binding is complete
   * means a failed lookup leaves parent untouched.
   */
  @NonNull
  public static ListItemRequestsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    ListItemRequestsBinding binding = inflate(inflater, parent);
    if (attachToParent) {
      parent.addView(binding.getRoot());
    }
    return binding;
  }

  @NonNull
  public static ListItemRequestsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent) {
    // attachToRoot false keeps the card detached; parent, when given, still supplies layout
    // parameters.
    View rootView = inflater.inflate(R.layout.list_item_requests, parent, false);
    int id;
    // Example: if the fifth detail text is missing, the first nine lookups succeed, id holds the
    // fifth detail's numeric id at the break, and the remaining lookups are skipped.
    missingId: {
      // The root card also serves as the content card.
      MaterialCardView rootCard = (MaterialCardView) rootView;

      id = 2131362666;
      AppCompatImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = 2131363347;
      Barrier barrier = ViewBindings.findChildViewById(rootView, id);
      if (barrier == null) {
        break missingId;
      }

      id = 2131363348;
      View childView = ViewBindings.findChildViewById(rootView, id);
      if (childView == null) {
        break missingId;
      }

      id = 2131364063;
      MaterialTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = 2131364147;
      MaterialTextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = 2131364205;
      MaterialTextView firstDetailText = ViewBindings.findChildViewById(rootView, id);
      if (firstDetailText == null) {
        break missingId;
      }

      id = 2131364206;
      MaterialTextView secondDetailText = ViewBindings.findChildViewById(rootView, id);
      if (secondDetailText == null) {
        break missingId;
      }

      id = 2131364289;
      MaterialTextView thirdDetailText = ViewBindings.findChildViewById(rootView, id);
      if (thirdDetailText == null) {
        break missingId;
      }

      id = 2131364355;
      MaterialTextView fourthDetailText = ViewBindings.findChildViewById(rootView, id);
      if (fourthDetailText == null) {
        break missingId;
      }

      id = 2131364356;
      MaterialTextView fifthDetailText = ViewBindings.findChildViewById(rootView, id);
      if (fifthDetailText == null) {
        break missingId;
      }

      id = 2131364357;
      MaterialTextView sixthDetailText = ViewBindings.findChildViewById(rootView, id);
      if (sixthDetailText == null) {
        break missingId;
      }

      id = 2131364358;
      MaterialTextView seventhDetailText = ViewBindings.findChildViewById(rootView, id);
      if (seventhDetailText == null) {
        break missingId;
      }

      // The guideline must exist in the layout, like every other looked-up child, or inflate
      // throws.
      id = 2131364375;
      Guideline verticalGuideline = ViewBindings.findChildViewById(rootView, id);
      if (verticalGuideline == null) {
        break missingId;
      }

      id = R.id.iv_is_overdue;
      AppCompatImageView ivIsOverdue = ViewBindings.findChildViewById(rootView, id);
      if (ivIsOverdue == null) {
        break missingId;
      }

      // rootView and rootCard are the same object, so contentCard and rootView refer to one card.
      // The cast to MaterialCardView at rootCard would already have thrown if the root type
      // differed.
      return new ListItemRequestsBinding((MaterialCardView) rootView, rootCard, iconImage, titleText,
          statusText, firstDetailText, secondDetailText, thirdDetailText, fourthDetailText,
          fifthDetailText, sixthDetailText, seventhDetailText, ivIsOverdue);
    }
    // Reachable only through a break, so id is the first id whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
