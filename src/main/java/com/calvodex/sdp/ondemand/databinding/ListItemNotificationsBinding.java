package com.calvodex.sdp.ondemand.databinding;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textview.MaterialTextView;

/**
 * Holds an icon, a title and a time text inside a card root.
 */
public final class ListItemNotificationsBinding implements ViewBinding {
  public final MaterialCardView rootCard;

  public final AppCompatImageView iconImage;

  public final MaterialTextView titleText;

  public final MaterialTextView timeText;

  /**
   * The card root is stored in rootCard, and the other arguments keep their roles.
   */
  public ListItemNotificationsBinding(MaterialCardView rootView,
      AppCompatImageView iconImage, MaterialTextView titleText,
      MaterialTextView timeText) {
    this.rootCard = rootView;
    this.iconImage = iconImage;
    this.titleText = titleText;
    this.timeText = timeText;
  }
}
