/*
 * Binds a pending-clarification summary card: an inner LinearLayout, a count text, a more-details
 * button and nested bindings for included loading and error layouts. Either inflate overload
 * creates the card and passes it to bind. bind checks five ids in a fixed order and builds the
 * binding only when all are present; otherwise it throws with the first missing id's resource
 * name. The root is a MaterialCardView, and getRoot returns it with that type.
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
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

/**
 * View binding of layout/fragment_pending_clarification_summary.xml: the views its screen reaches by id.
 */
public final class FragmentPendingClarificationSummaryBinding implements ViewBinding {
  /**
   * Root card; bind's final cast makes this a MaterialCardView, so a layout whose top element is
   * another type fails only after all children are found.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final LinearLayout pendingClarificationSummaryLayout;

  @NonNull
  public final TextView count;

  @NonNull
  public final MaterialButton moreDetails;

  /**
   * Nested binding of type LayoutLoadingBinding, built from the view found under the lottieLoading
   * id.
   */
  @NonNull
  public final LayoutLoadingBinding lottieLoading;

  /**
   * Nested binding of type LayoutEmptyMessageBinding, built the same way from the view under
   * lottieErrorView.
   */
  @NonNull
  public final LayoutEmptyMessageBinding lottieErrorView;

  /**
   * Stores the given views and nested bindings without checks; bind is the path that guarantees
   * all are non-null.
   */
  public FragmentPendingClarificationSummaryBinding(@NonNull MaterialCardView rootView,
      @NonNull LinearLayout pendingClarificationSummaryLayout,
      @NonNull TextView count,
      @NonNull MaterialButton moreDetails,
      @NonNull LayoutLoadingBinding lottieLoading,
      @NonNull LayoutEmptyMessageBinding lottieErrorView) {
    this.rootView = rootView;
    this.pendingClarificationSummaryLayout = pendingClarificationSummaryLayout;
    this.count = count;
    this.moreDetails = moreDetails;
    this.lottieLoading = lottieLoading;
    this.lottieErrorView = lottieErrorView;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPendingClarificationSummaryBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation; the caller adds the card to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPendingClarificationSummaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, shapes the card's layout params without adding it.
    View root = inflater.inflate(R.layout.fragment_pending_clarification_summary, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPendingClarificationSummaryBinding bind(@NonNull View rootView) {
    // A missing required child leaves its id in id and breaks out of the block.
    int id;
    missingId: {
      // Lookup order is pendingClarificationSummaryLayout, count, moreDetails, lottieLoading,
      // lottieErrorView; the first absent one is the one reported.
      id = R.id.pendingClarificationSummaryLayout;
      LinearLayout pendingClarificationSummaryLayout = ViewBindings.findChildViewById(rootView, id);
      if (pendingClarificationSummaryLayout == null) {
        break missingId;
      }

      id = R.id.count;
      TextView count = ViewBindings.findChildViewById(rootView, id);
      if (count == null) {
        break missingId;
      }

      id = R.id.moreDetails;
      MaterialButton moreDetails = ViewBindings.findChildViewById(rootView, id);
      if (moreDetails == null) {
        break missingId;
      }

      id = R.id.lottieLoading;
      View lottieLoadingView = ViewBindings.findChildViewById(rootView, id);
      if (lottieLoadingView == null) {
        break missingId;
      }
      // Only a non-null include root reaches the nested bind, since the null check above breaks
      // out first.
      LayoutLoadingBinding lottieLoading = LayoutLoadingBinding.bind(lottieLoadingView);

      id = R.id.lottieErrorView;
      View lottieErrorViewView = ViewBindings.findChildViewById(rootView, id);
      if (lottieErrorViewView == null) {
        break missingId;
      }
      LayoutEmptyMessageBinding lottieErrorView = LayoutEmptyMessageBinding.bind(lottieErrorViewView);

      // Reached only when all five lookups succeed; the cast to MaterialCardView runs last.
      return new FragmentPendingClarificationSummaryBinding((MaterialCardView) rootView, pendingClarificationSummaryLayout, count, moreDetails, lottieLoading, lottieErrorView);
    }
    // The message carries the full resource name, ending for example in ":id/moreDetails" when
    // that button is the first one missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
