/*
 * Background thread that submits one feedback ticket and then its attachments. The ticket is first
 * stored locally and then sent. On a success response, the server id becomes feedId, each
 * attachment is uploaded, and the local row is deleted once no attachment path remains. Rejected
 * responses and exceptions delete the row, while a null response leaves it. Activity finishing and
 * SupportStatus callbacks run on the UI thread, but AttachmentStatus callbacks run on this thread.
 */
package com.zoho.zanalytics;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.calvodex.sdp.ondemand.R;

import org.json.JSONObject;

class SendTicketThread extends Thread {
    public Ticket ticket;
    public Activity activity;
    public DInfo dInfo;
    public UInfo uInfo;
    /**
     * When this is false, the activity is finished after the ticket response arrives, whatever the
     * outcome.
     */
    public Boolean finishActivity;
    public SupportStatus supportStatus;
    public AttachmentStatus attachmentStatus;
    @Override
    public void run() {
        ApiEngine api = ApiEngine.INSTANCE;
        // Stays "-1" if the local insert throws, and the catch block's delete then receives that
        // value.
        String rowId = "-1";
        try {
            rowId = String.valueOf(DataWrapper.insertTicket(ticket));
            String ticketRes = api.addFeedback(ticket, dInfo, uInfo);
            if (ticketRes != null) {
                JSONObject ticketJson = new JSONObject(ticketRes);
                if (Validator.instance.isSuccessResponse(ticketJson)) {
                    // Success is shown before the attachments upload, so the screen closes without
                    // waiting for them. When there is no SupportStatus, a toast confirms the send
                    // instead.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!finishActivity) {
                                activity.finish();
                            }
                            if (supportStatus != null) {
                                supportStatus.onStatusReset();
                            } else {
                                Toast.makeText(activity, activity.getResources().getString(R.string.zanalytics_feedback_success_alert_description), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    // The server's new ticket id is read from the long "data" field and saved on
                    // the local row.
                    ticket.feedId = String.valueOf(ticketJson.getLong("data"));
                    DataWrapper.updateTicket(rowId, "feedid", ticket.feedId);
                    for (int i = 0; i < ticket.attachmentFiles.size(); i++) {
                        try {
                            String attachmentRes = api.addAttachment(ticket.feedId, ticket.attachmentFiles.get(i));
                            if (attachmentRes != null) {
                                JSONObject attachmentJson = new JSONObject(attachmentRes);
                                if (Validator.instance.isSuccessResponse(attachmentJson)) {
                                    if (attachmentStatus != null) {
                                        attachmentStatus.onAttachmentSent(ticket.attachmentPathMap.get(ticket.attachmentFiles.get(i)));
                                    }
                                } else {
                                    if (attachmentStatus != null) {
                                        attachmentStatus.onAttachmentFailed(ticket.attachmentPathMap.get(ticket.attachmentFiles.get(i)));
                                    }
                                }
                                // Any non-null attachment response, success or not, drops that
                                // path and rewrites the stored comma-joined list. A null response
                                // or an exception keeps the path.
                                ticket.attachmentPaths.remove(ticket.attachmentPathMap.get(ticket.attachmentFiles.get(i)));
                                DataWrapper.updateTicket(rowId, "attachments", TextUtils.join(",", ticket.attachmentPaths));
                            } else {
                                if (attachmentStatus != null) {
                                    attachmentStatus.onAttachmentFailed(ticket.attachmentPathMap.get(ticket.attachmentFiles.get(i)));
                                }
                            }
                        } catch (Exception e) {
                            Utils.logException(e);
                        }
                    }
                    // The local row is kept while any attachment path remains unsent.
                    if (ticket.attachmentPaths.size() == 0) {
                        DataWrapper.deleteTicket(rowId);
                    }
                } else {
                    // A ticket the server rejects is discarded locally before the UI is updated.
                    DataWrapper.deleteTicket(rowId);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!finishActivity) {
                                activity.finish();
                            }
                            if (supportStatus != null) {
                                supportStatus.onStatusChanged();
                            }
                        }
                    });
                }
            } else {
                // A null ticket response leaves the stored row in place; only the UI is updated.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!finishActivity) {
                            activity.finish();
                        }
                        if (supportStatus != null) {
                            supportStatus.onStatusChanged();
                        }
                    }
                });
            }
        } catch (Exception e) {
            Utils.logException(e);
            DataWrapper.deleteTicket(rowId);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!finishActivity) {
                        activity.finish();
                    }
                    if (supportStatus != null) {
                        supportStatus.onStatusChanged();
                    }
                }
            });
        }
    }
}
