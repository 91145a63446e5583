/*
 * Shows a list of field properties, either for a template being picked for a new request or for an
 * existing request, under two header lines that expand when tapped. initScreen inflates the layout
 * and passes the fragment arguments to loadDetails. loadDetails sets the header texts, sets up the
 * floating button for the case at hand and calls executeTask. For an existing request, executeTask
 * binds the list parsed from the arguments; otherwise it starts GetTemplateFieldsTask to fetch the
 * template fields. Both paths end in setReqeustDetailsAdapter, which prunes properties with
 * filterProps before binding. The instance is retained, so propertyList, workOrderId and the
 * running task survive activity recreation.
 */
package com.calvodex.sdp.ondemand.fragments;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ListView;
import android.widget.TextView;

import com.calvodex.sdp.ondemand.R;
import com.calvodex.sdp.ondemand.activity.ActionsRestart;
import com.calvodex.sdp.ondemand.activity.NavigationDrawerActivity;
import com.calvodex.sdp.ondemand.activity.RequestViewActivity;
import com.calvodex.sdp.ondemand.adapter.TemplateDetailsAdapter;
import com.calvodex.sdp.ondemand.util.AbstractTask;
import com.calvodex.sdp.ondemand.util.JSONUtil;
import com.calvodex.sdp.ondemand.util.Permissions;
import com.calvodex.sdp.ondemand.util.ResponseFailureException;
import com.mivarix.paneslayout.FragmentContainer;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * DetailsList fragment displays the templates corresponding to the category and its sub category or the selected request's field properties
 */
public class DetailsList extends BaseFragment implements FragmentContainer {

    private ListView detailsList;
    private TextView mainDetailView, subDetailView;
    private View snackAnchor;
    private AppCompatActivity fragmentActivity;
    /**
     * Holds the JSON properties being shown. It is filled from the arguments for an existing
     * request or from the fetch result for a template, and filterProps removes entries from it in
     * place.
     */
    private ArrayList<JSONObject> propertyList;
    private View progressView, detailsListLayout;
    /**
     * Kept so that executeTask starts a new fetch only when there is no task yet or the previous
     * one has finished.
     */
    private GetTemplateFieldsTask getTemplateFieldsTask;
    /**
     * A null workOrderId means a template is being picked for a new request; a non-null one means
     * an existing request is shown. This choice drives the button, the title, the data source and
     * the filter rules.
     */
    private String templateId, templateName, workOrderId, actionBarTitle;
    /**
     * True while the matching header is collapsed to one ellipsized line. Each call to loadDetails
     * resets both to true.
     */
    private boolean mainDetailSingleLine, subDetailSingleLine;
    /**
     * Null means the action bar title has not been set for the current activity yet;
     * onCreateOptionsMenu checks this before building it.
     */
    private ActionBar actionBar;
    private Permissions permissions = Permissions.INSTANCE;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentActivity = (AppCompatActivity) getActivity();
        setHasOptionsMenu(true);
        // Retained across configuration changes, so fields such as propertyList and the running
        // task outlive the activity; onCreateView inflates a new layout when the activity has changed.
        setRetainInstance(true);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Clearing the action bar makes the next onCreateOptionsMenu reread WORKORDERID from the
        // arguments and rebuild the title for the new activity.
        actionBar = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        fragmentActivity = (AppCompatActivity) getActivity();
        // The layout is inflated and loaded again whenever the activity has changed; later calls
        // within the same activity return the same view tree after detaching it from its previous
        // parent, since a view can have only one parent.
        if (detailsListLayout == null || detailsListLayout.getContext() != fragmentActivity) {
            initScreen();
        } else {
            //get the parent view of the retained layout
            ViewParent layoutParent = detailsListLayout.getParent();

            //remove the retained layout from its old parent
            if (layoutParent != null) {
                ((ViewGroup) layoutParent).removeView(detailsListLayout);
            }
        }
        return detailsListLayout;
    }

    private void initScreen() {

        // Inflated with a null parent because the layout is kept across view recreations and
        // attached by whichever container asks for it.
        detailsListLayout = LayoutInflater.from(fragmentActivity).inflate(R.layout.layout_request_detail, null, false);
        mainDetailView = (TextView) detailsListLayout.findViewById(R.id.req_subject);
        subDetailView = (TextView) detailsListLayout.findViewById(R.id.req_name);
        progressView = detailsListLayout.findViewById(R.id.progress);
        detailsList = (ListView) detailsListLayout.findViewById(R.id.request_detail_list);
        // An empty footer view with footer dividers enabled makes a divider show after the last
        // property row.
        detailsList.setFooterDividersEnabled(true);
        detailsList.addFooterView(new View(fragmentActivity));
        snackAnchor = detailsListLayout.findViewById(R.id.coordinator_layout);
        Bundle arbundle = getArguments();
        if (arbundle != null) {
            String detail1 = arbundle.getString("Detail1");
            String detail2 = arbundle.getString("Detail2");
            // Detail1 is passed as both the title and the main detail. For a new request, the main
            // detail later overwrites templateName as well.
            loadDetails(arbundle.getString("template_id"), detail1, detail1, detail2, arbundle.getString("WORKORDERID"), arbundle.getString("result_detail"), arbundle.getBoolean("TRASHED_REQUEST", false));
        }
    }

    /**
     * Method to load the template details for both pick request and existing request detail display
     *
     * @param mainDetail string to be displayed as main detail
     * @param subDetail  string to be displayed as sub detail
     * @param workOrderid work orderid of the selected request
     */
    public void loadDetails(String templateid, String title, String mainDetail, final String subDetail, String workOrderid, String fieldsjson, boolean isRequestTrashed) {

        // Any exception during setup is printed and swallowed, so the remaining steps, including
        // executeTask, are skipped.
        try {
            fragmentActivity = (AppCompatActivity) getActivity();
            templateName = title;
            workOrderId = workOrderid;
            subDetailSingleLine = true;
            mainDetailSingleLine = true;
            // Each header toggles on tap between one ellipsized line with a show arrow and full
            // text with a hide arrow. The flag flips before it is applied, so the first tap
            // expands the header because both flags start true.
            sdpUtil.setEllipsizableText(mainDetailView, mainDetail, fragmentActivity, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TextView textView = (TextView) view;
                    mainDetailSingleLine = !mainDetailSingleLine;
                    textView.setSingleLine(mainDetailSingleLine);
                    if (mainDetailSingleLine) {
                        textView.setEllipsize(TextUtils.TruncateAt.END);
                        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_show_arrow, 0);
                    } else {
                        textView.setEllipsize(null);
                        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_hide_arrow, 0);
                    }
                }
            });
            sdpUtil.setEllipsizableText(subDetailView, subDetail, fragmentActivity, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TextView textView = (TextView) view;
                    subDetailSingleLine = !subDetailSingleLine;
                    textView.setSingleLine(subDetailSingleLine);
                    if (subDetailSingleLine) {
                        textView.setEllipsize(TextUtils.TruncateAt.END);
                        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_show_arrow, 0);
                    } else {
                        textView.setEllipsize(null);
                        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_hide_arrow, 0);
                    }
                }
            });
            FloatingActionButton fab = (FloatingActionButton) detailsListLayout.findViewById(R.id.fab);

            //new request
            if (this.workOrderId == null) {
                // The template id is stored only in this branch, because the fetch task and the
                // add button both read it from the field.
                this.templateId = templateid;
                subDetailView.setHint(fragmentActivity.getString(R.string.sdp_no_comment_hint));
                this.templateName = mainDetail;
                fab.setImageResource(R.drawable.ic_action_add);
                setFabVisible(fab, fragmentActivity, true);
                fab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (!sdpUtil.checkNetworkConnection()) {
                            sdpUtil.displayMessage(R.string.sdp_no_network_connectivity_message, snackAnchor);
                            return;
                        }
                        try {
                            // On a phone, the picked template id and name are returned to the
                            // calling activity, which is then closed. On other devices, the host
                            // must be a NavigationDrawerActivity, which opens the add-request
                            // screen directly.
                            if (sdpUtil.isPhone()) {
                                Intent resultIntent = new Intent();
                                resultIntent.putExtra("template_id", templateId);
                                resultIntent.putExtra("template_name", templateName);
                                // result code expected by the calling activity
                                fragmentActivity.setResult(1033, resultIntent);
                                fragmentActivity.finish();
                            } else {
                                ((NavigationDrawerActivity) fragmentActivity).showAddRequest(templateId);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                //existing trashed request, no need to display the actions fab
                if (isRequestTrashed) {
                    fab.setVisibility(View.GONE);
                } else if (permissions.isModifyRequestsAllowed())//existing request for modifier
                {
                    fab.setImageResource(R.drawable.ic_edit_icon);
                    setFabVisible(fab, fragmentActivity, true);
                    fab.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (!sdpUtil.checkNetworkConnection()) {
                                sdpUtil.displayMessage(R.string.sdp_no_network_connectivity_message, snackAnchor);
                                return;
                            }
                            try {
                                // The fragment's own argument bundle is changed and forwarded, so
                                // currentItem, From RequestDetails and the current header texts
                                // stay in the arguments afterwards.
                                Bundle extras = getArguments();
                                extras.putInt("currentItem", 6);
                                extras.putBoolean("From RequestDetails", true);
                                extras.putString("Detail1", mainDetailView.getText().toString().trim());
                                extras.putString("Detail2", subDetailView.getText().toString().trim());
                                if (sdpUtil.isPhone()) {
                                    Intent intent = new Intent(fragmentActivity, ActionsRestart.class);
                                    intent.putExtras(extras);
                                    startActivity(intent);
                                } else {
                                    EditRequest editRequest = new EditRequest();
                                    ((RequestViewActivity) fragmentActivity).addActionFragment(extras, editRequest);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });
                }
                subDetailView.setHint(fragmentActivity.getString(R.string.sdp_no_subject_message));
                // For an existing request, the properties come from the result_detail JSON string
                // in the arguments instead of from a network fetch.
                propertyList = JSONUtil.INSTANCE.getJsonList(fieldsjson);
            }
            executeTask();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void executeTask() {
        // An existing request with a parsed list is bound at once using the VALUE key. Otherwise
        // the template fields are fetched; the call does nothing when offline and does not start a
        // second fetch while one is still running.
        if (propertyList != null && workOrderId != null) {
            setReqeustDetailsAdapter(propertyList, "VALUE");
        } else {
            if (!sdpUtil.checkNetworkConnection()) {
                return;
            }
            if (getTemplateFieldsTask == null || getTemplateFieldsTask.getStatus() == AsyncTask.Status.FINISHED) {
                getTemplateFieldsTask = new GetTemplateFieldsTask();
                sdpUtil.executeAbstractTask("Get Template Fields", fragmentActivity, getTemplateFieldsTask, new Void[0]);
            }
        }
    }

    public String getTemplateId() {
        return templateId;
    }

    /**
     * Background task to fetch the template property details
     */
    private class GetTemplateFieldsTask extends AbstractTask<Void, Void, ArrayList<JSONObject>> {

        /**
         * Set in doInBackground when the server call fails. onPostExecute checks it first, so a
         * failure takes precedence over any result.
         */
        private String failureException = null;

        /**
         * Attach and detach do nothing, because the task reads the fragment's fields directly.
         */
        @Override
        public void attach(AppCompatActivity activity) {
        }

        @Override
        public void detach() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress indicator replaces the list until onPostExecute swaps them back.
            progressView.setVisibility(View.VISIBLE);
            detailsList.setVisibility(View.GONE);

        }

        @Override
        protected ArrayList<JSONObject> doInBackground(Void... voids) {
            try {
                // Runs off the UI thread and uses the templateId field set by loadDetails.
                return sdpUtil.getTemplateFields(templateId);
            } catch (ResponseFailureException e) {
                failureException = e.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(ArrayList<JSONObject> result) {
            progressView.setVisibility(View.GONE);
            detailsList.setVisibility(View.VISIBLE);
            // A failure shows the error empty view. A null result without a failure message only
            // makes the list visible again and leaves its adapter unchanged.
            if (failureException != null) {
                handleFailure(fragmentActivity, detailsListLayout.findViewById(R.id.empty_view), detailsList, failureException, R.string.sdp_common_error_message, R.drawable.ic_error_view);
            } else if (result != null) {
                propertyList = result;
                // Template fields are shown with their DEFAULT VALUE key, whereas existing
                // requests use VALUE.
                setReqeustDetailsAdapter(propertyList, "DEFAULT VALUE");
            }
        }
    }

    /**
     * Filters propertyList in place, then binds it to a new TemplateDetailsAdapter. The field
     * argument names the JSON key the adapter reads for each row.
     */
    private void setReqeustDetailsAdapter(ArrayList<JSONObject> result, String field) {

        filterProps();
        TemplateDetailsAdapter reqDetailsAdapter = new TemplateDetailsAdapter(fragmentActivity, R.layout.list_item_request_detail, propertyList, field);
        detailsList.setAdapter(reqDetailsAdapter);
    }

    /**
     * Method to filter unwanted properties in the list
     */
    private void filterProps() {
        // Entries are removed while looping, so after each removal both the index and the size are
        // decremented to recheck the element shifted into slot i. For a template, only the first
        // TEMPLATEID entry is removed and the loop stops there. For an existing request,
        // TEMPLATEID and seven header or contact fields are removed. Example with an existing
        // request and [SUBJECT, TEMPLATEID, STATUS]: SUBJECT goes, TEMPLATEID moves to slot 0 and
        // goes, and only STATUS is left. optString returns an empty string for a missing NAME, so
        // such entries are kept.
        if (propertyList == null) {
            return;
        }
        String name;
        int propertyListSize = propertyList.size();
        for (int i = 0; i < propertyListSize; i++) {
            name = propertyList.get(i).optString("NAME");
            if (name.equals("TEMPLATEID")) {
                propertyList.remove(i);
                if (workOrderId == null) {
                    return;
                }
                propertyListSize--;
                i--;
            } else {
                if (workOrderId != null && (name.equals("DESCRIPTION") || name.equals("SUBJECT") || name.equals("REQUESTER") || name.equals("CC") || name.equals("PHONE") || name.equals("MOBILE") || name.equals("LONG_REQUESTID"))) {
                    propertyList.remove(i);
                    propertyListSize--;
                    i--;
                }
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Title setup runs only when no action bar has been set yet. Rereading WORKORDERID from
        // the arguments picks the right title even before loadDetails has run, and it requires the
        // arguments to be non-null.
        if (actionBar == null) {
            workOrderId = getArguments().getString("WORKORDERID");
            setActionbarTitle();
        }
    }

    private void setActionbarTitle() {
        // With work order 42, the title becomes "#42 - " followed by the request-details string;
        // without a work order, the template-details string is used.
        if (workOrderId != null) {
            actionBarTitle = "#" + workOrderId + " - " + fragmentActivity.getString(R.string.sdp_requests_viewrequest_requestdetails);
        } else {
            actionBarTitle = fragmentActivity.getString(R.string.sdp_template_details);
        }
        actionBar = sdpUtil.getActionBar(fragmentActivity, actionBarTitle);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            fragmentActivity.onBackPressed();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public boolean backPressed() {
        // For an existing request, the action bar title is shortened to "#" plus the work order
        // id. The method returns false in every case.
        if (workOrderId != null && actionBar != null) {
            actionBar = sdpUtil.getActionBar(fragmentActivity, actionBar, "#" + workOrderId);
        }
        return false;
    }

    @Override
    public String getTitle() {
        // Recomputing the title also refreshes the action bar as a side effect. Null is returned
        // while the fragment is detached.
        if (getActivity() != null) {
            setActionbarTitle();
            return actionBarTitle;
        }
        return null;
    }

    @Override
    public String getSubTitle() {
        return null;
    }

    @Override
    public void setTitle(CharSequence s) {

    }

    @Override
    public View getLayoutView() {
        // The first call inflates the layout through initScreen. Later calls reload the details
        // from the arguments into the existing views on every call, whereas onCreateView reloads
        // only when the activity has changed.
        if (detailsListLayout == null) {
            initScreen();
        } else {
            Bundle arbundle = getArguments();
            if (arbundle != null) {
                String detail1 = arbundle.getString("Detail1");
                String detail2 = arbundle.getString("Detail2");
                loadDetails(arbundle.getString("template_id"), detail1, detail1, detail2, arbundle.getString("WORKORDERID"), arbundle.getString("result_detail"), arbundle.getBoolean("TRASHED_REQUEST", false));
            }
        }
        return detailsListLayout;
    }

    @Override
    public boolean getFocused() {
        return false;
    }

    @Override
    public int getType() {
        return 4;
    }
}
