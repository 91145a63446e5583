package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calvodex.sdp.ondemand.R;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Asset acknowledgement form: the read-only view and the editable form (server HTML, received yes/no, date of receipt, recipient name, signature card and preview), delivery receipt and other files links, loading and empty panels.
 */
public final class LayoutAssetAcknowledgementBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final TextView artifactsLabel;

  @NonNull
  public final MaterialCardView cardView;

  @NonNull
  public final TextInputEditText dateInput;

  @NonNull
  public final TextInputLayout dateLayout;

  @NonNull
  public final LinearLayout deliverReceiptText;

  @NonNull
  public final TextView deliveryReceiptsSubheading;

  @NonNull
  public final NestedScrollView editFormScrollView;

  @NonNull
  public final WebView editWebView;

  @NonNull
  public final LayoutEmptyMessageBinding emptyMessage;

  @NonNull
  public final ImageView imagePreview;

  @NonNull
  public final LayoutLoadingBinding loading;

  @NonNull
  public final TextInputLayout nameLayout;

  @NonNull
  public final TextView noData;

  @NonNull
  public final LinearLayout otherFiles;

  @NonNull
  public final TextView otherFilesLabel;

  @NonNull
  public final RadioGroup radioGroup;

  @NonNull
  public final TextInputEditText recipientNameInput;

  @NonNull
  public final LinearLayout tiRecievedOn;

  @NonNull
  public final TextView userScoldLabel;

  @NonNull
  public final NestedScrollView viewFormScrollView;

  @NonNull
  public final WebView viewWebView;

  private LayoutAssetAcknowledgementBinding(@NonNull FrameLayout rootView, @NonNull TextView artifactsLabel, @NonNull MaterialCardView cardView, @NonNull TextInputEditText dateInput, @NonNull TextInputLayout dateLayout, @NonNull LinearLayout deliverReceiptText, @NonNull TextView deliveryReceiptsSubheading, @NonNull NestedScrollView editFormScrollView, @NonNull WebView editWebView, @NonNull LayoutEmptyMessageBinding emptyMessage, @NonNull ImageView imagePreview, @NonNull LayoutLoadingBinding loading, @NonNull TextInputLayout nameLayout, @NonNull TextView noData, @NonNull LinearLayout otherFiles, @NonNull TextView otherFilesLabel, @NonNull RadioGroup radioGroup, @NonNull TextInputEditText recipientNameInput, @NonNull LinearLayout tiRecievedOn, @NonNull TextView userScoldLabel, @NonNull NestedScrollView viewFormScrollView, @NonNull WebView viewWebView) {
    this.rootView = rootView;
    this.artifactsLabel = artifactsLabel;
    this.cardView = cardView;
    this.dateInput = dateInput;
    this.dateLayout = dateLayout;
    this.deliverReceiptText = deliverReceiptText;
    this.deliveryReceiptsSubheading = deliveryReceiptsSubheading;
    this.editFormScrollView = editFormScrollView;
    this.editWebView = editWebView;
    this.emptyMessage = emptyMessage;
    this.imagePreview = imagePreview;
    this.loading = loading;
    this.nameLayout = nameLayout;
    this.noData = noData;
    this.otherFiles = otherFiles;
    this.otherFilesLabel = otherFilesLabel;
    this.radioGroup = radioGroup;
    this.recipientNameInput = recipientNameInput;
    this.tiRecievedOn = tiRecievedOn;
    this.userScoldLabel = userScoldLabel;
    this.viewFormScrollView = viewFormScrollView;
    this.viewWebView = viewWebView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutAssetAcknowledgementBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutAssetAcknowledgementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_asset_acknowledgement, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutAssetAcknowledgementBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.artifactsLabel;
      TextView artifactsLabel = ViewBindings.findChildViewById(rootView, id);
      if (artifactsLabel == null) {
        break missingId;
      }

      id = R.id.cardView;
      MaterialCardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.dateInput;
      TextInputEditText dateInput = ViewBindings.findChildViewById(rootView, id);
      if (dateInput == null) {
        break missingId;
      }

      id = R.id.dateLayout;
      TextInputLayout dateLayout = ViewBindings.findChildViewById(rootView, id);
      if (dateLayout == null) {
        break missingId;
      }

      id = R.id.deliverReceiptText;
      LinearLayout deliverReceiptText = ViewBindings.findChildViewById(rootView, id);
      if (deliverReceiptText == null) {
        break missingId;
      }

      id = R.id.deliveryReceiptsSubheading;
      TextView deliveryReceiptsSubheading = ViewBindings.findChildViewById(rootView, id);
      if (deliveryReceiptsSubheading == null) {
        break missingId;
      }

      id = R.id.editFormScrollView;
      NestedScrollView editFormScrollView = ViewBindings.findChildViewById(rootView, id);
      if (editFormScrollView == null) {
        break missingId;
      }

      id = R.id.editWebView;
      WebView editWebView = ViewBindings.findChildViewById(rootView, id);
      if (editWebView == null) {
        break missingId;
      }

      id = R.id.emptyMessage;
      View emptyMessage = ViewBindings.findChildViewById(rootView, id);
      if (emptyMessage == null) {
        break missingId;
      }
      LayoutEmptyMessageBinding binding_emptyMessage = LayoutEmptyMessageBinding.bind(emptyMessage);

      id = R.id.imagePreview;
      ImageView imagePreview = ViewBindings.findChildViewById(rootView, id);
      if (imagePreview == null) {
        break missingId;
      }

      id = R.id.loading;
      View loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }
      LayoutLoadingBinding binding_loading = LayoutLoadingBinding.bind(loading);

      id = R.id.nameLayout;
      TextInputLayout nameLayout = ViewBindings.findChildViewById(rootView, id);
      if (nameLayout == null) {
        break missingId;
      }

      id = R.id.noData;
      TextView noData = ViewBindings.findChildViewById(rootView, id);
      if (noData == null) {
        break missingId;
      }

      id = R.id.otherFiles;
      LinearLayout otherFiles = ViewBindings.findChildViewById(rootView, id);
      if (otherFiles == null) {
        break missingId;
      }

      id = R.id.otherFilesLabel;
      TextView otherFilesLabel = ViewBindings.findChildViewById(rootView, id);
      if (otherFilesLabel == null) {
        break missingId;
      }

      id = R.id.radioGroup;
      RadioGroup radioGroup = ViewBindings.findChildViewById(rootView, id);
      if (radioGroup == null) {
        break missingId;
      }

      id = R.id.recipientNameInput;
      TextInputEditText recipientNameInput = ViewBindings.findChildViewById(rootView, id);
      if (recipientNameInput == null) {
        break missingId;
      }

      id = R.id.tiRecievedOn;
      LinearLayout tiRecievedOn = ViewBindings.findChildViewById(rootView, id);
      if (tiRecievedOn == null) {
        break missingId;
      }

      id = R.id.userScoldLabel;
      TextView userScoldLabel = ViewBindings.findChildViewById(rootView, id);
      if (userScoldLabel == null) {
        break missingId;
      }

      id = R.id.viewFormScrollView;
      NestedScrollView viewFormScrollView = ViewBindings.findChildViewById(rootView, id);
      if (viewFormScrollView == null) {
        break missingId;
      }

      id = R.id.viewWebView;
      WebView viewWebView = ViewBindings.findChildViewById(rootView, id);
      if (viewWebView == null) {
        break missingId;
      }

      return new LayoutAssetAcknowledgementBinding((FrameLayout) rootView, artifactsLabel, cardView, dateInput, dateLayout, deliverReceiptText, deliveryReceiptsSubheading, editFormScrollView, editWebView, binding_emptyMessage, imagePreview, binding_loading, nameLayout, noData, otherFiles, otherFilesLabel, radioGroup, recipientNameInput, tiRecievedOn, userScoldLabel, viewFormScrollView, viewWebView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
