/*
 * Gives typed access to the requester details sheet's views and covers both label sets, so either
 * caller finds its own fields. The inflate overloads create the layout and pass its root to bind.
 * bind looks up all twenty-one children in declaration order, wraps the four overlay views in
 * nested bindings, and only then calls the private constructor. Every view of both sets is
 * required, so a layout holding just one set fails in bind with a NullPointerException naming the
 * first absent id. Beyond these final references the instance keeps no state.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calvodex.sdp.ondemand.R;

/**
 * Requester details sheet. Two forms of the sheet bind it: RequesterDetailsFragment (layout_* overlays, tv* labels) and RequesterDetailsUpdater (progress/emptyMessage overlays, *Value labels, the profile picture), so it holds the views of both.
 */
public final class BottomsheetRequesterDetailsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * First loading overlay, belonging to the layout_* group. progress further down is a second,
   * separate LayoutLoadingBinding under a different id.
   */
  @NonNull
  public final LayoutLoadingBinding layoutLoading;

  @NonNull
  public final LayoutEmptyMessageBinding layoutEmptyMessage;

  /**
   * Container of the tv* labels. layDetails is a separate LinearLayout under its own id, and bind
   * needs both to exist.
   */
  @NonNull
  public final LinearLayout layoutRequesterDetails;

  @NonNull
  public final TextView tvRequesterName;

  @NonNull
  public final TextView tvEmail;

  @NonNull
  public final TextView tvPhone;

  @NonNull
  public final TextView tvMobile;

  @NonNull
  public final TextView tvJobTitle;

  @NonNull
  public final TextView tvDepartment;

  @NonNull
  public final TextView tvSite;

  /**
   * Second loading overlay, bound independently of layoutLoading, so showing one does not affect
   * the other.
   */
  @NonNull
  public final LayoutLoadingBinding progress;

  @NonNull
  public final LayoutEmptyMessageBinding emptyMessage;

  @NonNull
  public final LinearLayout layDetails;

  /**
   * The only image view in the sheet. This class only stores the reference; putting a picture into
   * it is up to the caller.
   */
  @NonNull
  public final ImageView ivUserProfile;

  @NonNull
  public final TextView tvRequesterNameValue;

  @NonNull
  public final TextView tvRequesterPhoneValue;

  @NonNull
  public final TextView tvRequesterMobileValue;

  @NonNull
  public final TextView tvRequesterEmployeeIdValue;

  @NonNull
  public final TextView tvRequesterEmailValue;

  @NonNull
  public final TextView tvRequesterDepartmentValue;

  @NonNull
  public final TextView tvRequesterJobTitleValue;

  /**
   * Private, so instances come only from bind, directly or through inflate, and bind only gets
   * here once every argument has been found non-null.
   */
  private BottomsheetRequesterDetailsBinding(@NonNull LinearLayout rootView,
      @NonNull LayoutLoadingBinding layoutLoading,
      @NonNull LayoutEmptyMessageBinding layoutEmptyMessage,
      @NonNull LinearLayout layoutRequesterDetails,
      @NonNull TextView tvRequesterName,
      @NonNull TextView tvEmail,
      @NonNull TextView tvPhone,
      @NonNull TextView tvMobile,
      @NonNull TextView tvJobTitle,
      @NonNull TextView tvDepartment,
      @NonNull TextView tvSite,
      @NonNull LayoutLoadingBinding progress,
      @NonNull LayoutEmptyMessageBinding emptyMessage,
      @NonNull LinearLayout layDetails,
      @NonNull ImageView ivUserProfile,
      @NonNull TextView tvRequesterNameValue,
      @NonNull TextView tvRequesterPhoneValue,
      @NonNull TextView tvRequesterMobileValue,
      @NonNull TextView tvRequesterEmployeeIdValue,
      @NonNull TextView tvRequesterEmailValue,
      @NonNull TextView tvRequesterDepartmentValue,
      @NonNull TextView tvRequesterJobTitleValue) {
    this.rootView = rootView;
    this.layoutLoading = layoutLoading;
    this.layoutEmptyMessage = layoutEmptyMessage;
    this.layoutRequesterDetails = layoutRequesterDetails;
    this.tvRequesterName = tvRequesterName;
    this.tvEmail = tvEmail;
    this.tvPhone = tvPhone;
    this.tvMobile = tvMobile;
    this.tvJobTitle = tvJobTitle;
    this.tvDepartment = tvDepartment;
    this.tvSite = tvSite;
    this.progress = progress;
    this.emptyMessage = emptyMessage;
    this.layDetails = layDetails;
    this.ivUserProfile = ivUserProfile;
    this.tvRequesterNameValue = tvRequesterNameValue;
    this.tvRequesterPhoneValue = tvRequesterPhoneValue;
    this.tvRequesterMobileValue = tvRequesterMobileValue;
    this.tvRequesterEmployeeIdValue = tvRequesterEmployeeIdValue;
    this.tvRequesterEmailValue = tvRequesterEmailValue;
    this.tvRequesterDepartmentValue = tvRequesterDepartmentValue;
    this.tvRequesterJobTitleValue = tvRequesterJobTitleValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomsheetRequesterDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflate: a null parent gives the root no LayoutParams and no container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomsheetRequesterDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so that the sheet's own root, not the parent, comes back for bind. A
    // non-null parent is required when attachToParent is true, because addView is then called on
    // it.
    View root = inflater.inflate(R.layout.bottomsheet_requester_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomsheetRequesterDetailsBinding bind(@NonNull View rootView) {
    // A missing required child leaves its id in id and breaks out of the block.
    int id;
    // id is reassigned before each lookup, so after a break it holds exactly the first absent
    // view, checked in field order.
    missingId: {
      id = R.id.layout_loading;
      View layoutLoading_ = ViewBindings.findChildViewById(rootView, id);
      if (layoutLoading_ == null) {
        break missingId;
      }
      // The found view goes into a trailing-underscore local so that the nested binding can take
      // the field's name.
      LayoutLoadingBinding layoutLoading = LayoutLoadingBinding.bind(layoutLoading_);

      id = R.id.layout_empty_message;
      View layoutEmptyMessage_ = ViewBindings.findChildViewById(rootView, id);
      if (layoutEmptyMessage_ == null) {
        break missingId;
      }
      LayoutEmptyMessageBinding layoutEmptyMessage = LayoutEmptyMessageBinding.bind(layoutEmptyMessage_);

      id = R.id.layout_requester_details;
      LinearLayout layoutRequesterDetails = ViewBindings.findChildViewById(rootView, id);
      if (layoutRequesterDetails == null) {
        break missingId;
      }

      id = R.id.tv_requester_name;
      TextView tvRequesterName = ViewBindings.findChildViewById(rootView, id);
      if (tvRequesterName == null) {
        break missingId;
      }

      id = R.id.tv_email;
      TextView tvEmail = ViewBindings.findChildViewById(rootView, id);
      if (tvEmail == null) {
        break missingId;
      }

      id = R.id.tv_phone;
      TextView tvPhone = ViewBindings.findChildViewById(rootView, id);
      if (tvPhone == null) {
        break missingId;
      }

      id = R.id.tv_mobile;
      TextView tvMobile = ViewBindings.findChildViewById(rootView, id);
      if (tvMobile == null) {
        break missingId;
      }

      id = R.id.tv_job_title;
      TextView tvJobTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvJobTitle == null) {
        break missingId;
      }

      id = R.id.tv_department;
      TextView tvDepartment = ViewBindings.findChildViewById(rootView, id);
      if (tvDepartment == null) {
        break missingId;
      }

      id = R.id.tv_site;
      TextView tvSite = ViewBindings.findChildViewById(rootView, id);
      if (tvSite == null) {
        break missingId;
      }

      // The progress and empty_message overlays are looked up and wrapped exactly like
      // layout_loading and layout_empty_message, but under their own ids, so all four must be
      // present.
      id = R.id.progress;
      View progress_ = ViewBindings.findChildViewById(rootView, id);
      if (progress_ == null) {
        break missingId;
      }
      LayoutLoadingBinding progress = LayoutLoadingBinding.bind(progress_);

      id = R.id.empty_message;
      View emptyMessage_ = ViewBindings.findChildViewById(rootView, id);
      if (emptyMessage_ == null) {
        break missingId;
      }
      LayoutEmptyMessageBinding emptyMessage = LayoutEmptyMessageBinding.bind(emptyMessage_);

      id = R.id.lay_details;
      LinearLayout layDetails = ViewBindings.findChildViewById(rootView, id);
      if (layDetails == null) {
        break missingId;
      }

      // From here on the *Value group is checked; a layout that has only the tv* group breaks out
      // here at lay_details or earlier at progress.
      id = R.id.iv_user_profile;
      ImageView ivUserProfile = ViewBindings.findChildViewById(rootView, id);
      if (ivUserProfile == null) {
        break missingId;
      }

      id = R.id.tv_requester_name_value;
      TextView tvRequesterNameValue = ViewBindings.findChildViewById(rootView, id);
      if (tvRequesterNameValue == null) {
        break missingId;
      }

      id = R.id.tv_requester_phone_value;
      TextView tvRequesterPhoneValue = ViewBindings.findChildViewById(rootView, id);
      if (tvRequesterPhoneValue == null) {
        break missingId;
      }

      id = R.id.tv_requester_mobile_value;
      TextView tvRequesterMobileValue = ViewBindings.findChildViewById(rootView, id);
      if (tvRequesterMobileValue == null) {
        break missingId;
      }

      id = R.id.tv_requester_employee_id_value;
      TextView tvRequesterEmployeeIdValue = ViewBindings.findChildViewById(rootView, id);
      if (tvRequesterEmployeeIdValue == null) {
        break missingId;
      }

      id = R.id.tv_requester_email_value;
      TextView tvRequesterEmailValue = ViewBindings.findChildViewById(rootView, id);
      if (tvRequesterEmailValue == null) {
        break missingId;
      }

      id = R.id.tv_requester_department_value;
      TextView tvRequesterDepartmentValue = ViewBindings.findChildViewById(rootView, id);
      if (tvRequesterDepartmentValue == null) {
        break missingId;
      }

      id = R.id.tv_requester_job_title_value;
      TextView tvRequesterJobTitleValue = ViewBindings.findChildViewById(rootView, id);
      if (tvRequesterJobTitleValue == null) {
        break missingId;
      }

      // Every required view has been found at this point; the cast requires the layout root to be
      // a LinearLayout or it throws ClassCastException.
      return new BottomsheetRequesterDetailsBinding((LinearLayout) rootView, layoutLoading, layoutEmptyMessage, layoutRequesterDetails, tvRequesterName, tvEmail, tvPhone, tvMobile, tvJobTitle, tvDepartment, tvSite, progress, emptyMessage, layDetails, ivUserProfile, tvRequesterNameValue, tvRequesterPhoneValue, tvRequesterMobileValue, tvRequesterEmployeeIdValue, tvRequesterEmailValue, tvRequesterDepartmentValue, tvRequesterJobTitleValue);
    }
    // Builds the message from the resource name, so if tv_site were absent the text would end in
    // the package:id/tv_site name rather than its int value.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
