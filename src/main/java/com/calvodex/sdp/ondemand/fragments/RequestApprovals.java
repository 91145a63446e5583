/*
 * Shows the approvals attached to one request, fetched approval level by approval level, lets the
 * user filter them by status, page through them, and email new approvers. Loading is a chain:
 * onCreateView or getLayoutView starts ApprovalLevelListTask, its result starts
 * GetRequestApprovalsByLevelTask, and that task's response goes to setData for a fresh list or
 * appendData for the next page, both ending in setAdapter. All tasks share the fields
 * responseFailure, startIndex, hasMore and queryByFilter, so only the fields from the latest
 * finished call are current. Adding approvers follows its own chain from the dialog through
 * notifyEmailsForRequestApproval, GetSubmitApprovalDescriptionTask and PostSubmitApprovalTask, and
 * then reloads the list.
 */
package com.calvodex.sdp.ondemand.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.calvodex.sdp.ondemand.R;
import com.calvodex.sdp.ondemand.activity.ActionsRestart;
import com.calvodex.sdp.ondemand.activity.RequestViewActivity;
import com.calvodex.sdp.ondemand.adapter.RequestApprovalsAdapter;
import com.calvodex.sdp.ondemand.util.AppDelegate;
import com.calvodex.sdp.ondemand.util.JSONUtil;
import com.calvodex.sdp.ondemand.util.ResponseFailureException;
import com.calvodex.sdp.ondemand.util.SDPUtil;
import com.calvodex.sdp.ondemand.util.UpdateResults;
import com.calvodex.sdp.ondemand.view.ActionBarRefreshLayout;
import com.calvodex.sdp.ondemand.view.DividerItemDecoration;
import com.calvodex.sdp.ondemand.view.EditTextChips;
import com.calvodex.sdp.ondemand.view.RobotoTextView;
import com.calvodex.sdp.ondemand.viewmodels.RequestApprovalViewModel;
import com.mivarix.paneslayout.FragmentContainer;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Works as a pane for a FragmentContainer host through getLayoutView and the title getters,
 * receives row and footer clicks from RequestApprovalsAdapter, and can be told to reload the first
 * page through updateResults.
 */
public class RequestApprovals extends BaseFragment implements FragmentContainer, RequestApprovalsAdapter.ItemClickListener, UpdateResults {

    /**
     * Saved-state key for the text typed into the add-approval dialog, so it can be put back after
     * recreation.
     */
    private static final String EMAILS_KEY = "emails_key";
    private static final String IS_DIALOG_OPENED = "is_dialog_opened";
    /**
     * Marker meaning "no status filter"; when queryByFilter equals it,
     * getRequestApprovalsByLevelTaskQuery leaves out search_criteria.
     */
    private static final String DEFAULT_QUERY = "default";
    private static final String QUERY_BY_FILTER = "queryByFilter";
    private static final String HAS_MORE = "has_more";

    /**
     * Page size sent as row_count; for example, a page starting at 1 with 100 rows moves
     * startIndex to 101.
     */
    private static final int MAX_ROWS_PER_QUERY = 100;

    private AppCompatActivity fragmentActivity;

    private View layoutView, emptyView, snackAnchor, filterCustomView, filterDropDownLayout;
    private RecyclerView approvalsRecyclerView;
    private ProgressBar progressBar;
    private FilterArrayAdapter filterAdapter;
    private PopupWindow filterDropDownView;
    private ListView filterList;
    private FloatingActionButton addApprovalFab;
    private AlertDialog addRequestApprovalDialog;
    private EditTextChips emailsToNotify;
    private ActionBar actionBar;
    private RobotoTextView filterTitleView;
    private SDPUtil sdpUtil = SDPUtil.INSTANCE;
    private JSONUtil jsonUtil = JSONUtil.INSTANCE;
    /**
     * The two task fields are kept so a new task starts only when none is running or the last one
     * has FINISHED.
     */
    private ApprovalLevelListTask approvalLevelListTask = null;
    private GetRequestApprovalsByLevelTask getRequestApprovalsByLevelTask = null;
    private ActionBarRefreshLayout swipeToRefreshLayout;
    /**
     * Whole list shown so far; appendData adds each later page to it, and it is mirrored into the
     * ViewModel.
     */
    private ArrayList<JSONObject> requestApprovalsList;
    /**
     * Holds only the most recent page loaded by appendData.
     */
    private ArrayList<JSONObject> furtherRequestApprovalsList;
    /**
     * Starts empty, so the first onCreateView sees no levels and fetches them.
     */
    private JSONArray approvalLevelsArray = new JSONArray();
    /**
     * Four labels; the index is the filterName value that updateRequestResult maps to a status.
     */
    private String[] filterArray = new String[4];
    /**
     * -1 means no filter chosen yet; initScreen replaces it with 0 ("All") unless saved state gave
     * a value.
     */
    private int filterName = -1;
    /**
     * responseFailure is shared by every task: each clears it in onPreExecute, sets it from
     * ResponseFailureException in doInBackground, and checks it in onPostExecute.
     */
    private String requestId, displayId, actionBarTitle,responseFailure;
    private String queryByFilter;
    /**
     * One-based index of the next row to request; reset to 1 before any fresh load and advanced
     * from the server's list_info.
     */
    private int startIndex = 1;
    /**
     * Whether the server reported more rows, passed to the adapter before each data change.
     */
    private boolean hasMore;
    /**
     * Default email body with the $ApprovalLink placeholder; a description fetched from the server
     * replaces it.
     */
    private String submitApprovalDescription = "Your approval is required for a Request to act upon. The details of the Request can be found at $ApprovalLink<br/>";
    /**
     * Set only after a usable description was fetched, so later submissions skip the fetch.
     */
    private boolean fetchedSubmitApprovalDescription = false;
    private RequestApprovalsAdapter requestApprovalsAdapter;
    private RequestApprovalViewModel requestApprovalViewModel;

    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentActivity = (AppCompatActivity) getActivity();
        // After recreation the last status filter and paging flag come back from the bundle; on a
        // first start the query is unfiltered and hasMore starts true.
        queryByFilter = savedInstanceState != null ? savedInstanceState.getString(QUERY_BY_FILTER) : DEFAULT_QUERY;
        hasMore = savedInstanceState == null || savedInstanceState.getBoolean(HAS_MORE);
        // readArguments and setFilterArray need fragmentActivity and the arguments, so they run
        // after fragmentActivity is set.
        readArguments();
        setFilterArray();
        setHasOptionsMenu(true);
        // The ViewModel keeps the loaded list and levels across configuration changes so they need
        // not be fetched again.
        requestApprovalViewModel = ViewModelProviders.of(this).get(RequestApprovalViewModel.class);
        setSoftInputMode(fragmentActivity, WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        layoutView = inflater.inflate(R.layout.layout_approvals, container, false);
        // Inflated without a parent because it becomes the content of the filter PopupWindow, not
        // part of this layout.
        filterDropDownLayout = inflater.inflate(R.layout.layout_filters_dropdown, null);
        if (savedInstanceState != null) {
            filterName = savedInstanceState.getInt("filtername");
            // If the add-approval dialog was open, it is rebuilt and the typed emails are put back
            // before the screen is set up.
            if (savedInstanceState.getBoolean(IS_DIALOG_OPENED)) {
                openAddRequestApprovalDialog();
                emailsToNotify.setText(savedInstanceState.getString(EMAILS_KEY));
                emailsToNotify.setChips(" ");
            }
        }
        initScreen();
        // Levels are fetched only when none are held; otherwise the list restored from the
        // ViewModel is shown again without a network call.
        if (approvalLevelsArray == null || approvalLevelsArray.length() == 0) {
            runApprovalLevelListTask(true);
        } else {
            toggleAddFab(true);
            setAdapter(requestApprovalsList, false);
        }

        return layoutView;
    }

    public void readArguments() {
        // Requires arguments carrying LONG_REQUESTID and WORKORDERID; requestId is used in every
        // server call and displayId in the titles.
        Bundle bundle = getArguments();
        requestId = bundle.getString("LONG_REQUESTID");
        displayId = bundle.getString("WORKORDERID");
    }

    private void setFilterArray() {
        // The order of these four labels must match the cases 0 to 3 in updateRequestResult.
        filterArray[0] = fragmentActivity.getString(R.string.sdp_request_approval_filter_all);
        filterArray[1] = fragmentActivity.getString(R.string.sdp_request_approval_filter_pending);
        filterArray[2] = fragmentActivity.getString(R.string.sdp_request_approval_filter_approved);
        filterArray[3] = fragmentActivity.getString(R.string.sdp_request_approval_filter_rejected);
    }

    private void initScreen() {
        // For displayId "57" this gives "#57 - " followed by the approvals title string.
        actionBarTitle = "#" + displayId + " - " + getString(R.string.sdp_pending_approvals_title);
        actionBar = sdpUtil.getActionBar(fragmentActivity, actionBarTitle);
        approvalsRecyclerView = layoutView.findViewById(R.id.rv_approvals);
        LinearLayoutManager layoutManager = new LinearLayoutManager(fragmentActivity, LinearLayoutManager.VERTICAL, false);
        approvalsRecyclerView.setLayoutManager(layoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(fragmentActivity, LinearLayoutManager.VERTICAL, true);
        approvalsRecyclerView.addItemDecoration(dividerItemDecoration);

        // The root layout serves as the anchor for the network-check message shown when a filter
        // is picked.
        snackAnchor = layoutView;
        progressBar = layoutView.findViewById(R.id.loading);
        addApprovalFab = layoutView.findViewById(R.id.fab_add_approval);
        addApprovalFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAddRequestApprovalDialog();
            }
        });

        emptyView = layoutView.findViewById(R.id.empty_view);
        sdpUtil.setEmptyView(R.string.sdp_request_approvals_nodataavailble, R.drawable.ic_no_approvals, emptyView);

        swipeToRefreshLayout = layoutView.findViewById(R.id.swipe_approvals_refresh);
        swipeToRefreshLayout.setColorSchemeResources(R.color.refresh_color1, R.color.refresh_color2,
                R.color.refresh_color3, R.color.refresh_color4);

        swipeToRefreshLayout.setPullActionListener(new ActionBarRefreshLayout.PullActionListener() {
            @Override
            public boolean onPullDownAction() {
                return false;
            }

            @Override
            public boolean onPullUpAction() {
                return false;
            }
        });

        // A pull-to-refresh goes back to the first page and reloads levels or approvals through
        // runRefreshTask.
        swipeToRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                hideKeyboard();
                runRefreshTask();
            }
        });
        filterAdapter = new FilterArrayAdapter(fragmentActivity, filterArray);
        filterList = filterDropDownLayout
                .findViewById(R.id.filterListView);
        filterList.setAdapter(filterAdapter);
        filterList.setOnItemClickListener(new FilterListener());
        // A filter restored in onCreateView is kept; only an unset filter falls back to "All".
        if (filterName == -1) {
            setDefaultFilterName();
        }
        // Must run after filterName is settled, since the custom title view reads
        // filterArray[filterName].
        initActionbar();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // On a rotation the list and levels are taken from the ViewModel, so the following
        // onCreateView finds levels and redraws without fetching.
        if ((newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) || newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            requestApprovalsList = requestApprovalViewModel.getApprovalList();
            approvalLevelsArray = requestApprovalViewModel.getApprovalLevels();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("filtername", filterName);
        outState.putString(QUERY_BY_FILTER, queryByFilter);
        outState.putBoolean(HAS_MORE, hasMore);
        if (addRequestApprovalDialog != null && addRequestApprovalDialog.isShowing()) {
            outState.putBoolean(IS_DIALOG_OPENED, true);
            outState.putString(EMAILS_KEY, emailsToNotify.getText().toString());
        } else {
            outState.putBoolean(IS_DIALOG_OPENED, false);
        }
    }


    private void openAddRequestApprovalDialog() {
        // Each call builds a new dialog, and createAddRequestApprovalDialog points the
        // emailsToNotify field at that dialog's input.
        addRequestApprovalDialog = createAddRequestApprovalDialog();
        addRequestApprovalDialog.show();
    }

    private AlertDialog createAddRequestApprovalDialog() {
        AlertDialog.Builder builder = sdpUtil.getBuilder(getString(R.string.sdp_request_approvals_add), fragmentActivity);
        LayoutInflater inflater = fragmentActivity.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.layout_add_request_approval, null);
        emailsToNotify = dialogView.findViewById(R.id.et_add_approval_dialog_emails);
        emailsToNotify.setTextColor(getResources().getColor(R.color.text_color_secondary_password_resource));
        builder.setView(dialogView)
                .setNegativeButton(getString(R.string.sdp_common_cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        hideKeyboard();
                    }
                })
                .setPositiveButton(getString(R.string.sdp_common_ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Emails are read before the keyboard is hidden and sent through
                        // notifyEmailsForRequestApproval, which shows a toast if none are valid.
                        String[] emails = emailsToNotify.getValidEmails();
                        hideKeyboard();
                        notifyEmailsForRequestApproval(emails);
                    }
                });
        return builder.create();
    }

    private void setDefaultFilterName() {
        // Index 0 is the "All" filter, which updateRequestResult maps to DEFAULT_QUERY.
        filterName = 0;
    }

    private void initActionbar() {
        // The title area is replaced with a custom view that shows the current filter and opens
        // the filter popup when tapped.
        filterCustomView = LayoutInflater.from(fragmentActivity).inflate(R.layout.layout_filters_dropdown_customview, null);
        filterTitleView = filterCustomView.findViewById(R.id.filter_title);
        filterCustomView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFilter();
            }
        });
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        setCustomView();
    }

    public String getFilterTitle(int filterName) {
        // filterName must be 0 to 3; -1 or any other value throws ArrayIndexOutOfBoundsException.
        return filterArray[filterName];
    }

    public void updateTitleView(int filterName) {
        // For filter 1 and displayId "57" the title reads "<Pending label> - #57".
        filterTitleView.setText(getFilterTitle(filterName) + " - #" + displayId);
    }

    private void setCustomView() {
        actionBar.setCustomView(filterCustomView);
        updateTitleView(filterName);
    }

    public void toggleFilter() {
        // The filter cannot be opened while a load shows the progress bar; the first tap builds
        // the popup, and a tap while it is showing closes it.
        if (progressBar.getVisibility() == View.VISIBLE) {
            return;
        }
        if (filterDropDownView == null) {
            createFilterDropDownView();
        } else if (filterDropDownView.isShowing()) {
            filterDropDownView.dismiss();
            return;
        }
// show the filter drop down beneath the action bar
        if (isAdded() && !fragmentActivity.isFinishing() && filterCustomView != null) {
            filterDropDownView.showAsDropDown(filterCustomView, 0, 0);
        }
    }

    private void createFilterDropDownView() {
        // The last argument makes the popup focusable, so it takes touch and key events while it
        // is shown.
        filterDropDownView = new PopupWindow(filterDropDownLayout, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, true);
        // Closes the popup window when touch outside of it - when looses focus
        filterDropDownView.setTouchable(true);
        filterDropDownView.setOutsideTouchable(true);
        // Removes default black background
        filterDropDownView.setBackgroundDrawable(new BitmapDrawable());
        // Tapping the dropdown's own background area closes the popup.
        filterDropDownLayout.findViewById(R.id.filter_dropdown).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterDropDownView.dismiss();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            fragmentActivity.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    private void runApprovalLevelListTask(boolean refresh) {
        // A new level fetch starts only when refresh is true and no earlier fetch is still pending
        // or running.
        if ((approvalLevelListTask == null || approvalLevelListTask.getStatus() == AsyncTask.Status.FINISHED) && refresh) {
            approvalLevelListTask = new RequestApprovals.ApprovalLevelListTask();
            approvalLevelListTask.execute();
        }
    }

    @Override
    public void onFooterClick() {
        // The footer loads the next page with the current filter and startIndex; false makes the
        // result append to the list instead of replacing it.
        runGetRequestApprovalsByLevel(queryByFilter, false);
    }

    @Override
    public void onApprovalClick(int position) {
        JSONObject object = requestApprovalsList.get(position);

        String username = AppDelegate.appDelegate.getLoginEmailId();
        String approvalLevelId = object.optJSONObject("approval_level").optString("id");
        String approvalId = object.optString("id");

        // optJSONObject returns null for a missing "approver" or "status", so each row is expected
        // to carry both objects.
        boolean isLoggedInUserDependedTechnician = object.optJSONObject("approver").optString("email_id")
                .equals(username) && object.optJSONObject("status").optString("name")
                .equals("Pending Approval");

        if (isLoggedInUserDependedTechnician) {
            openApprovalView(approvalLevelId, approvalId);
        } else {
            sdpUtil.displayMessage(getString(R.string.sdp_request_approvals_no_action_message), layoutView);
        }
    }

    private void openApprovalView(String approvalLevelId, String approvalId) {
        Bundle bundle = new Bundle();
        bundle.putString("LONG_REQUESTID", requestId);
        bundle.putString("APPROVAL_LEVEL_ID", approvalLevelId);
        bundle.putString("APPROVAL_ID", approvalId);
        bundle.putString("approval_type", "requests");
        bundle.putInt("currentItem", 24);
        bundle.putBoolean("From RequestDetails", true);

        // Phones open the approval in a separate activity with request code 1000; other devices
        // add an ApprovalView pane to the hosting RequestViewActivity.
        if (sdpUtil.isPhone()) {
            Intent approvalViewIntent = new Intent(fragmentActivity, ActionsRestart.class);
            approvalViewIntent.putExtras(bundle);
            startActivityForResult(approvalViewIntent, 1000);
        } else {
            ApprovalView approvalView = new ApprovalView();
            ((RequestViewActivity) fragmentActivity).addSecondaryActionFragment(bundle, approvalView);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The list reloads when the returned result code is 1000; the request code is not checked.
        if (resultCode == 1000) {
            updateResults(null);
        }
    }

    @Override
    public void updateResults(Bundle bundle) {
        resetStartIndex();
        runGetRequestApprovalsByLevel(queryByFilter, true);
    }

    public void notifyEmailsForRequestApproval(String[] emails) {
        // With no valid emails only a toast is shown; otherwise the description is fetched first
        // if needed, and that task then posts the approval itself.
        if (emails.length > 0) {
            JSONArray emailsToNotify = jsonUtil.getJsonArray(emails);
            if (!fetchedSubmitApprovalDescription) {
                runGetSubmitApprovalDescriptionTask(emailsToNotify);
                return;
            }
            runPostSubmitApprovavlTask(emailsToNotify);
        } else {
            Toast.makeText(fragmentActivity, getString(R.string.sdp_request_approval_no_email_message), Toast.LENGTH_LONG).show();
        }
    }

    private void runGetSubmitApprovalDescriptionTask(JSONArray emailsToNotify) {
        // Without a network the error screen replaces the list and no task starts.
        boolean hasNetwork = sdpUtil.checkNetworkConnection();
        if (!hasNetwork) {
            sdpUtil.displayMessage(R.string.sdp_no_network_connectivity_message, layoutView);
            handleFailure(fragmentActivity, emptyView, approvalsRecyclerView,
                    null, R.string.sdp_no_network_available_message, R.drawable.ic_no_network);
            return;
        }
        RequestApprovals.GetSubmitApprovalDescriptionTask getSubmitApprovalDescriptionTask =
                new RequestApprovals.GetSubmitApprovalDescriptionTask(emailsToNotify);
        getSubmitApprovalDescriptionTask.execute();
    }

    private void runPostSubmitApprovavlTask(JSONArray emailsToNotify) {
        boolean hasNetwork = sdpUtil.checkNetworkConnection();
        if (!hasNetwork) {
            sdpUtil.displayMessage(R.string.sdp_no_network_connectivity_message, layoutView);
            handleFailure(fragmentActivity, emptyView, approvalsRecyclerView,
                    null, R.string.sdp_no_network_available_message, R.drawable.ic_no_network);
            return;
        }
        RequestApprovals.PostSubmitApprovalTask postSubmitApprovalTask =
                new RequestApprovals.PostSubmitApprovalTask(emailsToNotify);
        postSubmitApprovalTask.execute();
    }

    private void toggleAddFab(boolean visible) {
        setFabVisible(addApprovalFab, fragmentActivity, visible);
    }

    private boolean checkEmptyApprovalLevelArray() {
        // True when no approval levels are held, meaning the request has no approvals to list.
        return approvalLevelsArray.length() <= 0;
    }

    /**
     * Starts one approvals task per approval level, skipping any level while the shared task is
     * still pending or running; isRequestFromLevelList true replaces the list, false appends a
     * page.
     */
    private void runGetRequestApprovalsByLevel(String queryByFilter, boolean isRequestFromLevelList) {
        boolean hasNetwork = sdpUtil.checkNetworkConnection();
        if (!hasNetwork) {
            sdpUtil.displayMessage(R.string.sdp_no_network_connectivity_message, layoutView);
            handleFailure(fragmentActivity, emptyView, approvalsRecyclerView,
                    null, R.string.sdp_no_network_available_message, R.drawable.ic_no_network);
            // The refresh spinner is stopped here because no task will run to stop it.
            swipeToRefreshLayout.setRefreshing(false);
            return;
        }
        for (int i = 0; i < approvalLevelsArray.length(); i++) {
            JSONObject object = approvalLevelsArray.optJSONObject(i);
            if (object != null) {
                String approvalLevelId = object.optString("id");

                // execute() marks the task as running before it returns, so later levels in the
                // same loop find it unfinished and are skipped.
                if (getRequestApprovalsByLevelTask == null || getRequestApprovalsByLevelTask.getStatus() == AsyncTask.Status.FINISHED) {
                    getRequestApprovalsByLevelTask = new RequestApprovals.GetRequestApprovalsByLevelTask(approvalLevelId,
                            getRequestApprovalsByLevelTaskQuery(queryByFilter), isRequestFromLevelList);
                    getRequestApprovalsByLevelTask.execute();
                }
            }
        }
    }

    private String getRequestApprovalsByLevelTaskQuery(String queryByFilter) {
        // Builds the list request body; for "Approved" at the first page it is
        // {"list_info":{"sort_order":"desc","sort_field":"sent_on","start_index":1,"row_count":100,"search_criteria":{"field":"status.name","condition":"eq","values":["Approved"]}}}.
        JSONObject bodyObject = new JSONObject();
        JSONObject listInfoObject = new JSONObject();
        try {
            listInfoObject.put("sort_order", "desc");
            listInfoObject.put("sort_field", "sent_on");
            listInfoObject.put("start_index", startIndex);
            listInfoObject.put("row_count", MAX_ROWS_PER_QUERY);

            if (!queryByFilter.equals(DEFAULT_QUERY)) {
                JSONObject searchCriteria = new JSONObject();
                searchCriteria.put("field", "status.name");
                searchCriteria.put("condition", "eq");
                JSONArray valueArray = new JSONArray();
                valueArray.put(queryByFilter);
                searchCriteria.put("values", valueArray);
                listInfoObject.put("search_criteria", searchCriteria);
            }
            bodyObject.put("list_info", listInfoObject);
        } catch (JSONException e) {
            // A JSONException only prints its trace; the body then holds whatever was added before
            // the failure.
            e.printStackTrace();
        }
        return bodyObject.toString();
    }

    private void appendData(JSONObject responseObject) {
        // Adds one more page to the existing list, so requestApprovalsList must already have been
        // set by setData; any exception is printed and the screen is left as it was.
        try {
            JSONArray approvalsArray = responseObject.optJSONArray("approvals");
            furtherRequestApprovalsList = jsonUtil.getJsonList(approvalsArray);
            requestApprovalsList.addAll(furtherRequestApprovalsList);
            requestApprovalViewModel.setApprovalList(requestApprovalsList);
            // In append mode setAdapter does not forward this list; it asks the adapter to add new
            // data and refresh its footer.
            setAdapter(furtherRequestApprovalsList, true);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setData(JSONObject responseObject) {
        // Replaces the whole list with the response's approvals and shows the list or, when it is
        // null or empty, the empty view.
        try {
            JSONArray approvalsArray = responseObject.optJSONArray("approvals");
            requestApprovalsList = jsonUtil.getJsonList(approvalsArray);
            requestApprovalViewModel.setApprovalList(requestApprovalsList);
            setAdapter(requestApprovalsList, false);
            if (requestApprovalsList != null && requestApprovalsList.size() > 0) {
                toggleView(approvalsRecyclerView, View.VISIBLE);
                toggleView(emptyView, View.GONE);
            } else {
                enableEmptyView();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setAdapter(ArrayList<JSONObject> approvalsList, boolean isAppendData) {
        // The adapter is created once and reused, and is attached to the RecyclerView only if it
        // is not already there.
        if (requestApprovalsAdapter == null) {
            requestApprovalsAdapter = new RequestApprovalsAdapter(fragmentActivity, this);
        }
        if (approvalsRecyclerView.getAdapter() != requestApprovalsAdapter) {
            approvalsRecyclerView.setAdapter(requestApprovalsAdapter);
        }

        // The more-rows flag is set before the data change so the footer reflects the latest
        // response.
        requestApprovalsAdapter.setHasMore(hasMore);
        if (!isAppendData) {
            requestApprovalsAdapter.setData(approvalsList);
        } else {
            requestApprovalsAdapter.appendNewData();
            requestApprovalsAdapter.setFooter();
        }
        if (approvalsRecyclerView.getVisibility() != View.VISIBLE) {
            approvalsRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    private void enableEmptyView() {
        // Hides the list and shows the "no approvals" view.
        approvalsRecyclerView.setEnabled(false);
        approvalsRecyclerView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    public void updateRequestResult(int filterName) {
        // Goes back to the first page under the new filter; with no levels the empty view is shown
        // and nothing is fetched.
        emptyView.setVisibility(View.GONE);
        updateTitleView(filterName);
        resetStartIndex();
        if (approvalLevelsArray.length() <= 0) {
            enableEmptyView();
            return;
        }
        // Maps the filter index to a status name, e.g. 2 becomes "Approved"; an index outside 0 to
        // 3 leaves queryByFilter unchanged.
        switch (filterName) {
            case 0:
                queryByFilter = DEFAULT_QUERY;
                break;
            case 1:
                queryByFilter = "Pending Approval";
                break;
            case 2:
                queryByFilter = "Approved";
                break;
            case 3:
                queryByFilter = "Denied";
                break;
        }
        runGetRequestApprovalsByLevel(queryByFilter, true);
    }

    private void resetStartIndex() {
        startIndex = 1;
    }

    private void runRefreshTask() {
        resetStartIndex();
        // Without levels the level list is fetched again, which then loads approvals; otherwise
        // only the approvals are reloaded.
        if (approvalLevelsArray == null || approvalLevelsArray.length() == 0) {
            runApprovalLevelListTask(true);
        } else {
            runGetRequestApprovalsByLevel(queryByFilter, true);
        }
    }

    private class FilterListener implements AdapterView.OnItemClickListener {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Picking the current filter only closes the popup.
            if (filterName == position) {// No change, ignore.
                filterDropDownView.dismiss();
                return;
            }
            // When the network check fails, the popup stays open and the filter stays as it was.
            if (sdpUtil.checkNetwork(snackAnchor)) {
                filterName = position;
                updateRequestResult(position);
                filterAdapter.notifyDataSetChanged();
                filterDropDownView.dismiss();
            }
        }
    }

    /**
     * Builds each row from list_item_filter itself, so the ArrayAdapter layout resource is -1; a
     * new row view is inflated for every position and convertView is not reused.
     */
    private class FilterArrayAdapter extends ArrayAdapter<String> {
        private final Context context;
        private final String[] filterArray;


        FilterArrayAdapter(@NonNull Context context, String[] filterArray) {
            super(context, -1, filterArray);
            this.context = context;
            this.filterArray = filterArray;
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rowView = inflater.inflate(R.layout.list_item_filter, parent,
                    false);
            RobotoTextView filterName = rowView.findViewById(R.id.filterName);
            filterName.setText(filterArray[position]);
            return rowView;
        }
    }

    /**
     * Fetches the request's approval levels; a failure shows the error view, and success stores
     * the levels in the field and the ViewModel, shows the add button and moves on to the
     * approvals.
     */
    private class ApprovalLevelListTask extends AsyncTask<Void, Void, JSONArray> {
        @Override
        protected void onPreExecute() {
            // The list is disabled and the progress bar shown while the levels load, which also
            // blocks the filter popup.
            approvalsRecyclerView.setEnabled(false);
            progressBar.setVisibility(View.VISIBLE);
            responseFailure = null;
        }

        @Override
        protected JSONArray doInBackground(Void... params) {
            try {
                return sdpUtil.getApprovalLevelList(requestId);
            } catch (ResponseFailureException e) {
                responseFailure = e.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(JSONArray levelListArray) {
            super.onPostExecute(levelListArray);
            progressBar.setVisibility(View.GONE);
            if (responseFailure != null) {
                swipeToRefreshLayout.setRefreshing(false);
                handleFailure(fragmentActivity, emptyView, approvalsRecyclerView,
                        responseFailure, R.string.sdp_server_connect_error_message, R.drawable.ic_error_view);
                return;
            }
            // Levels are kept in the field for later paging and refreshes and in the ViewModel for
            // rotation.
            approvalLevelsArray = levelListArray;
            requestApprovalViewModel.setApprovalLevels(levelListArray);
            toggleAddFab(true);
            // With no levels the empty view is shown and the refresh spinner stopped; otherwise
            // approvals for the current filter are loaded as a fresh list.
            if (checkEmptyApprovalLevelArray()) {
                if (swipeToRefreshLayout.isRefreshing()) {
                    swipeToRefreshLayout.setRefreshing(false);
                }
                approvalsRecyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            } else {
                runGetRequestApprovalsByLevel(queryByFilter, true);
            }
        }
    }

    /**
     * Loads one page of approvals for one approval level, with params being the JSON body from
     * getRequestApprovalsByLevelTaskQuery; refresh chooses between replacing the list and
     * appending.
     */
    private class GetRequestApprovalsByLevelTask extends AsyncTask<Void, Void, JSONObject> {

        private String approvalLevelId, params;
        private boolean refresh;

        GetRequestApprovalsByLevelTask(String approvalLevelId, String params, boolean refresh) {
            this.approvalLevelId = approvalLevelId;
            this.params = params;
            this.refresh = refresh;
        }

        @Override
        protected void onPreExecute() {
            // Only a fresh load hides the list and shows the progress bar; loading more pages
            // keeps the visible list in place.
            if (refresh) {
                approvalsRecyclerView.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
            }
            responseFailure = null;
        }

        @Override
        protected JSONObject doInBackground(Void... args) {
            try {
                return sdpUtil.getRequestApprovalsByLevel(requestId, approvalLevelId, params);
            } catch (ResponseFailureException e) {
                responseFailure = e.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(JSONObject responseObject) {
            progressBar.setVisibility(View.GONE);
            if (swipeToRefreshLayout.isRefreshing()) {
                swipeToRefreshLayout.setRefreshing(false);
            }
            if (responseFailure != null) {
                handleFailure(fragmentActivity, emptyView, approvalsRecyclerView,
                        responseFailure, R.string.sdp_server_connect_error_message, R.drawable.ic_error_view);
                return;
            }

            // The next page starts after this one, e.g. start_index 101 with row_count 100 gives
            // startIndex 201; without list_info paging state is left unchanged.
            JSONObject listInfo = responseObject.optJSONObject("list_info");
            if (listInfo != null) {
                hasMore = listInfo.optBoolean("has_more_rows");
                startIndex = listInfo.optInt("start_index") + listInfo.optInt("row_count");
            }

            // refresh true routes to setData, false to appendData.
            if (refresh) {
                setData(responseObject);
            } else {
                appendData(responseObject);
            }
        }
    }

    /**
     * Fetches the notification text sent with approval emails and then always hands the emails to
     * PostSubmitApprovalTask unless the fetch failed.
     */
    private class GetSubmitApprovalDescriptionTask extends AsyncTask<Void, Void, JSONObject> {

        private JSONArray emailsToNotify;

        GetSubmitApprovalDescriptionTask(JSONArray emailsToNotify) {
            this.emailsToNotify = emailsToNotify;
        }

        @Override
        protected void onPreExecute() {
            responseFailure = null;
            // The list is hidden and progress shown until the post task finishes and reloads.
            approvalsRecyclerView.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected JSONObject doInBackground(Void... params) {
            try {
                return sdpUtil.getSubmitApprovalDescription(requestId);
            } catch (ResponseFailureException e) {
                responseFailure = e.getMessage();
                return null;
            }
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            if (responseFailure != null) {
                // On failure the chain stops here and the emails are not posted.
                progressBar.setVisibility(View.GONE);
                handleFailure(fragmentActivity, emptyView, approvalsRecyclerView,
                        responseFailure, R.string.sdp_server_connect_error_message, R.drawable.ic_error_view);
                return;
            }
            JSONObject responseStatus = jsonObject.optJSONObject("response_status");
            // The description is kept only on a "success" status (any case) with a text other than
            // "null"; otherwise the default text is posted and the fetch is retried on the next
            // submission.
            if (responseStatus != null && responseStatus.optString("status").equalsIgnoreCase("success")) {
                JSONObject notification = jsonObject.optJSONObject("notification");
                String description = notification.optString("description");
                if (description != null && !description.equalsIgnoreCase("null")) {
                    submitApprovalDescription = description;
                    fetchedSubmitApprovalDescription = true;
                }
            }
            runPostSubmitApprovavlTask(emailsToNotify);
        }
    }

    /**
     * Posts the approval request with the fixed subject, the current description and the email
     * list, then reports the server's first message and reloads.
     */
    private class PostSubmitApprovalTask extends AsyncTask<Void, Void, JSONObject> {
        JSONArray emailsToNotify;
        String subject = "Approval required for a Request";

        PostSubmitApprovalTask(JSONArray emailsToNotify) {
            this.emailsToNotify = emailsToNotify;
        }

        @Override
        protected void onPreExecute() {
            responseFailure = null;
            approvalsRecyclerView.setVisibility(View.GONE);
            // The empty view is made invisible rather than gone while the post runs.
            emptyView.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected JSONObject doInBackground(Void... param) {
            try {
                return sdpUtil.postSubmitApproval(requestId, subject, submitApprovalDescription, emailsToNotify);
            } catch (ResponseFailureException e) {
                responseFailure = e.getMessage();
                return null;
            }
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            progressBar.setVisibility(View.GONE);
            if (responseFailure != null) {
                Toast.makeText(fragmentActivity, responseFailure, Toast.LENGTH_LONG).show();
            } else {
                // The server's first message is shown through displayMessage on success and as a
                // toast otherwise.
                if (jsonObject.optJSONObject("response_status").optString("status").equals("success")) {
                    JSONObject messageObject = (JSONObject) jsonObject.optJSONObject("response_status").optJSONArray("messages").opt(0);
                    String message = messageObject.optString("message");
                    sdpUtil.displayMessage(message, layoutView);
                } else {
                    JSONObject messageObject = (JSONObject) jsonObject.optJSONObject("response_status").optJSONArray("messages").opt(0);
                    String message = messageObject.optString("message");
                    Toast.makeText(fragmentActivity, message, Toast.LENGTH_LONG).show();
                }
            }
            // An empty list goes through the full refresh, which can fetch levels again; otherwise
            // the filter is reset to "All" and the first page is reloaded.
            if (requestApprovalsList == null || requestApprovalsList.size() == 0) {
                runRefreshTask();
            } else {
                // Resets the query and filterName to the "All" filter.
                setDefaultFilterName();
                updateRequestResult(0);
            }
        }
    }

    @Override
    public String getTitle() {
        // actionBarTitle is set in initScreen; before that the plain approvals title is returned,
        // or null when no activity is attached.
        if (actionBarTitle != null) {
            return actionBarTitle;
        }
        Activity activity = getActivity();
        return activity != null ? activity.getString(R.string.sdp_pending_approvals_title) : null;
    }

    @Override
    public String getSubTitle() {
        return null;
    }

    @Override
    public int getType() {
        return 4;
    }

    @Override
    public boolean getFocused() {
        return false;
    }

    @Override
    public void setTitle(CharSequence title) {

    }

    @Override
    public View getLayoutView() {
        fragmentActivity = (AppCompatActivity) getActivity();
        if (layoutView == null) {
            LayoutInflater mInflater = LayoutInflater.from(fragmentActivity);
            layoutView = mInflater.inflate(R.layout.layout_approvals, null);
            filterDropDownLayout = mInflater.inflate(R.layout.layout_filters_dropdown, null);
        }
        // Each call resets to the "All" filter and the first page and always starts a fresh level
        // fetch.
        readArguments();
        setFilterArray();
        setDefaultFilterName();
        initScreen();
        resetStartIndex();
        queryByFilter = DEFAULT_QUERY;
        runApprovalLevelListTask(true);
        return layoutView;
    }

    @Override
    public boolean backPressed() {
        return false;
    }
}
