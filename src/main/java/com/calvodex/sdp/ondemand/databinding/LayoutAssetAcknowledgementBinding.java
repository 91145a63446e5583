/*
 * Collects typed references to the children of an inflated acknowledgement layout whose root is a
 * FrameLayout, so screen code reads fields instead of calling findViewById. Both inflate overloads
 * inflate layout_asset_acknowledgement and hand the root to bind, and because the constructor is
 * private, bind is the only way an instance is made. bind looks up forty required children in a
 * fixed order, wraps two included layouts in their own bindings, and throws a NullPointerException
 * naming the first id it cannot find. Every field is final and set once, at bind time.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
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
  /**
   * Exposed both through this public field and through getRoot; both hold the same FrameLayout
   * passed to the constructor.
   */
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

  /**
   * Holds a nested binding rather than a view: bind finds the included layout's root under
   * R.id.emptyMessage and wraps it with LayoutEmptyMessageBinding.bind.
   */
  @NonNull
  public final LayoutEmptyMessageBinding emptyMessage;

  @NonNull
  public final ImageView imagePreview;

  /**
   * Also a nested binding, built the same way from the view found under R.id.loading.
   */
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

  /**
   * Two RadioGroups are bound, radioGroup here and rgAcknowledgement below, each under its own id;
   * no selection logic is set up in this class.
   */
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

  @NonNull
  public final TextView tvAssetName;

  /**
   * ibDone and ibDownload are plain ImageButtons with no listener attached here, so click handling
   * is left to whoever holds the binding.
   */
  @NonNull
  public final ImageButton ibDone;

  @NonNull
  public final ImageButton ibDownload;

  @NonNull
  public final WebView wvAcknowledgementDetails;

  @NonNull
  public final LinearLayout layReceivedOn;

  @NonNull
  public final TextView tvReceivedOn;

  @NonNull
  public final TextView tvRespondedOn;

  @NonNull
  public final TextView tvComments;

  @NonNull
  public final WebView wvAcknowledgementForm;

  @NonNull
  public final TextView tvAckTitle;

  @NonNull
  public final RadioGroup rgAcknowledgement;

  @NonNull
  public final RadioButton rbAccept;

  @NonNull
  public final RadioButton rbDeny;

  /**
   * Declared as TextView, while etComments is a TextInputEditText, so callers get only the
   * TextView API for this field.
   */
  @NonNull
  public final TextView etReceivedOn;

  @NonNull
  public final TextInputEditText etComments;

  @NonNull
  public final TextView tvSignatureTitle;

  @NonNull
  public final MaterialCardView cvSignaturePreview;

  @NonNull
  public final ImageView ivSignaturePreview;

  @NonNull
  public final TextView tvSignatureHint;

  /**
   * Parameters run in alphabetical order of name, not in field order, and the single call in bind
   * must match them position by position. Many share a type, so swapping two TextView arguments
   * such as tvComments and tvReceivedOn still compiles but wires each field to the other view.
   */
  private LayoutAssetAcknowledgementBinding(@NonNull FrameLayout rootView, @NonNull TextView artifactsLabel, @NonNull MaterialCardView cardView, @NonNull MaterialCardView cvSignaturePreview, @NonNull TextInputEditText dateInput, @NonNull TextInputLayout dateLayout, @NonNull LinearLayout deliverReceiptText, @NonNull TextView deliveryReceiptsSubheading, @NonNull NestedScrollView editFormScrollView, @NonNull WebView editWebView, @NonNull LayoutEmptyMessageBinding emptyMessage, @NonNull TextInputEditText etComments, @NonNull TextView etReceivedOn, @NonNull ImageButton ibDone, @NonNull ImageButton ibDownload, @NonNull ImageView imagePreview, @NonNull ImageView ivSignaturePreview, @NonNull LinearLayout layReceivedOn, @NonNull LayoutLoadingBinding loading, @NonNull TextInputLayout nameLayout, @NonNull TextView noData, @NonNull LinearLayout otherFiles, @NonNull TextView otherFilesLabel, @NonNull RadioGroup radioGroup, @NonNull RadioButton rbAccept, @NonNull RadioButton rbDeny, @NonNull TextInputEditText recipientNameInput, @NonNull RadioGroup rgAcknowledgement, @NonNull LinearLayout tiRecievedOn, @NonNull TextView tvAckTitle, @NonNull TextView tvAssetName, @NonNull TextView tvComments, @NonNull TextView tvReceivedOn, @NonNull TextView tvRespondedOn, @NonNull TextView tvSignatureHint, @NonNull TextView tvSignatureTitle, @NonNull TextView userScoldLabel, @NonNull NestedScrollView viewFormScrollView, @NonNull WebView viewWebView, @NonNull WebView wvAcknowledgementDetails, @NonNull WebView wvAcknowledgementForm) {
    // Assignments follow the field declaration order; each final field has to be set here exactly
    // once for the class to compile.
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
    this.tvAssetName = tvAssetName;
    this.ibDone = ibDone;
    this.ibDownload = ibDownload;
    this.wvAcknowledgementDetails = wvAcknowledgementDetails;
    this.layReceivedOn = layReceivedOn;
    this.tvReceivedOn = tvReceivedOn;
    this.tvRespondedOn = tvRespondedOn;
    this.tvComments = tvComments;
    this.wvAcknowledgementForm = wvAcknowledgementForm;
    this.tvAckTitle = tvAckTitle;
    this.rgAcknowledgement = rgAcknowledgement;
    this.rbAccept = rbAccept;
    this.rbDeny = rbDeny;
    this.etReceivedOn = etReceivedOn;
    this.etComments = etComments;
    this.tvSignatureTitle = tvSignatureTitle;
    this.cvSignaturePreview = cvSignaturePreview;
    this.ivSignaturePreview = ivSignaturePreview;
    this.tvSignatureHint = tvSignatureHint;
  }

  /**
   * Returns the same object as the public rootView field; the ViewBinding interface requires this
   * accessor.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutAssetAcknowledgementBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root has no container layout params and stays detached until
    // the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutAssetAcknowledgementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach; when attachToParent is true the root is added
    // afterwards with addView, which needs a non-null parent. A non-null parent still lets the
    // inflater create layout params for the root.
    View root = inflater.inflate(R.layout.layout_asset_acknowledgement, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs on the fresh root at once, so a layout lacking any required id fails here instead
    // of later when a field is read.
    return bind(root);
  }

  @NonNull
  public static LayoutAssetAcknowledgementBinding bind(@NonNull View rootView) {
    // Tracks the id of the lookup in progress; when a check breaks out of missingId, it names the
    // view that was not found.
    int id;
    missingId: {
      // The lookup order decides which id is reported when several are missing: with both rbDeny
      // and artifactsLabel absent, this first check already breaks, so the message names
      // artifactsLabel.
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
      // Fetched as a plain View because it is handed whole to LayoutEmptyMessageBinding.bind; its
      // children are reached through that nested binding.
      View emptyMessage = ViewBindings.findChildViewById(rootView, id);
      if (emptyMessage == null) {
        break missingId;
      }
      // The nested bind runs before any later lookup, so anything it throws leaves this method
      // before imagePreview and the rest are checked.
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
      // Same pattern as emptyMessage: the found view is wrapped by LayoutLoadingBinding.bind, and
      // that binding, not the view, is what the constructor receives.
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
      // The lookups up to viewWebView run alphabetically; from here on they follow the order in
      // which the fields are declared.
      id = R.id.tvAssetName;
      TextView tvAssetName = ViewBindings.findChildViewById(rootView, id);
      if (tvAssetName == null) {
        break missingId;
      }

      id = R.id.ibDone;
      ImageButton ibDone = ViewBindings.findChildViewById(rootView, id);
      if (ibDone == null) {
        break missingId;
      }

      id = R.id.ibDownload;
      ImageButton ibDownload = ViewBindings.findChildViewById(rootView, id);
      if (ibDownload == null) {
        break missingId;
      }

      id = R.id.wvAcknowledgementDetails;
      WebView wvAcknowledgementDetails = ViewBindings.findChildViewById(rootView, id);
      if (wvAcknowledgementDetails == null) {
        break missingId;
      }

      id = R.id.layReceivedOn;
      LinearLayout layReceivedOn = ViewBindings.findChildViewById(rootView, id);
      if (layReceivedOn == null) {
        break missingId;
      }

      id = R.id.tvReceivedOn;
      TextView tvReceivedOn = ViewBindings.findChildViewById(rootView, id);
      if (tvReceivedOn == null) {
        break missingId;
      }

      id = R.id.tvRespondedOn;
      TextView tvRespondedOn = ViewBindings.findChildViewById(rootView, id);
      if (tvRespondedOn == null) {
        break missingId;
      }

      id = R.id.tvComments;
      TextView tvComments = ViewBindings.findChildViewById(rootView, id);
      if (tvComments == null) {
        break missingId;
      }

      id = R.id.wvAcknowledgementForm;
      WebView wvAcknowledgementForm = ViewBindings.findChildViewById(rootView, id);
      if (wvAcknowledgementForm == null) {
        break missingId;
      }

      id = R.id.tvAckTitle;
      TextView tvAckTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvAckTitle == null) {
        break missingId;
      }

      id = R.id.rgAcknowledgement;
      RadioGroup rgAcknowledgement = ViewBindings.findChildViewById(rootView, id);
      if (rgAcknowledgement == null) {
        break missingId;
      }

      id = R.id.rbAccept;
      // rbAccept and rbDeny are looked up by their own ids, not through rgAcknowledgement, so each
      // needs its id somewhere under the root.
      RadioButton rbAccept = ViewBindings.findChildViewById(rootView, id);
      if (rbAccept == null) {
        break missingId;
      }

      id = R.id.rbDeny;
      RadioButton rbDeny = ViewBindings.findChildViewById(rootView, id);
      if (rbDeny == null) {
        break missingId;
      }

      id = R.id.etReceivedOn;
      // The lookup uses the TextView type; a view with this id that is not a TextView fails with
      // ClassCastException instead of taking the missing-id path.
      TextView etReceivedOn = ViewBindings.findChildViewById(rootView, id);
      if (etReceivedOn == null) {
        break missingId;
      }

      id = R.id.etComments;
      TextInputEditText etComments = ViewBindings.findChildViewById(rootView, id);
      if (etComments == null) {
        break missingId;
      }

      id = R.id.tvSignatureTitle;
      TextView tvSignatureTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSignatureTitle == null) {
        break missingId;
      }

      id = R.id.cvSignaturePreview;
      MaterialCardView cvSignaturePreview = ViewBindings.findChildViewById(rootView, id);
      if (cvSignaturePreview == null) {
        break missingId;
      }

      id = R.id.ivSignaturePreview;
      ImageView ivSignaturePreview = ViewBindings.findChildViewById(rootView, id);
      if (ivSignaturePreview == null) {
        break missingId;
      }

      id = R.id.tvSignatureHint;
      TextView tvSignatureHint = ViewBindings.findChildViewById(rootView, id);
      if (tvSignatureHint == null) {
        break missingId;
      }

      // The cast requires the layout root to be a FrameLayout; any other root passed to bind
      // throws ClassCastException here, after every lookup has passed. Arguments follow the
      // constructor's alphabetical parameter order, not the lookup order above.
      return new LayoutAssetAcknowledgementBinding((FrameLayout) rootView, artifactsLabel, cardView, cvSignaturePreview, dateInput, dateLayout, deliverReceiptText, deliveryReceiptsSubheading, editFormScrollView, editWebView, binding_emptyMessage, etComments, etReceivedOn, ibDone, ibDownload, imagePreview, ivSignaturePreview, layReceivedOn, binding_loading, nameLayout, noData, otherFiles, otherFilesLabel, radioGroup, rbAccept, rbDeny, recipientNameInput, rgAcknowledgement, tiRecievedOn, tvAckTitle, tvAssetName, tvComments, tvReceivedOn, tvRespondedOn, tvSignatureHint, tvSignatureTitle, userScoldLabel, viewFormScrollView, viewWebView, wvAcknowledgementDetails, wvAcknowledgementForm);
    }
    // Reached only through a break; getResourceName gives the full package:id/entry name of the
    // missing id, which becomes the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
