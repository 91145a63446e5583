/*
 * Shows a form for adding or editing one work log on a request, with fields for technician,
 * executed start and end, hours and minutes spent, technician charge, other charge and
 * description. onCreateView or getLayoutView inflates the layout once and calls loadWorklog, which
 * fills the form with defaults or with the passed worklog JSON and starts GetTechniciansTask to
 * fill the technician spinner. The save item runs saveWorkLog, which gathers values through
 * setValues and starts AddWorkLogTask; on success, deliverResults hands the new worklog back.
 * Start and end instants live as millisecond strings in the two date views' tags, and the pickers,
 * hour and minute fields and charges keep one another in step through syncHourMin, onFocusChanged
 * and setTotal. The datePicker field must name the target field before a picker is created, and
 * open popups are recorded in onSaveInstanceState and reopened by resetPopupWindows.
 */
package com.calvodex.sdp.ondemand.fragments;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.calvodex.sdp.ondemand.R;
import com.calvodex.sdp.ondemand.activity.RequestViewActivity;
import com.calvodex.sdp.ondemand.adapter.WorkLogTechniciansAdapter;
import com.calvodex.sdp.ondemand.util.AbstractTask;
import com.calvodex.sdp.ondemand.util.JSONUtil;
import com.calvodex.sdp.ondemand.util.Permissions;
import com.calvodex.sdp.ondemand.util.ResponseFailureException;
import com.calvodex.sdp.ondemand.util.SDPUtil;
import com.calvodex.sdp.ondemand.view.FloatingLabel;
import com.calvodex.sdp.ondemand.view.ProgressDialogFragment;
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

import org.json.JSONObject;

/**
 * Retained fragment that serves both as a pane container and as the listener for the platform and
 * library date and time pickers; all four picker callbacks end in the private onDateSet and
 * onTimeSet.
 */
public class AddWorkLog extends BaseFragment implements FragmentContainer, TimePickerListener, DatePickerListener, DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {

    /**
     * Shared singleton helpers used for network calls, dialogs, formatting, the currency and the
     * current user name.
     */
    SDPUtil sdpUtil = SDPUtil.INSTANCE;
    Permissions permissions = Permissions.INSTANCE;
    private AppCompatActivity fragmentActivity;
    private ArrayList<JSONObject> techniciansList;
    private String technicianId;
    private String executedStartTime;
    private String executedEndTime;
    private String description;
    /**
     * isEdit becomes true in constructUpdateScreen and chooses editWorklog over addWorklog and the
     * owner over the current user for preselection. changeCalendarView carries whether a date
     * picker was in year view, or a time picker was not plotting hours, across recreation.
     */
    private boolean isEdit = false, changeCalendarView = false;
    /**
     * showingPopup is 0 for none, 1 for the date picker, 2 for the time picker and 3 for the
     * technician dropdown; onSaveInstanceState writes it and resetPopupWindows reads it.
     */
    private int showingPopup = 0, workLogPosition = -1;
    private String currency;
    private ProgressDialogFragment progressBar;
    private JSONObject detail;
    /**
     * The most recently created dialogs, kept so configuration changes and state saving can check
     * isShowing and read their values.
     */
    private Dialog datePickerDialog = null;
    private Dialog timePickerDialog = null;
    private EditText hourView, minView, incidentCostView, otherChargeView;
    private TextView totalChargeView, totalChargeLabel;
    private MenuItem saveItem;
    private View layoutView, container, pgBarTech;
    /**
     * workerOrderId appears in every action bar title; longRequestId and workLogId go to the save
     * calls.
     */
    private String longRequestId, workerOrderId, actionBarTitle, technicianName, workLogDetail, workLogId;
    private SimpleDateFormat dateFormat;
    /**
     * datePicker is 1 when a picker targets the executed start and 2 when it targets the end; each
     * dialog's dismiss listener sets it back to 0.
     */
    private int datePicker = 0, executedStartHour, executedStartMinute, executedEndHour, executedEndMinute;
    private EditText descriptionView;
    private TextView executedStartDateView, executedStartTimeView, executedEndDateView, executedEndTimeView;
    private HybridICSSpinner technicianView;
    private AddWorkLogTask addWorkLogTask = null;
    private GetTechniciansTask getTechniciansTask = null;
    /**
     * True from AddWorkLogTask.onPreExecute until onPostExecute; backPressed returns it so back is
     * consumed while a save runs.
     */
    private boolean inProcess;
    /**
     * Scratch calendar shared by picker creation, onDateSet, onTimeSet and onFocusChanged; each of
     * them overwrites it, so its value only means something right after one of them sets it.
     */
    private Calendar dateTime;
    private ActionBar actionBar;
    /**
     * technicianCostPerHour comes from the selected technician's COSTPERHOUR; the two charges are
     * rounded to two decimals by parseToDouble wherever they are parsed.
     */
    private double technicianCharge, technicianCostPerHour, otherCharge;
    /**
     * Snapshots of an open picker's value taken in onSaveInstanceState, used to reopen the picker
     * in resetPopupWindows.
     */
    private long savedDate;
    private String savedTime;

    /**
     * Only on phones, an open picker or dropdown is closed and rebuilt so it matches the new
     * configuration, with its current value carried over.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (sdpUtil.isPhone()) {
            if (datePickerDialog != null && datePickerDialog.isShowing()) {
                // The date has to be read before dismissing, since the value lives in the dialog.
                long date = sdpUtil.getDate(datePickerDialog).getTime();
                // Dismissing fires the dismiss listener, which sets datePicker to 0; the saved
                // value is written back later through setDatePickerFlag so the rebuilt picker
                // still targets the same field.
                int datePickerSaved = datePicker;
                datePickerDialog.dismiss();
                this.setDatePickerFlag(datePickerSaved);
                createDatePickerDialog();
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(date);
                sdpUtil.setDate(datePickerDialog, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
                datePickerDialog.show();
                // changeCalendarView reopens the picker in year view and is then cleared so it
                // applies only once.
                if (changeCalendarView) {
                    ((com.zoho.utils.datepicker.DatePickerDialog) datePickerDialog).showYearView();
                    changeCalendarView = false;
                }
            } else if (timePickerDialog != null && timePickerDialog.isShowing()) {
                TimePickerDialDialog timePicker = (TimePickerDialDialog) timePickerDialog;
                // Splits on a colon or a space, so a value like "10:30 AM" gives ["10", "30",
                // "AM"] and "14:05" gives two parts with no period.
                String[] time = timePicker.getTime().split(":|\\ ");
                int datePickerSaved = datePicker;
                timePickerDialog.dismiss();
                this.setDatePickerFlag(datePickerSaved);
                // Passes true, opening on the hour view, unless changeCalendarView records that
                // the old dial was not plotting hours.
                createTimePickerDialog(!changeCalendarView);
                changeCalendarView = false;
                if (time != null) {
                    ((TimePickerDialDialog) timePickerDialog).setTime(Integer.parseInt(time[0]), Integer.parseInt(time[1]));
                    if (time.length >= 3) {
                        // The period is applied to the new dialog.
                        ((TimePickerDialDialog) timePickerDialog).setPeriod(time[2]);
                    }
                }
                timePickerDialog.show();
            } else if (technicianView != null && technicianView.isShowingDropDown()) {
                technicianView.dismissDropDown();
                sdpUtil.showSpinner(technicianView);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentActivity = (AppCompatActivity) getActivity();
        setHasOptionsMenu(true);
        // Because the instance is retained, fields such as layoutView, techniciansList and the
        // running tasks survive activity recreation.
        setRetainInstance(true);
        // Dates are shown with a pattern taken from a string resource, formatted in the default
        // locale.
        dateFormat = new SimpleDateFormat(fragmentActivity.getString(R.string.sdp_reports_customreport_ddmmmyyyy), Locale.getDefault());
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_action_single_icon, menu);
        saveItem = menu.findItem(R.id.action_icon);
        saveItem.setTitle(R.string.sdp_common_save);
        saveItem.setIcon(R.drawable.ic_action_save);

        // The menu can be recreated while technicians are still loading, so the save item stays
        // disabled until GetTechniciansTask re-enables it.
        if (getTechniciansTask != null && getTechniciansTask.getStatus() == AsyncTask.Status.RUNNING) {
            saveItem.setEnabled(false);
        }
        // onSaveInstanceState clears actionBar, so after recreation it is rebuilt here from the
        // saved actionBarTitle.
        if (actionBar == null) {
            actionBar = sdpUtil.getActionBar(fragmentActivity, actionBarTitle);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragmentActivity = (AppCompatActivity) getActivity();
        // Resize mode keeps the lower fields reachable above the soft keyboard.
        setSoftInputMode(fragmentActivity, WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        try {
            if (savedInstanceState != null) {
                // A technician list saved in onSaveInstanceState is restored, and
                // GetTechniciansTask then reuses it instead of fetching again.
                techniciansList = JSONUtil.INSTANCE.getJsonList(savedInstanceState.getString("Technicians"));
            }
            // The first time, the layout is built and filled; later calls reuse the retained view.
            if (layoutView == null) {
                layoutView = inflater.inflate(R.layout.layout_add_worklog, container, false);
                dateTime = Calendar.getInstance();
                initializeViews();
                Bundle args = getArguments();
                // The arguments must hold WORKORDERID, LONG_REQUESTID and worklog_position; a null
                // worklog_detail means a new worklog.
                loadWorklog(args.getString("WORKORDERID"), args.getString("LONG_REQUESTID"),
                        args.getString("worklog_detail"), args.getInt("worklog_position"));
            } else {
                if (layoutView != null) {
                    // A view can have only one parent, so the retained view is detached from its
                    // old container before being returned again.
                    ViewParent layoutParent = layoutView.getParent();
                    if (layoutParent != null) {
                        ((ViewGroup) layoutParent).removeView(layoutView);
                    }
                }
                // Run after the view is attached: tablets get list-item padding, then any popup
                // open before recreation is reopened.
                sdpUtil.executePostRunnable(fragmentActivity, new Runnable() {
                    @Override
                    public void run() {
                        if (!sdpUtil.isPhone()) {
                            Resources res = getResources();
                            if (res != null) {
                                layoutView.setPadding(res.getDimensionPixelSize(R.dimen.list_item_layout_padding_horizontal),
                                        res.getDimensionPixelSize(R.dimen.list_item_layout_padding_vertical),
                                        res.getDimensionPixelSize(R.dimen.list_item_layout_padding_horizontal),
                                        res.getDimensionPixelSize(R.dimen.list_item_layout_padding_vertical));
                            }
                        }
                        resetPopupWindows();
                    }
                });
            }
        } catch (Exception e) {
            // Any failure is only logged, and whatever layoutView holds is still returned.
            e.printStackTrace();
        }
        hideKeyboard();
        sdpUtil.clearCurrentFocus(fragmentActivity);
        return layoutView;
    }

    /**
     * Caches the form's views; it must run before loadWorklog and setListeners, which use these
     * fields.
     */
    private void initializeViews() {
        technicianView = (HybridICSSpinner) layoutView.findViewById(R.id.technician);
        executedStartDateView = (TextView) layoutView.findViewById(R.id.executed_start_date);
        executedStartTimeView = (TextView) layoutView.findViewById(R.id.executed_start_time);
        executedEndDateView = (TextView) layoutView.findViewById(R.id.executed_end_date);
        executedEndTimeView = (TextView) layoutView.findViewById(R.id.executed_end_time);
        hourView = (EditText) layoutView.findViewById(R.id.hour);
        minView = (EditText) layoutView.findViewById(R.id.min);
        incidentCostView = (EditText) layoutView.findViewById(R.id.incident_cost);
        otherChargeView = (EditText) layoutView.findViewById(R.id.other_charge);
        totalChargeView = (TextView) layoutView.findViewById(R.id.total_charge);
        descriptionView = (EditText) layoutView.findViewById(R.id.description);
        pgBarTech = layoutView.findViewById(R.id.pgbar_tech);
        container = layoutView.findViewById(R.id.container);
    }

    public void loadWorklog(String workorderId, String longRequestId, String workLogDetail, int workLogPosition) {
        fragmentActivity = (AppCompatActivity) getActivity();
        this.workerOrderId = workorderId;
        this.longRequestId = longRequestId;
        this.workLogDetail = workLogDetail;
        this.workLogPosition = workLogPosition;
        // Provisional title; both branches below replace it with the edit or add title.
        actionBarTitle = "#" + this.workerOrderId + " - " + fragmentActivity.getString(R.string.sdp_worklogs_title);
        actionBar = sdpUtil.getActionBar(fragmentActivity, actionBarTitle);
        currency = permissions.getCurrency();
        totalChargeLabel =  (TextView) layoutView.findViewById(R.id.total_charge_title);
        ((FloatingLabel) layoutView.findViewById(R.id.hour_label)).setHint(fragmentActivity.getString(R.string.sdp_requests_requestcost_addnewhour));
        ((FloatingLabel) layoutView.findViewById(R.id.min_label)).setHint(fragmentActivity.getString(R.string.sdp_common_mins));
        ((FloatingLabel) layoutView.findViewById(R.id.incident_cost_float_label)).setHint(fragmentActivity.getString(R.string.sdp_requests_requestcost_addnewtechcost) + "(" + currency + ")");
        ((FloatingLabel) layoutView.findViewById(R.id.other_charge_float_label)).setHint(fragmentActivity.getString(R.string.sdp_timeentry_othercharges) + "(" + currency + ")");
        totalChargeLabel.setText(fragmentActivity.getString(R.string.sdp_timeentry_totalcharges) + "(" + currency + ")");
        setListeners();
        // Add or edit mode is chosen by whether a worklog detail was passed.
        if (this.workLogDetail != null) {
            constructUpdateScreen();
        } else {
            actionBarTitle = "#" + this.workerOrderId + " - " + fragmentActivity.getString(R.string.sdp_requests_requestcost_addnew);
            actionBar = sdpUtil.getActionBar(fragmentActivity, actionBar, actionBarTitle);
            constructDefaultScreen();
        }

        // Technicians load last; on a first load the list is still null, so the spinner selection
        // happens in GetTechniciansTask.onPostExecute.
        runGetTechniciansTask();
    }

    private void setListeners() {
        // Each of the four listeners sets datePicker before creating the dialog, because creation
        // reads it to pick the start or end tag and result handling reads it to decide which field
        // to update.
        layoutView.findViewById(R.id.executed_start_date).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearFocus();
                datePicker = 1;
                createDatePickerDialog().show();
            }
        });
        layoutView.findViewById(R.id.executed_start_time).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearFocus();
                datePicker = 1;
                // Time pickers opened by a tap always start on the hour view.
                createTimePickerDialog(true).show();
            }
        });
        layoutView.findViewById(R.id.executed_end_date).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearFocus();
                datePicker = 2;
                createDatePickerDialog().show();
            }
        });
        layoutView.findViewById(R.id.executed_end_time).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearFocus();
                datePicker = 2;
                createTimePickerDialog(true).show();
            }
        });
        // Leaving a charge field recomputes the total from both texts, each rounded to two
        // decimals; for "12.5" and "3.456" the total shows 15.96.
        View.OnFocusChangeListener costFocusListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    totalChargeView.setText(String.format(Locale.ENGLISH, "%.2f", getTotalCharge()));
                }
            }
        };
        incidentCostView.setOnFocusChangeListener(costFocusListener);
        otherChargeView.setOnFocusChangeListener(costFocusListener);
        View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                onFocusChanged(view, hasFocus);
            }
        };
        // Hours and minutes share one handler that moves the end time to match the typed duration.
        hourView.setOnFocusChangeListener(focusChangeListener);
        minView.setOnFocusChangeListener(focusChangeListener);
    }

    /**
     * When an hour or minute field loses focus, the end instant becomes the start tag plus the
     * typed duration and the charges are recomputed.
     */
    private void onFocusChanged(View view, boolean hasFocus){
        if (!hasFocus) {
            long executedStartTime = Long.valueOf((String) executedStartDateView.getTag());
            long hour = Long.valueOf(getCost(hourView));
            long min = Long.valueOf(getCost(minView));
            // Either value above 999999 only shows an error dialog and leaves the end time and
            // charges unchanged.
            if(hour>999999 || min>999999)
                sdpUtil.showErrorDialog(fragmentActivity.getString(R.string.sdp_worklog_hour_min_input_error_message),fragmentActivity);
            else {
                // For a start tag of 1,000,000,000 with 1 hour and 30 minutes, the end is
                // 1,000,000,000 + 3,600,000 + 1,800,000 = 1,005,400,000.
                long executedEndTime = executedStartTime + hour * 60 * 60 * 1000 + min * 60 * 1000;
                dateTime.setTimeInMillis(executedEndTime);
                executedEndDateView.setText(dateFormat.format(dateTime.getTime()));
                executedEndHour = dateTime.get(Calendar.HOUR_OF_DAY);
                executedEndMinute = dateTime.get(Calendar.MINUTE);
                executedEndTimeView.setText(sdpUtil.getTime(fragmentActivity, executedEndHour, executedEndMinute));
                executedEndDateView.setTag("" + executedEndTime);
                // setTotal rewrites the technician charge from the hourly cost; the next line then
                // recomputes the total from the displayed texts, which also refreshes
                // technicianCharge and otherCharge.
                setTotal();
                totalChargeView.setText(String.format(Locale.ENGLISH, "%.2f", getTotalCharge()));
            }
        }
    }


    /**
     * Returns the trimmed text, or "0" when the view is null or empty; the text is not checked to
     * be numeric.
     */
    private String getCost(EditText costView) {
        String value = "0";
        if (costView != null) {
            value = costView.getText().toString().trim();
            if (value.equals("")) {
                value = "0";
            }
        }
        return value;
    }

    /**
     * A new worklog starts and ends at the current instant, so the duration is zero and the hour
     * and minute fields show 0.
     */
    private void constructDefaultScreen() {
        technicianView.setEnabled(true);
        hourView.setEnabled(true);
        minView.setEnabled(true);
        long dateTimeInMillis = dateTime.getTimeInMillis();
        setExecutedTime(dateTimeInMillis, dateTimeInMillis);
        hourView.setText("0");
        minView.setText("0");
        totalChargeView.setText("0.0");
        // Puts the cursor at the end of the technician charge text.
        incidentCostView.setSelection(incidentCostView.getText().length());
    }

    /**
     * The date views' tags hold the instants as decimal millisecond strings, and these tags are
     * the values that pickers, syncHourMin, onFocusChanged and setValues read back.
     */
    private void setExecutedTime(long startTime, long endTime) {
        Calendar calendar = Calendar.getInstance();
        Calendar endCalendar = Calendar.getInstance();
        calendar.setTimeInMillis(startTime);
        endCalendar.setTimeInMillis(endTime);
        executedStartHour = calendar.get(Calendar.HOUR_OF_DAY);
        executedStartMinute = calendar.get(Calendar.MINUTE);
        executedEndHour = endCalendar.get(Calendar.HOUR_OF_DAY);
        executedEndMinute = endCalendar.get(Calendar.MINUTE);
        executedStartDateView.setText(dateFormat.format(calendar.getTime()).toString());
        executedStartTimeView.setText(sdpUtil.getTime(fragmentActivity, executedStartHour, executedStartMinute));
        executedStartDateView.setTag("" + calendar.getTimeInMillis());
        executedEndDateView.setText(dateFormat.format(endCalendar.getTime()).toString());
        executedEndTimeView.setText(sdpUtil.getTime(fragmentActivity, executedEndHour, executedEndMinute));
        executedEndDateView.setTag("" + endCalendar.getTimeInMillis());
    }

    /**
     * Fills the form from the worklog JSON: id, description, start_time.value and end_time.value
     * in milliseconds, time_spent hours and minutes, and the three charges.
     */
    private void constructUpdateScreen() {
        try {
            isEdit = true;
            actionBarTitle = "#" + workerOrderId + " - " + fragmentActivity.getString(R.string.sdp_requests_viewrequest_editworklog);
            actionBar = sdpUtil.getActionBar(fragmentActivity, actionBar, actionBarTitle);
            detail = new JSONObject(workLogDetail);
            workLogId = detail.optString("id");
            // The list is null on a first load, so the selection is then made after
            // GetTechniciansTask finishes.
            if (techniciansList != null) {
                technicianView.setSelection(getSelectedTechnicianPosition());
            }
            descriptionView.setText(detail.optString("description"));
            // A missing key here or below throws; the catch stops filling, and the fields already
            // set stay as they are.
            long executedStartTimeMillis = Long.parseLong(detail.getJSONObject("start_time").optString("value"));
            long executedEndTimeMillis = Long.parseLong(detail.getJSONObject("end_time").optString("value"));
            setExecutedTime(executedStartTimeMillis, executedEndTimeMillis);
            JSONObject workedTimeObj = detail.optJSONObject("time_spent");
            hourView.setText(String.valueOf(workedTimeObj.optInt("hours")));
            minView.setText(String.valueOf(workedTimeObj.optInt("minutes")));
            otherCharge = detail.optDouble("other_charge", 0);
            technicianCharge = detail.optDouble("tech_charge", 0);
            incidentCostView.setText(String.format(Locale.ENGLISH, "%.2f", technicianCharge));
            otherChargeView.setText(String.format(Locale.ENGLISH, "%.2f", otherCharge));
            // The total shows the server's total_charge as is, not a sum of the two charges.
            totalChargeView.setText(String.format( Locale.ENGLISH,"%.2f", detail.optDouble("total_charge", 0)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Runs from the save menu item; nothing is sent when there is no network.
     */
    public void saveWorkLog() {
        if (!sdpUtil.checkNetworkConnection()) {
            sdpUtil.displayMessage(R.string.sdp_no_network_connectivity_message, layoutView);
            return;
        }
        String cost = null, otherShare = null;
        // When a charge field has focus, its typed text is captured first and put back after
        // setValues(), so the typed charges are the ones saved.
        if (incidentCostView.hasFocus() || otherChargeView.hasFocus()) {
            cost = incidentCostView.getText().toString().trim();
            otherShare = otherChargeView.getText().toString().trim();
        }
        setValues();
        // True only when a charge field had focus. In that case the total has not been updated
        // from the typed charges yet, so it is set here.
        if (!(cost == null && otherShare == null)) {
            technicianCharge = parseToDouble(cost);
            otherCharge = parseToDouble(otherShare);
            incidentCostView.setText(cost);
            otherChargeView.setText(otherShare);
            totalChargeView.setText(String.format(Locale.ENGLISH, "%.2f", technicianCharge + otherCharge));
        }
        // optString gives "" when the selected item has no TECHNICIANID, which is reported as no
        // technician selected.
        if (technicianId.equals("")) {
            sdpUtil.showErrorDialog(fragmentActivity.getString(R.string.sdp_change_listview_selecttech), fragmentActivity);
        } else if (!validateTechnician(technicianId)) {
            AlertDialog.Builder techNotAvailableDialog = sdpUtil.getAlertDialog(R.string.sdp_common_error, R.string.sdp_technician_not_available_message, fragmentActivity);
            techNotAvailableDialog.setPositiveButton(R.string.sdp_common_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    technicianView.performClick();
                }
            });
            sdpUtil.showDialog(techNotAvailableDialog, fragmentActivity);
        } else {
            runAddWorkLogTask();
        }

    }

    /**
     * Linear search by TECHNICIANID; returns false for a null list or an empty id.
     */
    private boolean validateTechnician(String technicianId) {
        boolean valid = false;
        if (techniciansList != null && !technicianId.equals("")) {
            int technicianCount = techniciansList.size();
            for (int i = 0; i < technicianCount; i++) {
                JSONObject technician = techniciansList.get(i);
                if (technician.optString("TECHNICIANID").equals(technicianId)) {
                    return true;
                }
            }
        }
        return valid;
    }

    /**
     * Charge for the duration at the hourly cost: 1 hour and 30 minutes at 40.00 gives 1.5 × 40 =
     * 60.00, added to the last parsed otherCharge for the total.
     */
    private void setTotal() {
        // Integer.parseInt needs whole-number text; division by 60f keeps the fraction of an hour.
        float hours = (Integer.parseInt(getCost(hourView)) + Integer.parseInt(getCost(minView)) / 60f);
        technicianCharge = technicianCostPerHour * hours;
        incidentCostView.setText(String.format(Locale.ENGLISH, "%.2f", technicianCharge));
        double totalCharge = technicianCharge + otherCharge;
        totalChargeView.setText(String.format(Locale.ENGLISH,"%.2f", totalCharge));
        incidentCostView.setSelection(incidentCostView.getText().length());
    }

    /**
     * Besides returning the sum, it updates technicianCharge and otherCharge from the current
     * texts.
     */
    private double getTotalCharge() {

        technicianCharge = parseToDouble(getCost(incidentCostView));
        otherCharge = parseToDouble(getCost(otherChargeView));
        double totalCharge = technicianCharge + otherCharge;
        return totalCharge;
    }

    /**
     * Rounds half up to two decimals: "3.456" becomes 345.6, rounds to 346 and gives 3.46. A null,
     * "", "0" or unparsable string gives 0.
     */
    private double parseToDouble(String string) {
        double number = 0.00;
        try {
            if (string != null && !string.equals("0") && !string.equals("")) {
                number = Double.parseDouble(string);
                number *= 100;
                number = Math.round(number);
                number /= 100;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return number;
    }

    /**
     * Opens on the date held in the target field's tag; any datePicker value other than 1 targets
     * the end field.
     */
    private Dialog createDatePickerDialog() {
        TextView timeView = datePicker == 1 ? executedStartDateView : executedEndDateView;
        long time = Long.valueOf((String) timeView.getTag());
        dateTime.setTimeInMillis(time);
        int year = dateTime.get(Calendar.YEAR);
        int month = dateTime.get(Calendar.MONTH);
        int day = dateTime.get(Calendar.DAY_OF_MONTH);
        datePickerDialog = (Dialog) sdpUtil.getDatePicker(this, fragmentActivity, year, month, day);
        // Once the dialog closes, no field is targeted until a listener sets datePicker again.
        datePickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                datePicker = 0;
            }
        });
        return datePickerDialog;
    }

    /**
     * Same as the date picker, opened on the hour and minute of the target tag; isHourView is
     * passed through to the dial.
     */
    private Dialog createTimePickerDialog(boolean isHourView) {
        TextView timeView = datePicker == 1 ? executedStartDateView : executedEndDateView;
        long time = Long.valueOf((String) timeView.getTag());
        dateTime.setTimeInMillis(time);
        int hour = dateTime.get(Calendar.HOUR_OF_DAY);
        int minute = dateTime.get(Calendar.MINUTE);
        timePickerDialog = (Dialog) sdpUtil.getTimePicker(this, fragmentActivity, hour, minute, isHourView);
        timePickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                datePicker = 0;
            }
        });
        return timePickerDialog;
    }

    /**
     * Without a network the spinner is disabled; a task that is still pending or running is left
     * alone rather than started twice.
     */
    private void runGetTechniciansTask() {
        if (!sdpUtil.checkNetworkConnection()) {
            sdpUtil.displayMessage(R.string.sdp_no_network_connectivity_message, layoutView);
            technicianView.setEnabled(false);
            return;
        }
        if (getTechniciansTask == null || getTechniciansTask.getStatus() == AsyncTask.Status.FINISHED) {
            getTechniciansTask = new GetTechniciansTask();
            sdpUtil.executeAbstractTask("Get Technicians", fragmentActivity, getTechniciansTask);
        }
    }

    private void runAddWorkLogTask() {
        if (!sdpUtil.checkNetworkConnection()) {
            sdpUtil.displayMessage(R.string.sdp_no_network_connectivity_message, layoutView);
            return;
        }
        // A new save starts only when none exists or the last one finished, so repeated taps while
        // saving send nothing more.
        if (addWorkLogTask == null || addWorkLogTask.getStatus() == AsyncTask.Status.FINISHED) {
            addWorkLogTask = new AddWorkLogTask();
            sdpUtil.executeAbstractTask("Add Worklog", fragmentActivity, addWorkLogTask);
        }
    }

    /**
     * Matches by name, using the owner's name in edit mode and the current user's name otherwise.
     * It returns the first matching index, or -1 when none matches or the lookup throws, for
     * example on a null list.
     */
    private int getSelectedTechnicianPosition() {
        try {
            String technicianName = isEdit ? detail.getJSONObject("owner").optString("name") : permissions.getUserName();
            int technicianCount = techniciansList.size();
            for (int i = 0; i < technicianCount; i++) {
                JSONObject technician = techniciansList.get(i);
                if (technician.optString("TECHNICIANNAME").equals(technicianName)) {
                    return i;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Returns the first technician with the given TECHNICIANID, or null for a null list or no
     * match.
     */
    private JSONObject getSelectedTechnician(ArrayList<JSONObject> techniciansList, String technicianId) {
        if (techniciansList != null) {
            int technicianCount = techniciansList.size();
            for (int i = 0; i < technicianCount; i++) {
                JSONObject technician = techniciansList.get(i);
                if (technician.optString("TECHNICIANID").equals(technicianId)) {
                    return technician;
                }
            }
        }
        return null;
    }

    private void clearFocus() {
        hideKeyboard();
        // Focus moves to the container on a posted runnable rather than at once.
        sdpUtil.executePostRunnable(fragmentActivity, new Runnable() {
            @Override
            public void run() {
                sdpUtil.clearCurrentFocus(fragmentActivity);
                container.requestFocus();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        hideKeyboard();
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home acts like back; the result of super is returned for every item.
                fragmentActivity.onBackPressed();
                break;
            case R.id.action_icon:
                saveWorkLog();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Collects everything the save needs. While the hour or minute field still has focus, its
     * value has not been applied yet, so the onFocusChanged calls make the end time and charges
     * agree with it before the tags are read; otherwise the shown charges are kept.
     */
    private void setValues() {
        // Technician id and name are read from the spinner's current item, which must be a
        // JSONObject.
        final JSONObject selectedTechnician = (JSONObject) technicianView.getSelectedItem();
        technicianId = selectedTechnician.optString("TECHNICIANID");
        technicianName = selectedTechnician.optString("TECHNICIANNAME");
        if (hourView.hasFocus() || minView.hasFocus()) {
            onFocusChanged(hourView, false);
            onFocusChanged(minView, false);
        }
        executedStartTime = (String) executedStartDateView.getTag();
        executedEndTime = (String) executedEndDateView.getTag();
        description = descriptionView.getText().toString().trim();
        // The charges are parsed from the texts, which by now hold the typed or recomputed values.
        technicianCharge = parseToDouble(getCost(incidentCostView));
        otherCharge = parseToDouble(getCost(otherChargeView));
    }

    /**
     * The library dial reports the time as text; sdpUtil.parseTime turns it into hour and minute,
     * and a null result is ignored.
     */
    @Override
    public void timePicked(String selected) {
        String[] time = sdpUtil.parseTime(fragmentActivity, selected);
        if (time != null) {
            onTimeSet(Integer.parseInt(time[0]), Integer.parseInt(time[1]));
        }
    }

    /**
     * The start may not come after the end and the end may not come before the start; equal
     * instants pass. Comparison uses full milliseconds, so time of day counts.
     */
    private boolean isDateValid(Calendar selectedDate) {
        if (datePicker == 1) {
            long endDate = Long.valueOf((String) executedEndDateView.getTag());
            if (selectedDate.getTimeInMillis() > endDate) {
                sdpUtil.showErrorDialog(fragmentActivity.getString(R.string.sdp_worklog_date_validation_error_message), fragmentActivity);
                return false;
            }
        } else {
            long startDate = Long.valueOf((String) executedStartDateView.getTag());
            if (selectedDate.getTimeInMillis() < startDate) {
                sdpUtil.showErrorDialog(fragmentActivity.getString(R.string.sdp_worklog_date_validation_error_message), fragmentActivity);
                return false;
            }
        }
        return true;
    }


    /**
     * Only the date is set on dateTime; hour and minute stay as it last held them, normally the
     * instant the picker was opened with.
     */
    private void onDateSet(int year, int month, int day) {
        dateTime.set(Calendar.YEAR, year);
        dateTime.set(Calendar.MONTH, month);
        dateTime.set(Calendar.DAY_OF_MONTH, day);
        // An invalid choice leaves both fields unchanged; isDateValid has already shown the error.
        if (!isDateValid(dateTime))
            return;
        Date date = dateTime.getTime();
        if (datePicker == 1) {
            executedStartDateView.setText(dateFormat.format(date));
            executedStartDateView.setTag("" + dateTime.getTimeInMillis());
        } else {
            executedEndDateView.setText(dateFormat.format(date));
            executedEndDateView.setTag("" + dateTime.getTimeInMillis());
        }
        // A changed date changes the duration, so the hour, minute and charge fields follow.
        syncHourMin();
    }

    /**
     * Sets hour and minute on dateTime, keeping its date, then validates the whole instant against
     * the other field.
     */
    private void onTimeSet(int hour, int minute) {
        dateTime.set(Calendar.HOUR_OF_DAY, hour);
        dateTime.set(Calendar.MINUTE, minute);
        if (!isDateValid(dateTime))
            return;
        if (datePicker == 1) {
            executedStartHour = hour;
            executedStartMinute = minute;
        } else {
            executedEndHour = hour;
            executedEndMinute = minute;
        }
        // The tag of the date view is updated too, because it holds the full instant, not only the
        // date.
        if (datePicker == 1) {
            executedStartTimeView.setText(sdpUtil.getTime(fragmentActivity, executedStartHour, executedStartMinute));
            executedStartDateView.setTag("" + dateTime.getTimeInMillis());
        } else {
            executedEndTimeView.setText(sdpUtil.getTime(fragmentActivity, executedEndHour, executedEndMinute));
            executedEndDateView.setTag("" + dateTime.getTimeInMillis());
        }
        syncHourMin();
    }

    /**
     * The duration is cut to whole minutes: 5,400,000 ms gives 90 minutes, shown as 1 hour and 30
     * minutes, and setTotal then updates the charges.
     */
    private void syncHourMin() {
        long startTime = Long.valueOf((String) executedStartDateView.getTag());
        long endTime = Long.valueOf((String) executedEndDateView.getTag());
        long timeSpent = endTime - startTime;
        int mins = (int) (timeSpent / (1000 * 60));
        hourView.setText(String.valueOf(mins / 60));
        minView.setText(String.valueOf(mins % 60));
        setTotal();
    }

    /**
     * Callback from the library date picker; it takes the same path as the platform picker.
     */
    @Override
    public void onDateSelected(int year, int month, int day) {
        onDateSet(year, month, day);
    }

    /**
     * Reopens the popup recorded by onSaveInstanceState; it runs from the runnable posted in
     * onCreateView.
     */
    private void resetPopupWindows() {
        if (showingPopup == 0)
            return;
        switch (showingPopup) {
            case 1:    // Date Picker
                // Creation reads datePicker, which setDatePickerFlag restored after the old dialog
                // was dismissed.
                createDatePickerDialog();
                showDatePicker(datePickerDialog, savedDate);
                if (changeCalendarView) {
                    ((com.zoho.utils.datepicker.DatePickerDialog) datePickerDialog).showYearView();
                    changeCalendarView = false;
                }
                break;
            case 2:    // Time Picker
                // Opens on the hour view unless the saved dial was not plotting hours.
                createTimePickerDialog(!changeCalendarView);
                showTimePicker(timePickerDialog, savedTime);
                changeCalendarView = false;
                break;
            case 3:    // Technician Spinner
                if (technicianView != null) {
                    technicianView.dismissDropDown();
                    sdpUtil.showSpinner(technicianView);
                }
                break;
        }
        hideKeyboard();
    }

    /**
     * The write is deferred through a posted runnable because dismissing a dialog fires the
     * listener that sets datePicker to 0.
     */
    private void setDatePickerFlag(final int flag) {
        sdpUtil.executePostRunnable(fragmentActivity, new Runnable() {
            @Override
            public void run() {
                datePicker = flag;
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (techniciansList != null) {
            // The list is stored as its string form and parsed back with JSONUtil in onCreateView.
            outState.putString("Technicians", techniciansList.toString());
        }
        if (actionBar != null) {
            CharSequence seq = actionBar.getTitle();
            if (seq != null) {
                actionBarTitle = seq.toString();
            }
        }
        // Clearing actionBar makes onCreateOptionsMenu rebuild it with the saved title.
        actionBar = null;
        // An open popup has its value recorded, is dismissed so it does not outlive the activity,
        // and is reopened later from showingPopup.
        if (datePickerDialog != null && datePickerDialog.isShowing()) {
            savedDate = sdpUtil.getDate(datePickerDialog).getTime();
            changeCalendarView = ((com.zoho.utils.datepicker.DatePickerDialog) datePickerDialog).isShowingYearView();
            int datePickerSaved = datePicker;
            datePickerDialog.dismiss();
            this.setDatePickerFlag(datePickerSaved);
            showingPopup = 1;
        } else if (timePickerDialog != null && timePickerDialog.isShowing()) {
            savedTime = ((TimePickerDialDialog) timePickerDialog).getTime();
            showingPopup = 2;
            changeCalendarView = !((TimePickerDialDialog) timePickerDialog).isPlottingHours();
            int datePickerSaved = datePicker;
            timePickerDialog.dismiss();
            this.setDatePickerFlag(datePickerSaved);
        } else if (technicianView != null && technicianView.isShowingDropDown()) {
            technicianView.dismissDropDown();
            showingPopup = 3;
        } else {
            showingPopup = 0;
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Back is consumed when the dropdown is open, which closes it, or while a save is running.
     */
    @Override
    public boolean backPressed() {
        if (technicianView != null && technicianView.isShowingDropDown()) {
            technicianView.dismissDropDown();
            return true;
        }
        return inProcess;
    }

    @Override
    public int getType() {
        return 4;
    }

    /**
     * Loads the technicians for the SITE and GROUP arguments, hiding the form and disabling save
     * while it runs.
     */
    private class GetTechniciansTask extends AbstractTask<Void, Void, ArrayList<JSONObject>> {

        private String failureResponse;

        @Override
        protected void onPreExecute() {
            pgBarTech.setVisibility(View.VISIBLE);
            super.onPreExecute();
            container.setVisibility(View.GONE);
            setMenuItemEnabled(saveItem, false);
        }

        @Override
        protected ArrayList<JSONObject> doInBackground(Void... voids) {
            failureResponse = null;
            try {
                Bundle args = getArguments();
                // An existing list, from a retained instance or saved state, is reused instead of
                // fetched.
                techniciansList = techniciansList == null ? sdpUtil.getTechnicians(args.getString("SITE"), args.getString("GROUP")) : techniciansList;
                // When editing and the owner is not in the site list, the owner is looked up among
                // all sites by the detail's TECHNICIAN id and put first.
                if (isEdit && getSelectedTechnicianPosition() == -1) {
                    ArrayList<JSONObject> allTechniciansList = sdpUtil.getTechnicians("All Sites", args.getString("GROUP"));
                    if (techniciansList != null) {
                        techniciansList.add(0, getSelectedTechnician(allTechniciansList, detail.optString("TECHNICIAN")));
                    }
                }
                return techniciansList;
            } catch (ResponseFailureException e) {
                failureResponse = e.getMessage();
            }
            // null is returned only when a ResponseFailureException was caught.
            return null;
        }

        @Override
        protected void onPostExecute(ArrayList<JSONObject> technicians) {
            super.onPostExecute(technicians);
            pgBarTech.setVisibility(View.GONE);
            container.setVisibility(View.VISIBLE);
            // The list is replaced even on failure, leaving null so a later touch on the spinner
            // fetches again.
            techniciansList = technicians;
            if (failureResponse != null) {
                // On failure the error view replaces the form and save stays disabled.
                handleFailure(fragmentActivity, layoutView.findViewById(R.id.empty_view), container, failureResponse, R.string.sdp_common_error_message, R.drawable.ic_error_view);
                return;
            }
            setMenuItemEnabled(saveItem, true);
            if (techniciansList != null) {
                WorkLogTechniciansAdapter technicianAdapter = new WorkLogTechniciansAdapter(fragmentActivity.getSupportActionBar().getThemedContext(), R.layout.list_item_technicians, techniciansList, null, currency);
                technicianView.setAdapter(technicianAdapter);
                // In edit mode this selects the owner, otherwise the current user; -1 when no name
                // matches.
                technicianView.setSelection(getSelectedTechnicianPosition());
                technicianView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                        try {
                            JSONObject technician = techniciansList.get(position);
                            technicianCostPerHour = parseToDouble(technician.optString("COSTPERHOUR", "0"));
                            // The first selection callback, when the tag is still null, only
                            // records the position, so charges loaded for an edit are not
                            // replaced; later selections recompute them from the new hourly cost.
                            if (technicianView.getTag() == null) {
                                technicianView.setTag(position);
                            } else {
                                setTotal();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });
                technicianView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        clearFocus();
                        // When the list failed to load, a touch starts a new fetch and is
                        // consumed, so no empty dropdown opens.
                        if (techniciansList == null) {
                            runGetTechniciansTask();
                            return true;
                        } else {
                            return false;
                        }
                    }
                });
                technicianView.setDivider(fragmentActivity.getResources().getDrawable(R.color.nav_drawer_sel));
            }
        }

        @Override
        public void attach(AppCompatActivity activity) {

        }

        @Override
        public void detach() {

        }
    }

    /**
     * Sends the worklog, choosing edit or add by isEdit; the success path hands the result on
     * through deliverResults.
     */
    private class AddWorkLogTask extends AbstractTask<Void, Void, JSONObject> {

        private String hours, mins, incidentCost, otherCost;
        private AppCompatActivity activity;
        private String responseFailure;

        @Override
        protected void onPreExecute() {
            // Field texts are read here on the UI thread, since doInBackground must not touch
            // views.
            progressBar = showProgressDialog(R.string.sdp_saving_worklog_message);
            inProcess = true;
            hours = getCost(hourView);
            mins = getCost(minView);
            incidentCost = getCost(incidentCostView);
            otherCost = getCost(otherChargeView);
        }

        @Override
        protected JSONObject doInBackground(Void... voids) {
            responseFailure = null;
            try {
                return isEdit ? sdpUtil.editWorklog(longRequestId, workLogId, description, executedStartTime, executedEndTime, hours, mins, technicianId, incidentCost, otherCost) : sdpUtil.addWorklog(longRequestId, description, executedStartTime, executedEndTime, hours, mins, technicianId, incidentCost, otherCost);
            } catch (ResponseFailureException e) {
                responseFailure = e.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(final JSONObject response) {
            // Uses the activity passed to attach to close the progress dialog.
            sdpUtil.dismissProgressDialog(activity, progressBar);
            inProcess = false;
            try {
                if (response == null) {
                    if (responseFailure!=null){
                        sdpUtil.showErrorDialog(responseFailure, fragmentActivity);
                    }
                } else if (isEdit) {
                    if (response.optString("status").equalsIgnoreCase("success")) {
                        deliverResults();
                    } else {
                        sdpUtil.showErrorDialog(response.optString("message"), fragmentActivity);
                    }
                } else if (response.getJSONObject("result").optString("status").equalsIgnoreCase("success")) {
                    workLogId = response.getJSONObject("details").getJSONObject("worklog").optString("id");
                    deliverResults();
                } else {
                    sdpUtil.showErrorDialog(response.optString("message"), fragmentActivity);
                }
            } catch (Exception e) {
                // Parsing failures are only logged; the form stays open for another try.
                e.printStackTrace();
            }
        }

        @Override
        public void attach(AppCompatActivity activity) {
            this.activity = activity;
        }

        @Override
        public void detach() {
        }
    }

    /**
     * Builds the saved worklog as JSON with id, total and owner name, and returns it. On phones it
     * is set as the activity result and the activity finishes; on tablets it goes to
     * RequestViewActivity with the position and whether it was an add.
     */
    private void deliverResults() {
        try {
            String cost = incidentCostView.getText().toString().trim();
            // The extras bundle is the fragment's own arguments bundle, so the result is also
            // written into the arguments.
            Bundle intentExtras = getArguments();
            JSONObject worklogItem = JSONUtil.INSTANCE.getAddWorklogObject(descriptionView.getText().toString().trim(), executedStartTime, executedEndTime, getCost(hourView), getCost(minView), technicianId, incidentCostView.getText().toString().trim(), otherChargeView.getText().toString().trim());
            worklogItem.put("id",workLogId);
            worklogItem.put("total_charge", technicianCharge + otherCharge);
            worklogItem.getJSONObject("owner").put("name", technicianName);
            intentExtras.putString("worklog_item", worklogItem.toString());
            if (sdpUtil.isPhone()) {
                Intent sendIntent = new Intent();
                sendIntent.putExtras(intentExtras);
                fragmentActivity.setResult(1030, sendIntent);
                fragmentActivity.finish();
            } else {
                intentExtras.putInt("worklog_position", workLogPosition);
                intentExtras.putBoolean("Add Worklog", !isEdit);
                ((RequestViewActivity) fragmentActivity).deliverSecondaryActionResults(intentExtras);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setTitle(CharSequence title) {

    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getSubTitle() {
        return null;
    }

    /**
     * Platform picker callbacks route to the same private handlers as the library callbacks.
     */
    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        onTimeSet(hourOfDay, minute);
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        onDateSet(year, monthOfYear, dayOfMonth);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The progress dialog is closed while paused; onResume shows it again if the save is still
        // running.
        sdpUtil.dismissProgressDialog(fragmentActivity, progressBar);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (addWorkLogTask != null && addWorkLogTask.getStatus() == AsyncTask.Status.RUNNING) {
            progressBar = showProgressDialog(R.string.sdp_saving_worklog_message);
        }
    }

    @Override
    public boolean getFocused() {
        return false;
    }

    /**
     * Pane-container entry point: it inflates the layout without a parent if needed, then always
     * calls loadWorklog, which resets the form and asks for technicians again. After that it sets
     * the label texts, including the currency suffixes.
     */
    @Override
    public View getLayoutView() {
        if (layoutView == null) {
            layoutView = LayoutInflater.from(fragmentActivity).inflate(R.layout.layout_add_worklog, null);
            dateTime = Calendar.getInstance();
            initializeViews();
        }
        final Bundle args = getArguments();
        loadWorklog(args.getString("WORKORDERID"), args.getString("LONG_REQUESTID"),
                args.getString("worklog_detail"), args.getInt("worklog_position"));
        ((TextView) layoutView.findViewById(R.id.tech_label)).setText(fragmentActivity.getString(R.string.sdp_admin_leftpanel_users_technician));
        ((TextView) layoutView.findViewById(R.id.start_date_label)).setText(fragmentActivity.getString(R.string.sdp_requests_requestcost_executedtime));
        ((TextView) layoutView.findViewById(R.id.time_spent_label)).setText(fragmentActivity.getString(R.string.sdp_reportcols_mod2_timespent));
        ((FloatingLabel) layoutView.findViewById(R.id.description_float_label)).setHint(fragmentActivity.getString(R.string.sdp_requests_common_desc));
        ((FloatingLabel) layoutView.findViewById(R.id.incident_cost_float_label)).setHint(fragmentActivity.getString(R.string.sdp_requests_requestcost_addnewtechcost) + "(" + currency + ")");
        ((FloatingLabel) layoutView.findViewById(R.id.other_charge_float_label)).setHint(fragmentActivity.getString(R.string.sdp_timeentry_othercharges) + "(" + currency + ")");
        ((TextView) layoutView.findViewById(R.id.total_charge_title)).setText(fragmentActivity.getString(R.string.sdp_timeentry_totalcharges) + "(" + currency + ")");
        ((TextView) layoutView.findViewById(R.id.incident_cost_hint)).setText(fragmentActivity.getString(R.string.sdp_incident_cost_hint));
        ((FloatingLabel) layoutView.findViewById(R.id.hour_label)).setHint(fragmentActivity.getString(R.string.sdp_requests_requestcost_addnewhour));
        ((FloatingLabel) layoutView.findViewById(R.id.min_label)).setHint(fragmentActivity.getString(R.string.sdp_common_mins));
        return layoutView;
    }
}
