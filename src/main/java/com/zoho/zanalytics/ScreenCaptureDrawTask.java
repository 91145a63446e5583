/*
 * Draws the given list into the target Bitmap through ZAnalyticsScreenCapture.drawToBitmap. Any
 * exception is passed back in the shared AtomicReference for the waiting thread to check.
 */
package com.zoho.zanalytics;

import android.graphics.Bitmap;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

class ScreenCaptureDrawTask implements Runnable {
    @Override
    public void run() {
        try {
            ZAnalyticsScreenCapture.drawToBitmap(bitmaps,bitmap);
        } catch(Exception ex) {
            err.set(ex);
        } finally {
            // Counting down in finally releases a thread waiting on the latch after both success
            // and failure; without it the waiter would block.
            drawn.countDown();
        }
    }

	public final List bitmaps;
	public final Bitmap bitmap;
	public final AtomicReference err;
	public final CountDownLatch drawn;
	public ScreenCaptureDrawTask(List list,Bitmap target,AtomicReference reference,CountDownLatch latch) {
		bitmaps = list;
		bitmap = target;
		err = reference;
		drawn = latch;
	}
}
