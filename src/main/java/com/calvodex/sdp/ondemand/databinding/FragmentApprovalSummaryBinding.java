/*
 * Binds the approval summary layout, a LinearLayout root with four LinearLayout rows reached by
 * id. inflate expands the layout and delegates to bind. bind resolves the rows in order and either
 * builds the binding or throws for the first row it cannot find.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calvodex.sdp.ondemand.R;

/**
 * The approval summary widget: three output rows shown to all but asset-view users, and the waiting-input row shown to everyone.
 */
public final class FragmentApprovalSummaryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The three output rows and waitingInputLayout are bound unconditionally here, so any showing or
   * hiding of them is done elsewhere.
   */
  @NonNull
  public final LinearLayout firstOutput;

  @NonNull
  public final LinearLayout secondOutput;

  @NonNull
  public final LinearLayout thirdOutput;

  @NonNull
  public final LinearLayout waitingInputLayout;

  public FragmentApprovalSummaryBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout firstOutput, @NonNull LinearLayout secondOutput, @NonNull LinearLayout thirdOutput, @NonNull LinearLayout waitingInputLayout) {
    this.rootView = rootView;
    this.firstOutput = firstOutput;
    this.secondOutput = secondOutput;
    this.thirdOutput = thirdOutput;
    this.waitingInputLayout = waitingInputLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentApprovalSummaryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing the parent while not attaching gives the root the parent's layout params. The addView
   * below then attaches it only when attachToParent is true, which requires a non-null parent.
   */
  @NonNull
  public static FragmentApprovalSummaryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_approval_summary, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each row must exist under the root. If several are absent, only the first in lookup order
   * (firstOutput, secondOutput, thirdOutput, waitingInputLayout) is reported.
   */
  @NonNull
  public static FragmentApprovalSummaryBinding bind(@NonNull View rootView) {
    // A missing required child leaves its id in id and breaks out of the block.
    int id;
    missingId: {
      id = R.id.firstOutput;
      LinearLayout firstOutput = ViewBindings.findChildViewById(rootView, id);
      if (firstOutput == null) {
        break missingId;
      }

      id = R.id.secondOutput;
      LinearLayout secondOutput = ViewBindings.findChildViewById(rootView, id);
      if (secondOutput == null) {
        break missingId;
      }

      id = R.id.thirdOutput;
      LinearLayout thirdOutput = ViewBindings.findChildViewById(rootView, id);
      if (thirdOutput == null) {
        break missingId;
      }

      id = R.id.waitingInputLayout;
      LinearLayout waitingInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (waitingInputLayout == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only now, so a root of the wrong type fails after all the
      // row checks have passed.
      return new FragmentApprovalSummaryBinding((LinearLayout) rootView, firstOutput, secondOutput, thirdOutput, waitingInputLayout);
    }
    // The id left over from the failing lookup is turned into its resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
