/*
 * Abstract data-binding holder for one attachment row. It keeps fixed references to the name and
 * size text views, the attachment image, the remove button and the root layout.
 * SingleAttachmentBindingImpl implements setAttachment and fills the two text views from the bound
 * Attachment.
 */
package com.zoho.zanalytics;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class SingleAttachmentBinding extends ViewDataBinding {
  public final TextView nameView;

  public final TextView sizeView;

  public Attachment attachment;

  public final ImageView attachmentView;

  public final RelativeLayout rootLayout;

  public final ImageView removeView;

  public SingleAttachmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView nameView, TextView sizeView, ImageView attachmentView, RelativeLayout rootLayout,
      ImageView removeView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.nameView = nameView;
    this.sizeView = sizeView;
    this.attachmentView = attachmentView;
    this.rootLayout = rootLayout;
    this.removeView = removeView;
  }

  public abstract void setAttachment(Attachment attachment);
}
