/*
 * Downloads a URL into the SDK files folder under a given or derived name, so that callers asking
 * for the same name share one download. The static list marks names in progress, and the static
 * map holds the task to notify; both are changed only while holding the list's lock. download
 * either returns an existing file at once or queues this task on ZiaExecutor and returns null, and
 * the result then arrives through completed or failed. A name that resolves outside the files
 * folder fails before any network access.
 */
package com.zoho.zia_sdk.utils;

import com.zoho.zia_sdk.networking.ZiaExecutor;
import com.zoho.zia_sdk.networking.ZiaResponse;
import com.zoho.zia_sdk.networking.ZiaTask;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;

public class FileDownloadTask extends ZiaTask {

    private String file_url;
    private String file_name;
    /**
     * Names currently being downloaded; it also serves as the lock for ListenerMap.
     */
    static ArrayList<String> downloadList = new ArrayList<>();
    /**
     * For each name, the task notified when that download ends; a later caller for the same name
     * replaces the earlier entry.
     */
    private static Hashtable<String, FileDownloadTask> ListenerMap = new Hashtable<>();
    public FileDownloadTask(String file_url, String file_name) {
        this.file_url = file_url;
        // A null or empty name falls back to one built from the URL.
        if (file_name != null && !file_name.isEmpty()) {
            this.file_name = file_name;
        } else {
            this.file_name = getUrlFileName(file_url);
        }
    }

    public File download(Listener listener) {
        synchronized (downloadList) {
            // A download for this name is already running. This task takes the caller's listener
            // and replaces the map entry, so the running download's result goes to this task, and
            // nothing new starts.
            if (downloadList.contains(file_name)) {
                setListener(listener);
                ListenerMap.put(file_name, this);
                return null;
            }
            // An existing file is returned without registering anything or calling the listener.
            File file = resolveFile(file_name);
            if (file != null && file.exists()) {
                return file;
            } else {
                downloadList.add(file_name);
                ListenerMap.put(file_name, this);
            }
        }
        // Runs outside the lock. Since null is returned, the caller has to wait for the listener.
        ZiaExecutor.execute(this,listener);
        return null;
    }

    @Override
    public ZiaResponse execute() {
        ZiaResponse response=new ZiaResponse();
        try {
            File file = resolveFile(file_name);
            // Registers the name when execute runs without download, so takeListener finds an
            // entry.
            synchronized (downloadList) {
                if (!downloadList.contains(file_name)) {
                    downloadList.add(file_name);
                    ListenerMap.put(file_name, this);
                }
            }
            if (file == null) {
                throw new IOException("Invalid file name: " + file_name);
            }

            // An existing file is not downloaded again; both branches report the file the same
            // way.
            if (!file.exists()) {
                URL url = new URL(file_url);
                byte[] buffer = new byte[1024];
                int length;
                try (InputStream is = url.openStream();
                     DataInputStream dis = new DataInputStream(is);
                     FileOutputStream fos = new FileOutputStream(file)) {
                    // read returns -1 at end of stream, which ends the loop; data is copied 1024
                    // bytes at a time.
                    while ((length = dis.read(buffer)) > 0) {
                        fos.write(buffer, 0, length);
                    }
                } catch (Exception e) {
                    // The partly written file is deleted before rethrowing, so a later call does
                    // not find it and take it as complete.
                    file.delete();
                    throw e;
                }
                response.setCode(ZiaResponse.Code.OK);
                response.setData(file);
                takeListener().completed(response);
            } else {
                response.setCode(ZiaResponse.Code.OK);
                response.setData(file);
                takeListener().completed(response);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Failures, including an invalid name, reach the registered task's failed call with
            // null data.
            response.setCode(ZiaResponse.Code.OK);
            response.setData(null);
            takeListener().failed(response);
        }
        return response;
    }

    /**
     * Clears the in-progress mark and removes the registered task together under the lock, so a
     * new download for the name can start once this one reports.
     */
    private FileDownloadTask takeListener() {
        synchronized (downloadList) {
            downloadList.remove(file_name);
            return ListenerMap.remove(file_name);
        }
    }

    /**
     * Canonical paths resolve names such as "../x" and symbolic links. The file is returned only
     * when it lies strictly inside the files folder; otherwise the result is null.
     */
    private static File resolveFile(String name) {
        try {
            File dir = FileUtil.getInstance().getFilesDirectory();
            File file = new File(dir, name);
            if (file.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
                return file;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getUrlFileName(String file_url){
        String filename=file_url.replaceAll("/","_");
        if(filename.length() > 242){
            filename = filename.substring(0,242);
        }
        return filename;
    }
}
