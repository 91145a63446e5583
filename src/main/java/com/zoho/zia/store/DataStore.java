/*
 * Keeps the shared in-memory chat transcript and pages older messages into it from the server.
 * Each page is reversed and appended at the end of messages, and the last entry's time becomes the
 * bound for the next page. pendingAction names a broadcast sent once the next load finishes, then
 * cleared. loadMessagesForScroll picks that bound and calls loadTranscript, which submits a
 * GetMessagesTask to ZiaTask.executor and merges the result in its success callback.
 */
package com.zoho.zia.store;

import androidx.annotation.RestrictTo;

import com.zoho.zia.InternalAccess;
import com.zoho.zia.Zia;
import com.zoho.zia.constants.ZiaSdkConstants;
import com.zoho.zia.networking.GetMessagesTask;
import com.zoho.zia.networking.ZiaResponse;
import com.zoho.zia.networking.ZiaTask;
import com.zoho.zia.networking.utils.HttpDataWrapper;
import com.zoho.zia.utils.ChatMessageAdapterUtil;
import com.zoho.zia.utils.ZiaLog;
import com.zoho.zia.utils.ZiaPreferenceUtil;

import java.io.Serializable;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Objects;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class DataStore {
    /**
     * Every entry read here is cast to Hashtable; its time value is parsed as a long unless it is
     * null or "welcome".
     */
    public static ArrayList messages = new ArrayList();

    /**
     * Broadcast and cleared after a successful load or when voice is disabled; a bad request or
     * failure only logs, leaving it set.
     */
    public static String pendingAction = null;

    public static void loadMessagesForScroll() {
        pendingAction = "refresh_list_on_scroll";

        ZiaLog.logDebug("DataStore", "loadMessagesForScroll called with action " + pendingAction);

        Long lastTranscriptMessageTime;
        // An empty list, a last entry without a time, or a last entry whose time is "welcome"
        // gives no bound, so the request uses toTime -1.
        if (messages.isEmpty() ||
                ((Hashtable) messages.get(messages.size() - 1)).get("time") == null ||
                Objects.equals(((Hashtable) messages.get(messages.size() - 1)).get("time"), "welcome")) {
            lastTranscriptMessageTime = null;
        } else {
            //load messages for scroll
            lastTranscriptMessageTime = Long.parseLong((String) Objects.requireNonNull(((Hashtable) messages.get(messages.size() - 1)).get("time")));
        }

        loadTranscript(lastTranscriptMessageTime);
    }

    /**
     * time is the time of the oldest loaded message, or null to fetch from the newest.
     */
    public static synchronized void loadTranscript(Long time) {
        ZiaLog.logDebug("DataStore", "loadTranscript called with time " + time);

        // With voice disabled no request is made; the end-of-messages preference is set and any
        // pending action is broadcast at once.
        if (!Zia.voiceEnabled) {
            ZiaPreferenceUtil.setBoolean("ziasdk_end_of_messages", true);
            if (pendingAction != null) {
                ChatMessageAdapterUtil.broadcastAction(pendingAction);
                pendingAction = null;
            }
            return;
        }

        // Example: time 5000 gives toTime 5000 with fromTime -1; null gives toTime -1.
        long toTimeValue = time != null ? time : -1;
        int actionId = InternalAccess.DEFAULT_VALUE;
        String sessionId = Zia.skillName;
        GetMessagesTask task = new GetMessagesTask();
        task.fromTime = -1;
        task.toTime = toTimeValue;
        // The success handler compares against this same page size of 50 to decide whether the end
        // was reached.
        task.limit = 50;
        task.sessionId = sessionId;
        task.listener = new ZiaTask.Listener() {
            @Override
            public final void onSuccess(ZiaResponse response) {
                Serializable parsedData = HttpDataWrapper.parseJson((String) response.data);

                if (parsedData instanceof Hashtable) {
                    Hashtable mySet = (Hashtable) parsedData;
                    ArrayList responseTranscript = (ArrayList) mySet.get("transcript");
                    // A page of 12 sets the end flag; a full page of exactly 50 leaves it unset.
                    if (responseTranscript != null && responseTranscript.size() < 50) {
                        ZiaPreferenceUtil.setBoolean("ziasdk_end_of_messages", true);
                    }
                    // The server includes the boundary message again. Dropping it when its time
                    // equals the requested time avoids a duplicate. Its last element is read
                    // only when the transcript is not empty.
                    if (responseTranscript != null && !responseTranscript.isEmpty() && time != null) {
                        long lastMessageTime = time;
                        // The boundary is read from the last element, before the reverse below,
                        // and its time must be a numeric string for parseLong.
                        long firstResponseTime = Long.parseLong((String) Objects.requireNonNull(((Hashtable) responseTranscript.get(responseTranscript.size() - 1)).get("time")));
                        if (lastMessageTime == firstResponseTime) {
                            responseTranscript.remove(responseTranscript.size() - 1);
                        }
                    }

                    if (responseTranscript != null) {
                        // Example: a page [t1, t2, t3] is stored as t3, t2, t1 after the entries
                        // already held.
                        Collections.reverse(responseTranscript);
                        messages.addAll(messages.size(), responseTranscript);
                    }
                    ZiaLog.logDebug("DataStore", "Transcript loaded successfully with list of " + messages.toString());
                } else {
                    // Any body that does not parse to an object, such as empty text or an array,
                    // lands here; only status 204 also marks the end of messages.
                    if (response.statusCode == HttpURLConnection.HTTP_NO_CONTENT) {
                        ZiaPreferenceUtil.setBoolean("ziasdk_end_of_messages", true);
                    }
                    ZiaLog.logInfo("DataStore", "No transcript history available");
                }

                if (pendingAction != null) {
                    ChatMessageAdapterUtil.broadcastAction(pendingAction);
                    pendingAction = null;
                }
            }

            @Override
            public final void onBadRequest(ZiaResponse response) {
                ZiaLog.logWarning("DataStore", "Transcript request failed with code " + response.code);
            }

            @Override
            public final void onFailure(ZiaResponse response) {
                ZiaLog.logWarning("DataStore", "Transcript request failed ");
            }
        };
        ZiaTask.executor.submit(task);
    }

    /**
     * Only index 0 is checked for id "welcome"; on a match sdkToken is cleared too, and
     * remove(Object) drops that same entry.
     */
    public static void removeWelcomeMessage() {
        if (!messages.isEmpty()) {
            Hashtable welcomeMsg = (Hashtable) messages.get(0);
            if (Objects.equals(welcomeMsg.get("id"), "welcome")) {
                ZiaSdkConstants.sdkToken = null;
                messages.remove(welcomeMsg);
            }
        }
    }

}
