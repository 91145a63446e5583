/*
 * Handler on the main looper that puts a bitmap on its ImageView. The Message's obj carries the
 * bitmap and its data Bundle carries a "tag" string. The bitmap is applied only when obj is not
 * null and the tag equals the view's current tag.
 */
package com.zoho.zanalytics.crosspromotion;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ImageView;

class CrossPromotionImageFetchHandler extends Handler {
    public ImageView imageView;

    public CrossPromotionImageFetchHandler(ImageView imageView) {
        // Bound to the main looper, so handleMessage runs on the UI thread whichever thread sends
        // to it.
        super(Looper.getMainLooper());
        this.imageView = imageView;
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            String tag = msg.getData().getString("tag");
            ImageView view = imageView;
            // Only apply the bitmap if the view was not rebound to another app meanwhile
            if (view.getTag().equals(tag)) {
                if (msg.obj != null) {
                    view.setImageBitmap((Bitmap) msg.obj);
                }
            }
        } catch (Exception e) {
            // Failures such as a view with no tag, or a missing data string, are printed and the
            // message is dropped.
            e.printStackTrace();
        }
    }

}
