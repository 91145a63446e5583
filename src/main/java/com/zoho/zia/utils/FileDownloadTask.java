/*
 * Downloads a URL into the SDK files directory and reports the resulting File to a listener,
 * letting concurrent requests for one file name share a single download. fetchFile is the entry
 * point: it returns a usable cached file at once, registers the caller as a waiter when that name
 * is already downloading, or submits the task to the shared executor. execute then serves the
 * cached copy or streams the response to disk, and reports to whichever task waitingTasks holds
 * for the name. The static pendingKeys and waitingTasks are shared by every instance and are only
 * touched while holding the lock on pendingKeys.
 */
package com.zoho.zia.utils;

import com.zoho.zia.networking.ZiaResponse;
import com.zoho.zia.networking.ZiaTask;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Objects;

import javax.net.ssl.HttpsURLConnection;

public final class FileDownloadTask extends ZiaTask {
    public HashMap requestHeaders;
    /**
     * Names of files being fetched right now. Its lock also guards waitingTasks.
     */
    public static final ArrayList pendingKeys;
    /**
     * Maps each file name to the task whose listener gets the result. A later registration for the
     * same name replaces the earlier one, so only the most recent registrant is told.
     */
    public static final Hashtable waitingTasks;
    public String fileUrl;
    public String fileName;
    public boolean useCache;
    public boolean useRawConnection;

    public static String toSafeFileName(String name) {
        String regex = "/";
        String safeName = name.replaceAll(regex, "_");
        // Names longer than 242 characters are truncated and end with a hash of the full name, so
        // two long URLs with the same prefix map to different files.
        int keyLimit = 242;
        if (safeName.length() > keyLimit) {
            // Example: a 300-character name keeps its first 233 characters, then "_" and the eight
            // hex digits of the original name's hash, 242 characters in all.
            safeName = safeName.substring(0, keyLimit - 9) + "_" + String.format("%08x", name.hashCode());
        }
        return safeName;
    }

    @Override
    public final ZiaResponse execute() {
        HashMap headers = this.requestHeaders;
        ZiaResponse.Code code = ZiaResponse.Code.OK;
        Hashtable ziaTasks = waitingTasks;
        ArrayList pendingKeys = FileDownloadTask.pendingKeys;
        String fileName = this.fileName;
        ZiaResponse responseObj = new ZiaResponse();
        InputStream is = null;
        FileOutputStream fos = null;

        try {
            File file = new File(FileUtil.getInstance().getFilesDir(), fileName);
            // Registering before the cache check and the download makes concurrent fetchFile calls
            // for this name wait instead of starting a second download.
            synchronized (pendingKeys) {
                pendingKeys.add(fileName);
                ziaTasks.put(fileName, this);
            }

            // A cached file is reported at once, and the registration is cleared without opening a
            // connection.
            if (file.exists() && this.useCache) {
                responseObj.code = code;
                responseObj.data = file;
                synchronized (pendingKeys) {
                    ((FileDownloadTask) ziaTasks.get(fileName)).notifyListener(responseObj);
                    ziaTasks.remove(fileName);
                    pendingKeys.remove(fileName);
                }
                return responseObj;
            }

            URL url = new URL(this.fileUrl);
            URLConnection connection;
            if (this.useRawConnection) {
                connection = createConnection(url);
            } else {
                // Because of this cast, a plain http URL throws ClassCastException here and ends
                // in the failure path.
                connection = (HttpsURLConnection) url.openConnection();
            }

            // requestHeaders must be non-null. Both constructors that take arguments create an
            // empty map; the no-argument one does not.
            if (!headers.isEmpty()) {
                for (Object next : headers.entrySet()) {
                    Map.Entry header = (Map.Entry) next;
                    String k = (String) header.getKey();
                    String v = (String) header.getValue();
                    connection.addRequestProperty(k, v);
                }
            }

            DataInputStream ds = new DataInputStream(connection.getInputStream());
            is = ds;

            byte[] buffer = new byte[4096];
            fos = new FileOutputStream(file);

            int count;
            while ((count = ds.read(buffer)) > 0) {
                fos.write(buffer, 0, count);
            }
            // Closing and clearing fos here marks the file as complete, so the catch block does
            // not delete it and finally does not close it twice.
            fos.close();
            fos = null;

            responseObj.code = code;
            responseObj.data = file;
            synchronized (pendingKeys) {
                // The result goes to whichever task is stored under the name now. That may be a
                // waiter registered by fetchFile after this download began.
                ZiaTask downloadTask = (FileDownloadTask) ziaTasks.get(fileName);
                Objects.requireNonNull(downloadTask);
                downloadTask.notifyListener(responseObj);
                ziaTasks.remove(fileName);
                pendingKeys.remove(fileName);
            }
        } catch (Exception e) {
            ZiaLog.logError(("FileDownloadTask"), e.getMessage());
            // A non-null fos means the file was opened but not fully written. The partial file is
            // removed so a later cache check cannot find it.
            if (fos != null) {
                new File(FileUtil.getInstance().getFilesDir(), fileName).delete();
            }
            responseObj.code = code;
            responseObj.data = null;
            synchronized (pendingKeys) {
                pendingKeys.remove(fileName);
                ZiaTask failedTask = (FileDownloadTask) ziaTasks.get(fileName);
                Objects.requireNonNull(failedTask);
                // This path calls the registered task's onFailure directly instead of
                // notifyListener, and the response carries no file.
                Listener failureListener = failedTask.listener;
                if (failureListener != null) {
                    failureListener.onFailure(responseObj);
                }
                ziaTasks.remove(fileName);
            }
        } finally {
            try {
                if (is != null) {
                    is.close();
                }

                if (fos != null) {
                    fos.close();
                }
            } catch (IOException ioe) {
                ZiaLog.logError(("FileDownloadTask"), ioe.getMessage());
                ZiaLog.logError(("FileDownloadTask"), "Exception caught while closing file stream.");
            }
        }

        return responseObj;
    }

    /**
     * When useCache is set and the file exists, returns it directly without calling the listener.
     * Otherwise returns null and reports later through the listener, either by waiting on a
     * download already running for this name or by submitting this task to the executor.
     */
    public final File fetchFile(Listener listener) {
        ArrayList pendingKeys = FileDownloadTask.pendingKeys;
        String fileName = this.fileName;
        synchronized (pendingKeys) {
            if (pendingKeys.contains(fileName)) {
                this.listener = listener;
                waitingTasks.put(fileName, this);
                return null;
            } else {
                File file = new File(FileUtil.getInstance().getFilesDir(), fileName);
                if (file.exists() && this.useCache) {
                    return file;
                } else {
                    this.listener = listener;
                    executor.submit(this);
                    return null;
                }
            }
        }
    }

    public FileDownloadTask(String url, String fileName) {
        this.requestHeaders = new HashMap();
        this.useCache = true;
        this.useRawConnection = false;
        this.fileUrl = url;
        if (fileName != null && !fileName.isEmpty()) {
            this.fileName = fileName;
        } else {
            this.fileName = toSafeFileName(url);
        }
    }

    /**
     * Same as the two-argument constructor, but the cache is off and createConnection replaces
     * openConnection, so execute always downloads again.
     */
    public FileDownloadTask(int type, String url, String fileName) {
        this.requestHeaders = new HashMap();
        this.useCache = true;
        this.useRawConnection = false;
        this.fileUrl = url;
        if (fileName != null && !fileName.isEmpty()) {
            this.fileName = fileName;
        } else {
            this.fileName = toSafeFileName(url);
        }

        this.useCache = false;
        this.useRawConnection = true;
    }

    public FileDownloadTask() {
    }

    static {
        pendingKeys = new ArrayList();
        waitingTasks = new Hashtable();
    }
}
