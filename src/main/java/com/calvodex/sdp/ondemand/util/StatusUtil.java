/*
 * Runs two dialogs that a request-status spinner opens: a close dialog with a comment field and an
 * acknowledge toggle, and an on-hold dialog with a mandatory-if-configured reason and an optional
 * scheduled status change with a date and time. Both store the triggering spinner and activity in
 * static fields, and all listeners read that shared state rather than captured copies. Confirming
 * either dialog calls onSelectOk, which hands control to the visible fragment if it implements
 * AddScheduleLayoutHandler; that fragment can then read the results through the static getters.
 * Cancelling restores the spinner to the position kept in its tag. The on-hold layout is inflated
 * once and reused until clearFields; its schedule spinner and date and time views are wired lazily
 * by addLayout, and both pickers edit the shared onHoldDateTime Calendar.
 */
package com.calvodex.sdp.ondemand.util;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.calvodex.sdp.ondemand.R;
import com.calvodex.sdp.ondemand.activity.Actions;
import com.calvodex.sdp.ondemand.activity.ActionsRestart;
import com.calvodex.sdp.ondemand.adapter.HybridSpinnerAdapter;
import com.calvodex.sdp.ondemand.interfaces.AddScheduleLayoutHandler;
import com.calvodex.sdp.ondemand.view.CustomDialogFragment;
import com.mivarix.paneslayout.PanesActivity;
import com.zoho.utils.datepicker.DatePickerDialog;
import com.zoho.utils.datepicker.DatePickerListener;
import com.zoho.utils.hybridicsspinner.HybridICSSpinner;
import com.zoho.utils.timepickerdial.TimePickerDialDialog;
import com.zoho.utils.timepickerdial.TimePickerListener;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONObject;

public class StatusUtil {

    /**
     * The on-hold dialog is kept across calls so showScheduleStatus can reuse it; while it is
     * null, the next call inflates and wires a new layout.
     */
    private static CustomDialogFragment scheduleStatusDialog;
    /**
     * The schedule section of the on-hold popup. It counts as selected only while it is VISIBLE,
     * which the OK handler and getScheduleStatus both check.
     */
    private static View scheduleLayout;
    /**
     * Stays null until addLayout binds it; the schedule toggle and loadScheduledStatusDetails test
     * this null to decide whether the section still has to be built.
     */
    private static HybridICSSpinner scheduleSpinnerView;
    /**
     * The spinner whose selection opened a dialog; its tag holds the position that cancel
     * restores.
     */
    private static HybridICSSpinner activitySpinner;
    private static TextView scheduleDateView;
    private static TextView scheduleTimeView;
    private static View errorView;
    /**
     * Text of the chosen schedule status, taken from the spinner's item view on selection and
     * again on OK.
     */
    private static String scheduleStatus;
    private static EditText scheduleReason;
    private static AppCompatActivity fragmentActivity;
    private static ArrayList<JSONObject> statusList;
    /**
     * Each picker is rebuilt by its create method before it is shown, so these hold the most
     * recent instance.
     */
    private static Dialog datePickerDialog, timePickerDialog;
    /**
     * Shared by both pickers and the OK check; reset to the current time by addLayout and when the
     * reused dialog is reopened after the schedule spinner exists.
     */
    private static Calendar onHoldDateTime;
    /**
     * Captured only when OK is pressed with the schedule section visible; otherwise it keeps the
     * value from an earlier confirmation.
     */
    private static long scheduleTime;
    private static View popupLayout;
    private static ImageView scheduleView;
    /**
     * Holds "YES" or "NO" as a string, read by getAck after the close dialog is confirmed.
     */
    private static String ack = "NO";
    private static String closeComment = "";
    /**
     * Written into the activity spinner's tag on OK, so a later cancel restores the spinner to
     * this position.
     */
    private static int schedulePosition;

    static SDPUtil sdpUtil = SDPUtil.INSTANCE;

    /**
     * Nulls the views and dialogs so the next showScheduleStatus builds a new layout;
     * fragmentActivity, statusList, ack, closeComment, scheduleTime and schedulePosition keep
     * their values.
     */
    public static void clearFields() {
        scheduleStatus = null;
        scheduleDateView = null;
        scheduleSpinnerView = null;
        scheduleTimeView = null;
        datePickerDialog = null;
        popupLayout = null;
        scheduleReason = null;
        onHoldDateTime = null;
        scheduleStatusDialog = null;
        scheduleLayout = null;
        activitySpinner = null;
        errorView = null;
        scheduleView = null;
        timePickerDialog = null;
    }

    /**
     * Empty until the close dialog is first confirmed, and afterwards keeps the last confirmed
     * text.
     */
    public static String getCloseComment() {
        return closeComment;
    }

    public static String getAck() {
        return ack;
    }

    public static void setFragmentActivity(AppCompatActivity fragmentActivity) {
        StatusUtil.fragmentActivity = fragmentActivity;
    }

    public static void setStatusList(ArrayList<JSONObject> list) {
        statusList = list;
    }

    public static ArrayList<JSONObject> getStatusList() {
        return statusList;
    }

    /**
     * Inflates a new popup on every call, unlike the on-hold dialog, so no view state carries over
     * between uses.
     */
    public static void showCloseCommentDialog(HybridICSSpinner spinner, AppCompatActivity activity) {
        fragmentActivity = activity;
        activitySpinner = spinner;
        View closePopup = LayoutInflater.from(fragmentActivity).inflate(R.layout.layout_bulk_close_popup, null);
        // Each new popup starts unacknowledged, whatever the previous dialog left behind.
        ack = "NO";
        final ImageView tickView = (ImageView) closePopup.findViewById(R.id.close_ack_tick);
        final EditText commentView = (EditText) closePopup.findViewById(R.id.comment);
        closePopup.findViewById(R.id.acknowledge).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the flag and swaps the icon together, so the tick image always matches
                // ack; the case-insensitive check matches the stored "YES".
                if (ack.equalsIgnoreCase("yes")) {
                    tickView.clearColorFilter();
                    tickView.setImageResource(R.drawable.ic_checkbox_gray);
                    ack = "NO";
                } else {
                    tickView.setColorFilter(sdpUtil.getThemeAccentColor());
                    tickView.setImageResource(R.drawable.ic_ra_select_tick);
                    ack = "YES";
                }
            }
        });
        // The positive button stores the trimmed comment and passes close=true; the negative
        // button puts the spinner back so the rejected status is not left selected.
        sdpUtil.showDialogFragment(fragmentActivity.getString(R.string.sdp_requests_viewrequest_closerequest),
                null, fragmentActivity, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        closeComment = commentView.getText().toString().trim();
                        sdpUtil.hideKeyboard(fragmentActivity);
                        onSelectOk(true);
                    }
                }, fragmentActivity.getSupportFragmentManager(), closePopup, true, true).
                setNegativeListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sdpUtil.hideKeyboard(fragmentActivity);
                        resetPreviousSpinnerItem(activitySpinner);
                    }
                });
    }

    public static View getScheduleLayout() {
        return scheduleLayout;
    }

    /**
     * Either builds the on-hold dialog on first use or resets and reuses the existing one; both
     * paths prefill from scheduleDetails before the dialog is shown.
     */
    public static void showScheduleStatus(final HybridICSSpinner spinner, final AppCompatActivity activity, final View coordinatorLayout, final int position, final JSONObject scheduleDetails) {
        try {
            activitySpinner = spinner;
            fragmentActivity = activity;
            schedulePosition = position;
            // The listeners set here are created once but read the static fields, so they act on
            // whichever spinner, activity and position the latest call stored.
            if (scheduleStatusDialog == null) {
                popupLayout = LayoutInflater.from(fragmentActivity).inflate(R.layout.layout_onhold_schedule, null);
                scheduleView = (ImageView) popupLayout.findViewById(R.id.schedule);
                errorView = popupLayout.findViewById(R.id.error_view);
                scheduleView.setColorFilter(SDPUtil.INSTANCE.getThemeAccentColor());
                scheduleView.setImageResource(R.drawable.ic_ra_select);
                scheduleLayout = popupLayout.findViewById(R.id.schedule_external);
                scheduleReason = (EditText) popupLayout.findViewById(R.id.reason);
                popupLayout.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sdpUtil.hideKeyboard(fragmentActivity);
                        String reason = scheduleReason.getText().toString().trim();
                        // The reason is required only when the permission demands it; the dialog
                        // stays open with an inline error.
                        if (Permissions.INSTANCE.isEnableMandateReason() && reason.equals("")) {
                            scheduleReason.setError(fragmentActivity.getString(R.string.sdp_common_mandatory));
                            return;
                        }
                        // The date is checked only when the schedule section exists and is open.
                        // For example, if onHoldDateTime is 10:00 today and it is now 10:05,
                        // scheduleTime is not after now, so the error shows and the dialog stays
                        // open.
                        if (scheduleSpinnerView != null && scheduleLayout.getVisibility() == View.VISIBLE) {
                            TextView textView = (TextView) scheduleSpinnerView.findViewById(R.id.spinner_item);
                            scheduleStatus = textView.getText().toString();
                            scheduleTime = onHoldDateTime.getTimeInMillis();
                            if (scheduleTime <= Calendar.getInstance().getTimeInMillis()) {
                                errorView.setVisibility(View.VISIBLE);
                                return;
                            }
                        }
                        // Setting the tag to the new position makes it the one
                        // resetPreviousSpinnerItem returns to on a later cancel.
                        scheduleStatusDialog.dismiss();
                        if (activitySpinner != null) {
                            activitySpinner.setTag(schedulePosition);
                        }
                        onSelectOk(false);
                    }
                });
                popupLayout.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        scheduleStatusDialog.dismiss();
                        // Restores the spinner from its tag, which still holds the position from
                        // before this change.
                        resetPreviousSpinnerItem(activitySpinner);
                    }
                });
                // On the first open, with network, addLayout builds the section; later taps only
                // toggle its visibility, and hiding it also clears the date error.
                popupLayout.findViewById(R.id.schedule_layout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (scheduleSpinnerView == null) {
                            if (SDPUtil.INSTANCE.checkNetwork(coordinatorLayout)) {
                                sdpUtil.hideKeyboard(fragmentActivity);
                                scheduleView.setImageResource(R.drawable.ic_ra_select_tick);
                                addLayout(SDPUtil.INSTANCE.getPendingStatus(statusList, true), fragmentActivity, coordinatorLayout);
                            }
                        } else {
                            if (scheduleLayout.getVisibility() == View.VISIBLE) {
                                scheduleView.setImageResource(R.drawable.ic_ra_select);
                                scheduleLayout.setVisibility(View.GONE);
                                errorView.setVisibility(View.GONE);
                            } else {
                                sdpUtil.hideKeyboard(fragmentActivity);
                                scheduleView.setImageResource(R.drawable.ic_ra_select_tick);
                                scheduleLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
                // Prefill has to happen before the dialog is created so it opens with the saved
                // reason and schedule already shown.
                loadScheduledStatusDetails(scheduleDetails, coordinatorLayout);
                // No positive listener is passed because the popup's own OK and cancel buttons
                // handle confirmation; the negative listener only hides the keyboard.
                scheduleStatusDialog = SDPUtil.INSTANCE.showDialogFragment(fragmentActivity.getString(R.string.sdp_requests_onhold_schedulechange),
                        null, fragmentActivity, null, fragmentActivity.getSupportFragmentManager(),
                        popupLayout, false, false, false);
                scheduleStatusDialog.setNegativeListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sdpUtil.hideKeyboard(fragmentActivity);
                    }
                });
            } else {
                // The reused dialog is cleared and collapsed, and if addLayout has run, the
                // spinner goes back to its first item and the date and time to now; prefill then
                // overrides these defaults where details exist.
                if (scheduleLayout != null) {
                    scheduleReason.setError(null);
                    scheduleReason.setText("");
                    scheduleLayout.setVisibility(View.GONE);
                    errorView.setVisibility(View.GONE);
                    scheduleView.setImageResource(R.drawable.ic_ra_select);
                    if (scheduleDateView != null) {
                        scheduleSpinnerView.setSelection(0);
                        onHoldDateTime = Calendar.getInstance();
                        scheduleDateView.setText(DateFormat.format(fragmentActivity.getString(R.string.sdp_reports_customreport_ddmmmyyyy), onHoldDateTime.getTime()));
                        scheduleTimeView.setText(SDPUtil.INSTANCE.getTime(fragmentActivity, onHoldDateTime.get(Calendar.HOUR_OF_DAY), onHoldDateTime.get(Calendar.MINUTE)));
                    }
                }
                loadScheduledStatusDetails(scheduleDetails, coordinatorLayout);
                // A dialog that is still attached is not added to the fragment manager a second
                // time.
                if (!scheduleStatusDialog.isAdded()) {
                    scheduleStatusDialog.show(fragmentActivity.getSupportFragmentManager(), "dialog");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds the visible fragment for the three known activity types. If the activity is another
     * type, or the fragment does not implement the handler, confirming has no further effect.
     * close is true from the close dialog and false from the on-hold dialog.
     */
    private static void onSelectOk(boolean close) {
        Fragment currentVisibleFrag = null;
        if (fragmentActivity instanceof PanesActivity) {
            currentVisibleFrag = ((PanesActivity) fragmentActivity).getCurrentVisibleFragment();
        } else if (fragmentActivity instanceof Actions) {
            currentVisibleFrag = ((Actions) fragmentActivity).getActionFragment();
        } else if (fragmentActivity instanceof ActionsRestart) {
            currentVisibleFrag = ((ActionsRestart) fragmentActivity).getActionFragment();
        }
        if (currentVisibleFrag != null && currentVisibleFrag instanceof AddScheduleLayoutHandler) {
            ((AddScheduleLayoutHandler) currentVisibleFrag).onSelectOK(close);
        }
    }

    /**
     * A null scheduleDetails leaves the fields as they are. Otherwise the reason is filled from
     * ONHOLDCOMMENTS with the cursor at its end, and the section opens only when SCHEDULEDSTATUS
     * is non-empty and statusList is set. For example, when SCHEDULEDSTATUS is missing, optString
     * gives "" and the section is collapsed.
     */
    private static void loadScheduledStatusDetails(JSONObject scheduleDetails, final View coordinatorLayout) {
        if (scheduleDetails != null) {
            String comments = scheduleDetails.optString("ONHOLDCOMMENTS");
            scheduleReason.setText(comments);
            scheduleReason.setSelection(comments.length());
            String scheduledStatus = scheduleDetails.optString("SCHEDULEDSTATUS");
            if (!scheduledStatus.equals("") && statusList != null) {
                scheduleView.setImageResource(R.drawable.ic_ra_select_tick);
                scheduleLayout.setVisibility(View.VISIBLE);
                if (scheduleSpinnerView == null) {
                    if (SDPUtil.INSTANCE.checkNetwork(coordinatorLayout)) {
                        sdpUtil.hideKeyboard(fragmentActivity);
                        scheduleView.setImageResource(R.drawable.ic_ra_select_tick);
                        addLayout(SDPUtil.INSTANCE.getPendingStatus(statusList, true), fragmentActivity, coordinatorLayout);
                    }
                }
                // If the network check above failed on first use, scheduleSpinnerView stays null
                // here and the schedule section is hidden again.
                if (scheduleSpinnerView != null) {
                    // Selects the item whose text equals the saved status, falling back to the
                    // first item when none matches.
                    scheduleSpinnerView.setSelection(getSelectedPosition(scheduleSpinnerView.getAdapter(), scheduledStatus));
                    // optLong gives 0 when SCHEDULEDTIME is absent, which sets the Calendar to the
                    // epoch.
                    onHoldDateTime.setTimeInMillis(scheduleDetails.optLong("SCHEDULEDTIME"));
                    scheduleDateView.setText(DateFormat.format(fragmentActivity.getString(R.string.sdp_reports_customreport_ddmmmyyyy), onHoldDateTime.getTime()));
                    scheduleTimeView.setText(SDPUtil.INSTANCE.getTime(fragmentActivity, onHoldDateTime.get(Calendar.HOUR_OF_DAY), onHoldDateTime.get(Calendar.MINUTE)));
                } else {
                    scheduleView.setImageResource(R.drawable.ic_ra_select);
                    scheduleLayout.setVisibility(View.GONE);
                }
            } else {
                scheduleView.setImageResource(R.drawable.ic_ra_select);
                scheduleLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Requires popupLayout and scheduleLayout from showScheduleStatus, because all views are
     * looked up inside them. The statusList parameter here is the list of status names, not the
     * static JSON list.
     */
    public static void addLayout(ArrayList<String> statusList, final AppCompatActivity activity, final View coordinatorLayout) {
        try {
            fragmentActivity = activity;
            scheduleSpinnerView = (HybridICSSpinner) popupLayout.findViewById(R.id.status_view);
            scheduleDateView = (TextView) popupLayout.findViewById(R.id.date);
            scheduleTimeView = (TextView) popupLayout.findViewById(R.id.time);
            scheduleLayout.setVisibility(View.VISIBLE);
            // The last argument is the display string passed to the adapter for null entries.
            HybridSpinnerAdapter spinnerAdapterNoDefault = new HybridSpinnerAdapter(activity.getSupportActionBar().getThemedContext(),
                    statusList, activity.getString(R.string.sdp_reports_default_replacenullas));
            scheduleSpinnerView.setAdapter(spinnerAdapterNoDefault);
            scheduleSpinnerView.setDivider(activity.getResources().getDrawable(R.color.nav_drawer_sel));
            // Returning true consumes the touch, so the spinner does not open while offline; the
            // keyboard is hidden first in either case.
            scheduleSpinnerView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    sdpUtil.hideKeyboard(activity, scheduleReason);
                    return !sdpUtil.checkNetwork(coordinatorLayout);
                }
            });
            scheduleSpinnerView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> spinner, View view, int position, long arg3) {
                    // The tag holds the last accepted position; the first selection only records it.
                    Integer previousPosition = (Integer) scheduleSpinnerView.getTag();
                    if (previousPosition == null) {
                        scheduleSpinnerView.setTag(position);
                    } else if (!sdpUtil.checkNetworkConnection()) {
                        sdpUtil.displayMessage(R.string.sdp_no_network_connectivity_message, coordinatorLayout);
                        scheduleSpinnerView.setTag(null);
                        scheduleSpinnerView.setSelection(previousPosition);
                    } else {
                        // When online, the shown text becomes the schedule status and the position
                        // becomes the new restore point.
                        TextView textView = (TextView) view.findViewById(R.id.spinner_item);
                        scheduleStatus = textView.getText().toString();
                        scheduleSpinnerView.setTag(position);
                    }
                }

                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });
            // A freshly built section starts at the current date and time.
            onHoldDateTime = Calendar.getInstance();
            scheduleDateView.setText(DateFormat.format(fragmentActivity.getString(R.string.sdp_reports_customreport_ddmmmyyyy), onHoldDateTime.getTime()));
            scheduleTimeView.setText(sdpUtil.getTime(fragmentActivity, onHoldDateTime.get(Calendar.HOUR_OF_DAY), onHoldDateTime.get(Calendar.MINUTE)));
            // Each tap rebuilds the picker from onHoldDateTime so it opens on the value currently
            // shown.
            scheduleDateView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (sdpUtil.checkNetworkConnection()) {
                        try {
                            sdpUtil.hideKeyboard(activity);
                            createDatePickerDialog(onHoldDateTime);
                            datePickerDialog.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        sdpUtil.displayMessage(R.string.sdp_no_network_connectivity_message, coordinatorLayout);
                    }
                }
            });
            // Built with showParsedTime set to true; showTimePicker later carries the plotting
            // mode of an existing dialog forward.
            scheduleTimeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (sdpUtil.checkNetworkConnection()) {
                        try {
                            sdpUtil.hideKeyboard(activity);
                            createTimePickerDialog(onHoldDateTime, true);
                            timePickerDialog.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        sdpUtil.displayMessage(R.string.sdp_no_network_connectivity_message, coordinatorLayout);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when the spinner is null or has no tag. Otherwise it also stores the position
     * under the R.id.reset_spinner key before selecting it.
     */
    public static void resetPreviousSpinnerItem(HybridICSSpinner spinnerView) {
        if (spinnerView != null) {
            Integer position = (Integer) spinnerView.getTag();
            if (position != null) {
                spinnerView.setTag(R.id.reset_spinner, position);
                spinnerView.setSelection(position);
            }
        }
    }

    /**
     * Compares each adapter item to the status with equals and returns the first match. For
     * example, items ["Open", "Resolved"] give 1 for "Resolved" and 0 for "Closed", because no
     * match and a null adapter both return 0.
     */
    public static int getSelectedPosition(SpinnerAdapter adapter, String status) {
        if (adapter != null) {
            int size = adapter.getCount();
            for (int i = 0; i < size; i++) {
                Object name = adapter.getItem(i);
                if (name.equals(status)) {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * The date picker is checked first, so the time picker is dismissed only when the date picker
     * is not showing.
     */
    public static void dismissDialogs() {
        if (datePickerDialog != null && datePickerDialog.isShowing()) {
            datePickerDialog.dismiss();
        } else if (timePickerDialog != null && timePickerDialog.isShowing()) {
            timePickerDialog.dismiss();
        }
    }

    /**
     * Returns null when no on-hold layout has been built, for example after clearFields.
     */
    public static String getStatusComment() {
        return scheduleReason != null ? scheduleReason.getText().toString().trim() : null;
    }

    /**
     * Returns the literal string "NULL" when no schedule was chosen, meaning the section was never
     * built or was hidden.
     */
    public static String getScheduleStatus() {
        return (scheduleLayout != null && scheduleLayout.getVisibility() == View.VISIBLE) ? scheduleStatus : "NULL";
    }

    /**
     * Holds the value from the last OK with the schedule open, so callers should pair it with
     * getScheduleStatus.
     */
    public static long getScheduleTime() {
        return scheduleTime;
    }

    /**
     * True only when the permission is on, the two names differ ignoring case, and the selected
     * status has TYPE "In Progress" (ignoring case) and TIMER_STATUS exactly "Stop". A name
     * missing from the list makes the lookup null; the resulting exception is caught and printed,
     * and the method returns false.
     */
    public static boolean showScheduleStatusChange(String currentStatus, String selectedStatus, ArrayList<JSONObject> statusList) {

        try {
            if (Permissions.INSTANCE.isEnabledScheduleStatusChange()) {
                JSONObject currentStatusObject = getStausObject(statusList, currentStatus);
                JSONObject selectedStatusObject = getStausObject(statusList, selectedStatus);
                if (!currentStatusObject.optString("NAME").equalsIgnoreCase(selectedStatusObject.optString("NAME")) && (
                        selectedStatusObject.optString("TYPE").equalsIgnoreCase("In Progress") && selectedStatusObject.optString("TIMER_STATUS").equals("Stop")
                )) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * True only when both close permissions are on, the names differ ignoring case, and the
     * selected status's INTERNAL_NAME is "Closed" ignoring case; lookup exceptions also end in
     * false.
     */
    public static boolean showCloseCommentDialog(String currentStatus, String selectedStatus, ArrayList<JSONObject> statusList) {

        try {
            if (Permissions.INSTANCE.isCloseRequestAllowed()
                    && Permissions.INSTANCE.isCloseCommentAllowed()) {
                JSONObject currentStatusObject = getStausObject(statusList, currentStatus);
                JSONObject selectedStatusObject = getStausObject(statusList, selectedStatus);
                if (!currentStatusObject.optString("NAME").equalsIgnoreCase(selectedStatusObject.optString("NAME")) && (
                        selectedStatusObject.optString("INTERNAL_NAME").equalsIgnoreCase("Closed")
                )) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns the first entry whose NAME equals requestStatus exactly and case-sensitively; a null
     * list or no match returns null.
     */
    public static JSONObject getStausObject(ArrayList<JSONObject> statusList, String requestStatus) {
        if (statusList != null) {
            int size = statusList.size();
            for (int i = 0; i < size; i++) {
                JSONObject statusObject = statusList.get(i);
                if (statusObject.optString("NAME").equals(requestStatus)) {
                    return statusObject;
                }
            }
        }
        return null;
    }

    /**
     * Reads the static statusList set through setStatusList, unlike the methods above that take
     * the list as an argument. The first NAME match decides, and TIMER_STATUS is compared ignoring
     * case here.
     */
    public static boolean isStautusPending(String requestStatus) {
        if (statusList != null) {
            int size = statusList.size();
            for (int i = 0; i < size; i++) {
                JSONObject statusObject = statusList.get(i);
                if (statusObject.optString("NAME").equals(requestStatus)) {
                    return statusObject.optString("TYPE").equalsIgnoreCase("In Progress") && statusObject.optString("TIMER_STATUS").equalsIgnoreCase("Stop");
                }
            }
        }
        return false;
    }

    /**
     * Calendar.MONTH is zero-based, so March is passed as 2; onDateSet writes the value back into
     * Calendar.MONTH unchanged, so the round trip uses one convention.
     */
    private static void createDatePickerDialog(Calendar createdTime) {
        if (createdTime == null) {
            createdTime = Calendar.getInstance();
        }
        int year = createdTime.get(Calendar.YEAR);
        int monthOfYear = createdTime.get(Calendar.MONTH);
        int dayOfMonth = createdTime.get(Calendar.DAY_OF_MONTH);
        datePickerDialog = sdpUtil.getDatePicker(new DatePickerListener() {
                                                     @Override
                                                     public void onDateSelected(int year, int monthOfYear, int dayOfMonth) {
                                                         onDateSet(year, monthOfYear, dayOfMonth);
                                                     }
                                                 },
                fragmentActivity, year, monthOfYear, dayOfMonth
        );
    }

    /**
     * The listener receives the picked time as a string; parseTime's first element is read as the
     * hour and its second as the minute. A null parse result makes the pick have no effect.
     */
    private static void createTimePickerDialog(Calendar createdTime, boolean showParsedTime) {
        if (createdTime == null) {
            createdTime = Calendar.getInstance();
        }
        int hourOfDay = createdTime.get(Calendar.HOUR_OF_DAY);
        int minute = createdTime.get(Calendar.MINUTE);
        timePickerDialog = sdpUtil.getTimePicker(new TimePickerListener() {
                                                     @Override
                                                     public void timePicked(String time) {
                                                         String[] time1 = sdpUtil.parseTime(fragmentActivity, time);
                                                         if (time1 != null) {
                                                             onTimeSet(Integer.parseInt(time1[0]), Integer.parseInt(time1[1]));
                                                         }
                                                     }
                                                 },
                fragmentActivity, hourOfDay, minute, showParsedTime
        );
    }

    public static boolean isDatePickerDialogShowing() {
        return datePickerDialog != null && datePickerDialog.isShowing();
    }

    public static boolean isTimePickerDialogShowing() {
        return timePickerDialog != null && timePickerDialog.isShowing();
    }

    /**
     * Does nothing if no picker has been created. When shown again, the date the old picker
     * currently holds carries over into the new one instead of onHoldDateTime.
     */
    public static void showDatePicker(boolean show) {
        if (datePickerDialog != null) {
            if (show) {
                Calendar createdDateTime = Calendar.getInstance();
                createdDateTime.setTimeInMillis(((DatePickerDialog) datePickerDialog).getDate().getTime());
                createDatePickerDialog(createdDateTime);
                datePickerDialog.show();
            } else {
                datePickerDialog.dismiss();
            }
        }
    }

    /**
     * Rebuilds from onHoldDateTime and keeps the old dialog's plotting mode, then applies the old
     * dialog's displayed time on top of it.
     */
    public static void showTimePicker(boolean show) {
        if (timePickerDialog != null) {
            if (show) {
                String prevTime = ((TimePickerDialDialog) timePickerDialog).getTime();
                // Splits on a colon or a space, so "09:30 PM" gives ["09", "30", "PM"], with the
                // hour and minute set and "PM" used as the period. "09:30" gives two parts and no
                // period.
                String[] time = prevTime.split(":|\\ ");
                createTimePickerDialog(onHoldDateTime, ((TimePickerDialDialog) timePickerDialog).isPlottingHours());
                if (time != null) {
                    ((TimePickerDialDialog) timePickerDialog).setTime(Integer.parseInt(time[0]), Integer.parseInt(time[1]));
                    if (time.length >= 3) {
                        ((TimePickerDialDialog) timePickerDialog).setPeriod(time[2]);
                    }
                }
                timePickerDialog.show();
            } else {
                timePickerDialog.dismiss();
            }
        }
    }

    /**
     * Only applies while the on-hold dialog exists and is not detached. Changing the date hides
     * any earlier past-time error, and the time of day in the Calendar is kept.
     */
    private static void onDateSet(int year, int monthOfYear, int dayOfMonth) {
        if (scheduleStatusDialog != null && !scheduleStatusDialog.isDetached() && onHoldDateTime != null) {
            errorView.setVisibility(View.GONE);
            onHoldDateTime.set(Calendar.YEAR, year);
            onHoldDateTime.set(Calendar.MONTH, monthOfYear);
            onHoldDateTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            scheduleDateView.setText(DateFormat.format(fragmentActivity.getString(R.string.sdp_reports_customreport_ddmmmyyyy)
                    , onHoldDateTime.getTime()));
        }
    }

    /**
     * Sets only the hour and minute; seconds and milliseconds stay as they were when
     * onHoldDateTime was created, and the OK check compares the full millisecond value.
     */
    private static void onTimeSet(int hourOfDay, int minute) {
        if (scheduleStatusDialog != null && !scheduleStatusDialog.isDetached() && onHoldDateTime != null) {
            errorView.setVisibility(View.GONE);
            onHoldDateTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
            onHoldDateTime.set(Calendar.MINUTE, minute);
            scheduleTimeView.setText(sdpUtil.getTime(fragmentActivity, hourOfDay, minute));
        }
    }
}
