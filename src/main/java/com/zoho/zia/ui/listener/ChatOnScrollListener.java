/*
 * Watches chat list scrolling to drive two things: whether the activity shows its image preview,
 * and when to ask the store for more messages. Each scroll event first recomputes the activity's
 * shared pendingCount from the layout manager's visible range and compares it with the first
 * visible position to show or hide the preview. It then checks the cache. When the cache is not
 * already enabled and the last item is on screen, it reads that message's time, the stored
 * end-of-messages flag and the network state. Only if all three allow it does it mark the cache
 * enabled and start a load. Both public fields may be null, which skips that half of the work.
 */
package com.zoho.zia.ui.listener;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.zia.InternalAccess;
import com.zoho.zia.Zia;
import com.zoho.zia.store.DataStore;
import com.zoho.zia.ui.ChatActivity;
import com.zoho.zia.ui.adapter.ChatMessageAdapter;
import com.zoho.zia.utils.ChatCache;
import com.zoho.zia.utils.ZiaLog;
import com.zoho.zia.utils.ZiaPreferenceUtil;

import java.util.HashMap;

public final class ChatOnScrollListener extends RecyclerView.OnScrollListener {
    public ChatActivity activity;
    public ChatCache chatCache;

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        Boolean endOfMessagesPref;
        boolean endOfMessages = true;
        ChatActivity chatActivity = this.activity;
        if (chatActivity != null) {
            // First visible item, possibly only partly visible; RecyclerView.NO_POSITION (-1) when
            // nothing is laid out.
            int firstPosition = chatActivity.layoutManager.findFirstVisibleItemPosition();
            LinearLayoutManager linearLayoutManager = chatActivity.layoutManager;
            View firstChild = linearLayoutManager.findViewByPosition(linearLayoutManager.findFirstCompletelyVisibleItemPosition());
            // The first branch runs when some item is fully visible or the adapter is empty; only
            // a non-empty list with no fully visible item reaches the else, which forces
            // pendingCount to 1.
            if ((firstChild == null ? -1 : linearLayoutManager.getPosition(firstChild)) != -1 || chatActivity.messageAdapter.getItemCount() <= 0) {
                LinearLayoutManager linearLayoutManager2 = chatActivity.layoutManager;
                View firstCompleteChild = linearLayoutManager2.findViewByPosition(linearLayoutManager2.findFirstCompletelyVisibleItemPosition());
                // pendingCount is refreshed only while position 0 is fully visible; otherwise it
                // keeps the value stored on the activity by an earlier event.
                if ((firstCompleteChild == null ? -1 : linearLayoutManager2.getPosition(firstCompleteChild)) == 0) {
                    // Example: findLastVisibleItemPosition() returning 12 with firstPosition 3 gives a pendingCount of 9.
                    chatActivity.pendingCount = chatActivity.layoutManager.findLastVisibleItemPosition() - firstPosition;
                }
            } else {
                chatActivity.pendingCount = 1;
            }
            int pendingCount = chatActivity.pendingCount;
            // The preview hides while the first visible position is still within the first
            // pendingCount rows, or when pendingCount is not positive. Example: pendingCount 9
            // with firstPosition 3 hides it, and firstPosition 10 shows it.
            if (pendingCount <= 0 || firstPosition < pendingCount) {
                chatActivity.setImagePreviewVisible(false);
            } else {
                chatActivity.setImagePreviewVisible(true);
            }
        }
        ChatCache chatCache2 = this.chatCache;
        // enabled works as a guard: while it is true no new load starts, and this listener sets it
        // before each load.
        if (chatCache2 != null && !chatCache2.enabled) {
            LinearLayoutManager linearLayoutManager3 = (LinearLayoutManager) recyclerView.getLayoutManager();
            int itemCount = linearLayoutManager3.getItemCount();
            int lastPosition = linearLayoutManager3.findLastVisibleItemPosition();
            // Reacts only when the adapter's final item is visible; with 40 items, lastPosition
            // must be 39.
            if (lastPosition == itemCount - 1) {
                try {
                    ChatMessageAdapter chatMessageAdapter = (ChatMessageAdapter) recyclerView.getAdapter();
                    long time = 0;
                    // A time is read only in adapter mode 101; any other mode leaves time at 0,
                    // which blocks the load below.
                    if (chatMessageAdapter.mode == 101) {
                        try {
                            // A missing entry, a missing TIME key or a non-Long value throws and
                            // is logged, again leaving time at 0.
                            time = ((Long) ((HashMap) chatMessageAdapter.mapMessages.get(lastPosition)).get("TIME")).longValue();
                        } catch (Exception e) {
                            ZiaLog.logError("ChatMessageAdapter", e.getMessage());
                        }
                    }
                    // The lastPosition check excludes an empty list, where lastPosition and
                    // itemCount - 1 are both -1.
                    if (time > 0 && lastPosition >= 0) {
                        SharedPreferences preferences = ZiaPreferenceUtil.getPreferences();
                        NetworkInfo networkInfo = null;
                        if (preferences != null) {
                            endOfMessagesPref = Boolean.valueOf(preferences.getBoolean("ziasdk_end_of_messages", false));
                        } else {
                            endOfMessagesPref = null;
                        }
                        // endOfMessages stays true only when preferences exist and the stored flag
                        // is true; missing preferences or an unset flag count as more messages
                        // being available.
                        if (endOfMessagesPref == null || !endOfMessagesPref.booleanValue()) {
                            endOfMessages = false;
                        }
                        boolean connected = false;
                        try {
                            int state = InternalAccess.DEFAULT_VALUE;
                            // Online means the active network reports connected; a missing
                            // service, no active network or any exception counts as offline.
                            ConnectivityManager connectivityManager = (ConnectivityManager) Zia.context.getSystemService(Context.CONNECTIVITY_SERVICE);
                            if (connectivityManager != null) {
                                networkInfo = connectivityManager.getActiveNetworkInfo();
                            }
                            if (networkInfo != null && networkInfo.isConnected()) {
                                connected = true;
                            }
                        } catch (Exception e3) {
                            ZiaLog.logError("CommonUtil", e3.getMessage());
                        }
                        // Request older messages once the last item is reached and more are available online
                        if (connected && !endOfMessages) {
                            // Setting enabled before the load keeps the scroll events that follow
                            // from starting a second load.
                            chatCache2.enabled = true;
                            DataStore.loadMessagesForScroll();
                        }
                    }
                } catch (Exception e2) {
                    // Failures anywhere in this block, including an adapter of another type
                    // failing the cast, are logged and the scroll continues without loading.
                    ZiaLog.logError("ChatOnScrollListener", e2.getMessage());
                }
            }
        }
    }
}
