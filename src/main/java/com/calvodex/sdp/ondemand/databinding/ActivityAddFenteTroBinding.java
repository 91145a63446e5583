/*
 * Binds the views of the activity_add_fente_tro layout, an asset audit form, to typed final
 * fields. inflate creates the tree unattached, optionally adds it to a parent, and passes the root
 * to bind. bind checks all seventeen child views in field order and stops at the first one it
 * cannot find. It then either throws with that view's resource name or returns an instance whose
 * fields all refer to views that were found. Field prefixes do not track types here, so a
 * maintainer must check each field's declared class before using it.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calvodex.sdp.ondemand.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Audit an asset: back and done, the asset (name, type, product, state), audit state and sub state, user, location, comments and attachments.
 */
public final class ActivityAddFenteTroBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageButton btnBack;

  /**
   * Declared as TextInputLayout despite the et prefix, as are the other three asset fields. Text
   * must be set through the layout's edit text, not directly on this field.
   */
  @NonNull
  public final TextInputLayout etAsset;

  @NonNull
  public final TextInputLayout etAssetProduct;

  @NonNull
  public final TextInputLayout etAssetState;

  @NonNull
  public final TextInputLayout etAssetType;

  /**
   * A TextInputEditText, while tvAuditState with the tv prefix is its TextInputLayout. Both are
   * looked up independently from the root.
   */
  @NonNull
  public final TextInputEditText etAuditState;

  @NonNull
  public final TextInputEditText etAuditSubState;

  @NonNull
  public final TextInputEditText etComments;

  @NonNull
  public final TextInputEditText etLocation;

  @NonNull
  public final TextInputEditText etUserName;

  @NonNull
  public final ImageView ivDone;

  @NonNull
  public final RecyclerView rvAttachments;

  /**
   * The tv-prefixed fields are all TextInputLayout, not TextView, so TextView-only calls do not
   * apply to them.
   */
  @NonNull
  public final TextInputLayout tvAuditState;

  @NonNull
  public final TextInputLayout tvAuditSubState;

  @NonNull
  public final TextInputLayout tvComments;

  @NonNull
  public final TextInputLayout tvLocation;

  @NonNull
  public final TextInputLayout tvUserName;

  /**
   * Private, so the only way to get an instance is through bind, which has already null-checked
   * all eighteen arguments.
   */
  private ActivityAddFenteTroBinding(@NonNull LinearLayout rootView, @NonNull ImageButton btnBack, @NonNull TextInputLayout etAsset, @NonNull TextInputLayout etAssetProduct, @NonNull TextInputLayout etAssetState, @NonNull TextInputLayout etAssetType, @NonNull TextInputEditText etAuditState, @NonNull TextInputEditText etAuditSubState, @NonNull TextInputEditText etComments, @NonNull TextInputEditText etLocation, @NonNull TextInputEditText etUserName, @NonNull ImageView ivDone, @NonNull RecyclerView rvAttachments, @NonNull TextInputLayout tvAuditState, @NonNull TextInputLayout tvAuditSubState, @NonNull TextInputLayout tvComments, @NonNull TextInputLayout tvLocation, @NonNull TextInputLayout tvUserName) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.etAsset = etAsset;
    this.etAssetProduct = etAssetProduct;
    this.etAssetState = etAssetState;
    this.etAssetType = etAssetType;
    this.etAuditState = etAuditState;
    this.etAuditSubState = etAuditSubState;
    this.etComments = etComments;
    this.etLocation = etLocation;
    this.etUserName = etUserName;
    this.ivDone = ivDone;
    this.rvAttachments = rvAttachments;
    this.tvAuditState = tvAuditState;
    this.tvAuditSubState = tvAuditSubState;
    this.tvComments = tvComments;
    this.tvLocation = tvLocation;
    this.tvUserName = tvUserName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, giving the root no parent-based layout params.
   */
  @NonNull
  public static ActivityAddFenteTroBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAddFenteTroBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the return value is the layout root and bind receives the
    // right view. Attaching to the parent happens separately just below.
    View root = inflater.inflate(R.layout.activity_add_fente_tro, parent, false);
    // When attachToParent is true, parent must not be null, or the addView call throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Can be called on any tree whose root is a LinearLayout and that contains every id looked up
   * here.
   */
  @NonNull
  public static ActivityAddFenteTroBinding bind(@NonNull View rootView) {
    int id;
    // id is assigned before each lookup, so after a break it still identifies the view that was
    // absent. The search order matches the field order, and only the first miss is reported.
    missingId: {
      id = R.id.btnBack;
      ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      // The lookup is made for TextInputLayout, the declared type, so the view with this id in the
      // layout must be that class or a subclass.
      id = R.id.etAsset;
      TextInputLayout etAsset = ViewBindings.findChildViewById(rootView, id);
      if (etAsset == null) {
        break missingId;
      }

      id = R.id.etAssetProduct;
      TextInputLayout etAssetProduct = ViewBindings.findChildViewById(rootView, id);
      if (etAssetProduct == null) {
        break missingId;
      }

      id = R.id.etAssetState;
      TextInputLayout etAssetState = ViewBindings.findChildViewById(rootView, id);
      if (etAssetState == null) {
        break missingId;
      }

      id = R.id.etAssetType;
      TextInputLayout etAssetType = ViewBindings.findChildViewById(rootView, id);
      if (etAssetType == null) {
        break missingId;
      }

      id = R.id.etAuditState;
      TextInputEditText etAuditState = ViewBindings.findChildViewById(rootView, id);
      if (etAuditState == null) {
        break missingId;
      }

      id = R.id.etAuditSubState;
      TextInputEditText etAuditSubState = ViewBindings.findChildViewById(rootView, id);
      if (etAuditSubState == null) {
        break missingId;
      }

      id = R.id.etComments;
      TextInputEditText etComments = ViewBindings.findChildViewById(rootView, id);
      if (etComments == null) {
        break missingId;
      }

      id = R.id.etLocation;
      TextInputEditText etLocation = ViewBindings.findChildViewById(rootView, id);
      if (etLocation == null) {
        break missingId;
      }

      id = R.id.etUserName;
      TextInputEditText etUserName = ViewBindings.findChildViewById(rootView, id);
      if (etUserName == null) {
        break missingId;
      }

      id = R.id.ivDone;
      ImageView ivDone = ViewBindings.findChildViewById(rootView, id);
      if (ivDone == null) {
        break missingId;
      }

      id = R.id.rvAttachments;
      RecyclerView rvAttachments = ViewBindings.findChildViewById(rootView, id);
      if (rvAttachments == null) {
        break missingId;
      }

      // The tv-prefixed layouts are checked after the et-prefixed fields, ivDone and
      // rvAttachments, so a missing layout is reported only when all of those were found.
      id = R.id.tvAuditState;
      TextInputLayout tvAuditState = ViewBindings.findChildViewById(rootView, id);
      if (tvAuditState == null) {
        break missingId;
      }

      id = R.id.tvAuditSubState;
      TextInputLayout tvAuditSubState = ViewBindings.findChildViewById(rootView, id);
      if (tvAuditSubState == null) {
        break missingId;
      }

      id = R.id.tvComments;
      TextInputLayout tvComments = ViewBindings.findChildViewById(rootView, id);
      if (tvComments == null) {
        break missingId;
      }

      id = R.id.tvLocation;
      TextInputLayout tvLocation = ViewBindings.findChildViewById(rootView, id);
      if (tvLocation == null) {
        break missingId;
      }

      id = R.id.tvUserName;
      TextInputLayout tvUserName = ViewBindings.findChildViewById(rootView, id);
      if (tvUserName == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. The cast throws ClassCastException if the
      // layout's root is not a LinearLayout.
      return new ActivityAddFenteTroBinding((LinearLayout) rootView, btnBack, etAsset, etAssetProduct, etAssetState, etAssetType, etAuditState, etAuditSubState, etComments, etLocation, etUserName, ivDone, rvAttachments, tvAuditState, tvAuditSubState, tvComments, tvLocation, tvUserName);
    }
    // Throws NullPointerException whose message ends with the full resource name, such as
    // com.calvodex.sdp.ondemand:id/tvUserName if that layout is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
