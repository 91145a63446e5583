/*
 * Binds an Attachment to a row's name and size text views using dirty flags. setAttachment and the
 * field-change callbacks set bits, and requestRebind schedules executeBindings. That method copies
 * and clears the bits under the lock, then updates only the views whose bits were set. Bit 0x1 is
 * the whole attachment, 0x2 its name, 0x4 its size and 0x8 the initial bind, so mask 0xb selects a
 * name update and mask 0xd a size update. A plain numeric size is rewritten on the attachment
 * itself into a KB label.
 */
package com.zoho.zanalytics;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

public class SingleAttachmentBindingImpl extends SingleAttachmentBinding  {

    /**
     * Views that have ids but no binding expression, mapped to their slots in the bindings array:
     * the attachment image at 3 and the remove button at 4.
     */
    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.calvodex.sdp.ondemand.R.id.attachment, 3);
        sViewsWithIds.put(com.calvodex.sdp.ondemand.R.id.remove_attachment, 4);
    }

    public SingleAttachmentBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.F(bindingComponent, root, 5, sViewsWithIds));
    }
    private SingleAttachmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Array slots follow the casts: 0 root layout, 1 name, 2 size, 3 attachment image, 4
        // remove button. The 1 is the count of observed local fields, which is the attachment
        // alone.
        super(bindingComponent, root, 1
            , (TextView) bindings[1]
            , (TextView) bindings[2]
            , (ImageView) bindings[3]
            , (RelativeLayout) bindings[0]
            , (ImageView) bindings[4]
            );
        this.nameView.setTag(null);
        this.sizeView.setTag(null);
        this.rootLayout.setTag(null);
        root.setTag(com.calvodex.sdp.ondemand.R.id.dataBinding, this);
        synchronized(this) {
            // Only the initial-bind bit is set, and it is part of both masks, so the first
            // executeBindings writes both text views even before an attachment is set.
            mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String attachmentName = null;
        String attachmentSize = null;
        Attachment attachment = this.attachment;

        // 0xf covers every bit; when no bit is set, nothing is read.
        if ((dirtyFlags & 0xf) != 0) {


            if ((dirtyFlags & 0xb) != 0) {

                    if (attachment != null) {
                        // read attachment.name
                        attachmentName = attachment.name;
                    }
            }
            if ((dirtyFlags & 0xd) != 0) {

                    if (attachment != null) {
                        // read attachment.size, turning a plain number into a KB label
                        if (attachment.size.contains("KB")) {
                            attachmentSize = attachment.size;
                        } else {
                            float sizeInKb;
                            try {
                                sizeInKb = Float.parseFloat(attachment.size) / 1000.0F;
                            } catch (Exception e) {
                                Utils.logException(e);
                                // -0.1 marks a size that could not be parsed, which is then shown
                                // as "-".
                                sizeInKb = -0.1F;
                            }
                            if (sizeInKb == -0.1F) {
                                attachment.size = "-";
                            } else {
                                attachment.size = sizeInKb + " KB";
                            }
                            attachmentSize = attachment.size;
                        }
                    }
            }
        }
        if ((dirtyFlags & 0xb) != 0) {

            TextViewBindingAdapter.setText(this.nameView, attachmentName);
        }
        if ((dirtyFlags & 0xd) != 0) {

            TextViewBindingAdapter.setText(this.sizeView, attachmentSize);
        }
    }
    @Override
    public boolean onFieldChange(int localFieldId, Object variable, int fieldId) {
        // Only local field 0, the attachment, is observed.
        switch (localFieldId) {
            case 0 :
                return onChangeAttachment((Attachment) variable, fieldId);
        }
        return false;
    }
    private boolean onChangeAttachment(Attachment Attachment, int fieldId) {
        // Field id 0 marks the whole attachment as changed, 15 its name and 10 its size, as in the
        // flag mapping below; any other field is ignored and returns false.
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 15) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 10) {
            synchronized(this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setAttachment(Attachment Attachment) {
        // Moves the change listener to the new attachment in slot 0 before storing it and marking
        // it dirty.
        updateRegistration(0, Attachment);
        this.attachment = Attachment;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        requestRebind();
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Starts with every bit set; the constructor narrows it to the initial-bind bit.
     */
    public long mDirtyFlags = 0xffffffffffffffffL;

    /* flag mapping
        flag 0 (0x1L): attachment
        flag 1 (0x2L): attachment.name
        flag 2 (0x4L): attachment.size
        flag 3 (0x8L): null
        flag mapping end*/
}
