/*
 * ViewHolder for an app row. It keeps the row view, a weak reference to the activity, and the icon
 * handler and loader task that the adapter stores on each bind. When the row leaves the window,
 * pending messages with what 1 and pending loader callbacks are removed from that handler.
 */
package com.zoho.zanalytics.crosspromotion;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zoho.zanalytics.AppticsCrossPromotionActivity;

import java.lang.ref.WeakReference;

class CrossPromotionAppItem extends RecyclerView.ViewHolder {
    /**
     * Weak, so a holder kept by the RecyclerView does not keep the activity alive.
     */
    public WeakReference<AppticsCrossPromotionActivity> activityRef;
    public View rootView;
    public CrossPromotionImageFetchHandler imageHandler;
    public Runnable imageLoadTask;

    public CrossPromotionAppItem(View itemView,AppticsCrossPromotionActivity activity) {
        super(itemView);
        this.rootView = itemView;
        this.activityRef = new WeakReference<>(activity);
        this.rootView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {

            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // Drop pending icon updates for a view that is no longer shown
                if(imageHandler != null){
                    imageHandler.removeMessages(1);
                    imageHandler.removeCallbacks(imageLoadTask);
                }
            }
        });
    }
}
