/*
 * Shows the user's pending approvals in a list that a dropdown in the action bar filters into
 * requests or changes. A fetch through GetPendingApprovalsTask loads every approval off the UI
 * thread, and makeFilteredLists splits the result into the two lists and stores them in the view
 * model. The chosen filter is kept in filterName, which the dropdown sets, onSaveInstanceState
 * saves and onCreate restores. updateRequestResult, which reads filterName through setAdapter,
 * then shows the matching list or the empty view. initScreen must run before any title or list
 * update, because it creates the views those methods touch. A pulled refresh or a result from the
 * detail screen starts a new fetch.
 */
package com.calvodex.sdp.ondemand.fragments;

import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calvodex.sdp.ondemand.R;
import com.calvodex.sdp.ondemand.activity.ActionsRestart;
import com.calvodex.sdp.ondemand.activity.DetailViewActivity;
import com.calvodex.sdp.ondemand.adapter.PendingApprovalsAdapter;
import com.calvodex.sdp.ondemand.util.ResponseFailureException;
import com.calvodex.sdp.ondemand.util.SDPUtil;
import com.calvodex.sdp.ondemand.view.ActionBarRefreshLayout;
import com.calvodex.sdp.ondemand.view.DividerItemDecoration;
import com.calvodex.sdp.ondemand.view.RobotoTextView;
import com.calvodex.sdp.ondemand.viewmodels.PendingApprovalViewModel;
import com.mivarix.paneslayout.FragmentContainer;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @see BaseFragment
 */
public class PendingApprovals extends BaseFragment implements PendingApprovalsAdapter.PendingApprovalItemClickListener, FragmentContainer {

    private View approvalsPage;

    private RecyclerView pendingApprovalsRecyclerView;
    private View snackAnchor;
    private View emptyView;
    private View progressView;

    /**
     * Shared helper used for the action bar, network checks, messages, empty views and the server
     * call.
     */
    private SDPUtil sdpUtil = SDPUtil.INSTANCE;

    /**
     * Full fetched list; it is only read by makeFilteredLists, which splits it into the two lists
     * below.
     */
    private ArrayList<JSONObject> pendingApprovalsList;
    private ArrayList<JSONObject> pendingApprovalsRequestList = new ArrayList<>();
    private ArrayList<JSONObject> pendingApprovalsChangeList = new ArrayList<>();

    private PendingApprovalsAdapter pendingApprovalsAdapter;

    /**
     * Kept so that a new fetch starts only when no earlier one is still running.
     */
    private GetPendingApprovalsTask getPendingApprovalsTask = null;

    private ActionBarRefreshLayout refreshLayout;

    private PopupWindow filterDropDownView;
    private FilterArrayAdapter filterAdapter;
    /**
     * Index 0 holds the requests title and index 1 the changes title, the same indices filterName
     * and updateRequestResult use.
     */
    private String[] filterArray = new String[2];
    private TextView filterTitleView;
    private View filterDropDownLayout;
    private ListView filterList;
    private AppCompatActivity fragmentActivity;
    /**
     * Index of the chosen filter, 0 for requests or 1 for changes; it also picks the adapter view
     * type and the approval type sent to the detail screen.
     */
    private int filterName;

    private ActionBar actionBar;
    private LayoutInflater inflater;
    private View filterCustomView;
    private PendingApprovalViewModel pendingApprovalViewModel;
    /**
     * True means the next runGetPendingApprovalsTask call from onCreateView fetches from the
     * server; onConfigurationChanged sets it to false so the lists held in the view model are
     * shown instead.
     */
    private boolean fetch;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            filterName = savedInstanceState.getInt("filtername");
        }
        fetch = true;
        // The activity must be set before setFilterArray, which reads its strings from it.
        fragmentActivity = ((AppCompatActivity) getActivity());
        setFilterArray();
        setHasOptionsMenu(true);

        pendingApprovalViewModel = ViewModelProviders.of(this).get(PendingApprovalViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragmentActivity = ((AppCompatActivity) getActivity());
        // Kept in a field because initActionbar and initScreen inflate their views with it.
        this.inflater = LayoutInflater.from(fragmentActivity);


        // The page is built once and then reused, so a cached page keeps its list and filter
        // without a new fetch.
        if (approvalsPage == null) {
            approvalsPage = inflater.inflate(R.layout.layout_approvals, container, false);
            initScreen();
            // initScreen has to run first, since it creates filterTitleView through initActionbar.
            updateTitleView(filterName);
            runGetPendingApprovalsTask(fetch);

        } else if (approvalsPage != null) {
            ViewParent parent = approvalsPage.getParent();
            // A view can have only one parent, so the cached page is removed from its old
            // container before it is returned for a new one.
            if (parent != null)
                ((ViewGroup) parent).removeView(approvalsPage);
        }
        return approvalsPage;
    }


    /**
     * @see FilterArrayAdapter
     */
    private void setFilterArray() {
        filterArray[0] = fragmentActivity.getString(R.string.sdp_pending_approvals_requests);
        filterArray[1] = fragmentActivity.getString(R.string.sdp_pending_approvals_changes);
    }

    /**
     * Sets up the action bar with the filter dropdown as its custom view
     */
    public void initActionbar() {
        actionBar = sdpUtil.getActionBar(fragmentActivity, null);

        filterCustomView = inflater.inflate(R.layout.layout_filters_dropdown_customview, null);

        filterTitleView = filterCustomView.findViewById(R.id.filter_title);
        // Tapping the custom view opens or closes the filter dropdown.
        filterCustomView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleFilter();
            }
        });
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);

        setCustomView();
    }

    private void setCustomView() {
        actionBar.setCustomView(filterCustomView);
        updateTitleView(filterName);
    }

    /**
     * Initializing Recyclerview and pull to refresh
     */
    private void initScreen() {
        initActionbar();
        pendingApprovalsRecyclerView = (RecyclerView) approvalsPage.findViewById(R.id.rv_approvals);
        LinearLayoutManager recoverableActionsLayoutManager = new LinearLayoutManager(fragmentActivity, LinearLayoutManager.VERTICAL, false);
        pendingApprovalsRecyclerView.setLayoutManager(recoverableActionsLayoutManager);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(fragmentActivity, 1, true);
        pendingApprovalsRecyclerView.addItemDecoration(itemDecoration);
        pendingApprovalsRecyclerView.setHasFixedSize(true);

        filterDropDownLayout = inflater.inflate(R.layout.layout_filters_dropdown, null);
        filterList = filterDropDownLayout.findViewById(R.id.filterListView);

        filterAdapter = new FilterArrayAdapter(fragmentActivity, filterArray);
        filterList.setAdapter(filterAdapter);
        filterList.setOnItemClickListener(new FilterListener());

        snackAnchor = approvalsPage;

        emptyView = approvalsPage.findViewById(R.id.empty_view);
        sdpUtil.setEmptyView(R.string.sdp_listview_pending_approvals_nodataavailble, R.drawable.ic_no_approvals, emptyView);

        progressView = approvalsPage.findViewById(R.id.loading);

        refreshLayout  = (ActionBarRefreshLayout) approvalsPage.findViewById(R.id.swipe_approvals_refresh);
        refreshLayout.setColorSchemeResources(R.color.refresh_color1, R.color.refresh_color2, R.color.refresh_color3, R.color.refresh_color4);
        refreshLayout.setPullActionListener(new ActionBarRefreshLayout.PullActionListener() {
            @Override
            public boolean onPullDownAction() {
                return false;
            }
            @Override
            public boolean onPullUpAction() {
                return false;
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                hideKeyboard();
                    runRefreshTask();

            }
        });
    }

    private void runRefreshTask() {
            runGetPendingApprovalsTask(true);
    }

    /**
     *  function to toggle the popup view visibility {@link PopupWindow}
     */
    public void toggleFilter() {
        // The dropdown stays closed while a fetch shows its progress view, so the filter cannot
        // change in mid-load.
        if( progressView.getVisibility() == View.VISIBLE) return;
        // The popup is created on first use; on later taps a visible popup is dismissed instead of
        // being shown again.
        if (filterDropDownView == null) createFilterDropDownView();
        else if (filterDropDownView.isShowing()) {
            filterDropDownView.dismiss();
            return;
        }
        // Showing a popup needs an attached fragment and a live activity with a window.
        if (isAdded() && !fragmentActivity.isFinishing() && filterCustomView != null) {
            filterDropDownView.showAsDropDown(filterCustomView, 0, 0);
        }
    }

    /**
     * Shows the title of the given filter in the action bar
     * @param index : the position of the filter
     */
    public void updateTitleView(int index) {
        filterTitleView.setText(getFilterTitle(index));
    }

    /**
     * @param index : the position of the filter
     * @return the title of the filter
     */
    public String getFilterTitle(int index) {
        // The index must be 0 or 1; any other value throws ArrayIndexOutOfBoundsException.
        return filterArray[index];
    }

    /**
     *  function to update the request list based on the clicked filter
     * @param index : the position of the clicked request filter
     * @see AdapterView.OnItemClickListener
     */
    public void updateRequestResult(int index) {
        // The empty view is hidden first and shown again only if the chosen list turns out to be
        // empty.
        emptyView.setVisibility(View.GONE);
        updateTitleView(index);
        if (index == 0) {
            if (pendingApprovalsRequestList.size() == 0) {
                enableEmptyView();
            }
            // setAdapter still runs for an empty list, so the adapter drops the previous filter's
            // rows and the list is hidden.
            setAdapter(pendingApprovalsRequestList);
        } else if (index == 1) {
            if (pendingApprovalsChangeList.size() == 0) {
                enableEmptyView();
            }
            setAdapter(pendingApprovalsChangeList);
        }
    }

    private void enableEmptyView() {
        pendingApprovalsRecyclerView.setEnabled(false);
        pendingApprovalsRecyclerView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    /**
     * Creating PopupWindow
     * @see PopupWindow
     */
    @SuppressWarnings("ConstantConditions")
    private void createFilterDropDownView() {
        // Passing true makes the popup focusable, and with outside touch and a background set, a
        // tap outside dismisses it.
        filterDropDownView = new PopupWindow(filterDropDownLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        filterDropDownView.setTouchable(true);
        filterDropDownView.setOutsideTouchable(true);
        filterDropDownView.setBackgroundDrawable(new BitmapDrawable());
        // A tap on the dropdown's own background area closes it as well.
        filterDropDownLayout.findViewById(R.id.filter_dropdown).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                filterDropDownView.dismiss();
            }
        });
    }

    /**
     *  fetches the pending approvals, or shows the cached lists when no update is forced
     * @param forceUpdate : whether to fetch from the server even if the lists are present
     */

    private void runGetPendingApprovalsTask(boolean forceUpdate) {
        // The null checks cover lists that were replaced with the view model's lists in
        // onConfigurationChanged; otherwise the lists already held are shown without a server
        // call.
        if(forceUpdate || pendingApprovalsRequestList == null ||  pendingApprovalsChangeList == null) {
            if (!sdpUtil.checkNetworkConnection()) {
                // With no connection, a message is shown, the no-network empty view replaces the
                // list, and any pull-to-refresh spinner is stopped.
                sdpUtil.displayMessage(R.string.sdp_no_network_connectivity_message, approvalsPage);
                handleFailure(fragmentActivity, emptyView, pendingApprovalsRecyclerView, null, R.string.sdp_no_network_available_message, R.drawable.ic_no_network);
                refreshLayout.setRefreshing(false);
            } else if (getPendingApprovalsTask == null || getPendingApprovalsTask.getStatus() == AsyncTask.Status.FINISHED) {
                getPendingApprovalsTask = new GetPendingApprovalsTask();
                getPendingApprovalsTask.execute();
            }
        }else {
            updateRequestResult(filterName);
        }
    }

    /**
     * function to navigate to details of request
     * @param requestID : the request id of the onclicked view
     * @see DetailViewActivity
     */
    @Override
    public void onPendingApprovalItemClick(String requestID, String approvalLevelID, String approvalID) {
        Bundle bundle = new Bundle();
        bundle.putString("LONG_REQUESTID", requestID);
        bundle.putString("APPROVAL_LEVEL_ID", approvalLevelID);
        bundle.putString("APPROVAL_ID", approvalID);

        // The approval type follows filterName, so the detail screen knows whether the ID belongs
        // to a request or a change.
        if(filterName == 0){
            bundle.putString("approval_type", "requests");
        }else if(filterName == 1){
            bundle.putString("approval_type", "changes");
        }

        // On phones ActionsRestart hosts the detail screen; on larger devices DetailViewActivity
        // does.
        Intent intent = new Intent(fragmentActivity, sdpUtil.isPhone() ? ActionsRestart.class : DetailViewActivity.class);
        bundle.putInt("currentItem", 24);
        intent.putExtras(bundle);
        startActivityForResult(intent, 1000);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 1000 from the detail screen forces a new fetch so that the list drops
        // approvals handled there.
        if (resultCode == 1000) {
            runGetPendingApprovalsTask(true);
        }
    }

    /**
     * AsyncTask class to get the pending approvals
     * @see AsyncTask
     */
    @SuppressWarnings("unchecked")
    class GetPendingApprovalsTask extends AsyncTask<Void, Void, ArrayList<JSONObject>> {

        /**
         * Message of the server failure, handed to handleFailure when doInBackground returns null.
         */
        private String failureException = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // During a pull-to-refresh the swipe spinner already shows, so the center progress
            // view is only used for other fetches.
            if (!refreshLayout.isRefreshing()) {
                progressView.setVisibility(View.VISIBLE);
            }
            pendingApprovalsRecyclerView.setEnabled(false);
        }

        @Override
        protected ArrayList<JSONObject> doInBackground(Void... voids) {
            try {
                return sdpUtil.getPendingApprovals();
            } catch (ResponseFailureException ex) {
                // The message is kept, and null is returned so that onPostExecute takes the
                // failure path.
                failureException = ex.getMessage();
                return null;
            }
        }

        @Override
        protected void onPostExecute(ArrayList<JSONObject> response) {
            // The progress view is hidden in both outcomes; the swipe spinner is stopped in both
            // branches below.
            progressView.setVisibility(View.GONE);
            if (response == null) {
                handleFailure(fragmentActivity, emptyView, pendingApprovalsRecyclerView, failureException
                        , R.string.sdp_server_connect_error_message, R.drawable.ic_error_view);
                refreshLayout.setRefreshing(false);
            } else {
                pendingApprovalsList = response;
               // The fetched list is split before the view updates, so updateRequestResult reads
               // the new request and change lists.
               makeFilteredLists();

                pendingApprovalsRecyclerView.setEnabled(true);
                if (refreshLayout.isRefreshing()) {
                    updateRequestResult(filterName);
                    refreshLayout.setRefreshing(false);
                }else {
                    updateRequestResult(filterName);
                }
            }
        }
    }

    private void makeFilteredLists() {
        // Both lists are cleared first, so a refetch replaces rows instead of appending
        // duplicates.
        pendingApprovalsChangeList.clear();
        pendingApprovalsRequestList.clear();

        for(JSONObject approvalJSON : pendingApprovalsList) {
            boolean isRequest = false;
            try {
                JSONObject approvalLevelJSON = approvalJSON.getJSONObject("approval_level");
                // isNull is true when "change" is missing or JSON null, so such an item counts as
                // a request.
                isRequest = approvalLevelJSON.isNull("change");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if(isRequest) {
                pendingApprovalsRequestList.add(approvalJSON);
            }else {
                pendingApprovalsChangeList.add(approvalJSON);
            }
        }

        // Each list is reversed after splitting: requests A, B, C fetched in that order are shown
        // as C, B, A.
        Collections.reverse(pendingApprovalsRequestList);
        Collections.reverse(pendingApprovalsChangeList);

        // The lists are stored in the view model so that onConfigurationChanged can restore them
        // without a fetch.
        pendingApprovalViewModel.setPendingApprovalsRequestList(pendingApprovalsRequestList);
        pendingApprovalViewModel.setPendingApprovalsChangeList(pendingApprovalsChangeList);

    }

    /**
     *  setting the adapter with the given approvals
     * @see PendingApprovalsAdapter
     * @param dataList : The list of pending approvals
     */
    private void setAdapter(ArrayList<JSONObject> dataList) {
        // A single adapter is created lazily and reused for both filters.
        if (pendingApprovalsAdapter == null) {
            pendingApprovalsAdapter = new PendingApprovalsAdapter(fragmentActivity, this);
        }
        if (pendingApprovalsRecyclerView.getAdapter() != pendingApprovalsAdapter) {
            pendingApprovalsRecyclerView.setAdapter(pendingApprovalsAdapter);
        }

        // The view type comes from filterName and not from the list, so callers must set
        // filterName before asking for a different list.
        if(filterName == 0){
            pendingApprovalsAdapter.setViewType("requests");
        }else if(filterName == 1){
            pendingApprovalsAdapter.setViewType("changes");
        }

        pendingApprovalsAdapter.setData(dataList);
        pendingApprovalsAdapter.notifyDataSetChanged();
        if (dataList.size() > 0) {
            pendingApprovalsRecyclerView.setVisibility(View.VISIBLE);
        } else {
            // An empty list leaves the recycler invisible, while updateRequestResult shows the
            // empty view in its place.
            pendingApprovalsRecyclerView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
                || newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // After a rotation, the next onCreateView shows the lists saved in the view model
            // instead of fetching again.
            fetch = false;
            pendingApprovalsChangeList = pendingApprovalViewModel.getPendingApprovalsChangeList();
            pendingApprovalsRequestList = pendingApprovalViewModel.getPendingApprovalsRequestList();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back under the same key in onCreate, so the chosen filter survives the fragment
        // being recreated.
        outState.putInt("filtername", filterName);
    }

    private class FilterArrayAdapter extends ArrayAdapter<String> {

        private final Context context;
        private final String[] filterArray;

        public FilterArrayAdapter(Context context, String[] filterArray) {
            super(context, -1, filterArray);
            this.context = context;
            this.filterArray = filterArray;
        }

        @Override
        public @NonNull
        View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            // Each row is inflated anew from list_item_filter, and only its filterName text is
            // set.
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View filterView = inflater.inflate(R.layout.list_item_filter, parent, false);
            RobotoTextView textView = filterView.findViewById(R.id.filterName);
            textView.setText(filterArray[position]);
            return filterView;
        }
    }

    private class FilterListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The filter changes only when the network check passes, so a tap while offline leaves
            // the filter and the popup as they were.
            if (sdpUtil.checkNetwork(snackAnchor)) {
                // filterName is set before updateRequestResult, which reads it through setAdapter
                // to pick the view type.
                filterName = position;
                updateRequestResult(position);
                filterAdapter.notifyDataSetChanged();
                filterDropDownView.dismiss();
            }
        }
    }

    @Override
    public String getTitle() {
        Activity activity = getActivity();
        if (activity != null) {
            return activity.getString(R.string.sdp_pending_approvals_title);
        }
        return null;
    }

    @Override
    public void setTitle(CharSequence title) {

    }

    @Override
    public String getSubTitle() {
        return null;
    }

    @Override
    public int getType() {
        return 2;
    }

    @Override
    public boolean backPressed() {
        return false;
    }

    @Override
    public boolean getFocused() {
        return false;
    }

    @Override
    public View getLayoutView() {
        // Builds a fresh page without a parent container each time it is called and always fetches
        // from the server, unlike onCreateView, which may reuse the cached page.
        fragmentActivity = ((AppCompatActivity) getActivity());
        this.inflater = LayoutInflater.from(fragmentActivity);
        approvalsPage = inflater.inflate(R.layout.layout_approvals, null);
        initScreen();
        updateTitleView(filterName);
        fetch = true;
        runGetPendingApprovalsTask(fetch);
        return approvalsPage;
    }
}
