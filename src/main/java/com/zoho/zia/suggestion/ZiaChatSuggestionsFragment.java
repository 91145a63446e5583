/*
 * Drives @-mention suggestions for a chat input. handleInput finds a mention in the typed text and
 * schedules a debounced ZiaDataProvider.searchUsers call. Its results pass through
 * updateSuggestions, which removes excludedIds and fills the adapter. Panel heights go out through
 * dispatchHeight to listener, which must be an activity implementing ZiaChatSuggestionsListener.
 * pendingSearch is the shared state: only the most recently scheduled search may deliver results,
 * and any zero height cancels it.
 */
package com.zoho.zia.suggestion;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.zia.R;
import com.zoho.zia.Zia;
import com.zoho.zia.dao.ZiaDataProvider;
import com.zoho.zia.model.ZiaUser;
import com.zoho.zia.utils.CommonUtil;
import com.zoho.zia.utils.ZiaTheme;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.regex.Pattern;

public final class ZiaChatSuggestionsFragment extends Fragment implements ZiaChatSuggestionsCoordinator,
        ZiaChatSuggestionAdapter.OnItemClickListener {
    /**
     * 60dp per row; with maxHeight at 120dp the panel shows at most two rows' worth of height.
     */
    public static final int itemHeight = CommonUtil.dpToPx(60);
    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    public int maxHeight = CommonUtil.dpToPx(120);
    /**
     * A no-argument Handler binds to the looper of the thread that constructs the fragment, and
     * the debounced searches run there.
     */
    public final Handler handler = new Handler();
    /**
     * The latest scheduled search; result callbacks compare against it by identity to drop stale
     * results.
     */
    public Runnable pendingSearch;
    /**
     * User ids filtered out of every result list; nothing here adds to it.
     */
    public final HashSet excludedIds = new HashSet();
    public AppCompatActivity listener;
    public ZiaChatSuggestionAdapter adapter;


    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are looked up in the activity's hierarchy, not in this fragment's own view.
        recyclerView = (RecyclerView) getActivity().findViewById(R.id.suggestionRecyclerView);
        if (layoutManager == null) {
            layoutManager = new LinearLayoutManager(getContext());
        }

        // this.adapter is assigned only here, so if the RecyclerView already has an adapter,
        // this.adapter keeps its previous value.
        if (recyclerView.getAdapter() == null) {
            ZiaChatSuggestionAdapter adapter1 = new ZiaChatSuggestionAdapter();
            adapter1.items = new ArrayList();
            this.adapter = adapter1;
            adapter1.fragment = this;
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter1);
            adapter1.notifyDataSetChanged();
        }

        // Outside mode 2 the existing background must be a GradientDrawable so it can be tinted in
        // place; mode 2 swaps in a new shape and trims side and bottom padding.
        if (Zia.currentMode != 2) {
            ConstraintLayout constraintLayout = (ConstraintLayout) getActivity().findViewById(R.id.recyclerLayout);
            Integer backgroundColor;
            if ((backgroundColor = ZiaTheme.getInstance().getColor(ZiaTheme.color.ZIA_CHAT_SUGGESTION_BACKGROUND)) != null) {
                int color = backgroundColor.intValue();
                ((GradientDrawable) constraintLayout.getBackground()).setColor(color);
            }
        } else {
            GradientDrawable shape = new GradientDrawable();
            shape.setColor(Zia.voiceTheme.suggestions.backgroundColor);
            View layoutView = getActivity().findViewById(R.id.recyclerLayout);
            ConstraintLayout recyclerLayout = (ConstraintLayout) layoutView;
            recyclerLayout.setBackground(shape);
            recyclerLayout.setPadding(0, recyclerLayout.getPaddingTop(), 0, 0);
            recyclerView.setPadding(0, 0, 0, CommonUtil.dpToPx(3));
        }

        // The panel starts collapsed until a search yields results.
        dispatchHeight(0);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_chat_suggestion, container, false);
    }

    @Override
    public void onDestroy() {
        if (pendingSearch != null) {
            handler.removeCallbacks(pendingSearch);
            pendingSearch = null;
        }
        super.onDestroy();
    }

    /**
     * Returns true only when a search was scheduled. Empty text collapses the panel, because
     * indexOf gives -1, which equals length - 1. So does text whose first newline is its last
     * character.
     */
    public final boolean handleInput(final String text) {
        int pos;
        if ((pos = text.indexOf("\n")) == text.length() - 1) {
            dispatchHeight(0);
        } else {
            int index;
            // Points at the '@' of the last " @". For example, "hi @jo" gives index 2, pos 3 and
            // mention "jo". A leading "@ann" is caught below with pos 0, and "a@b" gives -1 and
            // collapses.
            pos = (index = text.lastIndexOf(" @")) != -1 ? index + 1 : index;
            if (pos == -1 && !text.isEmpty() && text.charAt(0) == '@') {
                pos = 0;
            }

            if (pos == -1) {
                dispatchHeight(0);
            } else {
                String mention = text.substring(pos + 1);
                String mentionName = mention;
                // Any character other than an ASCII letter, digit or whitespace collapses the
                // panel: "jo.n" collapses, "john smith" is searched. An empty mention after a bare
                // "@" passes and is searched.
                if (Pattern.compile("[^A-Za-z0-9\\s]").matcher(mentionName).find()) {
                    dispatchHeight(0);
                } else {
                    // Typing again cancels the previous search, so only a pause of 750 ms lets a
                    // search run.
                    if (pendingSearch != null) {
                        handler.removeCallbacks(pendingSearch);
                        pendingSearch = null;
                    }

                    Runnable debounceSearch = new Runnable() {
                        @Override
                        public final void run() {
                            // Captured so the result can check that this search is still the
                            // pending one.
                            final Runnable self = this;
                            ZiaDataProvider.searchUsers(mention, new Zia.ResultHandler() {
                                @Override
                                public final void onResult(Object result) {
                                    ArrayList mentionedModels = (ArrayList) result;
                                    // Results arrive off the UI thread and are posted back to it;
                                    // they are dropped once the fragment is detached.
                                    Activity activity = getActivity();
                                    if (activity == null) {
                                        return;
                                    }
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public final void run() {
                                            // Drops the results when a newer search replaced this
                                            // one or dispatchHeight(0) cleared it.
                                            if (pendingSearch != self) {
                                                return;
                                            }
                                            // A null result is treated as no matches: the list is
                                            // emptied and the panel collapsed.
                                            if (mentionedModels == null) {
                                                updateSuggestions(ZiaChatSuggestionsFragment.this, new ArrayList());
                                                updateHeight(0);
                                            } else {
                                                updateSuggestions(ZiaChatSuggestionsFragment.this, mentionedModels);
                                            }
                                        }

                                    });
                                }
                            });
                        }
                    };


                    // Wait for the user to pause typing before searching
                    pendingSearch = debounceSearch;
                    handler.postDelayed(debounceSearch, 750L);

                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Static, taking the fragment explicitly; it does nothing until onActivityCreated has created
     * the adapter.
     */
    public static void updateSuggestions(ZiaChatSuggestionsFragment fragment, ArrayList users) {
        if (fragment.adapter != null) {
            ArrayList itemsToShow = new ArrayList();

            ZiaUser user;
            Iterator it = users.iterator();
            while (it.hasNext()) {
                if (!fragment.excludedIds.contains((user = (ZiaUser) it.next()).userId)) {
                    itemsToShow.add(user);
                }
            }

            if (itemsToShow.size() > 0) {
                fragment.updateHeight(itemsToShow.size());
                ZiaChatSuggestionAdapter adapter = fragment.adapter;
                // The adapter is first emptied and notified, then given the new list and notified
                // again.
                adapter.items = new ArrayList();
                adapter.notifyDataSetChanged();
                adapter.items = itemsToShow;
                adapter.notifyDataSetChanged();
            } else {
                // When every result was excluded, or there were none, the panel collapses.
                fragment.updateHeight(0);
            }
        }
    }

    /**
     * A zero height also cancels the pending search, so a late result cannot reopen a panel that
     * was just closed.
     */
    public final void dispatchHeight(int height) {
        if (height == 0 && pendingSearch != null) {
            handler.removeCallbacks(pendingSearch);
            pendingSearch = null;
        }

        if (listener != null)
            ((ZiaChatSuggestionsListener) listener).onHeightChanged(height);
    }

    public final void updateHeight(int itemsCount) {
        // Mode 1 adds one extra row of height. One user gives 2 × 60dp = 120dp, and two users give
        // 180dp, capped to 120dp. In other modes one user gives 60dp and three give 180dp, capped
        // to 120dp.
        int height = (Zia.currentMode == 1 ? 1 + itemsCount : itemsCount) * itemHeight;
        if (height > maxHeight) {
            height = maxHeight;
        } else if (itemsCount == 0) {
            height = 0;
        }

        dispatchHeight(height);
    }

}
