/*
 * Shows a loaded attachment bitmap in its row, scaled to fit a 40 by 40 box with the aspect ratio
 * kept; a null bitmap leaves the view as it was.
 */
package com.zoho.zanalytics;

import android.graphics.Bitmap;

class AttachmentThumbnailListener implements SupportModel.BitmapListener {

    public final SupportModel model;
    public final SingleAttachmentBinding binding;

    public AttachmentThumbnailListener(SupportModel model, SingleAttachmentBinding binding) {
        this.model = model;
        this.binding = binding;
    }

    @Override
    public void onBitmapLoaded(Bitmap result) {
        if (result != null) {
            // Example: 200x100 gives min(0.2, 0.4) = 0.2, so 40x20. A 20x10 image is scaled up by
            // 2, also to 40x20.
            float attachmentScale = Math.min(40.0F / result.getWidth(),
                    40.0F / result.getHeight());
            binding.attachmentView.setImageBitmap(
                    Bitmap.createScaledBitmap(result,
                            Math.round(attachmentScale * result.getWidth()),
                            Math.round(attachmentScale * result.getHeight()), true
                    )
            );
        }
    }
}
