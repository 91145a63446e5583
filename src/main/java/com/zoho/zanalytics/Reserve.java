/*
 * Resends stored feedback from the "sentiment" table on a background thread. Each stored feedback
 * goes one of two ways. If it already has a feedid, only its remaining attachment images are
 * posted. Otherwise the feedback itself is posted first, with headers and endpoint chosen from its
 * device and user rows; the returned id is written back to the row, and then the images are
 * posted. After each accepted image the row's attachments column is rewritten without that path,
 * and once no path is left the rows with that feedid are deleted. When nothing is stored, the
 * saved image files are deleted instead.
 */
package com.zoho.zanalytics;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * A single constant, RESERVE_VALVE, through which callers reach fillFromReserve.
 */
enum Reserve {
    RESERVE_VALVE;

    /**
     * Returns at once: the network and database work runs on the new thread started at the end, so
     * the caller never learns whether anything was sent.
     */
    void fillFromReserve() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // An empty list skips sending and goes to the image folder cleanup in the else
                // branch.
                ArrayList<FeedbackData> feedbackData = DataWrapper.getFeedbackData();
                if (feedbackData.size() > 0) {
                    for (FeedbackData feedback : feedbackData) {
                        // A non-null feedid means the server already returned an id for this
                        // feedback, so only its attachments are sent; null means the feedback text
                        // itself still has to be posted.
                        if (feedback.getFeedid() != null) {
                            String attachmentApi = ApiBuilder.getAttachmentApi(feedback.getFeedid());
                            Map<String, String> headers = new HashMap<String, String>();
                            ArrayList<Bitmap> bitmapArrayList = new ArrayList<Bitmap>();
                            try {
                                // An exception from getApiToken is swallowed, so the requests go
                                // out without the zak header instead of ending the thread.
                                headers.put("zak", Singleton.engine.getApiToken());
                            } catch (Exception e) {

                            }
                            // The attachments column holds comma-separated file paths, e.g.
                            // "a.png,b.png" gives [a.png, b.png]. It is copied into an ArrayList
                            // because the list from Arrays.asList has a fixed size and entries are
                            // removed below.
                            List<String> imageUrlList = new ArrayList<String>(Arrays.asList(feedback.getAttachmentList().split(",")));
                            for (String URl : imageUrlList) {
                                try {
                                    // decodeFile returns null for a path it cannot decode, so such
                                    // a path still adds an entry and the index i below keeps
                                    // matching the i-th path.
                                    bitmapArrayList.add(BitmapFactory.decodeFile(URl));
                                } catch (Exception e) {

                                }

                            }
                            // Each image is posted on its own. A network error or an unparsable
                            // response for one image is swallowed, its path stays in the list, and
                            // the loop goes on to the next image.
                            for (int i = 0; i < bitmapArrayList.size(); i++) {

                                try {

                                    ImageRequest imageRequest = new ImageRequest("attachment", bitmapArrayList.get(i));
                                    String response = Singleton.engine.networkStack.performRequestWithHeader(attachmentApi, "POST", imageRequest, headers, Singleton.engine.overridedUserAgent);
                                    Utils.printLog("Response ==> " + response);
                                    JSONObject sentimentJsonObj = new JSONObject(response);

                                    // Only a status of 2000 removes the path; with any other
                                    // status the path stays stored for a later run.
                                    if (sentimentJsonObj.getInt("status") == 2000) {
                                        // The path is taken by index from a fresh split of the
                                        // unchanged column string, because entries of imageUrlList
                                        // shift as they are removed. For example, with [a, b, c],
                                        // accepting i=1 removes "b" and leaves [a, c]; accepting
                                        // i=2 next still finds "c".
                                        imageUrlList.remove(Arrays.asList(feedback.getAttachmentList().split(",")).get(i));
                                        ContentValues cv = new ContentValues();
                                        // The row is rewritten after every accepted image, so a
                                        // run that stops midway leaves only the paths not yet
                                        // accepted, e.g. "a,c".
                                        cv.put("attachments", TextUtils.join(",", imageUrlList));
                                        Utils.printLog("imageUrlList" + imageUrlList);
                                        int returnVal = DataManager.getManager().connect().update("sentiment", cv, "_id = ?", new String[]{String.valueOf(feedback.getId())});
                                        Utils.printLog("" + returnVal);
                                    }


                                } catch (Exception e) {

                                }

                            }
                            // Rows with this feedid are deleted once the loop ends, only when no
                            // attachment path is left to send.
                            if (TextUtils.isEmpty(TextUtils.join("", imageUrlList))) {
                                // Joining with "" makes a list that holds only empty strings count
                                // as empty too. For example, an empty column splits to [""], which
                                // joins to "", so the rows are deleted.
                                DataManager.getManager().connect().delete("sentiment", "feedid = ?", new String[]{feedback.getFeedid()});
                            }


                        } else {
                            // Either lookup may return null. That leads to the fallback endpoint
                            // below and, for the user, to no jpId or email.
                            DInfo dInfo = DataWrapper.getDInfoById(feedback.dinfo_id);
                            UInfo uInfo = DataWrapper.getUserById(feedback.uinfo_id);
                            String jpID = null;
                            String emailID = null;
                            Map<String, String> headers = new HashMap<String, String>();
                            try {
                                headers.put("zak", Singleton.engine.getApiToken());
                            } catch (Exception e) {

                            }
                            // Only feedback stored with isAnon "false" carries the user's jpId or
                            // email. Anonymous feedback sends neither.
                            if (feedback.isAnon.equals("false")) {
                                if (uInfo != null) {
                                    // Empty strings are treated like null, so they never pick the
                                    // endpoint or fill a header.
                                    if (uInfo.getJpId() != null && !uInfo.getJpId().equals("")) {
                                        jpID = uInfo.getJpId();
                                    }
                                    if (uInfo.getEmailId() != null && !uInfo.getEmailId().equals("")) {
                                        emailID = uInfo.getEmailId();
                                    }
                                }
                            }
                            String feedbackApi = null;
                            // Device jpId and user jpId present: both go into the endpoint. Only
                            // the device jpId present: the user slot is null and the email goes in
                            // the mam header. No device jpId: the plain endpoint is used with the
                            // device's uuid header plus the email.
                            if (dInfo != null && dInfo.getJpId() != null && jpID != null) {
                                feedbackApi = ApiBuilder.getFeedbackApi(dInfo.getJpId(), jpID);
                            } else if (dInfo != null && dInfo.getJpId() != null) {
                                feedbackApi = ApiBuilder.getFeedbackApi(dInfo.getJpId(), null);
                                if (emailID != null) {
                                    headers.put("mam", emailID);
                                }
                            } else {
                                feedbackApi = ApiBuilder.getFeedbackApi();
                                headers.put("uuid", Utils.getDeviceUdId());
                                if (emailID != null) {
                                    headers.put("mam", emailID);
                                }
                            }

                            if (feedback.getGuest_id() != null) {
                                headers.put("guestmam", feedback.getGuest_id());
                            }


                            // Logs and dyns become text-file parts. The number of parts, 0, 1 or
                            // 2, picks which of the three request forms below is used.
                            List<FileRequest> files = new ArrayList<>();
                            if (feedback.getLogs() != null) {
                                files.add(new FileRequest("logfile.txt", feedback.getLogs()));
                            }
                            if (feedback.getDyns() != null) {
                                files.add(new FileRequest("dyninfo.txt", feedback.getDyns()));
                            }

                            if (feedback.getGuest_id() != null) {
                                headers.put("guestmam", feedback.getGuest_id());
                            }
                            try {
                                // The info JSON is URL-encoded and added as the feedinfo query
                                // parameter. UTF-8 is always supported, so the catch is not
                                // reached in practice.
                                feedbackApi += "&feedinfo=" + URLEncoder.encode(feedback.getInfoJSON().toString(), "utf-8");
                            } catch (UnsupportedEncodingException e) {

                            }
                            String response;
                            if (files.size() == 1) {
                                response = Singleton.engine.networkStack.performRequestWithHeader(feedbackApi, "POST", files.get(0), headers, Singleton.engine.overridedUserAgent);
                            } else if (files.size() == 0) {
                                response = Singleton.engine.networkStack.performRequestWithHeader(feedbackApi, "POST", null, headers, Singleton.engine.overridedUserAgent);
                            } else {
                                response = Singleton.engine.networkStack.performRequestWithHeader(feedbackApi, "POST", files, headers, Singleton.engine.overridedUserAgent);
                            }
                            Utils.printLog("Response ==> " + response);
                            // A response that is not JSON, or that has no status, falls into the
                            // outer catch. The row then keeps a null feedid and is sent whole
                            // again on a later run.
                            try {
                                JSONObject sentimentJsonObj = new JSONObject(response);
                                if (sentimentJsonObj.getInt("status") == 2000) {
                                    // The id in the data field is stored as the row's feedid, so a
                                    // later run takes the first branch and sends only the
                                    // attachments that are still left.
                                    Long feedId = sentimentJsonObj.getLong("data");
                                    try {
                                        ContentValues cv = new ContentValues();
                                        cv.put("feedid", feedId + "");
                                        Utils.printLog("ID" + feedback.getId());
                                        int returnVal = DataManager.getManager().connect().update("sentiment", cv, "_id = ?", new String[]{String.valueOf(feedback.getId())});
                                        Utils.printLog("" + returnVal);
                                    } catch (Exception e) {

                                    }
                                    String attachmentApi = ApiBuilder.getAttachmentApi(feedId + "");
                                    ArrayList<Bitmap> bitmapArrayList = new ArrayList<Bitmap>();
                                    List<String> imageUrlList = new ArrayList<String>(Arrays.asList(feedback.getAttachmentList().split(",")));
                                    for (String URl : imageUrlList) {
                                        try {
                                            // Empty entries, such as the single "" from an empty
                                            // column, are skipped, so no image request is made for
                                            // them.
                                            if (!URl.equals("")) {
                                                bitmapArrayList.add(BitmapFactory.decodeFile(URl));
                                            }

                                        } catch (Exception e) {

                                        }

                                    }
                                    for (int i = 0; i < bitmapArrayList.size(); i++) {

                                        try {

                                            ImageRequest imageRequest = new ImageRequest("attachment", bitmapArrayList.get(i));
                                            try {
                                                // Reuses the headers built for the feedback request,
                                                // including mam, uuid and guestmam when they were
                                                // set.
                                                String attachmentresponse = Singleton.engine.networkStack.performRequestWithHeader(attachmentApi, "POST", imageRequest, headers, Singleton.engine.overridedUserAgent);
                                                Utils.printLog("Response ==> " + attachmentresponse);
                                                JSONObject attachJSONObj = new JSONObject(attachmentresponse);
                                                if (attachJSONObj.getInt("status") == 2000) {
                                                    // Same index lookup in the unchanged column as in
                                                    // the first branch, so removals already made do not
                                                    // shift the path chosen.
                                                    imageUrlList.remove(Arrays.asList(feedback.getAttachmentList().split(",")).get(i));
                                                    ContentValues cv = new ContentValues();
                                                    cv.put("attachments", TextUtils.join(",", imageUrlList));
                                                    Utils.printLog("imageUrlList" + imageUrlList);
                                                    int returnVal = DataManager.getManager().connect().update("sentiment", cv, "_id = ?", new String[]{String.valueOf(feedback.getId())});
                                                    Utils.printLog("" + returnVal);
                                                }
                                            } catch (Exception e) {

                                            }

                                        } catch (Exception e) {

                                        }

                                    }
                                    // The row is deleted by the new feedid after the attachment
                                    // loop, only when every attachment was sent.
                                    if (TextUtils.isEmpty(TextUtils.join("", imageUrlList))) {
                                        // With no attachments the list is [""], which joins to "",
                                        // so the row is deleted right after the feedback is
                                        // accepted.
                                        DataManager.getManager().connect().delete("sentiment", "feedid = ?", new String[]{"" + feedId});
                                    }
                                }
                            } catch (Exception e) {

                            }
                        }
                    } 
                } else {
                    // Only files directly inside this folder are deleted. The folder itself stays,
                    // and File.delete fails on any subfolder that is not empty.
                    File f = new File(Utils.getContextForFeedback().getFilesDir() + "/ZAnalytics Images/");
                    if (f.isDirectory()) {
                        String[] children = f.list();
                        // File.list returns null on an I/O error, so the loop is skipped in that
                        // case.
                        if (children != null) {
                            for (String child : children) {
                                File image = new File(f, child);
                                image.delete();
                            }
                        }
                    }
                }
            }
        });
        thread.start();
    }
}
