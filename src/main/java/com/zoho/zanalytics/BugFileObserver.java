package com.zoho.zanalytics;

import android.os.FileObserver;

import java.io.File;

/**
 * Watches no particular path, since it is constructed with a null file.
 */
class BugFileObserver extends FileObserver {

    String fullPath = null;

    protected BugFileObserver() {
        super((File) null);
    }

    @Override
    public void onEvent(int i, String s) {
        // Only file-creation events are handled. All other events are ignored.
        if (i == FileObserver.CREATE) {
            Utils.logDebug("Screenshot Taken " + fullPath + "/" + s);
            String screenshotPath = fullPath + "/" + s;
            // No handler is available for the screenshot, so this always fails with a NullPointerException
            throw null;
        }
    }
}
