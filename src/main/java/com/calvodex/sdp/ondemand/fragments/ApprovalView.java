/*
 * Shows the details of one pending approval, either a request or a change, and lets the user act
 * on it or open its notes, conversations and attachments. Fragment arguments give the ids and the
 * type, which key a view model that publishes failure, metainfo, connectivity and detail results
 * as LiveData. The metainfo observer fills a map from custom-field key to label, and the detail
 * observer flattens the detail JSON into label/value rows for a RecyclerView. The action button
 * opens an action sheet whose tag is a JSON string of the ids. Menu actions open a separate
 * activity on phones or a pane in the hosting detail activity on tablets.
 */
package com.calvodex.sdp.ondemand.fragments;

import android.annotation.TargetApi;
import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;

import com.calvodex.sdp.ondemand.R;
import com.calvodex.sdp.ondemand.activity.ActionsRestart;
import com.calvodex.sdp.ondemand.activity.DetailViewActivity;
import com.calvodex.sdp.ondemand.adapter.RequestDetailsAdapter;
import com.calvodex.sdp.ondemand.util.JSONUtil;
import com.calvodex.sdp.ondemand.util.SDPUtil;
import com.calvodex.sdp.ondemand.viewmodels.PendingApprovalDetailViewModel;
import com.calvodex.sdp.ondemand.viewmodels.PendingApprovalDetailViewModelFactory;
import com.mivarix.paneslayout.FragmentContainer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment to display request/Change Approval Details
 */
public class ApprovalView extends BaseFragment implements FragmentContainer {

    SDPUtil sdpUtil = SDPUtil.INSTANCE;
    private View layoutView;
    private String requestId;
    private String approvalId;
    private String approvalLevelId;
    /**
     * Read from the approval_type argument; parsing, row building and menu visibility branch only
     * on the values "requests" and "changes".
     */
    private String viewType;
    private String displayId;
    /**
     * When true, no options menu is inflated and both title builders append the take-action
     * suffix.
     */
    private boolean fromRequestDetails;
    private ActionBar actionBar;
    private AppCompatButton actionButton;
    private View progressBar, emptyView;
    private PendingApprovalDetailViewModelFactory pendingApprovalDetailViewModelFactory;
    private PendingApprovalDetailViewModel pendingApprovalDetailViewModel;
    private AppCompatActivity fragmentActivity;
    private RecyclerView detailsRecyclerView;
    private String failureException = null;
    private String title;
    private RequestDetailsAdapter requestDetailsAdapter;
    /**
     * Handed to each new adapter by setData and cleared before each rebuild, so a repeated detail
     * emission replaces the rows instead of appending to them.
     */
    private ArrayList<DetailListItems> detailList = new ArrayList<>();
    private String idsTag;
    /**
     * Custom-field key to display label, filled by the metainfo observer and read by getUdfFields
     * when it labels custom-field rows.
     */
    private HashMap<String, String> udfKeySet = new HashMap<>();
    /**
     * Saved and restored with the other flags under the bottom_sheet_state key.
     */
    private int bottomSheetState = BottomSheetBehavior.STATE_COLLAPSED;
    /**
     * Stays null until a detail object is parsed; callAction passes it to the attachments screen
     * only when it is not null.
     */
    private ArrayList<JSONObject> attachmentsList = null;
    /**
     * These stay null until onCreateOptionsMenu runs, and they are never set when
     * fromRequestDetails is true.
     */
    private MenuItem notes, conversations, attachments;
    private JSONObject detailObject;
    private boolean hasNotes;
    private boolean hasAttachments;
    /**
     * Fixed at "1" and sent only as stage_index inside the ids tag.
     */
    private String stageIndex = "1";
    JSONUtil jsonUtil = JSONUtil.INSTANCE;
    /**
     * Fragments require a public empty constructor.
     */
    public ApprovalView() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // This must run before the factory is built, because the factory takes requestId, viewType
        // and approvalLevelId from the arguments. It also needs non-null arguments.
        readIntent(getArguments());
        fragmentActivity = (AppCompatActivity) getActivity();
        setHasOptionsMenu(true);
        setSoftInputMode(fragmentActivity, WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        pendingApprovalDetailViewModelFactory = new PendingApprovalDetailViewModelFactory(requestId, viewType, approvalLevelId);
        // Scoping to this fragment lets the same view model instance come back after a
        // configuration change, so data already loaded is kept.
        pendingApprovalDetailViewModel = ViewModelProviders.of(this, pendingApprovalDetailViewModelFactory).get(PendingApprovalDetailViewModel.class);
    }

    /**
     * Inflate the view to onCreateView
     *
     * @param inflater           uses to inflate a view xml
     * @param container          parent view of the fragment's layout
     * @param savedInstanceState saved data
     * @return view after created
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragmentActivity = (AppCompatActivity) getActivity();
        setSoftInputMode(fragmentActivity, WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        // The inflated view is cached in the field. A second call reuses it, so state restore and
        // screen setup run only on the first inflation.
        if (layoutView == null) {
            layoutView = inflater.inflate(R.layout.layout_pending_approvals_view, container, false);
            if (savedInstanceState != null) {
                displayId = savedInstanceState.getString("WORKORDERID");
                hasNotes = savedInstanceState.getBoolean("has_notes");
                hasAttachments = savedInstanceState.getBoolean("has_attachments");
                bottomSheetState = savedInstanceState.getInt("bottom_sheet_state");
            }
            title = getString(R.string.app_name);
            actionBar = sdpUtil.getActionBar(fragmentActivity, title);
            initScreen();
        } else {
            if (layoutView != null) {
                // A view can have only one parent, so the cached view is detached from its old
                // container before it is returned for reattachment.
                ViewParent parent = layoutView.getParent();
                if (parent != null) {
                    ((ViewGroup) parent).removeView(layoutView);
                }
            }
        }

        return layoutView;
    }

    /**
     * Initialize the view data observers
     */
    private void initDataObservers() {
        // Each call to initScreen registers these observers again. Both onCreateView and
        // getLayoutView call it.
        pendingApprovalDetailViewModel.getFailureExceptionMessage().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String message) {
                // A null value carries no error, so the screen is left unchanged.
                if (message == null) return;
                progressBar.setVisibility(View.GONE);
                actionButton.setVisibility(View.GONE);
                handleFailure(fragmentActivity, emptyView, detailsRecyclerView, message, R.string.sdp_server_connect_error_message, R.drawable.ic_error_view);
            }
        });

        pendingApprovalDetailViewModel.getMetaInfoResult().observe(this, new Observer<JSONObject>() {
            @Override
            public void onChanged(@Nullable JSONObject metaInfoObject) {
                if (metaInfoObject != null) {
                    decodeUdfFields(metaInfoObject);
                }
            }
        });

        pendingApprovalDetailViewModel.getNoInternetConnectivity().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean isConnectivityAvailable) {
                // The flag is true when the network is unavailable, and only then is the
                // no-network empty view shown.
                if (isConnectivityAvailable != null && isConnectivityAvailable) {
                    sdpUtil.setEmptyView(R.string.sdp_no_network_available_message, R.drawable.ic_no_network, emptyView);
                    progressBar.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        });

        pendingApprovalDetailViewModel.getDetailObject().observe(this, new Observer<JSONObject>() {
            @Override
            public void onChanged(@Nullable JSONObject resultObject) {
                if (resultObject == null) return;
                try {
                    // The detail sits under "request" or "change". For requests display_id is a
                    // plain string. For changes it is an object, so
                    // {"display_id":{"display_value":"CH-7"}} gives displayId "CH-7".
                    if (viewType.equals("requests")) {
                        detailObject = resultObject.getJSONObject("request");
                        displayId = detailObject.optString("display_id");
                    } else if (viewType.equals("changes")) {
                        detailObject = resultObject.getJSONObject("change");
                        displayId = detailObject.optJSONObject("display_id").optString("display_value");
                    }
                    hasNotes = detailObject.optBoolean("has_notes");
                    hasAttachments = detailObject.optBoolean("has_attachments");
                    detailList.clear();
                    makeDetailsList();
                    // Runs after detailObject is assigned, because it reads the attachments array
                    // from that object.
                    setAttachmentsList();
                    if (!sdpUtil.isPhone())
                        hideKeyboard();
                } catch (JSONException e) {
                    // On a parse failure the error view replaces the content, and the early return
                    // leaves the list hidden and the menu items disabled.
                    failureException = e.getMessage();
                    handleFailure(fragmentActivity, emptyView, detailsRecyclerView, failureException, R.string.sdp_server_connect_error_message, R.drawable.ic_error_view);
                    actionButton.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    return;
                }
                // These steps run only when parsing succeeded, so the title, list, action
                // button and menu are updated once a valid detail object arrives.
                setActionBarTitle();
                setAdapter();
                progressBar.setVisibility(View.GONE);
                actionButton.setVisibility(View.VISIBLE);
                detailsRecyclerView.setVisibility(View.VISIBLE);
                // Menu items start disabled while displayId is null, and this turns them on once a
                // detail has loaded.
                setMenuItemEnabled(notes, true);
                setMenuItemEnabled(conversations, true);
                setMenuItemEnabled(attachments, true);
            }
        });
    }

    /**
     * Initialize the Views
     */
    public void initScreen() {
        // Every lookup goes through layoutView, so it must be inflated before this is called.
        emptyView = layoutView.findViewById(R.id.empty_view);
        progressBar = layoutView.findViewById(R.id.loading);
        detailsRecyclerView = (RecyclerView) layoutView.findViewById(R.id.rv_request_details);
        LinearLayoutManager layoutManager = new LinearLayoutManager(fragmentActivity, LinearLayoutManager.VERTICAL, false);
        detailsRecyclerView.setLayoutManager(layoutManager);
        DividerItemDecoration divider = new DividerItemDecoration(fragmentActivity, LinearLayoutManager.VERTICAL);
        detailsRecyclerView.addItemDecoration(divider);
        detailsRecyclerView.setHasFixedSize(true);
        actionButton = (AppCompatButton) layoutView.findViewById(R.id.btn_take_action);
        // SRC_IN keeps the shape of the button background and replaces its color with the theme
        // accent.
        actionButton.getBackground().setColorFilter(sdpUtil.getThemeAccentColor(), PorterDuff.Mode.SRC_IN);
        // The tag is computed once, at setup, from the argument ids. Each click shows the same
        // sheet instance under that JSON string.
        final PendingApprovalActionSheet dialog = PendingApprovalActionSheet.getInstance();
        idsTag = getIdsTag();
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.show(fragmentActivity.getSupportFragmentManager(), idsTag);
            }
        });
        // Starts in the loading state, and only an observer callback hides the spinner again.
        progressBar.setVisibility(View.VISIBLE);
        actionButton.setVisibility(View.GONE);
        detailsRecyclerView.setVisibility(View.GONE);
        // Registered last, because the callbacks use the views and the button assigned above.
        initDataObservers();
    }


    /**
     * Builds a JSON string such as
     * {"APPROVAL_ID":"12","APPROVAL_LEVEL_ID":"3","REQUESTID":"40","approval_type":"requests","stage_index":"1"}.
     * In org.json a null value removes the key, so missing ids are left out.
     */
    public String getIdsTag() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("APPROVAL_ID", approvalId);
            jsonObject.put("APPROVAL_LEVEL_ID", approvalLevelId);
            jsonObject.put("REQUESTID", requestId);
            jsonObject.put("approval_type", viewType);
            jsonObject.put("stage_index", stageIndex);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Read the data from the fragment arguments
     *
     * @param savedInstanceState fragment arguments
     */
    public void readIntent(Bundle savedInstanceState) {
        // The parameter holds the fragment arguments, not saved state. Missing string keys give
        // null, and the boolean defaults to false.
        requestId = savedInstanceState.getString("LONG_REQUESTID");
        approvalLevelId = savedInstanceState.getString("APPROVAL_LEVEL_ID");
        approvalId = savedInstanceState.getString("APPROVAL_ID");
        viewType = savedInstanceState.getString("approval_type");
        fromRequestDetails = savedInstanceState.getBoolean("From RequestDetails", false);
    }


    private void decodeUdfFields(JSONObject response) {
        try {
            // Walks metainfo.fields.udf_fields.fields. Any missing level throws, so the map keeps
            // only the entries added before the failure.
            JSONObject udfFields = response.getJSONObject("metainfo").getJSONObject("fields").getJSONObject("udf_fields").getJSONObject("fields");
            Iterator udfFieldsKeys = udfFields.keys();
            while (udfFieldsKeys.hasNext()) {
                String key = (String) udfFieldsKeys.next();
                // An entry such as {"udf_char1":{"name":"Location"}} maps udf_char1 to "Location".
                // An entry without a name stops the loop at that point.
                String name = udfFields.getJSONObject(key).getString("name");
                udfKeySet.put(key, name);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setAttachmentsList() {
        try {
            // optJSONArray gives null when the key is absent or is not an array. Any exception
            // here is only logged, and the previous list is kept.
            attachmentsList = jsonUtil.getJsonList(detailObject.optJSONArray("attachments"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Setting title for action bar
     */
    private void setActionBarTitle() {
        // A char plus a String concatenates to a String, so displayId "42" gives "#42".
        String title = '#' + displayId;
        if (fromRequestDetails)
            title = title + " - " + getString(R.string.sdp_pending_approval_take_action);
        // Length 1 means only "#" is present, which happens when displayId is empty. In that case
        // the bar title is not changed.
        if (title.length() > 1) {
            actionBar.setTitle(title);
        }
    }

    private void setAdapter() {
        // A new adapter is created for every detail emission, and it is bound to the shared
        // detailList.
        requestDetailsAdapter = new RequestDetailsAdapter(fragmentActivity);
        detailsRecyclerView.setAdapter(requestDetailsAdapter);
        requestDetailsAdapter.setData(detailList);
        requestDetailsAdapter.notifyDataSetChanged();
    }

    /**
     * Rows appear in the order of these calls, with custom fields last. Each helper appends
     * exactly one row, except getStringDetail, which adds nothing when the fragment is detached,
     * and getUdfFields, which adds one row per key.
     */
    private void makeDetailsList() {
        if (viewType.equals("requests")) {
            getStringDetail("subject", sdpUtil.getString(R.string.sdp_ui_common_subject));
            getStringDetail("description", sdpUtil.getString(R.string.sdp_ui_common_description));
            getJsonObjectDetail("requester", "name", sdpUtil.getString(R.string.sdp_ui_common_requested_by));
            getJsonObjectDetail("status", "name", sdpUtil.getString(R.string.sdp_ui_common_status));
            getJsonObjectDetail("impact", "name", sdpUtil.getString(R.string.sdp_ui_common_impact));
            getStringDetail("impact_details", sdpUtil.getString(R.string.sdp_ui_common_impact_details));
            getJsonObjectDetail("urgency", "name", sdpUtil.getString(R.string.sdp_ui_common_urgency));
            getJsonObjectDetail("mode", "name", sdpUtil.getString(R.string.sdp_ui_common_mode));
            getJsonObjectDetail("priority", "name", sdpUtil.getString(R.string.sdp_ui_common_priority));
            getJsonObjectDetail("level", "name", sdpUtil.getString(R.string.sdp_ui_common_level));
            getJsonObjectDetail("technician", "name", sdpUtil.getString(R.string.sdp_ui_common_technician));
            getJsonObjectDetail("site", "name", sdpUtil.getString(R.string.sdp_ui_common_site));
            getJsonObjectDetail("category", "name", sdpUtil.getString(R.string.sdp_ui_common_category));
            getJsonObjectDetail("subcategory", "name", sdpUtil.getString(R.string.sdp_ui_common_sub_category));
            getJsonArrayDetail("email_ids_to_notify", sdpUtil.getString(R.string.sdp_ui_common_emails_to_notify));
            getJsonObjectDetail("created_time", "display_value", sdpUtil.getString(R.string.sdp_ui_common_created_date));
            getJsonObjectDetail("responded_time", "display_value", sdpUtil.getString(R.string.sdp_ui_common_response_date));
            getJsonObjectDetail("due_by_time", "display_value", sdpUtil.getString(R.string.sdp_ui_common_due_by_date));
            getJsonObjectDetail("resolved_time", "display_value", sdpUtil.getString(R.string.sdp_ui_common_resolved_date));
            getJsonObjectDetail("completed_time", "display_value", sdpUtil.getString(R.string.sdp_ui_common_completed_date));
            getJsonObjectDetail("first_response_due_by_time", "display_value", sdpUtil.getString(R.string.sdp_ui_common_response_due_by_time));
            getUdfFields("udf_fields");
        } else if (viewType.equals("changes")) {
            getStringDetail("title", sdpUtil.getString(R.string.sdp_ui_common_subject));
            getJsonObjectDetail("created_time", "display_value", sdpUtil.getString(R.string.sdp_ui_common_created_date));
            getJsonObjectDetail("change_owner", "name", sdpUtil.getString(R.string.sdp_ui_common_owner));
            getJsonObjectDetail("change_manger", "name", sdpUtil.getString(R.string.sdp_ui_common_manager));
            getStringDetail("description", sdpUtil.getString(R.string.sdp_ui_common_description));
            getJsonObjectDetail("change_type", "name", sdpUtil.getString(R.string.sdp_ui_common_change_type));
            getJsonObjectDetail("change_requester", "name", sdpUtil.getString(R.string.sdp_ui_common_requested_by));
            getJsonObjectDetail("completed_time", "display_value", sdpUtil.getString(R.string.sdp_ui_common_completed_date));
            getJsonObjectDetail("scheduled_start_time", "display_value", sdpUtil.getString(R.string.sdp_ui_common_sch_start_time));
            getJsonObjectDetail("scheduled_end_time", "display_value", sdpUtil.getString(R.string.sdp_ui_common_sch_end_time));
            getJsonObjectDetail("approval_status", "name", sdpUtil.getString(R.string.sdp_ui_common_approval_status));
            getJsonObjectDetail("site", "name", sdpUtil.getString(R.string.sdp_ui_common_site));
            getJsonObjectDetail("group", "name", sdpUtil.getString(R.string.sdp_ui_common_group));
            getJsonObjectDetail("impact", "name", sdpUtil.getString(R.string.sdp_ui_common_impact));
            getJsonObjectDetail("risk", "name", sdpUtil.getString(R.string.sdp_ui_common_risk));
            getJsonObjectDetail("urgency", "name", sdpUtil.getString(R.string.sdp_ui_common_urgency));
            getJsonObjectDetail("template", "name", sdpUtil.getString(R.string.sdp_ui_common_template));
            getJsonObjectDetail("priority", "name", sdpUtil.getString(R.string.sdp_ui_common_priority));
            getJsonObjectDetail("stage", "name", sdpUtil.getString(R.string.sdp_ui_common_stage));
            getJsonObjectDetail("status", "name", sdpUtil.getString(R.string.sdp_ui_common_status));
            getJsonObjectDetail("reqeust_for_change", "name", sdpUtil.getString(R.string.sdp_ui_common_request_for_change));
            getUdfFields("udf_fields");
        }
    }


    private void getStringDetail(String key, String displayName) {
        // Fragment.getString fails when the fragment is detached, and it is used below. Without
        // this check the row is skipped.
        if (!isAdded()) {
            return;
        }
        // The fallback is "-" unless the display name equals the localized description label. In that case
        // the fallback is the no-description HTML string, which the description row shows in its web view.
        String description = displayName.equals(getString(R.string.sdp_ui_common_description)) ?
                getString(R.string.no_description_with_html) : "-";
        // isNull is true for a missing key or JSON null. An empty string also falls back, so
        // "subject":"" shows "-".
        String value = (!detailObject.isNull(key) && detailObject.optString(key).length() > 0) ? detailObject.optString(key) : description;

        DetailListItems detailListItems = new DetailListItems();
        detailListItems.fieldName = displayName;
        detailListItems.fieldValue = value;
        detailList.add(detailListItems);
    }

    /**
     * Takes one property of a nested object. For example {"status":{"name":"Open"}} with nameKey
     * "name" gives "Open".
     */
    private void getJsonObjectDetail(String objectKey, String nameKey, String displayName) {
        String value = "-";

        try {
            if (!detailObject.isNull(objectKey)) {
                // If the value is not an object, for example a plain string, this throws. The
                // exception is logged and the row still gets "-".
                JSONObject valueObejct = detailObject.getJSONObject(objectKey);
                if (!valueObejct.isNull(nameKey) && valueObejct.optString(nameKey).length() > 0) {
                    value = valueObejct.optString(nameKey);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DetailListItems detailListItems = new DetailListItems();
        detailListItems.fieldName = displayName;
        detailListItems.fieldValue = value;
        detailList.add(detailListItems);
    }

    private void getJsonArrayDetail(String key, String displayName) {
        String value = "-";
        JSONArray emailIDs;
        try {
            emailIDs = detailObject.getJSONArray(key);
            if (emailIDs.length() > 0) {
                value = emailIDs.toString();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DetailListItems detailListItems = new DetailListItems();
        detailListItems.fieldName = displayName;
        detailListItems.fieldValue = value;
        detailList.add(detailListItems);
    }


    /**
     * Adds one row for each key in the detail's udf_fields object, in the iterator's order.
     */
    private void getUdfFields(String udfKey) {

        if (!detailObject.isNull(udfKey)) {
            try {
                JSONObject udfJsonObject = detailObject.getJSONObject(udfKey);
                Iterator jsonObjectKeys = udfJsonObject.keys();
                while (jsonObjectKeys.hasNext()) {
                    String key = (String) jsonObjectKeys.next();
                    // A key that has no metainfo entry, or one read before metainfo has arrived,
                    // gives a null label.
                    String udfFieldName = udfKeySet.get(key);
                    String value = "-";
                    Object valueObject = udfJsonObject.opt(key);
                    if (valueObject instanceof String) {
                        value = (String) valueObject;
                        // A string "null" in any letter case is shown as "-".
                        if (value.equalsIgnoreCase("null"))
                            value = "-";
                    } else if (valueObject instanceof JSONArray) {
                        JSONArray udfJsonArray = (JSONArray) valueObject;
                        // An array is joined by the helper, and an empty result falls back to "-".
                        // Numbers, nested objects and JSON null keep "-".
                        value = jsonUtil.getStringFromJsonStringArray(udfJsonArray);
                        if (value.length() == 0) {
                            value = "-";
                        }
                    }
                    DetailListItems detailListItems = new DetailListItems();
                    detailListItems.fieldName = udfFieldName;
                    detailListItems.fieldValue = value;
                    detailList.add(detailListItems);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // When opened from request details no menu is inflated, so the three item fields stay
        // null.
        if (fromRequestDetails) return;
        inflater.inflate(R.menu.menu_pending_approval_request_view, menu);
        notes = menu.findItem(R.id.action_notes);
        conversations = menu.findItem(R.id.action_conversations);
        attachments = menu.findItem(R.id.action_attachments);
        // Items stay disabled until a detail sets displayId, and the detail observer then
        // re-enables them.
        if (displayId == null) {
            setMenuItemEnabled(notes, false);
            setMenuItemEnabled(conversations, false);
            setMenuItemEnabled(attachments, false);
        }
        // Changes hide notes and conversations, so only attachments stays visible for them.
        if (viewType.equals("changes")) {
            notes.setVisible(false);
            conversations.setVisible(false);
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The id picks the action code for callAction. Every branch still falls through to the
        // superclass result.
        int i = item.getItemId();
        if (i == android.R.id.home) {
            fragmentActivity.onBackPressed();
        } else if (i == R.id.action_notes) {
            callAction(4);
        } else if (i == R.id.action_conversations) {
            callAction(25);
        } else if (i == R.id.action_attachments) {
            callAction(15);

        }
        return super.onOptionsItemSelected(item);
    }

    private void callAction(int currentItem) {

        Bundle args = new Bundle();
        // Every action gets the same base arguments: TRASHED_REQUEST true, the display id and the
        // long request id.
        args.putBoolean("TRASHED_REQUEST", true);
        args.putString("WORKORDERID", displayId);
        args.putString("LONG_REQUESTID", requestId);
        BaseFragment addFragment;
        // 4: notes, 15: attachments, 25: conversations
        switch (currentItem) {
            case 4:
                addFragment = new Notes();
                addFragment(args, addFragment, currentItem, ActionsRestart.class, false);
                break;
            case 15:
                // Attachments also get the display id under a second key, plus the parsed list as
                // ArrayList text, e.g. "[{...}, {...}]".
                args.putString("workerOrderId", displayId);
                if (attachmentsList != null) {
                    args.putString("result_detail", attachmentsList.toString());
                }
                addFragment = new Attachments();
                addFragment(args, addFragment, currentItem, ActionsRestart.class, false);
                break;
            case 25:
                addFragment = new RequestConversations();
                addFragment(args, addFragment, currentItem, ActionsRestart.class, false);
                break;
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void addFragment(Bundle args, BaseFragment addFragment, int currentItem, Class<?> passwordActivityClass, boolean isRequired) {
        // The action code travels in the arguments, so the receiving screen can read which action
        // was chosen.
        args.putInt("currentItem", currentItem);
        if (sdpUtil.isPhone()) {
            Intent intent = new Intent(fragmentActivity, passwordActivityClass);
            intent.putExtras(args);
            if (isRequired) {
                startActivityForResult(intent, currentItem);
            } else {
                startActivity(intent);
            }
        } else {
            DetailViewActivity detailViewActivity = (DetailViewActivity) fragmentActivity;
            detailViewActivity.addActionFragment(args, addFragment);
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys match the ones read back on first inflation in onCreateView.
        outState.putString("WORKORDERID", displayId);
        outState.putBoolean("has_notes", hasNotes);
        outState.putBoolean("has_attachments", hasAttachments);
        outState.putInt("bottom_sheet_state", bottomSheetState);
    }

    @Override
    public int getType() {
        // Reads the flag from the arguments directly, so it works even before readIntent has run.
        if (getArguments().getBoolean("From RequestDetails", false)) {
            return 4;
        }
        return 3;
    }

    @Override
    public String getTitle() {
        // Uses the same format as setActionBarTitle. Without a display id it falls back to the app
        // name, or to an empty string when the fragment is detached.
        Activity activity = getActivity();
        String title = "";
        if (displayId != null) {
            title = '#' + (displayId);
            if (fromRequestDetails)
                title = title + " - " + getString(R.string.sdp_pending_approval_take_action);
        } else if (activity != null) {
            title = activity.getString(R.string.app_name);
        }
        return title;
    }

    @Nullable
    @Override
    public String getSubTitle() {
        return null;
    }

    @Override
    public View getLayoutView() {
        fragmentActivity = (AppCompatActivity) getActivity();
        // Always inflates a new view with no parent and replaces any cached one. It then sets up
        // the screen again and starts the fetch, which only this method requests in this code.
        layoutView = LayoutInflater.from(fragmentActivity).inflate(R.layout.layout_pending_approvals_view, null);
        readIntent(getArguments());
        title = getString(R.string.app_name);
        actionBar = sdpUtil.getActionBar(fragmentActivity, title);
        initScreen();
        pendingApprovalDetailViewModel.fetchData();
        return layoutView;
    }

    @Override
    public void setTitle(CharSequence title) {

    }

    @Override
    public boolean backPressed() {
        return false;
    }

    @Override
    public boolean getFocused() {
        return true;
    }

    /**
     * POJO class for detail items
     */
    public class DetailListItems {

        String fieldName, fieldValue;

        public String getFieldName() {
            return fieldName;
        }

        public String getFieldValue() {
            return fieldValue;
        }
    }
}
