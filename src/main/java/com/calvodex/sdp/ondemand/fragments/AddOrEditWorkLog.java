/*
 * Lets the user add a work log or edit an existing one, recording the technician, when the work
 * started and ended, the time spent, the charges and a description. The arguments decide the mode:
 * a "details" JSON string means edit, and its absence means add. The start and end instants are
 * kept as millisecond strings in the tags of the two date views. The pickers, the hour and minute
 * fields and the save call all read and write these tags, so hours and minutes follow date and
 * time picks, and the end time follows edits to hours and minutes. The technician list loads in a
 * background task, a second task POSTs or PUTs the built JSON, and open dialogs and the dropdown
 * are saved and rebuilt across rotation.
 */
package com.calvodex.sdp.ondemand.fragments;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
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
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.TimePicker;

import com.calvodex.sdp.ondemand.R;
import com.calvodex.sdp.ondemand.activity.DetailViewActivity;
import com.calvodex.sdp.ondemand.adapter.WorkLogTechniciansAdapter;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both the platform date and time dialogs and the library picker listeners are implemented here,
 * and all of them route into the same private onDateSet and onTimeSet handlers.
 */
public class AddOrEditWorkLog extends BaseFragment implements FragmentContainer, View.OnClickListener, DatePickerListener, DatePickerDialog.OnDateSetListener, TimePickerListener, TimePickerDialog.OnTimeSetListener {

  /**
   * Spinner positions index straight into this list, so it must hold the same order the adapter
   * was given.
   */
  private ArrayList<JSONObject> technicianList = new ArrayList<>();
  private ActionBar actionBar;
  private String title;
  private AppCompatActivity fragmentActivity;
  private LayoutInflater inflater;
  private View layoutView;
  private SimpleDateFormat dateFormat;
  /**
   * Scratch calendar shared by the pickers and onTimeSpentChange. Each picker loads it from the
   * chosen end's tag before showing, so a later pick changes only the fields picked and keeps the
   * rest.
   */
  private Calendar dateTime;
  private int executedStartHour;
  private int executedStartMinute;
  private int executedEndHour;
  private int executedEndMinute;
  private HybridICSSpinner technicianView;
  private TextView executedStartDateView;
  private TextView executedStartTimeView;
  private TextView executedEndDateView;
  private TextView executedEndTimeView;
  private EditText hourEditView;
  private EditText minEditView;
  private EditText incidentCostEditView;
  private EditText otherChargeEditView;
  private TextView totalChargeView;
  private EditText descriptionEditView;
  private ProgressBar progressBar;
  private View container;
  private View emptyView;
  private View.OnFocusChangeListener costChangeListener;
  private View.OnFocusChangeListener timeChangeListener;
  /**
   * Set from the selected technician's "cost_per_hour" and multiplied by the time spent in
   * setIncidentCost.
   */
  private double technicianCostPerHour;
  private double incidentCost;
  private Dialog datePickerDialog;
  private Dialog timePickerDialog;
  private GetTechniciansTask getTechniciansTask;
  /**
   * Raw JSON array text of the technicians, kept so it can go into the saved state and avoid a
   * refetch after recreation.
   */
  private String jsonArrayTechnicianList = null;
  private String extraDetails;
  private String currency;
  private MenuItem saveItem;
  private String workLogsFor;
  private String workId;
  private String longId;
  /**
   * Defaults to -1 when no position argument is passed, and is handed back unchanged in the result
   * bundle.
   */
  private int workLogPosition;
  SDPUtil sdpUtil = SDPUtil.INSTANCE;
  /**
   * Shared by both background tasks. Each task clears it in onPreExecute and reads it in
   * onPostExecute to tell failure from success.
   */
  private String failureException;
  private SaveWorkLogTask saveWorkLogTask;
  /**
   * Which end a picker is editing: NO_DATE_PICKER, START_DATE_PICKER or END_DATE_PICKER. onClick
   * sets it, and each picker's dismiss listener resets it.
   */
  private int datePicker;
  Permissions permissions = Permissions.INSTANCE;
  JSONUtil jsonUtil = JSONUtil.INSTANCE;

  /**
   * True only when onCreate received a saved bundle; onCreateView then reopens any dialog and
   * restores the saved start and end times.
   */
  private boolean hasToRetainState = false;
  private boolean technicianViewShowing = false;
  private boolean showingDatePickerShowing = false;
  private boolean showingTimePickerShowing = false;
  private boolean hourView = false;
  private boolean yearView = false;
  /**
   * Restored picker state: the date or time the open dialog showed, and the two tag values at save
   * time.
   */
  private long retainedPrvSltdDateOfDialog;
  private String retainedPrvSltdTimeOfDialog;
  private long retainedSltdStartDate;
  private long retainedSltdEndDate;

  private static final int NO_DATE_PICKER = 0;
  private static final int START_DATE_PICKER = 1;
  private static final int END_DATE_PICKER = 2;
  private static final String DEFAULT_ZERO_STRING = "0";
  private static final String DEFAULT_EMPTY_STRING = "";

  /**
   * Builds the view without a parent and without restoring saved state. The call order matters:
   * arguments are read before the title and the form use workId and extraDetails, the views are
   * found before listeners attach, and the listeners are built before setListeners assigns them.
   */
  @Override
  public View getLayoutView() {
    fragmentActivity = (AppCompatActivity) getActivity();
    inflater = LayoutInflater.from(fragmentActivity);
    layoutView = inflater.inflate(R.layout.layout_add_worklog, null);
    dateTime = Calendar.getInstance();

    readArguments();
    initActionBar();
    initScreen();
    makeCostAndTimeChangeListeners();
    setListeners();
    initWorkLog();

    return layoutView;
  }

  /**
   * Returns the built title, falls back to the plain resource title while attached to an activity,
   * and returns null otherwise.
   */
  @Override
  public String getTitle() {
    FragmentActivity activity = getActivity();

    if (title != null) {
      return title;
    } else if (activity != null) {
      return getString(R.string.sdp_worklogs_title);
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
  public boolean getFocused() {
    return false;
  }

  @Override
  public int getType() {
    return 4;
  }

  @Override
  public boolean backPressed() {
    return false;
  }

  /**
   * On phones the instance is retained, so layoutView survives rotation and onCreateView reuses
   * it. dateTime must be set before readSavedInstanceState, because the fallback values there are
   * taken from it.
   */
  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    fragmentActivity = (AppCompatActivity) getActivity();

    setHasOptionsMenu(true);

    if (sdpUtil.isPhone()) {
      setRetainInstance(true);
    }

    dateFormat = new SimpleDateFormat(fragmentActivity.getString(R.string.sdp_reports_customreport_ddmmmyyyy), Locale.getDefault());
    dateTime = Calendar.getInstance();

    readSavedInstanceState(savedInstanceState);
  }

  /**
   * Missing dialog values fall back to now. The time fallback is built without padding, so 9:05
   * becomes "9:5", which still splits and parses into 9 and 5.
   */
  private void readSavedInstanceState(Bundle savedInstanceState) {
    if (savedInstanceState == null) {
      return;
    }

    hasToRetainState = true;
    jsonArrayTechnicianList = savedInstanceState.getString("technician_list");
    datePicker = savedInstanceState.getInt("date_picker_status");
    technicianViewShowing = savedInstanceState.getBoolean("technician_view_showing", false);
    showingDatePickerShowing = savedInstanceState.getBoolean("date_picker_dialog_showing", false);
    showingTimePickerShowing = savedInstanceState.getBoolean("time_picker_dialog_showing", false);
    yearView = savedInstanceState.getBoolean("show_year", false);
    hourView = savedInstanceState.getBoolean("show_hour", false);
    retainedPrvSltdDateOfDialog = savedInstanceState.getLong("prev_sltd_date", dateTime.getTimeInMillis());
    retainedPrvSltdTimeOfDialog = savedInstanceState.getString("prev_sltd_time", dateTime.get(Calendar.HOUR_OF_DAY) + ":" + dateTime.get(Calendar.MINUTE));
    retainedSltdStartDate = savedInstanceState.getLong("rtn_start_date");
    retainedSltdEndDate = savedInstanceState.getLong("rtn_end_date");
  }

  /**
   * A retained view still hangs on the old container after rotation. It is detached here, because
   * Android refuses to add a view that already has a parent.
   */
  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    this.inflater = inflater;
    if (layoutView == null) {
      layoutView = inflater.inflate(R.layout.layout_add_worklog, container, false);

      readArguments();
      initActionBar();
      initScreen();
      makeCostAndTimeChangeListeners();
      setListeners();
      initWorkLog();

      // Saved state is applied only after initWorkLog, so the restored times replace the defaults
      // and are not replaced by them.
      if (hasToRetainState) {
        retainSavedInstanceState();
      }
    } else {
      ViewParent parent = layoutView.getParent();

      if (parent != null) {
        ((ViewGroup)parent).removeView(layoutView);
      }
    }

    return layoutView;
  }

  /**
   * The single action icon doubles as Save. It is disabled while the technician fetch runs, and
   * GetTechniciansTask enables it again when done.
   */
  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);

    inflater.inflate(R.menu.menu_action_single_icon, menu);

    saveItem = menu.findItem(R.id.action_icon);

    saveItem.setTitle(R.string.sdp_common_save);
    saveItem.setIcon(R.drawable.ic_action_save);

    if (getTechniciansTask != null && getTechniciansTask.getStatus() == AsyncTask.Status.RUNNING) {
      saveItem.setEnabled(false);
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // The keyboard is hidden before any action, including a save.
    this.hideKeyboard();

    switch (item.getItemId()) {
      case android.R.id.home:
        fragmentActivity.onBackPressed();
        break;
      case R.id.action_icon:
        saveWorkLog();
        break;
    }

    return super.onOptionsItemSelected(item);
  }

  /**
   * getArguments must not be null here. "worklogs_for" and "long_id" are passed on to both server
   * calls.
   */
  private void readArguments() {
    Bundle args = getArguments();

    workLogsFor = args.getString("worklogs_for");
    extraDetails = args.getString("details", null);
    workId = args.getString("WORKORDERID", null);
    longId = args.getString("long_id");
    workLogPosition = args.getInt("current_position", -1);
  }

  private void initScreen() {
    technicianView = (HybridICSSpinner)layoutView.findViewById(R.id.technician);
    executedStartDateView = (TextView)layoutView.findViewById(R.id.executed_start_date);
    executedStartTimeView = (TextView)layoutView.findViewById(R.id.executed_start_time);
    executedEndDateView = (TextView)layoutView.findViewById(R.id.executed_end_date);
    executedEndTimeView = (TextView)layoutView.findViewById(R.id.executed_end_time);
    hourEditView = (EditText)layoutView.findViewById(R.id.hour);
    minEditView = (EditText)layoutView.findViewById(R.id.min);
    incidentCostEditView = (EditText)layoutView.findViewById(R.id.incident_cost);
    otherChargeEditView = (EditText)layoutView.findViewById(R.id.other_charge);
    totalChargeView = (TextView)layoutView.findViewById(R.id.total_charge);
    descriptionEditView = (EditText)layoutView.findViewById(R.id.description);
    progressBar = (ProgressBar)layoutView.findViewById(R.id.pgbar_tech);
    container = layoutView.findViewById(R.id.container);
    emptyView = layoutView.findViewById(R.id.empty_view);
  }

  /**
   * For example, a workId of "42" gives "#42 - " followed by the work logs title.
   */
  private void initActionBar() {
    if (workId != null) {
      title = "#" + workId + " - " + getString(R.string.sdp_worklogs_title);
    } else {
      title = getString(R.string.sdp_worklogs_title);
    }

    actionBar = sdpUtil.getActionBar(fragmentActivity, title);
  }

  /**
   * Cost and total labels end in the currency in brackets; for a currency of "$" the total label
   * reads as its title followed by "($)". Technicians come from the saved JSON when present and
   * are fetched otherwise. A parse failure only prints the trace, and the spinner then has no
   * adapter.
   */
  private void initWorkLog() {
    TextView totalChargeTitle = (TextView)layoutView.findViewById(R.id.total_charge_title);
    currency = permissions.getCurrency();

    ((FloatingLabel)layoutView.findViewById(R.id.hour_label)).setHint(fragmentActivity.getString(R.string.sdp_requests_requestcost_addnewhour));
    ((FloatingLabel)layoutView.findViewById(R.id.min_label)).setHint(fragmentActivity.getString(R.string.sdp_common_mins));
    ((FloatingLabel)layoutView.findViewById(R.id.incident_cost_float_label)).setHint(fragmentActivity.getString(R.string.sdp_requests_requestcost_addnewtechcost) + "(" + currency + ")");
    ((FloatingLabel)layoutView.findViewById(R.id.other_charge_float_label)).setHint(fragmentActivity.getString(R.string.sdp_timeentry_othercharges) + "(" + currency + ")");

    totalChargeTitle.setText(fragmentActivity.getString(R.string.sdp_timeentry_totalcharges) + "(" + currency + ")");

    if (extraDetails == null) {
      setAddWorkLogScreen();
    } else {
      setEditWorkLogScreen();
    }

    if (jsonArrayTechnicianList == null) {
      runGetTechniciansTask();
    } else {
      try {
        technicianList = jsonUtil.getJsonList(jsonArrayTechnicianList);
        initTechnicianView();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Without a network it shows a message and disables the spinner. Otherwise a new task starts
   * only when none exists or the previous one has finished, so repeated calls never run two
   * fetches at once.
   */
  private void runGetTechniciansTask() {
    if (!sdpUtil.checkNetworkConnection()) {
      sdpUtil.displayMessage(R.string.sdp_no_network_connectivity_message, layoutView);
      technicianView.setEnabled(false);
      return;
    }

    if (getTechniciansTask == null || getTechniciansTask.getStatus() == AsyncTask.Status.FINISHED) {
      getTechniciansTask = new GetTechniciansTask();
      getTechniciansTask.execute();
    }
  }

  /**
   * Both start and end are set to now, so the time spent begins at 0 hours and 0 minutes, and the
   * cost fields keep their layout defaults.
   */
  private void setAddWorkLogScreen() {
    technicianView.setEnabled(true);
    hourEditView.setEnabled(true);
    minEditView.setEnabled(true);

    long dateWithTime = dateTime.getTimeInMillis();
    setExecutedTime(dateWithTime, dateWithTime);
    hourEditView.setText(DEFAULT_ZERO_STRING);
    minEditView.setText(DEFAULT_ZERO_STRING);
  }

  /**
   * start_time.value and end_time.value must hold millisecond strings. The log id goes into the
   * container's tag, where SaveWorkLogTask reads it to build the PUT request. The total is shown
   * as received and is recomputed only once a field changes.
   */
  private void setEditWorkLogScreen() {
    technicianView.setEnabled(true);
    hourEditView.setEnabled(true);
    minEditView.setEnabled(true);

    try {
      JSONObject jsonObject = new JSONObject(extraDetails);
      JSONObject timeSpent = jsonObject.optJSONObject("time_spent");
      long starTime = Long.parseLong(jsonObject.optJSONObject("start_time").optString("value"));
      long endTime = Long.parseLong(jsonObject.optJSONObject("end_time").optString("value"));
      String hour = timeSpent.optString("hours");
      String min = timeSpent.optString("minutes");
      String techCost = jsonObject.optString("tech_charge");
      String otherCharge = jsonObject.optString("other_charge");
      String totalCharge = jsonObject.optString("total_charge");
      String description = jsonObject.optString("description");
      String worklogId = jsonObject.optString("id");

      setExecutedTime(starTime, endTime);
      hourEditView.setText(hour);
      minEditView.setText(min);
      incidentCostEditView.setText(techCost);
      otherChargeEditView.setText(otherCharge);
      totalChargeView.setText(totalCharge);
      descriptionEditView.setText(description);
      container.setTag(worklogId);

    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * Writes the date text, the time text and the date view's tag for each end. The tags hold the
   * full instant and are the values that validation, the pickers, syncHourMinViews, getFinalValues
   * and onSaveInstanceState read; the time views carry no tag.
   */
  private void setExecutedTime(long startTime, long endTime) {
    Calendar startTimeCalendar = Calendar.getInstance();
    Calendar endTimeCalendar = Calendar.getInstance();

    startTimeCalendar.setTimeInMillis(startTime);
    endTimeCalendar.setTimeInMillis(endTime);

    executedStartHour = startTimeCalendar.get(Calendar.HOUR_OF_DAY);
    executedStartMinute = startTimeCalendar.get(Calendar.MINUTE);
    executedEndHour = endTimeCalendar.get(Calendar.HOUR_OF_DAY);
    executedEndMinute = endTimeCalendar.get(Calendar.MINUTE);

    executedStartDateView.setText(dateFormat.format(startTimeCalendar.getTime()));
    executedStartTimeView.setText(sdpUtil.getTime(fragmentActivity, executedStartHour, executedStartMinute));
    executedStartDateView.setTag(Long.toString(startTime));

    executedEndDateView.setText(dateFormat.format(endTimeCalendar.getTime()));
    executedEndTimeView.setText(sdpUtil.getTime(fragmentActivity, executedEndHour, executedEndMinute));
    executedEndDateView.setTag(Long.toString(endTime));
  }

  /**
   * Totals are recomputed when a field loses focus, not on each keystroke, so a half-typed number
   * is never parsed.
   */
  private void makeCostAndTimeChangeListeners() {
    costChangeListener = new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
          onCostsChange();
        }
      }
    };

    timeChangeListener = new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
          onTimeSpentChange();
        }
      }
    };
  }

  private void setListeners() {
    hourEditView.setOnFocusChangeListener(timeChangeListener);
    minEditView.setOnFocusChangeListener(timeChangeListener);
    incidentCostEditView.setOnFocusChangeListener(costChangeListener);
    otherChargeEditView.setOnFocusChangeListener(costChangeListener);
    executedStartDateView.setOnClickListener(this);
    executedEndDateView.setOnClickListener(this);
    executedStartTimeView.setOnClickListener(this);
    executedEndTimeView.setOnClickListener(this);
  }

  /**
   * datePicker is set before the dialog shows so that the pick callback knows which end to update.
   * Both time views open the dialog with isHourPicker set to true.
   */
  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.executed_start_date:
        datePicker = START_DATE_PICKER;
        createDatePickerDialog(datePicker).show();
        break;
      case R.id.executed_start_time:
        datePicker = START_DATE_PICKER;
        createTimePickerDialog(datePicker, true).show();
        break;
      case R.id.executed_end_date:
        datePicker = END_DATE_PICKER;
        createDatePickerDialog(datePicker).show();
        break;
      case R.id.executed_end_time:
        datePicker = END_DATE_PICKER;
        createTimePickerDialog(datePicker, true).show();
        break;
    }
  }

  /**
   * Loads dateTime from the chosen end's tag, so a time pick keeps that end's date.
   */
  private Dialog createTimePickerDialog(int picker, boolean isHourPicker) {
    TextView view = picker == START_DATE_PICKER ? executedStartDateView : executedEndDateView;
    long dateTimeMillis = Long.valueOf((String) view.getTag());
    dateTime.setTimeInMillis(dateTimeMillis);

    int hour = dateTime.get(Calendar.HOUR_OF_DAY);
    int minute = dateTime.get(Calendar.MINUTE);

    timePickerDialog = sdpUtil.getTimePicker(this, fragmentActivity, hour, minute, isHourPicker);
    // Every dismissal, including one that follows a pick, sets datePicker back to NO_DATE_PICKER.
    timePickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
      @Override
      public void onDismiss(DialogInterface dialog) {
        datePicker = NO_DATE_PICKER;
      }
    });

    return timePickerDialog;
  }

  /**
   * Loads dateTime from the chosen end's tag, so a date pick keeps that end's time of day.
   */
  private Dialog createDatePickerDialog(int picker) {
    TextView view = picker == START_DATE_PICKER ? executedStartDateView : executedEndDateView;
    long dateTimeMillis = Long.valueOf((String) view.getTag());
    dateTime.setTimeInMillis(dateTimeMillis);

    int year = dateTime.get(Calendar.YEAR);
    int month = dateTime.get(Calendar.MONTH);
    int day = dateTime.get(Calendar.DAY_OF_MONTH);

    datePickerDialog = sdpUtil.getDatePicker(this, fragmentActivity, year, month, day);
    datePickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
      @Override
      public void onDismiss(DialogInterface dialog) {
        datePicker = NO_DATE_PICKER;
      }
    });

    return datePickerDialog;
  }

  private void onCostsChange() {
    setTotalCostView();
  }

  /**
   * Uses Locale.ENGLISH so the decimal separator is always a point. For example, 12.5 and 3.456
   * give 12.5 + 3.46 = 15.96, shown as "15.96".
   */
  private void setTotalCostView() {
    double totalCost = getCost(incidentCostEditView) + getCost(otherChargeEditView);
    totalChargeView.setText(String.format(Locale.ENGLISH, "%.2f", totalCost));
  }

  /**
   * A blank field is treated as 0. Any other value is rounded to two places with round(x*100)/100,
   * so "3.456" gives 345.6, then 346, then 3.46.
   */
  private double getCost(EditText editText) {
    String value = sanitizeIfEmpty(editText);
    double cost = 0.00;

    if (editText != null && !value.equals(DEFAULT_ZERO_STRING)) {
      cost = Math.round(Double.parseDouble(value) * 100) / 100d;
    }

    return cost;
  }

  /**
   * Moves the end forward from the start by the typed hours and minutes. For example, a start of
   * 10:00 with 1 hour 30 minutes adds 5,400,000 ms and gives an end of 11:30. Values above 999999
   * show an error and leave the end as it was. The technician charge and total follow the new time
   * spent.
   */
  private void onTimeSpentChange() {
    long startTime = Long.valueOf((String) executedStartDateView.getTag());
    long hour = Long.valueOf(sanitizeIfEmpty(hourEditView));
    long min = Long.valueOf(sanitizeIfEmpty(minEditView));

    if (hour > 999999L || min > 999999L) {
      sdpUtil.showErrorDialog(fragmentActivity.getString(R.string.sdp_worklog_hour_min_input_error_message), fragmentActivity);
      return;
    }

    long calculatedEndTime = startTime + (hour * 60L * 60L * 1000L) + (min * 60L * 1000L);
    dateTime.setTimeInMillis(calculatedEndTime);

    executedEndDateView.setText(dateFormat.format(dateTime.getTime()));
    executedEndHour = dateTime.get(Calendar.HOUR_OF_DAY);
    executedEndMinute = dateTime.get(Calendar.MINUTE);
    executedEndTimeView.setText(sdpUtil.getTime(fragmentActivity, executedEndHour, executedEndMinute));
    executedEndDateView.setTag(Long.toString(calculatedEndTime));

    setIncidentCost();
    setTotalCostView();
  }

  /**
   * Returns the trimmed text, with a blank field or a null view both reading as "0", so the
   * numeric parsers always get a digit string.
   */
  private String sanitizeIfEmpty(EditText editText) {
    if (editText != null) {
      String editTextValue = editText.getText().toString().trim();
      return editTextValue.equals(DEFAULT_EMPTY_STRING) ? DEFAULT_ZERO_STRING : editTextValue;
    }

    return DEFAULT_ZERO_STRING;
  }

  /**
   * When the start is being picked, the candidate may not be later than the end tag. In any other
   * case, including NO_DATE_PICKER, it may not be earlier than the start tag. Equal instants pass.
   * A rejection shows an error dialog.
   */
  private boolean isDateValid(Calendar selectedDate) {
    if (datePicker == START_DATE_PICKER) {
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
   * Matches by name: the logged-in user's name when adding, and the log's owner.name when editing.
   * Returns the first matching index, or -1 when nothing matches or the JSON cannot be read.
   */
  private int getSelectedTechnicianPosition() {
    try {
      String technician = permissions.getUserName();

      if (extraDetails != null) {
        JSONObject jsonObject = new JSONObject(extraDetails);

        JSONObject techInfo = jsonObject.optJSONObject("owner");
        technician = techInfo.optString("name");
      }

      int techniciansCount = technicianList.size();

      for (int i = 0; i < techniciansCount; i++) {
        JSONObject techInfoObj = technicianList.get(i);

        if (techInfoObj.optString("name").equals(technician)) {
          return i;
        }
      }

    } catch (Exception e) {
      e.printStackTrace();
    }

    return -1;
  }

  /**
   * The spinner position indexes technicianList directly; runSaveWorkLogTask rejects a negative
   * position before this can run.
   */
  private String getTechnicianId() {
    int techSelectedPosition = technicianView.getSelectedItemPosition();
    JSONObject techInfo = technicianList.get(techSelectedPosition);
    return techInfo.optString("id");
  }

  /**
   * Builds {"worklog":{...}} from the two tag instants, the hours, minutes and charges as text
   * with blanks as "0", the description and the owner id. The total is not sent, only its parts.
   * If a JSONException occurs, whatever was built so far is returned.
   */
  private String getFinalValues() {
    JSONObject rootObj = new JSONObject();
    JSONObject workLogObj = new JSONObject();
    JSONObject startTimeObj = new JSONObject();
    JSONObject endTimeObj = new JSONObject();
    JSONObject timeSpentObj = new JSONObject();
    JSONObject ownerObj = new JSONObject();

    try {
      startTimeObj.put("value", executedStartDateView.getTag());
      endTimeObj.put("value", executedEndDateView.getTag());
      timeSpentObj.put("hours", sanitizeIfEmpty(hourEditView));
      timeSpentObj.put("minutes", sanitizeIfEmpty(minEditView));
      ownerObj.put("id", getTechnicianId());
      workLogObj.put("description", descriptionEditView.getText().toString());
      workLogObj.put("start_time", startTimeObj);
      workLogObj.put("end_time", endTimeObj);
      workLogObj.put("time_spent", timeSpentObj);
      workLogObj.put("other_charge", sanitizeIfEmpty(otherChargeEditView));
      workLogObj.put("tech_charge", sanitizeIfEmpty(incidentCostEditView));
      workLogObj.put("owner", ownerObj);
      rootObj.put("worklog", workLogObj);
    } catch (JSONException e) {
      e.printStackTrace();
    }

    return rootObj.toString();
  }

  /**
   * The response must contain a "worklog" object. The "mode" value differs between add and edit.
   * On phones the bundle goes back as the activity result with code 1000 and the activity
   * finishes; otherwise the host is cast to DetailViewActivity and receives the bundle directly.
   */
  private void deliverResult(JSONObject response) {
    Intent result = new Intent();
    Bundle bundle = new Bundle();

    bundle.putInt("current_position", workLogPosition);
    bundle.putString("worklog", response.optJSONObject("worklog").toString());

    if (extraDetails == null) {
      bundle.putInt("mode", 784);
    } else {
      bundle.putInt("mode", 487);
    }

    if (sdpUtil.isPhone()) {
      result.putExtras(bundle);
      fragmentActivity.setResult(1000, result);
      fragmentActivity.finish();
    } else {
      DetailViewActivity detailViewActivity = (DetailViewActivity) fragmentActivity;
      detailViewActivity.deliverSecondaryActionResults(bundle);
    }
  }

  /**
   * The adapter uses the action bar's themed context. The initial selection is applied before the
   * listener is attached.
   */
  private void initTechnicianView() {
    Context context = actionBar.getThemedContext();
    WorkLogTechniciansAdapter technicianAdapter = new WorkLogTechniciansAdapter(context, R.layout.list_item_technicians, technicianList, null, currency);

    technicianView.setAdapter(technicianAdapter);
    technicianView.setSelection(getSelectedTechnicianPosition());
    technicianView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        try {
          JSONObject selectedTechnician = technicianList.get(position);
          technicianCostPerHour = Double.parseDouble(selectedTechnician.optString("cost_per_hour", "0.0"));

          // The first selection callback only records the position in the tag, so the charge
          // loaded for an edited log is not overwritten. Later selections recompute the charge
          // from the new rate.
          if (technicianView.getTag() == null) {
            technicianView.setTag(position);
          } else {
            setIncidentCost();
          }

        } catch (Exception e) {
          e.printStackTrace();
        }
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {
      }
    });
    // Touching the spinner first clears focus, so any focused cost or time field runs its
    // recompute. It returns false so the spinner still opens, except when the list is null; in
    // that case a fetch starts and the touch is consumed.
    technicianView.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        clearFocus();
        if (technicianList == null) {
          runGetTechniciansTask();
          return true;
        }
        return false;
      }
    });

    technicianView.setDivider(fragmentActivity.getResources().getDrawable(R.color.nav_drawer_sel));
    technicianView.setEnabled(true);
  }

  /**
   * Hides the keyboard, then gives sdpUtil.executePostRunnable a runnable that clears the current
   * focus and moves it to the container. This makes a focused field fire its focus-loss listener.
   */
  private void clearFocus() {
    this.hideKeyboard();

    sdpUtil.executePostRunnable(fragmentActivity, new Runnable() {
      @Override
      public void run() {
        sdpUtil.clearCurrentFocus(fragmentActivity);
        container.requestFocus();
      }
    });
  }

  /**
   * Time spent in decimal hours times the hourly rate. For example, 2 hours 15 minutes at 40 gives
   * 2.25 × 40 = 90.00. The result overwrites whatever charge was typed in.
   */
  private void setIncidentCost() {
    float minutesInHour = Integer.parseInt(sanitizeIfEmpty(hourEditView)) + (Integer.parseInt(sanitizeIfEmpty(minEditView)) / 60f);
    incidentCost = technicianCostPerHour * minutesInHour;
    incidentCostEditView.setText(String.format(Locale.ENGLISH, "%.2f", incidentCost));
    setTotalCostView();
  }

  /**
   * Needs a network and a selected technician. With no selection, an alert is shown whose OK
   * button opens the spinner. Only one save runs at a time.
   */
  private void runSaveWorkLogTask() {
    if (!sdpUtil.checkNetworkConnection()) {
      sdpUtil.displayMessage(R.string.sdp_no_network_connectivity_message, layoutView);
      return;
    }

    if (technicianView.getSelectedItemPosition() < 0) {
      AlertDialog.Builder alertDialog = sdpUtil.getAlertDialog(R.string.sdp_common_error, R.string.sdp_technician_not_available_message, fragmentActivity);

      alertDialog.setPositiveButton(R.string.sdp_common_ok, new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          technicianView.performClick();
        }
      });

      sdpUtil.showDialog(alertDialog, fragmentActivity);
      return;
    }

    if (saveWorkLogTask == null || saveWorkLogTask.getStatus() == AsyncTask.Status.FINISHED) {
      saveWorkLogTask = new SaveWorkLogTask();
      saveWorkLogTask.execute();
    }
  }

  /**
   * A hours or minutes field that still has focus has not yet fired its focus-loss listener, so
   * the charge is computed here before saving. The total is recomputed either way.
   */
  private void saveWorkLog() {
    if (hourEditView.hasFocus() || minEditView.hasFocus()) {
      setIncidentCost();
    }
    setTotalCostView();
    runSaveWorkLogTask();
  }

  /**
   * Both the platform dialog callback and the library listener below lead into the same handler.
   */
  @Override
  public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
    onDateSet(year, monthOfYear, dayOfMonth);
  }

  /**
   * dateTime already holds the edited end's instant, so only the year, month and day change and
   * the time of day is kept. A pick that fails validation leaves the views as they were. For
   * example, with a start and end of 5 March 12:00, picking 6 March for the end gives hours of 24
   * and minutes of 0.
   */
  private void onDateSet(int year, int monthOfYear, int dayOfMonth) {
    dateTime.set(Calendar.YEAR, year);
    dateTime.set(Calendar.MONTH, monthOfYear);
    dateTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);

    if (!isDateValid(dateTime)) {
      return;
    }

    Date calendar = dateTime.getTime();

    if (datePicker == START_DATE_PICKER) {
      executedStartDateView.setText(dateFormat.format(calendar));
      executedStartDateView.setTag(Long.toString(dateTime.getTimeInMillis()));
    } else {
      executedEndDateView.setText(dateFormat.format(calendar));
      executedEndDateView.setTag(Long.toString(dateTime.getTimeInMillis()));
    }

    syncHourMinViews();
  }

  @Override
  public void onDateSelected(int year, int monthOfYear, int dayOfMonth) {
    onDateSet(year, monthOfYear, dayOfMonth);
  }

  @Override
  public void onTimeSet(TimePicker view, int hourOfDay, int minutes) {
    onTimeSet(hourOfDay, minutes);
  }

  /**
   * Changes only the hour and minute of the instant loaded from the tag, then updates that end's
   * time text and date tag. For example, with a start of 09:00, picking 17:45 for the end gives
   * 525 minutes, which is 8 hours and 45 minutes.
   */
  private void onTimeSet(int hourOfDay, int minutes) {
    dateTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
    dateTime.set(Calendar.MINUTE, minutes);

    if (!isDateValid(dateTime)) {
      return;
    }

    if (datePicker == START_DATE_PICKER) {
      executedStartHour = hourOfDay;
      executedStartMinute = minutes;
    } else {
      executedEndHour = hourOfDay;
      executedEndMinute = minutes;
    }

    if (datePicker == START_DATE_PICKER) {
      executedStartTimeView.setText(sdpUtil.getTime(fragmentActivity, executedStartHour, executedStartMinute));
      executedStartDateView.setTag(Long.toString(dateTime.getTimeInMillis()));
    } else {
      executedEndTimeView.setText(sdpUtil.getTime(fragmentActivity, executedEndHour, executedEndMinute));
      executedEndDateView.setTag(Long.toString(dateTime.getTimeInMillis()));
    }

    syncHourMinViews();
  }

  /**
   * sdpUtil.parseTime turns the library's formatted time into hour and minute strings; a null
   * result is ignored.
   */
  @Override
  public void timePicked(String timeAMPM) {
    String time[] = sdpUtil.parseTime(fragmentActivity, timeAMPM);

    if (time != null) {
      int hour = Integer.parseInt(time[0]);
      int min = Integer.parseInt(time[1]);
      onTimeSet(hour, min);
    }
  }

  /**
   * Works in whole minutes, so leftover seconds are dropped; for example, 7,530,000 ms is 125
   * minutes, giving 2 hours and 5 minutes. The int cast applies to diffInMins before the division.
   */
  private void syncHourMinViews() { // TimeSpent
    long startDateTime = Long.valueOf((String) executedStartDateView.getTag());
    long endDateTime = Long.valueOf((String) executedEndDateView.getTag());

    long diffInMins = (endDateTime - startDateTime) / 60000L;

    hourEditView.setText(String.valueOf((int) diffInMins / 60));
    minEditView.setText(String.valueOf((int) diffInMins % 60));

    setIncidentCost();
    setTotalCostView();
  }

  /**
   * Android delivers a dialog's dismiss listener through a message, so dismissing the replaced
   * dialog resets datePicker later. Posting this assignment as well puts the edited end back after
   * that reset.
   */
  private void setDatePicker(final int dp) {
    sdpUtil.executePostRunnable(fragmentActivity, new Runnable() {
      @Override
      public void run() {
        datePicker = dp;
      }
    });
  }

  /**
   * The dialogs belong to the old window, so the open one is read, dismissed and rebuilt. The
   * local yearView and hourView shadow the fields of the same name, which are left untouched. The
   * time string is split on colons and spaces so that the hour and minute land in the first two
   * elements.
   */
  private void reCreateDateNTimePickerDialog(int displayPhase) {
    boolean yearView, hourView;
    if (datePickerDialog != null && datePickerDialog.isShowing()) {
      yearView = ((com.zoho.utils.datepicker.DatePickerDialog) datePickerDialog).isShowingYearView();
      long previouslySelectedDate = sdpUtil.getDate(datePickerDialog).getTime();
      datePickerDialog.dismiss();

      reCreateDatePickerDialog(displayPhase, previouslySelectedDate, yearView);
    } else if (timePickerDialog != null && timePickerDialog.isShowing()) {
      hourView = ((TimePickerDialDialog) timePickerDialog).isPlottingHours();
      String previouslySelectedTime[] = ((TimePickerDialDialog) timePickerDialog).getTime().split(":|\\ ");//No I18N
      timePickerDialog.dismiss();

      reCreateTimePickerDialog(displayPhase, previouslySelectedTime, hourView);
    }
  }

  /**
   * The dialog is first seeded from the tag, then setTime puts back the hour and minute the user
   * had reached but not yet confirmed.
   */
  private void reCreateTimePickerDialog(int displayPhase, String previouslySelectedTime[], boolean hourView) {
    setDatePicker(displayPhase);
    createTimePickerDialog(displayPhase, !hourView);

    ((TimePickerDialDialog) timePickerDialog).setTime(Integer.parseInt(previouslySelectedTime[0]), Integer.parseInt(previouslySelectedTime[1]));
    // A 12-hour time carries its AM/PM part in element 2, which the new dialog takes over too.
    if (previouslySelectedTime.length >= 3) {
      ((TimePickerDialDialog) timePickerDialog).setPeriod(previouslySelectedTime[2]);
    }
    timePickerDialog.show();
  }

  /**
   * The dialog is seeded from the tag, then setDate puts back the day that was on screen. Year
   * view can only be switched on after show.
   */
  private void reCreateDatePickerDialog(int displayPhase, long previouslySelectedDate, boolean yearView) {
    setDatePicker(displayPhase);
    Calendar date = Calendar.getInstance();
    date.setTimeInMillis(previouslySelectedDate);
    createDatePickerDialog(displayPhase);
    sdpUtil.setDate(datePickerDialog, date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));

    datePickerDialog.show();

    if (yearView) {
      ((com.zoho.utils.datepicker.DatePickerDialog) datePickerDialog).showYearView();
    }
  }

  private void retainSavedInstanceState() {
    // Restoring the times must come after initWorkLog, which has already filled in either now or
    // the edited log's times, and before a dialog reopens, as it takes its base from these tags.
    setExecutedTime(retainedSltdStartDate, retainedSltdEndDate);

    // A dialog is reopened only if an end was being edited when the state was saved; a date dialog
    // takes precedence over a time dialog.
    if (datePicker != NO_DATE_PICKER) {
      if (showingDatePickerShowing) {
        reCreateDatePickerDialog(datePicker, retainedPrvSltdDateOfDialog, yearView);
      } else if (showingTimePickerShowing) {
        String previouslySelectedTime[] = retainedPrvSltdTimeOfDialog.split(":|\\ ");//No I18N
        reCreateTimePickerDialog(datePicker, previouslySelectedTime, !hourView);
      }
    }

    if (technicianViewShowing) {
      sdpUtil.showSpinner(technicianView);
    }
  }

  /**
   * Runs only on phones, where the instance is retained. It rebuilds an open picker and reopens an
   * open technician dropdown.
   */
  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);

    if (sdpUtil.isPhone()) {
      if (datePicker != NO_DATE_PICKER) {
        reCreateDateNTimePickerDialog(datePicker);
      }

      if (technicianView != null && technicianView.isShowingDropDown()) {
        technicianView.dismissDropDown();
        sdpUtil.showSpinner(technicianView);
      }
    }
  }

  /**
   * Keys here match those read in readSavedInstanceState. At most one dialog's state is recorded,
   * and that dialog is dismissed. datePicker is written after the dismissal, while its
   * message-based reset is still pending, so it still names the end being edited. The tags must
   * already be set, which initWorkLog ensures through setExecutedTime.
   */
  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);

    if (datePickerDialog != null && datePickerDialog.isShowing()) {
      outState.putBoolean("date_picker_dialog_showing", true);
      outState.putBoolean("show_year", ((com.zoho.utils.datepicker.DatePickerDialog) datePickerDialog).isShowingYearView());
      outState.putLong("prev_sltd_date", sdpUtil.getDate(datePickerDialog).getTime());
      datePickerDialog.dismiss();
    } else if (timePickerDialog != null && timePickerDialog.isShowing()) {
      outState.putBoolean("time_picker_dialog_showing", true);
      outState.putBoolean("show_hour", ((TimePickerDialDialog) timePickerDialog).isPlottingHours());
      outState.putString("prev_sltd_time", ((TimePickerDialDialog) timePickerDialog).getTime());
      timePickerDialog.dismiss();
    }

    if (technicianView != null && technicianView.isShowingDropDown()) {
      outState.putBoolean("technician_view_showing", true);
      technicianView.dismissDropDown();
    }

    outState.putInt("date_picker_status", datePicker);
    outState.putString("technician_list", jsonArrayTechnicianList);
    outState.putLong("rtn_start_date", Long.parseLong((String) executedStartDateView.getTag()));
    outState.putLong("rtn_end_date", Long.parseLong((String) executedEndDateView.getTag()));
  }

  /**
   * While it runs, the form is hidden behind the progress bar and the spinner is disabled. On
   * failure the error view is shown through handleFailure. On success the raw
   * "allowed_values.owner" array text is kept for saving state and parsed into the spinner.
   */
  private class GetTechniciansTask extends AsyncTask<Void, Void, JSONObject> {

    @Override
    protected void onPreExecute() {
      super.onPreExecute();

      failureException = null;
      technicianView.setEnabled(false);
      progressBar.setVisibility(View.VISIBLE);
      container.setVisibility(View.GONE);
    }

    @Override
    protected JSONObject doInBackground(Void... params) {
      try {
        return sdpUtil.getTechniciansFromAllowedValues(workLogsFor, longId);
      } catch (ResponseFailureException e) {
        failureException = e.getMessage();
      }

      return null;
    }

    @Override
    protected void onPostExecute(JSONObject response) {
      super.onPostExecute(response);
      progressBar.setVisibility(View.GONE);
      container.setVisibility(View.VISIBLE);

      if (saveItem != null) {
        saveItem.setEnabled(true);
      }

      if (failureException != null) {
        handleFailure(fragmentActivity, emptyView, container, failureException, R.string.sdp_common_error_message, R.drawable.ic_error_view);
        return;
      }

      if (response != null) {
        try {
          jsonArrayTechnicianList = response.optJSONObject("allowed_values").optJSONArray("owner").toString();
          technicianList = jsonUtil.getJsonList(jsonArrayTechnicianList);
          initTechnicianView();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
  }

  /**
   * Shows a progress dialog, sends the form, dismisses the dialog, and then either shows the
   * server's failure message or delivers the result. A null response without a failure does
   * nothing.
   */
  private class SaveWorkLogTask extends AsyncTask<Void, Void, JSONObject> {
    private ProgressDialogFragment progressDialog;

    @Override
    protected void onPreExecute() {
      super.onPreExecute();

      failureException = null;
      progressDialog = sdpUtil.showProgressDialog(R.string.sdp_saving_worklog_message);
    }

    @Override
    protected JSONObject doInBackground(Void... params) {
      // An add uses POST with no log id; an edit switches to PUT and takes the log id from the
      // container's tag, set in setEditWorkLogScreen.
      String RequestMethod = "POST";
      String worklogIdURl = null;

      if (extraDetails != null) {
        worklogIdURl = (String) container.getTag();
        RequestMethod = "PUT";
      }

      try {
        return sdpUtil.saveWorkLog(workLogsFor, longId, worklogIdURl, getFinalValues(), RequestMethod);
      } catch (ResponseFailureException e) {
        failureException = e.getMessage();
      }

      return null;
    }

    @Override
    protected void onPostExecute(JSONObject response) {
      sdpUtil.dismissProgressDialog(fragmentActivity, progressDialog);

      if (failureException != null) {
        sdpUtil.showErrorDialog(failureException, fragmentActivity);
        return;
      }

      if (response != null) {
        deliverResult(response);
      }
    }
  }
}
