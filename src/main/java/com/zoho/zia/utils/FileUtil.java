/*
 * Lazily creates one shared FileUtil whose directories sit under Zia.context's cache. The external
 * cache is preferred, with the internal cache as fallback, and decoded base64 images are written
 * there. Zia.context must be set before the first getInstance call, which reads it; later calls
 * return the same object. FileDownloadTask and saveBase64Image both store files in the directory
 * that getFilesDir returns.
 */
package com.zoho.zia.utils;

import android.util.Base64;

import com.zoho.zia.InternalAccess;
import com.zoho.zia.Zia;

import java.io.File;
import java.io.FileOutputStream;

public final class FileUtil {
    public File sdkDir;
    public File filesDir;
    public static FileUtil instance = null;

    public final File getFilesDir() {
        File filesDir = this.filesDir;
        // The directory is recreated here if it was removed after getInstance made it, since the
        // system can clear cache directories.
        if (!filesDir.exists()) {
            filesDir.mkdirs();
        }
        return filesDir;
    }

    /**
     * The image key doubles as a cache key: when <key>.png already exists, it is returned without
     * decoding the new data.
     */
    public final File saveBase64Image(String image, String imageKey) {
        try {
            File savedFile = null;
            File file = new File(getFilesDir() + "/" + imageKey + ".png");
            if (file.exists()) {
                savedFile = file;
            } else {
                if (image.contains("data:")) {
                    // For a data URI, the text after the first comma is kept, so
                    // "data:image/png;base64,AAAA" becomes "AAAA".
                    String[] pureBase64Arr = image.split(",");
                    image = pureBase64Arr[1];
                }
                if (image != null) {
                    FileOutputStream outputStream = new FileOutputStream(new File(getFilesDir() + "/" + imageKey + ".png"), true);
                    byte[] decodedString = Base64.decode(image, Base64.DEFAULT);
                    outputStream.write(decodedString);
                    outputStream.flush();
                    outputStream.close();
                }
                savedFile = new File(getFilesDir() + "/" + imageKey + ".png");
            }
            return savedFile;
        } catch (Exception e) {
            // Any failure, such as invalid base64 text, is logged and yields null.
            ZiaLog.logError(("FileUtil"), e.getMessage());
            return null;
        }
    }

    public static FileUtil getInstance() {
        if (instance == null) {
            FileUtil fileUtil = new FileUtil();
            int defaultValue = InternalAccess.DEFAULT_VALUE;
            if (Zia.context.getExternalCacheDir() != null) {
                fileUtil.sdkDir = new File(Zia.context.getExternalCacheDir(), "zia_sdk");
                new File(Zia.context.getExternalCacheDir(), "zia_sdk/images");
                new File(Zia.context.getExternalCacheDir(), "zia_sdk/videos");
                fileUtil.filesDir = new File(Zia.context.getExternalCacheDir(), "zia_sdk/files");
            } else {
                fileUtil.sdkDir = new File(Zia.context.getCacheDir(), "zia_sdk");
                new File(Zia.context.getCacheDir(), "zia_sdk/images");
                new File(Zia.context.getCacheDir(), "zia_sdk/videos");
                fileUtil.filesDir = new File(Zia.context.getCacheDir(), "zia_sdk/files");
            }

            if (!fileUtil.sdkDir.exists()) {
                fileUtil.sdkDir.mkdirs();
            }

            if (!fileUtil.filesDir.exists()) {
                fileUtil.filesDir.mkdirs();
            }
            instance = fileUtil;
        }

        return instance;
    }
}
