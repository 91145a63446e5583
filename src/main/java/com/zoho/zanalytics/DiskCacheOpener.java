/*
 * Opens the activity's disk cache for a directory while holding diskCacheLock, the same lock the
 * activity's cache readers take, so they never see a half-set cache.
 */
package com.zoho.zanalytics;

import java.io.File;

class DiskCacheOpener implements Runnable {
    private final AppticsCrossPromotionActivity activity;
    private final File file;
    public DiskCacheOpener(AppticsCrossPromotionActivity activity, File file) {
        this.activity = activity;
        this.file = file;
    }
    @Override
    public void run() {
        synchronized (activity.diskCacheLock)
        {
            try {
                // 1024 * 1024 * 5 = 5,242,880. If opening throws, the error is swallowed and
                // diskCache and the flag are left as they were.
                activity.diskCache = ma.a_2.I(file, 1, 1, 1024 * 1024 * 5);
                activity.diskCacheInitializing = false;
            } catch (Exception e) {
            }
        }
    }
}
