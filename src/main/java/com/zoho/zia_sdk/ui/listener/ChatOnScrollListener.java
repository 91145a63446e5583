/*
 * Forwards every scroll delta to the ChatCommonListener and, when the last adapter position is on
 * screen, starts one background GetMessagesTask. The ChatCache loading flag is shared state: it is
 * checked before any work and set before the task starts, so later scroll events skip the fetch
 * while it stays true. A true "ziasdk_end_of_messages" preference or no network also stops the
 * fetch.
 */
package com.zoho.zia_sdk.ui.listener;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.zoho.zia_sdk.handlers.GetMessagesHandler;
import com.zoho.zia_sdk.networking.GetMessagesTask;
import com.zoho.zia_sdk.networking.ZiaExecutor;
import com.zoho.zia_sdk.ui.adapter.ChatMessageAdapter;
import com.zoho.zia_sdk.utils.ChatCache;
import com.zoho.zia_sdk.utils.CommonUtil;
import com.zoho.zia_sdk.utils.ZiaPreferenceUtil;

/**
 * common listener to detect when chat is scrolled.
 */
public class ChatOnScrollListener extends RecyclerView.OnScrollListener {


    int totalItemCount;
    int visibleitemcount;
    int lastvisibleitem;
    ChatCache cache;
    ChatCommonListener listener;


    public ChatOnScrollListener(ChatCache cache, ChatCommonListener l) {
        this.cache = cache;
        this.listener = l;
    }

    @Override
    public void onScrolled(final RecyclerView recyclerView, int dx, int dy) {

        super.onScrolled(recyclerView, dx, dy);

        if (listener != null) {
            listener.onChatScrolled(dy);
        }

        if (cache != null && !cache.istranscpritloadingonscroll()) {

            // The cast needs the RecyclerView to use a LinearLayoutManager; it sits outside the
            // try, so any other manager throws from this callback.
            LinearLayoutManager chatlayoutmanager1 = (LinearLayoutManager) recyclerView.getLayoutManager();

            totalItemCount = chatlayoutmanager1.getItemCount();
            visibleitemcount = chatlayoutmanager1.getChildCount();
            lastvisibleitem = chatlayoutmanager1.findLastVisibleItemPosition();

            // With an empty list both sides are -1, so this branch is entered; the lastvisibleitem
            // >= 0 check further down stops the fetch in that case.
            if (lastvisibleitem==(totalItemCount - 1)) {

                try {

                    final ChatMessageAdapter adapter = (ChatMessageAdapter) recyclerView.getAdapter();

                    long time = adapter.getMessageTime(lastvisibleitem);

                    // The flag is read again here because it could have changed since the first
                    // check.
                    if (time > 0 && lastvisibleitem >= 0 && !cache.istranscpritloadingonscroll()) {

                        boolean endoffreached = ZiaPreferenceUtil.getBoolean("ziasdk_end_of_messages");

                        if (CommonUtil.isNetworkAvailable() && !endoffreached) {

                            cache.setIstranscpritloadingonscroll(true);

                            // Posted rather than called directly, because changing adapter data
                            // while RecyclerView is scrolling can throw.
                            recyclerView.post(new Runnable() {
                                @Override
                                public void run() {
                                    adapter.notifyDataSetChanged();
                                }
                            });


                            GetMessagesHandler handler = new GetMessagesHandler(true, "refresh_list_onscroll");

                            handler.setTopScroll(true);

                            // The second argument is one less than the last visible message's
                            // time, e.g. 1000 becomes 999.
                            ZiaExecutor.execute(new GetMessagesTask(-1L, time - 1L, -1),handler);

                        }

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }


    }


}
