/*
 * Downloads one attachment per Intent on the IntentService worker thread, which handles intents
 * one at a time. onHandleIntent reads the file_name and file_id extras, asks SDPUtil for a
 * directory based on the name's extension, shows an ongoing notification, and calls getFile.
 * getFile opens the server's download URL for that id, streams the body to disk and updates the
 * notification's progress as bytes arrive. The saved File, or null, then decides between a success
 * and an error message in finishNotification. mBuilder, dirPath, fileName and conn are fields, so
 * getFile and finishNotification depend on onHandleIntent setting them first for the current
 * intent.
 */
package com.calvodex.sdp.ondemand.service;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.calvodex.sdp.ondemand.R;
import com.calvodex.sdp.ondemand.activity.NotificationActivity;
import com.calvodex.sdp.ondemand.util.ApiUtil;
import com.calvodex.sdp.ondemand.util.NotificationUtil;
import com.calvodex.sdp.ondemand.util.ResponseFailureException;
import com.calvodex.sdp.ondemand.util.SDPUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import javax.net.ssl.HttpsURLConnection;

/**
 * Download the selected file from SDP On Demand.
 */
public class DownloadService extends IntentService {

    private NotificationCompat.Builder mBuilder;
    private NotificationManager mNotifyManager;
    URLConnection conn;
    private String dirPath;
    private String fileName;
    /**
     * Bytes written so far for the current download; it is a float so the percentage division
     * below is not integer division, and it is reset to 0 on each successful response.
     */
    private float readSize=-1;

    private SDPUtil util = SDPUtil.INSTANCE;
    private ApiUtil api = ApiUtil.INSTANCE;

    public DownloadService(String name) {
        super(name);
    }
    /**
     * The system creates services through a public no-argument constructor; the name given to
     * super names the worker thread.
     */
    public DownloadService() {
        super("DownloadService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Every notify call for this download uses this id, so each update replaces the same
        // notification.
        int id = NotificationUtil.getServiceId();

        fileName = intent.getStringExtra("file_name");
        String fileId = intent.getStringExtra("file_id");

        //Get extension from the file name.
        String extn = fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length());
        // For a name without a dot, lastIndexOf gives -1 and extn becomes the whole name, e.g.
        // "README".
        String extnDirectoryName = util.getExtnDirectoryName(extn);
        dirPath = util.getDirectory(extnDirectoryName, getString(R.string.app_name));

        // With no directory nothing is shown: the entry is dropped, and no notification has been
        // issued yet.
        if (dirPath == null) {
            //Remove the download request from the global list that matches the fileId
            removeDownloadEntry(fileId);
            return;
        }

        //Initialize Notification
        mBuilder = NotificationUtil.initNotification(this, id, getString(R.string.sdp_attachment_download), String.format(getString(R.string.sdp_download_notification), fileName), R.drawable.ic_download_dark);
        mBuilder.setAutoCancel(true);
        // Ongoing keeps the notification from being swiped away until finishNotification clears
        // it; auto-cancel then lets a tap dismiss it.
        mBuilder.setOngoing(true);
        //Issues the notification
        mNotifyManager.notify(id, mBuilder.build());

        // Starts the download
        String downLoadUrl = api.getFileDownloadUrl(fileId);
        try {
            // getFile also pushes progress updates through mBuilder under this same id while it
            // reads.
            File file = getFile(downLoadUrl, dirPath, fileName, id);
            if (file == null) {
                String errorMessage = String.format(getString(R.string.sdp_download_error), fileName);
                //Remove the download request from the global list that matches the fileId
                removeDownloadEntry(fileId);

                //Finishes the notification progress, by displaying the error message
                finishNotification(id, errorMessage, false);
            } else {
                String notificationMessage = String.format(getString(R.string.sdp_download_success), fileName);
                //Finishes the notification progress, by displaying the success message
                finishNotification(id, notificationMessage, true);
                //Remove the download request from the global list that matches the fileId
                removeDownloadEntry(fileId);
            }
        } catch (ResponseFailureException e) {
            // This path calls neither finishNotification nor removeDownloadEntry, so the
            // notification stays as last issued.
            e.printStackTrace();
        }
    }

       /**
        * Finishes the notification progress.
         * */

        private void finishNotification(int id, String message, boolean isSuccess) {
            try {
                // A 700 ms pause before the final update; because the pause shares the try, an
                // interruption skips the final notification altogether.
                Thread.sleep(700);
                // Ends the progress usual notification
                mBuilder.setContentText(message);
                // Removes the progress bar
                mBuilder.setProgress(0, 0, false);
                // Clearing ongoing makes the finished notification dismissible.
                mBuilder.setOngoing(false);
                //Pass the file information
                if (isSuccess) {
                    Intent notifyIntent = new Intent(this, NotificationActivity.class);
                    // Passes the full saved path, not the bare name received in the incoming
                    // file_name extra.
                    notifyIntent.putExtra("file_name", dirPath + "/" + fileName);
                    PendingIntent pendingIntent =NotificationUtil.getPendingIntent(this, notifyIntent);
                    mBuilder.setContentIntent(pendingIntent);
                }
                mNotifyManager.notify(id, mBuilder.build());

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    /**
     * Requests the file from the given url and saves it in the given directory.
     *
     * @param address          Url of the file
     * @param path             Directory to save the File
     * @return File saved, or null if the download failed.
     */
        String response;
        /**
         * errorStream and response outlive a single call; response holds the error body's lines
         * joined without line breaks, since readLine strips them.
         */
        InputStream errorStream;

        private File getFile(String address, String path, String fileName, int id) throws ResponseFailureException {
            int responseCode=0;

            // Returns null before any network work when no directory was resolved, or when
            // fileName would resolve outside path.
            if (path == null) return null;

            try {
                if (!isInsideDirectory(path, fileName)) return null;

                URL url = new URL(address);

                if (address.contains("https:\\")) {
                    conn = (HttpsURLConnection) url.openConnection();
                }
                else {
                    conn = (HttpURLConnection) url.openConnection();
                }

                // Each request carries the requestFrom header; Authorization is added only when
                // SDPUtil has a token.
                conn.setRequestProperty("requestFrom", "sdpmobilenative_new");

                if (util.getOauthToken() != null) {
                    conn.setRequestProperty("Authorization", "Zoho-oauthtoken" + " " + util.getOauthToken());
                }
                // Both timeouts are 60 seconds; a stall past them surfaces as an IOException
                // caught below.
                conn.setReadTimeout(60000 /* milliseconds */);
                conn.setConnectTimeout(60000 /* milliseconds */);
                conn.setDoInput(true);
                conn.setUseCaches(false);
                conn.connect();

                // HttpsURLConnection extends HttpURLConnection, so both branches read the same
                // status; the https check only tests the narrower type first.
                if (conn instanceof HttpsURLConnection) {
                    responseCode = ((HttpsURLConnection)conn).getResponseCode();
                } else if (conn instanceof HttpURLConnection) {
                    responseCode = ((HttpURLConnection)conn).getResponseCode();
                }

                // getContentLength returns -1 when the server sends no length, which leads to the
                // indeterminate bar below.
                float totalSize= conn.getContentLength();

                if ( responseCode >= 200 && responseCode < 300  ){   //success

                    Object stream = conn.getContent();
                    InputStream is = (InputStream) stream;
                    // The input, output and copy buffers are all 5 KiB, and each read is written
                    // out before the next one.
                    BufferedInputStream bis = new BufferedInputStream(is, 1024 * 5);

                    String fileDirectory=path+"/"+fileName;

                    FileOutputStream fos = new FileOutputStream(fileDirectory);
                    BufferedOutputStream bos = new BufferedOutputStream(fos, 1024 * 5);
                    byte[] buffer = new byte[1024 * 5];
                    int len = 0;
                    readSize = 0;
                    try {
                        while ((len = bis.read(buffer)) != -1) {
                            bos.write(buffer, 0, len);
                            readSize+=len;

                            // Example: totalSize 2,000,000 and readSize 500,000 give
                            // (int)(50,000,000 / 2,000,000) = 25 percent.
                            if (totalSize > 0) {
                                //Size of the file downloaded in percentage.
                                int progress= (int) (readSize*100/totalSize);
                                mBuilder.setProgress(100, progress, false);
                            } else {
                                mBuilder.setProgress(0, 0, true);
                            }
                            // The notification is reissued after every chunk read, so a large file
                            // triggers many updates.
                            mNotifyManager.notify(id, mBuilder.build());
                        }
                        bos.flush();
                    } finally {
                        // Closing the buffered stream also closes the FileOutputStream beneath it,
                        // even when a write fails.
                        bos.close();
                    }
                    return new File(fileDirectory);
                } else if (responseCode == 400 || responseCode == 403 || responseCode == 500)  {
                    if (conn instanceof HttpsURLConnection) {
                        errorStream = ((HttpsURLConnection)conn).getErrorStream();
                    } else if (conn instanceof HttpURLConnection) {
                        errorStream = ((HttpURLConnection)conn).getErrorStream();
                    }

                    StringBuilder sb = new StringBuilder();
                    BufferedReader rd = new BufferedReader(new InputStreamReader(errorStream), 1024);
                    String line;
                    while ((line = rd.readLine()) != null) {
                        sb.append(line);
                    }
                    rd.close();

                    response=sb.toString();

                }
                // Every status outside 2xx reaches this throw, carrying the status code.
                throw new ResponseFailureException(this.getString(R.string.sdp_server_connect_error_message), responseCode);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                // Other exceptions from connecting, reading or writing are printed and fall
                // through to the null return.
                e.printStackTrace();
            } finally {
                // Disconnects the connection held in conn, whether the call succeeded or failed.
                if (conn != null) {
                    if (conn instanceof HttpsURLConnection) {
                        ((HttpsURLConnection)conn).disconnect();
                    } else if (conn instanceof HttpURLConnection) {
                        ((HttpURLConnection)conn).disconnect();
                    }
                }
            }
            return null;
        }

    private void removeDownloadEntry(String fileId) {
        // Removes fileId from the static NotificationUtil.currentDownloads.
        NotificationUtil.currentDownloads.remove(fileId);
    }

    private boolean isInsideDirectory(String path, String fileName) throws IOException {
        // Canonical paths resolve ".." and symbolic links before comparing; the trailing separator
        // stops /data/Docs2 from passing as inside /data/Docs.
        String base = new File(path).getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        // Example: path /data/Docs with fileName ../x.pdf resolves to /data/x.pdf, which does not
        // start with /data/Docs/, so this returns false.
        String target = new File(path, fileName).getCanonicalPath();
        return target.startsWith(base);
    }
}
