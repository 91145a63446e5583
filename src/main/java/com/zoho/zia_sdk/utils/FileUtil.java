/*
 * Lazily created singleton that owns the SDK's cache folders. They sit under the external cache
 * directory when one exists, and under the internal cache directory otherwise. The root and files
 * folders are created on construction, the image and video folders on first access.
 * clearCacheDirectory deletes the whole tree and drops the singleton, so the next getInstance
 * recreates the folders. base64ToPNG decodes inline image data into the files folder, with one
 * file per message key.
 */
package com.zoho.zia_sdk.utils;

import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;

public class FileUtil {

    private File cacheDirectory;
    private File imageDirectory;
    private File videoDirectory;
    private File filesDirectory;
    private static final String ZIA_SDK_CACHE_DIRECTORY = "zia_sdk";
    private static final String ZIA_SDK_IMAGE_DIRECTORY = "zia_sdk/images";
    private static final String ZIA_SDK_VIDEO_DIRECTORY = "zia_sdk/videos";
    private static final String ZIA_SDK_FILES_DIRECTORY = "zia_sdk/files";
    /**
     * Singleton reference; clearCacheDirectory resets it to null.
     */
    private static FileUtil fileUtil;

    /**
     * Creates the instance on the first call. The constructor reads the context, so the SDK
     * context must be set by then.
     */
    public static FileUtil getInstance() {
        if (fileUtil == null) {
            fileUtil = new FileUtil();
        }
        return fileUtil;
    }

    private FileUtil() {
        // All four folders share one base, chosen once here; a later change in external storage
        // does not move them.
        if(CommonUtil.getContext().getExternalCacheDir() !=null) {
            cacheDirectory = new File(CommonUtil.getContext().getExternalCacheDir(), ZIA_SDK_CACHE_DIRECTORY);
            imageDirectory = new File(CommonUtil.getContext().getExternalCacheDir(), ZIA_SDK_IMAGE_DIRECTORY);
            videoDirectory = new File(CommonUtil.getContext().getExternalCacheDir(), ZIA_SDK_VIDEO_DIRECTORY);
            filesDirectory = new File(CommonUtil.getContext().getExternalCacheDir(), ZIA_SDK_FILES_DIRECTORY);
        }else{
            cacheDirectory = new File(CommonUtil.getContext().getCacheDir(), ZIA_SDK_CACHE_DIRECTORY);
            imageDirectory = new File(CommonUtil.getContext().getCacheDir(), ZIA_SDK_IMAGE_DIRECTORY);
            videoDirectory = new File(CommonUtil.getContext().getCacheDir(), ZIA_SDK_VIDEO_DIRECTORY);
            filesDirectory = new File(CommonUtil.getContext().getCacheDir(), ZIA_SDK_FILES_DIRECTORY);
        }
        if (!cacheDirectory.exists()) cacheDirectory.mkdirs();
        if (!filesDirectory.exists()) filesDirectory.mkdirs();
    }

    public File getCacheDirectory() {
        return cacheDirectory;
    }

    public File getImageDirectory() {
        if (!imageDirectory.exists()) {
            imageDirectory.mkdirs();
        }
        return imageDirectory;
    }

    public File getVideoDirectory() {
        if (!videoDirectory.exists()) {
            videoDirectory.mkdirs();
        }
        return videoDirectory;
    }

    /**
     * Creates the folder again if it was deleted after construction.
     */
    public File getFilesDirectory() {
        if (!filesDirectory.exists()) {
            filesDirectory.mkdirs();
        }
        return filesDirectory;
    }

    /**
     * Builds a path in the cache root without creating or checking the file; a null name gives
     * null.
     */
    public File getFile(String fileName) {
        if (fileName == null) {
            return null;
        }
        return new File(cacheDirectory, fileName);
    }

    /**
     * Deletes top-level entries and the files one level down. Deeper folders are kept, since
     * File.delete fails on a folder that is not empty. A null listing for any subfolder ends the
     * method at once.
     */
    public void clear() {
        File files[] = cacheDirectory.listFiles();
        if(files == null) return;
        for (File file : files) {
            if (file.isDirectory()) {
                File nestedFiles[] = file.listFiles();
                if(nestedFiles == null) return;
                for (File fileToDelete : (nestedFiles)) {
                    fileToDelete.delete();
                }
            }
            file.delete();

        }
        files = new File(cacheDirectory, "temp").listFiles();
        if(files == null) return;
        for (File fileToDelete : (files)) {
            fileToDelete.delete();
        }
    }

    public void clearCacheDirectory() {
        File file = getCacheDirectory();
        clearCacheDirectory(file);
        // Dropping the instance makes the next getInstance recreate the root and files folders.
        fileUtil = null;
    }

    /**
     * Depth-first: children are deleted before their folder, because File.delete only removes
     * empty directories.
     */
    private void clearCacheDirectory(File toDelete) {
        if (toDelete.isDirectory()) {
            for (File nestedFile : toDelete.listFiles()) {
                clearCacheDirectory(nestedFile);
            }
        }
        toDelete.delete();
    }

    public File base64ToPNG(String image, String msgKey){

        try {

            // The file named msgKey plus ".png" must resolve inside the files folder by canonical
            // path; otherwise null is returned.
            File file = new File(getFilesDirectory(), msgKey + ".png");
            if (!file.getCanonicalPath().startsWith(getFilesDirectory().getCanonicalPath() + File.separator)) {
                return null;
            }

            // An existing file is returned without decoding, so the first image saved for a key is
            // kept.
            if(file.exists()){
                return file;
            }

            // For a data URI such as "data:image/png;base64,QUJD", only the part after the first
            // comma is decoded.
            if(image.contains("data:")){
                image = image.split(",")[1];
            }
            if (image != null) {

                // Opened in append mode; since an existing file returns earlier, this writes a new
                // file.
                FileOutputStream dest = new FileOutputStream(file, true);
                byte[] img = Base64.decode(image, Base64.DEFAULT);
                dest.write(img);
                dest.flush();
                dest.close();
            }


            return file;
        } catch (Exception ex) {
           // Any error, including input that is not valid Base64, is printed and null returned.
           ex.printStackTrace();
        }
        return null;
    }
}
