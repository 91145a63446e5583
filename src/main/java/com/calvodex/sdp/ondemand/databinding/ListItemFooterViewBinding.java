/*
 * Binds the footer row that a paginated list shows below its items, returning its root and five
 * children as typed fields. Callers inflate or bind once and then switch the spinner, result
 * image, text, retry button and spacer through these fields. inflate builds the view tree and
 * hands it to bind, which checks each required child in order and fails with the first missing id.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;
import com.calvodex.sdp.ondemand.R;

/**
 * The pagination footer row (RecyclerViewFooterAdapter): a loading spinner, a failure image and
 * text with a retry button, and an empty spacer shown at the end of the list.
 */
public final class ListItemFooterViewBinding implements ViewBinding {
  /**
   * Being private, the root is reachable only through getRoot, unlike the public child fields.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed only as View, so a child of any view class under emptyView satisfies the lookup.
   */
  @NonNull
  public final View emptyView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final ImageView resultImage;

  @NonNull
  public final MaterialTextView resultText;

  @NonNull
  public final MaterialButton retryButton;

  private ListItemFooterViewBinding(@NonNull LinearLayout rootView, @NonNull View emptyView,
      @NonNull ProgressBar progressBar, @NonNull ImageView resultImage,
      @NonNull MaterialTextView resultText, @NonNull MaterialButton retryButton) {
    this.rootView = rootView;
    this.emptyView = emptyView;
    this.progressBar = progressBar;
    this.resultImage = resultImage;
    this.resultText = resultText;
    this.retryButton = retryButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemFooterViewBinding inflate(@NonNull LayoutInflater inflater) {
    // The detached root created here has no layout params from a parent, so the list that later
    // holds it supplies them.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemFooterViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returns the LinearLayout root rather than the parent because the inflater is told not to
    // attach. Passing true for attachToParent with a null parent throws at addView.
    View root = inflater.inflate(R.layout.list_item_footer_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemFooterViewBinding bind(@NonNull View rootView) {
    // A missing required child leaves its id in id and breaks out of the block.
    int id;
    missingId: {
      id = R.id.emptyView;
      View emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.resultImage;
      ImageView resultImage = ViewBindings.findChildViewById(rootView, id);
      if (resultImage == null) {
        break missingId;
      }

      id = R.id.resultText;
      // Unlike the plain views above, a child here that is not a MaterialTextView throws
      // ClassCastException on assignment instead of being reported as missing.
      MaterialTextView resultText = ViewBindings.findChildViewById(rootView, id);
      if (resultText == null) {
        break missingId;
      }

      id = R.id.retryButton;
      MaterialButton retryButton = ViewBindings.findChildViewById(rootView, id);
      if (retryButton == null) {
        break missingId;
      }

      // All five children were found when this line runs. A root that is not a LinearLayout still
      // fails at the cast.
      return new ListItemFooterViewBinding((LinearLayout) rootView, emptyView, progressBar,
          resultImage, resultText, retryButton);
    }
    // The message names the first missing child. For example, it names progressBar even when
    // resultText is also gone.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
