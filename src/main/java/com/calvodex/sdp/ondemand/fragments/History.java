/*
 * Shows the history of one work order, whose id comes from the "WORKORDERID" argument, as a list
 * loaded in the background. onCreateView inflates the layout on first use or when the inflater's
 * context differs from the kept view's, and initScreen then finds the loading, list and empty
 * views and starts GetHistoryTask. That task fetches through SDPUtil and, on a "success" status,
 * fills the list from sdpUtil.getHistoryList(). The action bar title is rebuilt in onCreateView,
 * getLayoutView and onCreateOptionsMenu. onSaveInstanceState clears the cached action bar so that
 * the next menu callback builds it again.
 */
package com.calvodex.sdp.ondemand.fragments;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AnimationUtils;
import android.widget.ListView;

import com.calvodex.sdp.ondemand.R;
import com.calvodex.sdp.ondemand.adapter.HistoryAdapter;
import com.calvodex.sdp.ondemand.util.AbstractTask;
import com.calvodex.sdp.ondemand.util.ResponseFailureException;
import com.calvodex.sdp.ondemand.util.SDPUtil;
import com.mivarix.paneslayout.FragmentContainer;

import java.util.ArrayList;

import org.json.JSONObject;

public class History extends BaseFragment implements FragmentContainer {

    /**
     * Shared utility singleton used for network checks, messages, the action bar and the history
     * fetch itself.
     */
    SDPUtil sdpUtil = SDPUtil.INSTANCE;
    private String actionBarTitle;
    private ArrayList<JSONObject> historyList;
    private AppCompatActivity fragmentActivity;
    private GetHistoryTask getHistoryTask;
    private String workerOrderId;
    private View layoutView;
    private View loadingView;
    private ListView listView;
    private View emptyView;
    private ActionBar actionBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Captured here and again in onCreateView, because the retained fragment can outlive the
        // activity it was first attached to.
        fragmentActivity = (AppCompatActivity) getActivity();
        setHasOptionsMenu(true);
        // Retaining the instance keeps the running task alive across rotation; onCreateView
        // inflates a new view when the activity has changed.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragmentActivity = (AppCompatActivity) getActivity();
        // The view is inflated and loaded again whenever the activity has changed; later calls
        // within the same activity return the same view after detaching it from its former parent.
        if (layoutView == null || layoutView.getContext() != inflater.getContext()) {
            layoutView = inflater.inflate(R.layout.layout_history, container, false);
            initScreen();
        } else if (layoutView != null) {
            ViewParent parent = layoutView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(layoutView);
            }
        }
        // For a work order id of 42 this yields "  #42 - " followed by the history tab label.
        actionBarTitle = "  #" + workerOrderId + " - " + fragmentActivity.getString(R.string.sdp_inventory_wsDetailView_tabHeader_history);
        actionBar = sdpUtil.getActionBar(fragmentActivity, actionBarTitle);
        return layoutView;
    }

    private void initScreen() {
        Bundle args = getArguments();
        // Throws a NullPointerException if the fragment was created without arguments; a missing
        // key leaves the id null, and the title then shows "#null".
        workerOrderId = args.getString("WORKORDERID");
        loadingView = layoutView.findViewById(R.id.loading);
        listView = (ListView) layoutView.findViewById(R.id.history_list);
        emptyView = layoutView.findViewById(R.id.empty_view);
        sdpUtil.setEmptyView(R.string.sdp_requests_viewrequest_nochildhistory, R.drawable.ic_no_history, emptyView);
        listView.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(fragmentActivity, R.anim.listview_animate_translate));
        // Loading starts only when a new view is inflated, so returning to the same activity does
        // not fetch again.
        runHistoryTask();
    }

    private void runHistoryTask() {
        // Without a network connection only a message is shown; no task runs, so the list stays
        // unfilled until a new view is inflated.
        if (!sdpUtil.checkNetworkConnection()) {
            sdpUtil.displayMessage(R.string.sdp_no_network_connectivity_message, layoutView);
            return;
        }
        // A pending or running task is left alone so that two fetches never overlap; a finished
        // task is replaced, because an AsyncTask instance can execute only once.
        if (getHistoryTask == null || getHistoryTask.getStatus() == AsyncTask.Status.FINISHED) {
            getHistoryTask = new GetHistoryTask();
            sdpUtil.executeAbstractTask("Get History", fragmentActivity, getHistoryTask);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            fragmentActivity.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateOptionsMenu(android.view.Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The cached action bar is null after onSaveInstanceState, so it is rebuilt here after a
        // restore.
        if (actionBar == null) {
            actionBarTitle = "  #" + workerOrderId + " - " + fragmentActivity.getString(R.string.sdp_inventory_wsDetailView_tabHeader_history);
            actionBar = sdpUtil.getActionBar(fragmentActivity, actionBarTitle);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Forces onCreateOptionsMenu to build the action bar again for the recreated activity.
        actionBar = null;
    }

    @Override
    public boolean backPressed() {
        // Passes the shorter "  #<id>" title to SDPUtil along with the current action bar; false
        // is returned in every case.
        if (actionBar != null) {
            actionBar = sdpUtil.getActionBar(fragmentActivity, actionBar, "  #" + workerOrderId);
        }
        return false;
    }

    @Override
    public String getTitle() {
        // Before onCreateView has set a title, falls back to the bare history label, or to null
        // when no activity is attached.
        if (actionBarTitle != null) {
            return actionBarTitle;
        }
        Activity activity = getActivity();
        if (activity != null) {
            return activity.getString(R.string.sdp_inventory_wsDetailView_tabHeader_history);
        }
        return null;
    }

    @Override
    public String getSubTitle() {
        return null;
    }

    @Override
    public boolean getFocused() {
        return false;
    }

    @Override
    public void setTitle(CharSequence title) {

    }

    @Override
    public int getType() {
        return 4;
    }

    @Override
    public View getLayoutView() {
        // Refreshes the title and redraws the existing rows from the current adapter instead of
        // fetching again; returns null if no view has been inflated yet.
        actionBarTitle = "  #" + workerOrderId + " - " + fragmentActivity.getString(R.string.sdp_inventory_wsDetailView_tabHeader_history);
        actionBar = sdpUtil.getActionBar(fragmentActivity, actionBarTitle);
        if (listView != null) {
            HistoryAdapter adapter = (HistoryAdapter) listView.getAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
        return layoutView;
    }

    private class GetHistoryTask extends AbstractTask<Void, Void, JSONObject> {
        /**
         * Set only when the fetch throws, so that onPostExecute can show the server's failure
         * text.
         */
        private String failureResponse;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingView.setVisibility(View.VISIBLE);
        }

        @Override
        protected JSONObject doInBackground(Void... params) {
            try {
                // A ResponseFailureException becomes a null result, and its message is kept for
                // the failure path.
                return sdpUtil.getHistory(workerOrderId);
            } catch (ResponseFailureException e) {
                failureResponse = e.getMessage();
                return null;
            }
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            loadingView.setVisibility(View.GONE);
            try {
                // The status match ignores case, and optString gives an empty string for a missing
                // key, so a reply without "status" falls to the failure branch.
                if (result != null && result.optString("status").equalsIgnoreCase("success")) {
                    // The rows come from SDPUtil rather than from result; if that list is null the
                    // list view keeps no adapter and the empty view is not attached.
                    historyList = sdpUtil.getHistoryList();
                    if (historyList != null) {
                        HistoryAdapter adapter = new HistoryAdapter(fragmentActivity, historyList);
                        listView.setAdapter(adapter);
                        listView.setEmptyView(emptyView);
                    }
                } else {
                    // The exception message takes precedence; the reply's "message" field is used
                    // only when the fetch did not throw.
                    if (failureResponse == null && result != null) {
                        failureResponse = result.optString("message");
                    }
                    handleFailure(fragmentActivity, emptyView, listView, failureResponse, R.string.sdp_common_error_message, R.drawable.ic_error_view);
                }
            } catch (Exception exp) {
                exp.printStackTrace();
            }
        }

        /**
         * Left empty, so the task keeps using the fragment's own fields whatever activity is
         * current.
         */
        @Override
        public void detach() {

        }

        @Override
        public void attach(AppCompatActivity fragmentActivity) {

        }
    }
}
