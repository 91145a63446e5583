/*
 * Inflates or binds the tooltip card layout and wraps its seven children with the MaterialCardView
 * root. Both inflate overloads end in bind, which looks up the children in card order and stops at
 * the first missing one with a NullPointerException naming it. The constructor assigns by
 * position, storing the profile image under two field names, so callers may use either iconImage
 * or sivToolTipUserProfile.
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
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.textview.MaterialTextView;
import com.calvodex.sdp.ondemand.R;

/**
 * Tooltip card of one shared entity: a colour bar, the profile picture and five labels (role,
 * role dot, role category, name, e-mail or role description).
 */
public final class LayoutRequestShareRolesTooltipBinding implements ViewBinding {
  @NonNull
  public final MaterialCardView rootView;

  /**
   * Refers to the same ShapeableImageView as sivToolTipUserProfile; changing one changes what the
   * other shows.
   */
  @NonNull
  public final ShapeableImageView iconImage;

  /**
   * Typed as a plain View, so any view type with the color_bar id satisfies bind.
   */
  @NonNull
  public final View colorBar;

  @NonNull
  public final ShapeableImageView sivToolTipUserProfile;

  @NonNull
  public final MaterialTextView roleText;

  @NonNull
  public final MaterialTextView tvToolTipRoleDot;

  @NonNull
  public final MaterialTextView tvToolTipRoleCategoryName;

  @NonNull
  public final MaterialTextView nameText;

  @NonNull
  public final MaterialTextView tvToolTipRoleEmail;

  /**
   * Parameters are positional: view fills colorBar, iconImage fills both image fields, and the
   * five labels fill roleText, tvToolTipRoleDot, tvToolTipRoleCategoryName, nameText and
   * tvToolTipRoleEmail in that order. All five labels share one type, so swapping two in a call
   * still compiles and mislabels the tooltip.
   */
  public LayoutRequestShareRolesTooltipBinding(@NonNull MaterialCardView rootView,
      @NonNull View view, @NonNull ShapeableImageView iconImage,
      @NonNull MaterialTextView firstLabel, @NonNull MaterialTextView secondLabel,
      @NonNull MaterialTextView thirdLabel, @NonNull MaterialTextView fourthLabel,
      @NonNull MaterialTextView fifthLabel) {
    this.rootView = rootView;
    this.iconImage = iconImage;
    this.colorBar = view;
    this.sivToolTipUserProfile = iconImage;
    this.roleText = firstLabel;
    this.tvToolTipRoleDot = secondLabel;
    this.tvToolTipRoleCategoryName = thirdLabel;
    this.nameText = fourthLabel;
    this.tvToolTipRoleEmail = fifthLabel;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutRequestShareRolesTooltipBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a detached card without parent-supplied layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutRequestShareRolesTooltipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // addView below is the only attach path; attachToParent true with a null parent throws there.
    View root = inflater.inflate(R.layout.layout_request_share_roles_tooltip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutRequestShareRolesTooltipBinding bind(@NonNull View rootView) {
    // A missing required child leaves its id in id and breaks out of the block.
    int id;
    missingId: {
      id = R.id.color_bar;
      View colorBar = ViewBindings.findChildViewById(rootView, id);
      if (colorBar == null) {
        break missingId;
      }

      id = R.id.siv_tool_tip_user_profile;
      ShapeableImageView sivToolTipUserProfile = ViewBindings.findChildViewById(rootView, id);
      if (sivToolTipUserProfile == null) {
        break missingId;
      }

      id = R.id.role_text;
      MaterialTextView roleText = ViewBindings.findChildViewById(rootView, id);
      if (roleText == null) {
        break missingId;
      }

      id = R.id.tv_tool_tip_role_dot;
      MaterialTextView tvToolTipRoleDot = ViewBindings.findChildViewById(rootView, id);
      if (tvToolTipRoleDot == null) {
        break missingId;
      }

      id = R.id.tv_tool_tip_role_category_name;
      MaterialTextView tvToolTipRoleCategoryName = ViewBindings.findChildViewById(rootView, id);
      if (tvToolTipRoleCategoryName == null) {
        break missingId;
      }

      id = R.id.name_text;
      MaterialTextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.tv_tool_tip_role_email;
      MaterialTextView tvToolTipRoleEmail = ViewBindings.findChildViewById(rootView, id);
      if (tvToolTipRoleEmail == null) {
        break missingId;
      }

      // The argument list mirrors the lookup order, which is also the constructor's parameter
      // order; keeping them aligned is what maps each id to its field.
      return new LayoutRequestShareRolesTooltipBinding((MaterialCardView) rootView, colorBar,
          sivToolTipUserProfile, roleText, tvToolTipRoleDot, tvToolTipRoleCategoryName, nameText,
          tvToolTipRoleEmail);
    }
    // e.g. a card missing only the e-mail label reports id/tv_tool_tip_role_email, the last
    // lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
