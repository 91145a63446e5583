/*
 * Fragment form that creates a task or edits an existing one. On first view creation it hides the
 * form, then observes view-model LiveData for allowed values, site groups and group technicians,
 * and fills the spinners with that data. It then prefills fields from the saved instance state, or
 * from the JSON "details" argument when editing. Date and time pickers share one Calendar and the
 * datePicker code, and write each chosen instant as a millisecond string into the matching date
 * view's tag. Saving turns spinner tags and date tags into a {"task": {...}} JSON string and sends
 * it from an AsyncTask, with POST in add mode and PUT otherwise. The result is then handed back to
 * the hosting activity.
 */
package com.calvodex.sdp.ondemand.fragments;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatSeekBar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.TimePicker;

import com.calvodex.sdp.ondemand.R;
import com.calvodex.sdp.ondemand.activity.ActionsRestart;
import com.calvodex.sdp.ondemand.activity.DetailViewActivity;
import com.calvodex.sdp.ondemand.activity.NavigationDrawerActivity;
import com.calvodex.sdp.ondemand.activity.RequestViewActivity;
import com.calvodex.sdp.ondemand.adapter.PropertiesSpinnerAdapter;
import com.calvodex.sdp.ondemand.util.JSONUtil;
import com.calvodex.sdp.ondemand.util.ResponseFailureException;
import com.calvodex.sdp.ondemand.util.SDPUtil;
import com.calvodex.sdp.ondemand.view.FloatingLabel;
import com.calvodex.sdp.ondemand.view.ProgressDialogFragment;
import com.calvodex.sdp.ondemand.view.RobotoEditText;
import com.calvodex.sdp.ondemand.view.RobotoTextView;
import com.calvodex.sdp.ondemand.viewmodels.AddOrEditTaskViewModel;
import com.calvodex.sdp.ondemand.viewmodels.AddOrEditViewModelFactory;
import com.mivarix.paneslayout.FragmentContainer;
import com.zoho.utils.datepicker.DatePickerListener;
import com.zoho.utils.hybridicsspinner.HybridICSSpinner;
import com.zoho.utils.timepickerdial.TimePickerDialDialog;
import com.zoho.utils.timepickerdial.TimePickerListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both the platform picker callbacks and the library picker callbacks, so every kind of
 * picker ends in the private onDateSet and onTimeSet methods.
 */
public class AddOrEditTask extends BaseFragment implements FragmentContainer, View.OnClickListener, DatePickerListener,
        DatePickerDialog.OnDateSetListener,
        TimePickerListener, TimePickerDialog.OnTimeSetListener
{

    /**
     * Codes for the datePicker field, naming which of the four date/time pairs the open picker
     * edits. NO_DATE_PICKER is restored whenever a picker dialog is dismissed.
     */
    private final static int NO_DATE_PICKER = 0;
    private final static int SCH_START_DATE_PICKER = 1;
    private final static int SCH_END_DATE_PICKER = 2;
    private final static int ACT_START_DATE_PICKER = 3;
    private final static int ACT_END_DATE_PICKER = 4;

    /**
     * The save that is in flight. saveTask starts a new one only when this is null or has reached
     * FINISHED, so repeated taps on save cannot send duplicate requests.
     */
    private SaveTaskTask saveTaskTask;

    private AppCompatActivity fragmentActivity;
    /**
     * Set in onCreate only when the system restored state. From then on, fillFields and the
     * spinner observers prefer it over the details argument.
     */
    private Bundle savedInstanceState;
    /**
     * Inflated once and kept across onCreateView calls, so the field values and listeners survive
     * when the fragment's view is recreated.
     */
    private View layoutView;
    private String title;

    private HybridICSSpinner prioritySpinner, taskTypeSpinner, statusSpinner, ownerSpinner, siteGroupsSpinner;
    private RobotoEditText daysView, hoursView, minutesView, additionalCostView, descriptionView;
    private RobotoTextView schStartDateView, schStartTimeView;
    private RobotoTextView schEndDateView, schEndTimeView;
    private RobotoTextView actStartDateView, actStartTimeView;
    private RobotoTextView actEndDateView, actEndTimeView;
    private AppCompatSeekBar percentSeekBar;

    private ProgressBar progressBar;
    private ActionBar actionBar;
    private android.widget.TextView titleView;
    /**
     * Shared helper instances. They are used for network saves, dialogs, time formatting and
     * JSON-array-to-list conversion.
     */
    SDPUtil sdpUtil = SDPUtil.INSTANCE;
    JSONUtil jsonUtil = JSONUtil.INSTANCE;
    /**
     * Kept up to date by the seek bar listener. It is sent as "percentage_completion" and stored
     * in the saved state.
     */
    private int percentageCompleted = 0;
    /**
     * Each list gets a "select" placeholder at index 0 before it feeds a spinner, so spinner
     * positions are one higher than the server array index. The owner and technician placeholders
     * use id "", and the site-group placeholder uses id "0".
     */
    private ArrayList<JSONObject> priorityList = new ArrayList<>();
    private ArrayList<JSONObject> statusList = new ArrayList<>();
    private ArrayList<JSONObject> taskTypeList = new ArrayList<>();
    private ArrayList<JSONObject> ownerList = new ArrayList<>();
    private ArrayList<JSONObject> siteGroupsList = new ArrayList<>();
    private ArrayList<JSONObject> groupTechniciansList = new ArrayList<>();
    private SimpleDateFormat dateFormat;
    /**
     * mode starts as the add string, but readArguments replaces it with the "mode" argument
     * whenever arguments exist. saveTask and finishFragment compare it against the add and edit
     * strings.
     */
    private String extraDetails, workId, mode = sdpUtil.getString(R.string.sdp_ui_common_add), longId, newTaskDetail;
    private String failureException, siteName;
    /**
     * The parsed form of extraDetails. It stays empty until fillFields or buildSiteGroupsSpinner
     * parses it, and whichever runs first does the parsing.
     */
    private JSONObject details = new JSONObject();
    private AddOrEditTaskViewModel addOrEditTaskViewModel;
    private ProgressDialogFragment ownersProgressDialog;
    /**
     * One Calendar shared by all four pickers and their callbacks. Each picker first reseeds it
     * from its date view's tag, so a value left by an earlier pair does not leak into another
     * pair.
     */
    private Calendar dateTime;
    private int datePicker;
    private Dialog datePickerDialog;
    private Dialog timePickerDialog;
    /**
     * Set by onConfigurationChanged. finishFragment reads it on the tablet edit path to decide
     * whether to also press back.
     */
    private boolean configChanged = false;
    private View containerView, emptyView;
    private LayoutInflater inflater;
    /**
     * True only when the "tasks_for" argument equals "requests". It shows the group field and
     * makes the save carry the request's long id.
     */
    private boolean forRequests = false;
    private String requestLongId = "";
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        // readArguments must run before the factory is built, because siteName comes from the
        // arguments.
        super.onCreate(savedInstanceState);
        fragmentActivity = (AppCompatActivity) getActivity();
        setHasOptionsMenu(true);

        // The date pattern comes from a string resource and is used with the device's default
        // locale for every date view.
        dateFormat = new SimpleDateFormat(fragmentActivity.getString(R.string
                .sdp_reports_customreport_ddmmmyyyy), Locale.getDefault());

        readArguments();

        AddOrEditViewModelFactory factory = new AddOrEditViewModelFactory(siteName);
        // Scoping the view model to this fragment keeps the loaded values across configuration
        // changes.
        addOrEditTaskViewModel = ViewModelProviders.of(this, factory).get(AddOrEditTaskViewModel.class);

        if (savedInstanceState != null)
        {
            this.savedInstanceState = savedInstanceState;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState)
    {
        this.inflater = inflater;
        // Resize mode lets the window shrink while the keyboard is up, so lower fields can still
        // be scrolled into view.
        setSoftInputMode(fragmentActivity, WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // First creation only: inflate the layout, start dateTime at the current moment, find the
        // views, then start loading. initScreen must come before setListeners because the
        // listeners attach to views that initScreen finds.
        if (layoutView == null)
        {
            layoutView = inflater.inflate(R.layout.layout_add_task, container, false);
            dateTime = Calendar.getInstance();
            initScreen();
            setListeners();
        }
        else
        {
            // A kept view still attached to its old container must be detached before it is
            // returned, because a view that already has a parent cannot be added to a new one.
            ViewParent parent = layoutView.getParent();
            if (parent != null)
            {
                ((ViewGroup) parent).removeView(layoutView);
            }
        }
        return layoutView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_add_or_edit_task, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Home goes back and save submits the form. Both cases still fall through to the
        // superclass call.
        switch (item.getItemId())
        {
            case android.R.id.home:
                fragmentActivity.onBackPressed();
                break;
            case R.id.action_save:
                saveTask();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Every value stays null (mode included) when a key is absent. "tasks_for" defaults to "", so
     * the equals check never runs on null.
     */
    private void readArguments()
    {
        Bundle arguments = getArguments();
        if (arguments != null)
        {
            extraDetails = arguments.getString("details", null);
            longId = arguments.getString("long_id", null);
            workId = arguments.getString("WORKORDERID", null);
            mode = arguments.getString("mode");
            String tasksFor = arguments.getString("tasks_for", "");
            if(tasksFor.equals("requests")){
                forRequests=true;
                requestLongId = arguments.getString("LONG_REQUESTID");
                siteName = arguments.getString("SITE");
            }

        }
    }

    /**
     * The title must be built before the action bar is requested, because getActionBar receives
     * it. getAllowedValues runs last because its observers touch the views found above.
     */
    private void initScreen()
    {
        setActionBarTitle();
        actionBar = sdpUtil.getActionBar(fragmentActivity, title);

        titleView = layoutView.findViewById(R.id.et_title);
        prioritySpinner = layoutView.findViewById(R.id.hs_priority);
        statusSpinner = layoutView.findViewById(R.id.hs_status);
        taskTypeSpinner = layoutView.findViewById(R.id.hs_task_type);
        percentSeekBar = layoutView.findViewById(R.id.sb_percent_complete);
        siteGroupsSpinner = layoutView.findViewById(R.id.hs_group);
        ownerSpinner = layoutView.findViewById(R.id.hs_owner);
        schStartDateView = layoutView.findViewById(R.id.tv_sch_start_date);
        schStartTimeView = layoutView.findViewById(R.id.tv_sch_start_time);
        schEndDateView = layoutView.findViewById(R.id.tv_sch_end_date);
        schEndTimeView = layoutView.findViewById(R.id.tv_sch_end_time);
        actStartDateView = layoutView.findViewById(R.id.tv_act_start_date);
        actStartTimeView = layoutView.findViewById(R.id.tv_act_start_time);
        actEndDateView = layoutView.findViewById(R.id.tv_act_end_date);
        actEndTimeView = layoutView.findViewById(R.id.tv_act_end_time);
        daysView = layoutView.findViewById(R.id.et_days);
        hoursView = layoutView.findViewById(R.id.et_hours);
        minutesView = layoutView.findViewById(R.id.et_mins);
        additionalCostView = layoutView.findViewById(R.id.et_additional_cost);
        descriptionView = layoutView.findViewById(R.id.et_description);
        emptyView = layoutView.findViewById(R.id.empty_view);
        containerView = layoutView.findViewById(R.id.container);
        progressBar = layoutView.findViewById(R.id.progress_bar);

        // The group field is shown only for request tasks. For other tasks siteGroupsSpinner stays
        // hidden.
        if(forRequests){
            layoutView.findViewById(R.id.fl_group).setVisibility(View.VISIBLE);
        }else{
            layoutView.findViewById(R.id.fl_group).setVisibility(View.GONE);
        }

        setLabels();
        getAllowedValues();
    }

    /**
     * Builds the screen title from mode and the task label. For example, workId "42" gives "#42 -
     * " followed by mode, a space and the task label; without a workId the prefix is dropped.
     */
    public void setActionBarTitle()
    {
        if (workId != null)
        {
            title = "#" + workId + " - " + mode + " " + getString(R.string.sdp_task_name_string);
        }
        else
        {
            title = mode + " " + getString(R.string.sdp_task_name_string);
        }
    }

    /**
     * Registers the lifecycle-bound observers that drive the form. The form stays hidden behind
     * the progress bar until the allowed-values observer fires, even if that delivers null.
     */
    private void getAllowedValues()
    {
        toggleView(containerView, View.GONE);
        toggleView(progressBar, View.VISIBLE);

        addOrEditTaskViewModel.getLiveFailureException().observe(this, new Observer<String>()
        {
            @Override
            public void onChanged(@Nullable String errorMessage)
            {
                // Load failures show their message in the empty view. The form container stays
                // hidden unless allowed values also arrive.
                sdpUtil.setEmptyView(errorMessage, R.drawable.ic_error_view, emptyView);
            }
        });
        // Builds the group spinner from the "groups" array, with a placeholder whose id "0"
        // getInputData later treats as no group.
        addOrEditTaskViewModel.getSiteGroups().observe(this, new Observer<JSONObject>()
        {
            @Override
            public void onChanged(@Nullable JSONObject jsonObject)
            {
                if (jsonObject != null)
                {
                    try
                    {
                        siteGroupsList = jsonUtil.getJsonList(jsonObject.optJSONArray("groups"));
                        JSONObject nullObj = new JSONObject();
                        nullObj.put("name", getString(R.string.sdp_mobile_list_select));
                        nullObj.put("id", "0");
                        siteGroupsList.add(0, nullObj);
                        buildSiteGroupsSpinner(siteGroupsSpinner, siteGroupsList, R.string.sdp_mobile_list_select, "name");
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        });

        // Fires after runGetOwnersTask loads a group. It dismisses the loading dialog and replaces
        // the owner spinner's contents with that group's technicians plus a placeholder.
        addOrEditTaskViewModel.getGroupTechnicians().observe(this, new Observer<JSONObject>() {
            @Override
            public void onChanged(@Nullable JSONObject jsonObject) {
                if (jsonObject != null) {
                   try {

                       if (ownersProgressDialog != null) {
                           ownersProgressDialog.dismiss();
                       }

                       groupTechniciansList.clear();
                       JSONObject nullObj = new JSONObject();
                       nullObj.put("name", getString(R.string.sdp_mobile_list_select));
                       nullObj.put("id", "");
                       // Requires a "group" object holding a "technicians" array. If "group" is
                       // missing, optJSONObject returns null and the resulting exception lands in
                       // the generic catch, leaving the owner spinner unchanged.
                       groupTechniciansList = jsonUtil.getJsonList(jsonObject.optJSONObject("group").optJSONArray("technicians"));
                       groupTechniciansList.add(0, nullObj);
                       buildSpinner(ownerSpinner, groupTechniciansList, R.string.sdp_mobile_list_select, "name");

                       // Saved owner positions index the technician list of the group that was
                       // selected when state was saved. So the saved position is reused only if
                       // the same group position is selected again; otherwise the placeholder is
                       // chosen.
                       if (savedInstanceState != null) {
                           int selectedGroup = savedInstanceState.getInt("group");
                           if (selectedGroup != siteGroupsSpinner.getSelectedItemPosition()) {
                               ownerSpinner.setSelection(0);
                           } else {
                               ownerSpinner.setSelection(savedInstanceState.getInt("owner", 0));

                           }
                       } else if (extraDetails != null) {
                           if (details.optJSONObject("group").optString("id").equals(siteGroupsSpinner.getTag())) {
                               ownerSpinner.setSelection(getSpinnerPosition(groupTechniciansList, details.optJSONObject("owner").optString("id")));
                           } else {
                               ownerSpinner.setSelection(0);
                           }
                       }
                   } catch (JSONException e) {
                       e.printStackTrace();
                   } catch (Exception e) {
                       e.printStackTrace();
                   }
                }
            }
        });

        // Reveals the form, turns the four arrays into lists, adds placeholders, builds the
        // spinners and only then calls fillFields. fillFields maps saved ids to positions in these
        // lists, so the lists must be ready first.
        addOrEditTaskViewModel.getAllowedValues().observe(this, new Observer<JSONObject>()
        {
            @Override
            public void onChanged(@Nullable JSONObject jsonObject)
            {
                toggleView(containerView, View.VISIBLE);
                toggleView(progressBar, View.GONE);
                if (jsonObject != null)
                {
                    try
                    {
                        priorityList = jsonUtil.getJsonList(jsonObject.optJSONArray("priority"));
                        statusList = jsonUtil.getJsonList(jsonObject.optJSONArray("status"));
                        taskTypeList = jsonUtil.getJsonList(jsonObject.optJSONArray("task_type"));
                        ownerList = jsonUtil.getJsonList(jsonObject.optJSONArray("owner"));

                        // Inserts one shared placeholder object at index 0 of all four lists.
                        setNoSelectForLists();

                        buildSpinner(prioritySpinner, priorityList, R.string.sdp_mobile_list_select, "name");
                        buildSpinner(statusSpinner, statusList, R.string.sdp_mobile_list_select, "name");
                        buildSpinner(taskTypeSpinner, taskTypeList, R.string.sdp_mobile_list_select, "name");
                        // The owner spinner starts with the full owner list. Picking a group later
                        // swaps in that group's technicians, and picking the placeholder group
                        // puts this list back.
                        buildSpinner(ownerSpinner, ownerList, R.string.sdp_mobile_list_select, "name");

                        fillFields();

                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Linear search comparing id strings. For example, with [select(""), {id "3"}, {id "5"}], id
     * "5" returns 2 and id "9" returns 0, the placeholder. id must be non-null; optString never
     * returns null, so the callers here satisfy this.
     */
    private int getSpinnerPosition(ArrayList<JSONObject> list, String id){
        for (int i = 0; i < list.size(); i++) {
            if (id.equals(list.get(i).optString("id"))) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Saved state wins over details. Saved state restores spinner positions and date tags
     * directly, while details are mapped through ids. When adding without saved state, neither
     * branch runs and the form keeps its defaults.
     */
    private void fillFields()
    {
        if (savedInstanceState != null)
        {
            titleView.setText(savedInstanceState.getString("title", ""));
            prioritySpinner.setSelection(savedInstanceState.getInt("priority", 0));
            statusSpinner.setSelection(savedInstanceState.getInt("status", 0));
            taskTypeSpinner.setSelection(savedInstanceState.getInt("task_type", 0));
            percentSeekBar.setProgress(savedInstanceState.getInt("percentage_completion", 0));
            ownerSpinner.setSelection(savedInstanceState.getInt("owner", 0));

            // Date keys exist only if the tag was set when state was saved, so a missing key means
            // the field was never chosen. The same helper fills all four pairs.
            if (savedInstanceState.getString("scheduled_start_time", null) != null)
            {
                setScheduledStartDate(schStartDateView, schStartTimeView, savedInstanceState.getString
                        ("scheduled_start_time"));
            }

            if (savedInstanceState.getString("scheduled_end_time", null) != null)
            {
                setScheduledStartDate(schEndDateView, schEndTimeView, savedInstanceState.getString
                        ("scheduled_end_time"));
            }

            if (savedInstanceState.getString("actual_start_time", null) != null)
            {
                setScheduledStartDate(actStartDateView, actStartTimeView, savedInstanceState.getString
                        ("actual_start_time"));
            }

            if (savedInstanceState.getString("actual_end_time", null) != null)
            {
                setScheduledStartDate(actEndDateView, actEndTimeView, savedInstanceState.getString
                        ("actual_end_time"));
            }

            daysView.setText(savedInstanceState.getString("estimated_effort_days", ""));
            hoursView.setText(savedInstanceState.getString("estimated_effort_hours", ""));
            minutesView.setText(savedInstanceState.getString("estimated_effort_minutes", ""));
            additionalCostView.setText(savedInstanceState.getString("additional_cost", ""));
            descriptionView.setText(savedInstanceState.getString("description", ""));

            // Reopens a picker that was showing when state was saved, since onSaveInstanceState
            // dismissed it. A saved show_year of true is passed as false, and
            // createDateOrTimePickerDialog inverts it back to true, so the year view is shown
            // again.
            datePicker = savedInstanceState.getInt("date_picker_status", NO_DATE_PICKER);

            if(datePicker != NO_DATE_PICKER){

                if(savedInstanceState.getBoolean("date_picker_dialog_showing")){

                    switch (datePicker)
                    {
                        case SCH_START_DATE_PICKER:
                            createDateOrTimePickerDialog(schStartDateView.getId(), !savedInstanceState.getBoolean("show_year",false));
                            break;
                        case SCH_END_DATE_PICKER:
                            createDateOrTimePickerDialog(schEndDateView.getId(), !savedInstanceState.getBoolean("show_year",false));
                            break;
                        case ACT_START_DATE_PICKER:
                            createDateOrTimePickerDialog(actStartDateView.getId(), !savedInstanceState.getBoolean("show_year",false));
                            break;
                        case ACT_END_DATE_PICKER:
                            createDateOrTimePickerDialog(actEndDateView.getId(), !savedInstanceState.getBoolean("show_year",false));
                            break;
                    }
                }else if(savedInstanceState.getBoolean("time_picker_dialog_showing")){
                    switch (datePicker)
                    {
                        case SCH_START_DATE_PICKER:
                            createDateOrTimePickerDialog(schStartTimeView.getId(), savedInstanceState.getBoolean("show_hour",false));
                            break;
                        case SCH_END_DATE_PICKER:
                            createDateOrTimePickerDialog(schEndTimeView.getId(), savedInstanceState.getBoolean("show_hour",false));
                            break;
                        case ACT_START_DATE_PICKER:
                            createDateOrTimePickerDialog(actStartTimeView.getId(), savedInstanceState.getBoolean("show_hour",false));
                            break;
                        case ACT_END_DATE_PICKER:
                            createDateOrTimePickerDialog(actEndTimeView.getId(), savedInstanceState.getBoolean("show_hour",false));
                            break;
                    }
                }
            }

        }
        else if (extraDetails != null)
        {
            try
            {
                // If parsing fails, the JSONException skips every remaining field, so the whole
                // form stays empty.
                details = new JSONObject(extraDetails);

                titleView.setText(details.optString("title"));

                // isNull is true both for a missing key and for JSON null. Present objects are
                // mapped to spinner positions through their "id".
                if (!details.isNull("priority"))
                {
                    prioritySpinner.setSelection(getSpinnerPosition(priorityList, details.optJSONObject("priority").optString("id")));
                }

                if (!details.isNull("status"))
                {
                    statusSpinner.setSelection(getSpinnerPosition(statusList, details.optJSONObject("status").optString("id")));
                }

                if (!details.isNull("task_type"))
                {
                    taskTypeSpinner.setSelection(getSpinnerPosition(taskTypeList, details.optJSONObject("task_type").optString("id")));
                }

                if (!details.isNull("percentage_completion"))
                {
                    // The value must parse as an int. A NumberFormatException is not one of the
                    // caught exceptions here.
                    percentSeekBar.setProgress(Integer.parseInt(details.optString("percentage_completion")));
                }

                if (!details.isNull("owner"))
                {
                    ownerSpinner.setSelection(getSpinnerPosition(ownerList, details.optJSONObject("owner").optString("id")));
                }

                // Each time field is an object whose "value" is an epoch-millisecond string, the
                // same form the date tags use.
                if (!details.isNull("scheduled_start_time"))
                {
                    setScheduledStartDate(schStartDateView, schStartTimeView, details.optJSONObject
                            ("scheduled_start_time").optString("value"));
                }

                if (!details.isNull("scheduled_end_time"))
                {
                    setScheduledStartDate(schEndDateView, schEndTimeView, details.optJSONObject
                            ("scheduled_end_time").optString("value"));
                }

                if (!details.isNull("actual_start_time"))
                {
                    setScheduledStartDate(actStartDateView, actStartTimeView, details.optJSONObject
                            ("actual_start_time").optString("value"));
                }

                if (!details.isNull("actual_end_time"))
                {
                    setScheduledStartDate(actEndDateView, actEndTimeView, details.optJSONObject
                            ("actual_end_time").optString("value"));
                }

                if (!details.isNull("estimated_effort_days"))
                {
                    daysView.setText(details.optString("estimated_effort_days"));
                }

                if (!details.isNull("estimated_effort_hours"))
                {
                    hoursView.setText(details.optString("estimated_effort_hours"));
                }

                if (!details.isNull("estimated_effort_minutes"))
                {
                    minutesView.setText(details.optString("estimated_effort_minutes"));
                }

                if (!details.isNull("additional_cost"))
                {
                    additionalCostView.setText(details.optString("additional_cost"));
                }

                if (!details.isNull("description"))
                {
                    descriptionView.setText(details.optString("description"));
                }

            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }

        }
    }

    /**
     * Shows an epoch-millisecond string as a date in dateFormat and a time from sdpUtil.getTime,
     * and stores the raw string as the date view's tag. That tag is what validation, the pickers,
     * getInputData and saved state read; for example, "86400000" is one day after the epoch, shown
     * in the device time zone.
     */
    private void setScheduledStartDate(TextView schDateView, TextView schTimeView, String value)
    {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(Long.parseLong(value));
        schDateView.setText(dateFormat.format(calendar.getTime()));
        schTimeView.setText(sdpUtil.getTime(fragmentActivity, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE)));
        schDateView.setTag(value);
    }

    /**
     * One shared placeholder whose empty id makes getInputData leave the matching field out of the
     * request.
     */
    private void setNoSelectForLists() throws JSONException
    {
        JSONObject obj = new JSONObject();
        obj.put("name", getString(R.string.sdp_mobile_list_select));
        obj.put("id", "");

        priorityList.add(0, obj);
        statusList.add(0, obj);
        taskTypeList.add(0, obj);
        ownerList.add(0, obj);
    }


    /**
     * The loading dialog appears only when the view model reports that it started a fetch. It is
     * dismissed by the technicians observer, onDetach, or onActivityResult on the request path.
     */
    private void runGetOwnersTask(String  groupId) {
        if (addOrEditTaskViewModel.getOwnersTask(groupId)) {
            ownersProgressDialog = sdpUtil.showProgressDialog(R.string.sdp_common_loading);
        }
    }

    /**
     * Chooses the first group selection from, in order: the saved position, the edited task's
     * group id, or the placeholder. details may be parsed here because this observer can fire
     * before fillFields has parsed it.
     */
    private void buildSiteGroupsSpinner(final HybridICSSpinner spinner, final ArrayList<JSONObject> listData, int
            hintText, final String key) {
        spinner.setAdapter(new PropertiesSpinnerAdapter(actionBar.getThemedContext(), listData, getString(hintText),
                key));
        if (savedInstanceState == null) {
            if (extraDetails != null) {
                if (details == null || details.length() == 0) {
                    try {
                        details = new JSONObject(extraDetails);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // The instanceof check covers a "group" key that is missing or holds a non-object
                // such as "", both of which select the placeholder.
                if (details.opt("group") instanceof JSONObject) {
                    siteGroupsSpinner.setSelection(getSpinnerPosition(siteGroupsList, details.optJSONObject("group").optString("id")));
                } else {
                    siteGroupsSpinner.setSelection(0);
                }
            } else {
                spinner.setSelection(0);
            }
        } else {
            spinner.setSelection(savedInstanceState.getInt("group", 0));
        }
        // Returning false lets the spinner still handle the touch after focus is cleared.
        spinner.setOnTouchListener(new android.view.View.OnTouchListener() {
            @Override
            public boolean onTouch(android.view.View v, android.view.MotionEvent event) {
                clearFocus(v);
                return false;
            }
        });
        // Every selection stores the chosen id in the spinner's tag. Index 0 restores the full
        // owner list; any other index asks the view model for that group's technicians.
        spinner.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(android.widget.AdapterView<?> adapterView, android.view.View view, int i, long l) {
                if(i == 0){
                    // No group chosen: fall back to the full owner list
                    spinner.setTag(listData.get(i).optString("id"));
                    buildSpinner(ownerSpinner, ownerList, R.string.sdp_mobile_list_select, "name");
                }else{
                    String selectedGroup = listData.get(i).optString("id");
                    spinner.setTag(selectedGroup);
                    runGetOwnersTask(selectedGroup);
                }
            }

            @Override
            public void onNothingSelected(android.widget.AdapterView<?> adapterView) {

            }
        });
        // Both the divider and the enabled state are set after the adapter, so they apply to the
        // populated spinner.
        spinner.setDivider(fragmentActivity.getResources().getDrawable(R.color.nav_drawer_sel));
        spinner.setEnabled(true);
    }

    /**
     * Always selects the placeholder first, so callers that want another item must call
     * setSelection afterwards. Rebuilding the owner spinner therefore drops the owner that was
     * chosen.
     */
    private void buildSpinner(final HybridICSSpinner spinner, final ArrayList<JSONObject> listData, int hintText, final String key)
    {
        spinner.setAdapter(new PropertiesSpinnerAdapter(actionBar.getThemedContext(), listData, getString(hintText), key));
        spinner.setSelection(0);
        spinner.setOnTouchListener(new android.view.View.OnTouchListener()
        {
            @Override
            public boolean onTouch(android.view.View v, android.view.MotionEvent event)
            {
                clearFocus(v);
                return false;
            }
        });
        spinner.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(android.widget.AdapterView<?> parent, android.view.View view, int position, long
                    id)
            {
                // The tag holds the selected item's id string, and getInputData reads the tag
                // rather than the position.
                spinner.setTag(listData.get(position).optString("id"));
            }

            @Override
            public void onNothingSelected(android.widget.AdapterView<?> parent)
            {

            }
        });
        spinner.setDivider(fragmentActivity.getResources().getDrawable(R.color.nav_drawer_sel));
        spinner.setEnabled(true);
    }

    /**
     * Posted through sdpUtil so it runs after the current touch event. It clears whichever view
     * currently has focus, then focuses the touched view.
     */
    private void clearFocus(final android.view.View view)
    {
        sdpUtil.executePostRunnable(fragmentActivity, new Runnable()
        {
            @Override
            public void run()
            {
                sdpUtil.clearCurrentFocus(fragmentActivity);
                if (view != null)
                {
                    view.requestFocus();
                }
            }
        });
    }

    /**
     * Sets the hint text of each floating label from string resources.
     */
    private void setLabels()
    {
        ((FloatingLabel) layoutView.findViewById(R.id.fl_title)).setHint(getString(R.string.sdp_ui_common_title));
        ((FloatingLabel) layoutView.findViewById(R.id.fl_owner)).setHint(getString(R.string.sdp_ui_common_owner));
        ((FloatingLabel) layoutView.findViewById(R.id.fl_days)).setHint(getString(R.string.sdp_ui_common_days));
        ((FloatingLabel) layoutView.findViewById(R.id.fl_hours)).setHint(getString(R.string.sdp_ui_common_hours));
        ((FloatingLabel) layoutView.findViewById(R.id.fl_mins)).setHint(getString(R.string.sdp_ui_common_minutes));
        ((FloatingLabel) layoutView.findViewById(R.id.fl_additional_cost)).setHint(getString(R.string.sdp_ui_common_additional_cost));
        ((FloatingLabel) layoutView.findViewById(R.id.fl_description)).setHint(getString(R.string.sdp_ui_common_description));
    }

    /**
     * All eight date and time views share this fragment's onClick, which tells them apart by view
     * id.
     */
    private void setListeners()
    {
        schStartDateView.setOnClickListener(this);
        schStartTimeView.setOnClickListener(this);

        schEndDateView.setOnClickListener(this);
        schEndTimeView.setOnClickListener(this);

        actStartDateView.setOnClickListener(this);
        actStartTimeView.setOnClickListener(this);

        actEndDateView.setOnClickListener(this);
        actEndTimeView.setOnClickListener(this);

        percentSeekBar.setOnTouchListener(new android.view.View.OnTouchListener()
        {
            @Override
            public boolean onTouch(android.view.View v, android.view.MotionEvent event)
            {
                // Stops a scrolling parent from taking over the drag, so horizontal drags move the
                // seek bar. Returning false keeps normal seek bar handling.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

        percentSeekBar.setOnSeekBarChangeListener(new android.widget.SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(android.widget.SeekBar seekBar, int progress, boolean fromUser)
            {
                percentageCompleted = progress;
            }

            @Override
            public void onStartTrackingTouch(android.widget.SeekBar seekBar)
            {
                // Clearing focus when a drag starts moves focus off any text field that was being
                // edited.
                clearFocus(seekBar);
            }

            @Override
            public void onStopTrackingTouch(android.widget.SeekBar seekBar)
            {

            }
        });
    }

    /**
     * Opens a date picker seeded from the pair's tag, or from dateTime's current value when the
     * tag is null. Here showDialog means "open on the year view". Dismissing the dialog resets
     * datePicker to NO_DATE_PICKER.
     */
    private void createDatePickerDialog(Object tag, boolean showDialog)
    {
        long timeInMillis;
        if(tag == null){
            timeInMillis = dateTime.getTimeInMillis();
        }else{
            timeInMillis = Long.valueOf((String) tag);
        }
        dateTime.setTimeInMillis(timeInMillis);
        int year = dateTime.get(Calendar.YEAR);
        int month = dateTime.get(Calendar.MONTH);
        int day = dateTime.get(Calendar.DAY_OF_MONTH);

        datePickerDialog = sdpUtil.getDatePicker(this, fragmentActivity, year, month, day);
        datePickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialog)
            {
                datePicker = NO_DATE_PICKER;
            }
        });
        datePickerDialog.show();

        // getDatePicker must return the library DatePickerDialog type for this cast to work.
        if(showDialog){
            ((com.zoho.utils.datepicker.DatePickerDialog)datePickerDialog).showYearView();
        }
    }

    /**
     * Time views carry no tag, so the time picker is seeded from the pair's date tag, which holds
     * the full instant. showDialog is passed to getTimePicker unchanged.
     */
    private void createTimePickerDialog(Object tag, boolean showDialog)
    {
        long timeInMillis;
        if(tag == null){
            timeInMillis = dateTime.getTimeInMillis();
        }else{
            timeInMillis = Long.valueOf((String) tag);
        }
        dateTime.setTimeInMillis(timeInMillis);
        int hour = dateTime.get(Calendar.HOUR_OF_DAY);
        int minute = dateTime.get(Calendar.MINUTE);
        timePickerDialog = sdpUtil.getTimePicker(this, fragmentActivity, hour, minute, showDialog);
        timePickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialog)
            {
                datePicker = NO_DATE_PICKER;
            }
        });
        timePickerDialog.show();
    }

    @Override
    public void onClick(android.view.View v)
    {
        // A user tap passes true, so date pickers open on the day view (the flag is inverted) and
        // time pickers receive true.
        clearFocus(v);
        createDateOrTimePickerDialog(v.getId(), true);
    }

    /**
     * Maps a clicked view id to its pair code and opens the matching picker. The code must be
     * stored before the picker opens, because the date and time callbacks use it to decide which
     * views to update. An unknown id changes nothing.
     */
    private void createDateOrTimePickerDialog(int id, boolean showDialog) {
        switch (id)
        {
            case R.id.tv_sch_start_date:
                datePicker = SCH_START_DATE_PICKER;
                createDatePickerDialog(schStartDateView.getTag(), !showDialog);
                break;
            case R.id.tv_sch_start_time:
                datePicker = SCH_START_DATE_PICKER;
                createTimePickerDialog(schStartDateView.getTag(), showDialog);
                break;
            case R.id.tv_sch_end_date:
                datePicker = SCH_END_DATE_PICKER;
                createDatePickerDialog(schEndDateView.getTag(), !showDialog);
                break;
            case R.id.tv_sch_end_time:
                datePicker = SCH_END_DATE_PICKER;
                createTimePickerDialog(schEndDateView.getTag(), showDialog);
                break;
            case R.id.tv_act_start_date:
                datePicker = ACT_START_DATE_PICKER;
                createDatePickerDialog(actStartDateView.getTag(), !showDialog);
                break;
            case R.id.tv_act_start_time:
                datePicker = ACT_START_DATE_PICKER;
                createTimePickerDialog(actStartDateView.getTag(), showDialog);
                break;
            case R.id.tv_act_end_date:
                datePicker = ACT_END_DATE_PICKER;
                createDatePickerDialog(actEndDateView.getTag(), !showDialog);
                break;
            case R.id.tv_act_end_time:
                datePicker = ACT_END_DATE_PICKER;
                createTimePickerDialog(actEndDateView.getTag(), showDialog);
                break;
        }
    }

    /**
     * Returns true and shows an error when the chosen start is after the pair's end, or the chosen
     * end is before its start. The check runs only if the other side already has a tag, and equal
     * instants pass. For example, an end tag of "5000" with a chosen start at 6000 ms is rejected.
     */
    private boolean isNotDateValid(Calendar selectedTime)
    {
        if (datePicker == SCH_START_DATE_PICKER || datePicker == ACT_START_DATE_PICKER)
        {
            // For a start picker, the comparison is skipped when its own pair's end tag is still
            // null. The second clause covers the actual pair the same way.
            if (!(datePicker == SCH_START_DATE_PICKER && schEndDateView.getTag() == null) && !(datePicker ==
                    ACT_START_DATE_PICKER && actEndDateView.getTag() == null))
            {
                RobotoTextView anotherDateTextView = datePicker == SCH_START_DATE_PICKER ? schEndDateView :
                        actEndDateView;
                long anotherDateInMillis = Long.valueOf((String) anotherDateTextView.getTag());
                if (selectedTime.getTimeInMillis() > anotherDateInMillis)
                {
                    sdpUtil.showErrorDialog(fragmentActivity.getString(R.string
                            .sdp_worklog_date_validation_error_message), fragmentActivity);
                    return true;
                }
            }
        }
        else
        {
            // Mirror of the start case: end pickers skip the check while their pair's start tag is
            // null.
            if (!(datePicker == SCH_END_DATE_PICKER && schStartDateView.getTag() == null) && !(datePicker ==
                    ACT_END_DATE_PICKER && actStartDateView.getTag() == null))
            {
                RobotoTextView anotherDateTextView = datePicker == SCH_END_DATE_PICKER ? schStartDateView :
                        actStartDateView;
                long anotherDateInMillis = Long.valueOf((String) anotherDateTextView.getTag());
                if (selectedTime.getTimeInMillis() < anotherDateInMillis)
                {
                    sdpUtil.showErrorDialog(fragmentActivity.getString(R.string
                            .sdp_worklog_date_validation_error_message), fragmentActivity);
                    return true;
                }
            }
        }
        return false;

    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int date)
    {
        // Delegates to the shared private handler so both picker kinds behave the same.
        onDateSet(year, month, date);
    }

    /**
     * Changes only the date fields of dateTime and keeps the hour and minute already there. If
     * validation rejects the date, no view changes, but dateTime keeps the rejected date until the
     * next picker reseeds it from a tag.
     */
    private void onDateSet(int year, int month, int date)
    {
        dateTime.set(Calendar.YEAR, year);
        dateTime.set(Calendar.MONTH, month);
        dateTime.set(Calendar.DATE, date);

        if(isNotDateValid(dateTime)){
            return;
        }

        Date tempDate = dateTime.getTime();
        if (datePicker == SCH_START_DATE_PICKER)
        {
            schStartDateView.setText(dateFormat.format(tempDate));
            schStartDateView.setTag(Long.toString(dateTime.getTimeInMillis()));

            // Choosing a date while the time is empty fills the time with the current clock
            // through onTimeSet, which validates again and rewrites the tag with that time. That
            // call does not come back here, because the date text is already set.
            if(schStartTimeView.getText().toString().length() <= 0){
                int hourOfDay = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
                int minute = Calendar.getInstance().get(Calendar.MINUTE);
                onTimeSet(hourOfDay, minute);
            }
        }
        else if (datePicker == SCH_END_DATE_PICKER)
        {
            schEndDateView.setText(dateFormat.format(tempDate));
            schEndDateView.setTag(Long.toString(dateTime.getTimeInMillis()));

            if(schEndTimeView.getText().toString().length() <= 0){
                int hourOfDay = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
                int minute = Calendar.getInstance().get(Calendar.MINUTE);
                onTimeSet(hourOfDay, minute);
            }
        }
        else if (datePicker == ACT_START_DATE_PICKER)
        {
            actStartDateView.setText(dateFormat.format(tempDate));
            actStartDateView.setTag(Long.toString(dateTime.getTimeInMillis()));

            if(actStartTimeView.getText().toString().length() <= 0){
                int hourOfDay = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
                int minute = Calendar.getInstance().get(Calendar.MINUTE);
                onTimeSet(hourOfDay, minute);
            }
        }
        else if (datePicker == ACT_END_DATE_PICKER)
        {
            actEndDateView.setText(dateFormat.format(tempDate));
            actEndDateView.setTag(Long.toString(dateTime.getTimeInMillis()));

            if(actEndTimeView.getText().toString().length() <= 0){
                int hourOfDay = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
                int minute = Calendar.getInstance().get(Calendar.MINUTE);
                onTimeSet(hourOfDay, minute);
            }
        }
    }

    @Override
    public void onDateSelected(int year, int monthOfYear, int dayOfMonth) {
        onDateSet(year, monthOfYear, dayOfMonth);
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute)
    {
        onTimeSet(hourOfDay, minute);
    }

    /**
     * Changes only the hour and minute of dateTime, then stores the combined instant on the pair's
     * date view. If no date has been chosen yet, today's date is filled in through onDateSet,
     * whose empty-time check now fails, so the two methods do not call each other in a loop.
     */
    private void onTimeSet(int hourOfDay, int minute)
    {
        dateTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
        dateTime.set(Calendar.MINUTE, minute);

        if(isNotDateValid(dateTime)){
            return;
        }

        if (datePicker == SCH_START_DATE_PICKER)
        {
            schStartTimeView.setText(sdpUtil.getTime(fragmentActivity, hourOfDay, minute));
            schStartDateView.setTag(Long.toString(dateTime.getTimeInMillis()));

            if(schStartDateView.getText().toString().length() <= 0){
                int year = Calendar.getInstance().get(Calendar.YEAR);
                int month = Calendar.getInstance().get(Calendar.MONTH);
                int date = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);

                onDateSet(year, month, date);
            }
        }
        else if (datePicker == SCH_END_DATE_PICKER)
        {
            schEndTimeView.setText(sdpUtil.getTime(fragmentActivity, hourOfDay, minute));
            schEndDateView.setTag(Long.toString(dateTime.getTimeInMillis()));

            if(schEndDateView.getText().toString().length() <= 0){
                int year = Calendar.getInstance().get(Calendar.YEAR);
                int month = Calendar.getInstance().get(Calendar.MONTH);
                int date = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);

                onDateSet(year, month, date);
            }
        }
        else if (datePicker == ACT_START_DATE_PICKER)
        {
            actStartTimeView.setText(sdpUtil.getTime(fragmentActivity, hourOfDay, minute));
            actStartDateView.setTag(Long.toString(dateTime.getTimeInMillis()));

            if(actStartDateView.getText().toString().length() <= 0){
                int year = Calendar.getInstance().get(Calendar.YEAR);
                int month = Calendar.getInstance().get(Calendar.MONTH);
                int date = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);

                onDateSet(year, month, date);
            }
        }
        else if (datePicker == ACT_END_DATE_PICKER)
        {
            actEndTimeView.setText(sdpUtil.getTime(fragmentActivity, hourOfDay, minute));
            actEndDateView.setTag(Long.toString(dateTime.getTimeInMillis()));

            if(actEndDateView.getText().toString().length() <= 0){
                int year = Calendar.getInstance().get(Calendar.YEAR);
                int month = Calendar.getInstance().get(Calendar.MONTH);
                int date = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);

                onDateSet(year, month, date);
            }
        }
    }

    @Override
    public void timePicked(String time)
    {
        // parseTime returns null for a string it cannot read, and then the pick is ignored.
        // Otherwise index 0 is the hour and index 1 the minute.
        String[] splittedTime = sdpUtil.parseTime(fragmentActivity, time);
        if (splittedTime != null)
        {
            onTimeSet(Integer.parseInt(splittedTime[0]), Integer.parseInt(splittedTime[1]));
        }
    }

    /**
     * Collects the form into a {"task": {...}} JSON string. It returns null, after highlighting
     * the title, when the title is empty. Ids come from spinner tags and instants from date-view
     * tags.
     */
    private String getInputData()
    {
        String taskTitle = titleView.getText().toString();
        String priorityId = (String) prioritySpinner.getTag();
        String statusId = (String) statusSpinner.getTag();
        String taskTypeId = (String) taskTypeSpinner.getTag();
        String groupId = (String) siteGroupsSpinner.getTag();
        String ownerId = (String) ownerSpinner.getTag();
        String schStartTime = (String) schStartDateView.getTag();
        String schEndTime = (String) schEndDateView.getTag();
        String actStartTime = (String) actStartDateView.getTag();
        String actEndTime = (String) actEndDateView.getTag();
        String days = daysView.getText().toString();
        String hours = hoursView.getText().toString();
        String minutes = minutesView.getText().toString();
        String additionalCost = additionalCostView.getText().toString();
        String description = descriptionView.getText().toString();
        int minutesInt = 0, hoursInt = 0;

        // Carry overflowing minutes into hours and overflowing hours into days
        if (minutes.length() != 0)
        {
            // For example, minutes "135" with hours "" become hours "2" and minutes "15". Values
            // under 60 are left untouched. The text must parse as an int.
            if (Integer.parseInt(minutes) >= 60)
            {
                minutesInt = Integer.parseInt(minutes);
                hoursInt = hours.length() == 0 ? 0 : Integer.parseInt(hours);
                hours = Integer.toString(hoursInt + (minutesInt / 60));
                minutes = Integer.toString(minutesInt % 60);
            }
        }

        if (hours.length() != 0)
        {
            // Runs after the minute carry, so carried hours can roll into days. For example,
            // minutes "1500" with hours "" become hours "25", then days "1" and hours "1".
            if (Integer.parseInt(hours) >= 24)
            {
                int daysInt = days.length() != 0 ? Integer.parseInt(days) : 0;
                hoursInt = Integer.parseInt(hours);
                days = Integer.toString(daysInt + (hoursInt / 24));
                hours = Integer.toString(hoursInt % 24);
            }
        }

        // toString never yields null, so in practice only an empty title makes this branch abort
        // the save.
        if (taskTitle == null || taskTitle.length() < 1)
        {
            sdpUtil.setBackground(titleView, true, fragmentActivity);
            return null;
        }
        else
        {
            // Sub-objects are created only for values that are present. Any still null are sent as
            // empty strings further down.
            JSONObject priority = null,
                    status = null,
                    taskType = null,
                    group = null,
                    owner = null,
                    schStartTimeObj = null,
                    schEndTimeObj = null,
                    actStartTimeObj = null,
                    actEndTimeObj = null;

            try
            {
                if (priorityId != null && priorityId.length() > 0)
                {
                    priority = new JSONObject();
                    priority.put("id", priorityId);
                }
                if (statusId != null && statusId.length() > 0)
                {
                    status = new JSONObject();
                    status.put("id", statusId);
                }

                if(taskTypeId != null && taskTypeId.length() > 0){
                    taskType = new JSONObject();
                    taskType.put("id", taskTypeId);
                }

                // Id "0" is the site-group placeholder, so it counts as no group.
                if(groupId != null && groupId.length() > 0 && !groupId.equals("0")){
                    group = new JSONObject();
                    group.put("id", groupId);
                }

                if(ownerId != null && ownerId.length() > 0){
                    owner = new JSONObject();
                    owner.put("id", ownerId);
                }

                // Date tags are only checked for null. When set, they hold epoch-millisecond
                // strings produced by the pickers or by prefilling.
                if(schStartTime != null){
                    schStartTimeObj = new JSONObject();
                    schStartTimeObj.put("value", schStartTime);
                }

                if(schEndTime != null){
                    schEndTimeObj = new JSONObject();
                    schEndTimeObj.put("value", schEndTime);
                }

                if(actStartTime != null){
                    actStartTimeObj = new JSONObject();
                    actStartTimeObj.put("value", actStartTime);
                }

                if(actEndTime != null){
                    actEndTimeObj = new JSONObject();
                    actEndTimeObj.put("value", actEndTime);
                }

            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            JSONObject taskObj = new JSONObject();

            try
            {
                taskObj.put("title", taskTitle);
                // Unset reference fields are sent as "" rather than left out, so every key is
                // always present in the request body.
                taskObj.put("priority", priority == null ? "" : priority);
                taskObj.put("status", status == null ? "" : status);
                taskObj.put("task_type", taskType == null ? "" : taskType);
                taskObj.put("percentage_completion", percentageCompleted);
                taskObj.put("group", group == null ? "" : group);
                taskObj.put("owner", owner == null ? "" : owner);
                taskObj.put("scheduled_start_time", schStartTimeObj == null ? "" : schStartTimeObj);
                taskObj.put("scheduled_end_time", schEndTimeObj == null ? "" : schEndTimeObj);
                taskObj.put("actual_start_time", actStartTimeObj == null ? "" : actStartTimeObj);
                taskObj.put("actual_end_time", actEndTimeObj == null ? "" : actEndTimeObj);
                // The effort fields are sent as the normalised strings, which may be empty.
                taskObj.put("estimated_effort_days", days);
                taskObj.put("estimated_effort_hours", hours);
                taskObj.put("estimated_effort_minutes", minutes);
                taskObj.put("additional_cost", additionalCost);
                taskObj.put("description", description);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }

            JSONObject mainObject = new JSONObject();
            try
            {
                mainObject.put("task", taskObj);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
            return mainObject.toString();
        }

    }

    private void saveTask()
    {
        // Nothing happens when input is invalid or a save is still running. Add mode posts with no
        // id; every other mode sends PUT with the edited task's longId.
        String inputData = getInputData();

        if (inputData != null && (saveTaskTask== null || saveTaskTask.getStatus()== AsyncTask.Status.FINISHED))
        {
            if (mode.equals(getString(R.string.sdp_ui_common_add)))
            {
                saveTaskTask = new SaveTaskTask(inputData, "POST", null);
                saveTaskTask.execute();
            }
            else
            {
                saveTaskTask = new SaveTaskTask(inputData, "PUT", longId);
                saveTaskTask.execute();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        configChanged = true;
    }

    /**
     * Edit mode returns the saved "task" object to the host: through deliverActionResults on a
     * tablet DetailViewActivity, or otherwise as a result Intent before finishing. Add mode opens
     * the detail screen for the new task's id and waits for it with startActivityForResult. result
     * must contain a "task" object.
     */
    private void finishFragment(JSONObject result) {
        if (mode.equals(getString(R.string.sdp_ui_common_edit))) {
            if (!sdpUtil.isPhone() && fragmentActivity instanceof DetailViewActivity) {
                Bundle bundle = new Bundle();
                bundle.putString("task", result.optJSONObject("task").toString());
                ((DetailViewActivity) fragmentActivity).deliverActionResults(bundle);
                if (configChanged) {
                    fragmentActivity.onBackPressed();
                }
            } else {
                Intent data = new Intent();
                data.putExtra("task", result.optJSONObject("task").toString());
                fragmentActivity.setResult(1000, data);
                fragmentActivity.finish();
            }
        } else {
            Bundle bundle = new Bundle();
            ArrayList<String> ids = new ArrayList<>();
            // Kept so that onActivityResult's fallback branch can return the new task to a host
            // that is not a drawer or request view.
            newTaskDetail = result.optJSONObject("task").toString();
            ids.add(result.optJSONObject("task").optString("id"));
            // Request tasks also forward the request ids, so the detail screen can load the task
            // under its request.
            if(forRequests){
                bundle.putString("tasks_for", "requests");
                bundle.putString("LONG_REQUESTID", requestLongId);
                bundle.putString("WORKORDERID", workId);
            }
            bundle.putInt("current_position", 0);
            bundle.putStringArrayList("tasks_id_list", ids);
            bundle.putInt("currentItem", 27);
            bundle.putInt("orientation", getResources().getConfiguration().orientation);
            bundle.putString("message", getString(R.string.sdp_tasks_add_success));
            // Phones open ActionsRestart and larger screens open DetailViewActivity, both given
            // the same bundle.
            Intent intent = new Intent(fragmentActivity, sdpUtil.isPhone() ? ActionsRestart.class : DetailViewActivity.class);
            intent.putExtras(bundle);
            startActivityForResult(intent, 847);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Any result is handled without checking requestCode. The host type decides whether to
        // show the task list, refresh the request view or finish with the new task.
        super.onActivityResult(requestCode, resultCode, data);
        if (fragmentActivity instanceof NavigationDrawerActivity)
        {
            if (sdpUtil.isPhone())
            {
                ((NavigationDrawerActivity) fragmentActivity).setCurrentItem(fragmentActivity.getString(R.string.sdp_tasks_title));
                ((NavigationDrawerActivity) fragmentActivity).onDrawerMenuClosed(android.view.Gravity.START);
            }
            else
            {
                ((NavigationDrawerActivity) fragmentActivity).onMenuItemClick(fragmentActivity.getString(R.string
                        .sdp_tasks_title));
            }
        }
        else if (fragmentActivity instanceof RequestViewActivity)
        {
            // The request-view host also clears any leftover owners dialog before it is given a
            // null result.
            if (ownersProgressDialog != null)
            {
                ownersProgressDialog.dismiss();
            }
            ((RequestViewActivity) fragmentActivity).deliverSecondaryActionResults(null);
        }
        else
        {
            Intent taskIntent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("task", newTaskDetail);
            taskIntent.putExtras(bundle);
            fragmentActivity.setResult(1000, taskIntent);
            fragmentActivity.finish();
        }
    }


    @Override
    public void onSaveInstanceState(@NonNull Bundle outState)
    {
        // Spinners are saved by position, not id, so a correct restore depends on the reloaded
        // lists coming back in the same order.
        super.onSaveInstanceState(outState);
        outState.putString("title", titleView.getText().toString());
        outState.putInt("priority", prioritySpinner.getSelectedItemPosition());
        outState.putInt("status", statusSpinner.getSelectedItemPosition());
        outState.putInt("task_type", taskTypeSpinner.getSelectedItemPosition());
        outState.putInt("percentage_completion", percentageCompleted);
        outState.putInt("group", siteGroupsSpinner.getSelectedItemPosition());
        outState.putInt("owner", ownerSpinner.getSelectedItemPosition());
        if (schStartDateView.getTag() != null)
        {
            outState.putString("scheduled_start_time", (String) schStartDateView.getTag());
        }
        if (schEndDateView.getTag() != null)
        {
            outState.putString("scheduled_end_time", (String) schEndDateView.getTag());
        }
        if (actStartDateView.getTag() != null)
        {
            outState.putString("actual_start_time", (String) actStartDateView.getTag());
        }
        if (actEndDateView.getTag() != null)
        {
            outState.putString("actual_end_time", (String) actEndDateView.getTag());
        }
        outState.putString("estimated_effort_days", daysView.getText().toString());
        outState.putString("estimated_effort_hours", hoursView.getText().toString());
        outState.putString("estimated_effort_minutes", minutesView.getText().toString());
        outState.putString("additional_cost", additionalCostView.getText().toString());
        outState.putString("description", descriptionView.getText().toString());
        // Written before the dialogs are dismissed below, because their dismiss listeners reset
        // datePicker to NO_DATE_PICKER.
        outState.putInt("date_picker_status", datePicker);

        // Records which view each open picker was showing, then dismisses it so fillFields can
        // recreate it after restore. The casts assume the library dialog types returned by
        // sdpUtil.
        if(datePickerDialog != null && datePickerDialog.isShowing()){
            outState.putBoolean("date_picker_dialog_showing", true);
            outState.putBoolean("show_year", ((com.zoho.utils.datepicker.DatePickerDialog)datePickerDialog).isShowingYearView());
            datePickerDialog.dismiss();
        }

        if(timePickerDialog != null && timePickerDialog.isShowing()){
            outState.putBoolean("time_picker_dialog_showing", true);
            outState.putBoolean("show_hour", ((TimePickerDialDialog)timePickerDialog).isPlottingHours());
            timePickerDialog.dismiss();
        }
    }

    @Override
    public void onDetach()
    {
        // Dismisses the owners dialog so it does not stay on screen after the fragment leaves its
        // activity.
        if (ownersProgressDialog != null)
        {
            ownersProgressDialog.dismiss();
        }
        super.onDetach();
    }

    /**
     * Runs one save off the main thread. onPreExecute and onPostExecute run on the main thread,
     * while the network call runs in doInBackground. A server failure is passed through the outer
     * failureException field. If the result is null and no failure was recorded, the dialog simply
     * closes.
     */
    private class SaveTaskTask extends AsyncTask<Void, Void, JSONObject> {
        /**
         * longId here shadows the fragment's field and is null for POST.
         */
        String inputData, requestType, longId;
        private ProgressDialogFragment progressDialog;

        SaveTaskTask(String inputData, String requestType, String longId) {
            this.inputData = inputData;
            this.requestType = requestType;
            this.longId = longId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            hideKeyboard();
            // Cleared before each save, so an error from an earlier attempt is not reported again.
            failureException = null;
            progressDialog = sdpUtil.showProgressDialog(R.string.sdp_task_save_progress);
        }

        @Override
        protected JSONObject doInBackground(Void... voids) {
            JSONObject result = null;
            try {
                // forRequests and requestLongId are read from the enclosing fragment, so request
                // tasks are saved under their request.
                result = sdpUtil.saveTask(longId, inputData, requestType, forRequests, requestLongId);
            } catch (ResponseFailureException e) {
                failureException = e.getMessage();
            }
            return result;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            sdpUtil.dismissProgressDialog(fragmentActivity, progressDialog);
            // A recorded failure takes priority over any result.
            if (failureException != null) {
                sdpUtil.showErrorDialog(failureException, fragmentActivity);
            }
            else if (result != null) {
                finishFragment(result);
            }
        }
    }

    /**
     * Fixed return value required by FragmentContainer.
     */
    @Override
    public int getType()
    {
        return 2;
    }

    @Override
    public boolean backPressed()
    {
        return false;
    }

    @Override
    public View getLayoutView()
    {
        return null;
    }

    @Override
    public boolean getFocused()
    {
        return false;
    }

    @Override
    public void setTitle(CharSequence title)
    {

    }

    /**
     * Returns the title built by setActionBarTitle, which is null until initScreen runs.
     */
    @Override
    public String getTitle()
    {
        return title;
    }

    @Override
    public String getSubTitle()
    {
        return null;
    }


}
