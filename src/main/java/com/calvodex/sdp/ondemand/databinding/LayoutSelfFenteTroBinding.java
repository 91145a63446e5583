/*
 * Binds the self-audit form layout under a FrameLayout root. inflate creates the tree from
 * R.layout.layout_self_fente_tro, and bind resolves sixteen child IDs in a fixed order. It turns
 * layEmptyMessage and layLoading into nested LayoutEmptyMessageViewBinding and
 * LayoutLoadingBinding holders before the private constructor stores everything. A returned holder
 * has all its views; the first missing ID makes bind throw.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calvodex.sdp.ondemand.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Self audit form: save, the audit state (found at the same or a different location), the sub state, comments, attachments (camera, file), loading and empty panels.
 */
public final class LayoutSelfFenteTroBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final MaterialButton btnAddAttachment;

  @NonNull
  public final TextInputEditText etComments;

  @NonNull
  public final TextInputEditText etInput;

  @NonNull
  public final ImageButton ibAttach;

  @NonNull
  public final ImageButton ibCamera;

  @NonNull
  public final ImageButton ibSave;

  /**
   * Nested binding over the included empty-message layout, built by handing the found view to
   * LayoutEmptyMessageViewBinding.bind.
   */
  @NonNull
  public final LayoutEmptyMessageViewBinding layEmptyMessage;

  @NonNull
  public final LayoutLoadingBinding layLoading;

  @NonNull
  public final LinearLayout laySelfAuditForm;

  /**
   * Only the RadioGroup is bound; its individual options are not fields here, so they are reached
   * through the group, for example by its checked ID.
   */
  @NonNull
  public final RadioGroup rgAuditStatus;

  @NonNull
  public final RecyclerView rvAttachments;

  /**
   * Typed as TextInputLayout, not TextView, despite the prefix; the text field inside it is not a
   * separate field of this binding.
   */
  @NonNull
  public final TextInputLayout tvAuditSubState;

  @NonNull
  public final TextView tvAssetName;

  @NonNull
  public final TextView tvLocation;

  @NonNull
  public final TextView tvSerialNumber;

  @NonNull
  public final TextView tvSelfAuditInfo;

  /**
   * Seventeen parameters with repeated types: two TextInputEditTexts, three ImageButtons and four
   * TextViews. Their order must match the assignments below, since a swap compiles.
   */
  private LayoutSelfFenteTroBinding(@NonNull FrameLayout rootView, @NonNull MaterialButton btnAddAttachment, @NonNull TextInputEditText etComments, @NonNull TextInputEditText etInput, @NonNull ImageButton ibAttach, @NonNull ImageButton ibCamera, @NonNull ImageButton ibSave, @NonNull LayoutEmptyMessageViewBinding layEmptyMessage, @NonNull LayoutLoadingBinding layLoading, @NonNull LinearLayout laySelfAuditForm, @NonNull RadioGroup rgAuditStatus, @NonNull RecyclerView rvAttachments, @NonNull TextInputLayout tvAuditSubState, @NonNull TextView tvAssetName, @NonNull TextView tvLocation, @NonNull TextView tvSerialNumber, @NonNull TextView tvSelfAuditInfo) {
    this.rootView = rootView;
    this.btnAddAttachment = btnAddAttachment;
    this.etComments = etComments;
    this.etInput = etInput;
    this.ibAttach = ibAttach;
    this.ibCamera = ibCamera;
    this.ibSave = ibSave;
    this.layEmptyMessage = layEmptyMessage;
    this.layLoading = layLoading;
    this.laySelfAuditForm = laySelfAuditForm;
    this.rgAuditStatus = rgAuditStatus;
    this.rvAttachments = rvAttachments;
    this.tvAuditSubState = tvAuditSubState;
    this.tvAssetName = tvAssetName;
    this.tvLocation = tvLocation;
    this.tvSerialNumber = tvSerialNumber;
    this.tvSelfAuditInfo = tvSelfAuditInfo;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSelfFenteTroBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation without a parent; the caller attaches getRoot later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSelfFenteTroBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach false makes inflate return the FrameLayout root for bind. If attachToParent is true,
    // parent must be non-null.
    View root = inflater.inflate(R.layout.layout_self_fente_tro, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSelfFenteTroBinding bind(@NonNull View rootView) {
    // id holds the ID of the lookup in progress, so the exception after the block names exactly
    // the child that failed.
    int id;
    missingId: {
      id = R.id.btnAddAttachment;
      MaterialButton btnAddAttachment = ViewBindings.findChildViewById(rootView, id);
      if (btnAddAttachment == null) {
        break missingId;
      }

      id = R.id.etComments;
      // A view of another class under this ID fails the inferred cast with ClassCastException
      // instead of being reported as missing.
      TextInputEditText etComments = ViewBindings.findChildViewById(rootView, id);
      if (etComments == null) {
        break missingId;
      }

      id = R.id.etInput;
      TextInputEditText etInput = ViewBindings.findChildViewById(rootView, id);
      if (etInput == null) {
        break missingId;
      }

      id = R.id.ibAttach;
      ImageButton ibAttach = ViewBindings.findChildViewById(rootView, id);
      if (ibAttach == null) {
        break missingId;
      }

      id = R.id.ibCamera;
      ImageButton ibCamera = ViewBindings.findChildViewById(rootView, id);
      if (ibCamera == null) {
        break missingId;
      }

      id = R.id.ibSave;
      ImageButton ibSave = ViewBindings.findChildViewById(rootView, id);
      if (ibSave == null) {
        break missingId;
      }

      id = R.id.layEmptyMessage;
      View layEmptyMessage = ViewBindings.findChildViewById(rootView, id);
      if (layEmptyMessage == null) {
        break missingId;
      }
      // Only the include's presence is tracked through id; lookups inside the nested bind do not
      // update this method's id.
      LayoutEmptyMessageViewBinding binding_layEmptyMessage = LayoutEmptyMessageViewBinding.bind(layEmptyMessage);

      id = R.id.layLoading;
      View layLoading = ViewBindings.findChildViewById(rootView, id);
      if (layLoading == null) {
        break missingId;
      }
      // Example: when layEmptyMessage exists but layLoading does not, id is R.id.layLoading at the
      // break. The message then names layLoading, not the earlier include.
      LayoutLoadingBinding binding_layLoading = LayoutLoadingBinding.bind(layLoading);

      id = R.id.laySelfAuditForm;
      LinearLayout laySelfAuditForm = ViewBindings.findChildViewById(rootView, id);
      if (laySelfAuditForm == null) {
        break missingId;
      }

      id = R.id.rgAuditStatus;
      RadioGroup rgAuditStatus = ViewBindings.findChildViewById(rootView, id);
      if (rgAuditStatus == null) {
        break missingId;
      }

      id = R.id.rvAttachments;
      RecyclerView rvAttachments = ViewBindings.findChildViewById(rootView, id);
      if (rvAttachments == null) {
        break missingId;
      }

      id = R.id.tvAuditSubState;
      TextInputLayout tvAuditSubState = ViewBindings.findChildViewById(rootView, id);
      if (tvAuditSubState == null) {
        break missingId;
      }

      id = R.id.tvAssetName;
      TextView tvAssetName = ViewBindings.findChildViewById(rootView, id);
      if (tvAssetName == null) {
        break missingId;
      }

      id = R.id.tvLocation;
      TextView tvLocation = ViewBindings.findChildViewById(rootView, id);
      if (tvLocation == null) {
        break missingId;
      }

      id = R.id.tvSerialNumber;
      TextView tvSerialNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvSerialNumber == null) {
        break missingId;
      }

      id = R.id.tvSelfAuditInfo;
      TextView tvSelfAuditInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvSelfAuditInfo == null) {
        break missingId;
      }

      // The FrameLayout cast runs last, so a wrongly typed root is detected only after all sixteen
      // lookups succeed.
      return new LayoutSelfFenteTroBinding((FrameLayout) rootView, btnAddAttachment, etComments, etInput, ibAttach, ibCamera, ibSave, binding_layEmptyMessage, binding_layLoading, laySelfAuditForm, rgAuditStatus, rvAttachments, tvAuditSubState, tvAssetName, tvLocation, tvSerialNumber, tvSelfAuditInfo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // concat builds the message from the resource name. getResourceName itself throws
    // Resources.NotFoundException if the ID is unknown to the resources.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
