/*
 * Starts loading as soon as it is constructed: each GetWorkLogsTask fetches one page in the
 * background, then on the main thread appends its rows to data, republishes that list and the
 * more-rows flag, and either starts a new task at the next start index or, after the last page,
 * computes the totals. Totals are rebuilt from the whole of data each time, so the add, update and
 * remove methods, which edit data in place, recompute them whenever they change it. A failed page
 * publishes its message and stops paging without a summary, while rows from earlier pages stay in
 * data. Pages load strictly one after another, because fetchData is called only from the
 * constructor and from the previous task's onPostExecute.
 */
package com.calvodex.sdp.ondemand.viewmodels;

import android.annotation.SuppressLint;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.os.AsyncTask;
import android.os.Bundle;

import com.calvodex.sdp.ondemand.R;
import com.calvodex.sdp.ondemand.util.JSONUtil;
import com.calvodex.sdp.ondemand.util.ResponseFailureException;
import com.calvodex.sdp.ondemand.util.SDPUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads every page of work logs for one item, appends each page to a single list, and publishes
 * the list, a more-rows flag, a totals summary and the message of a failed page through LiveData.
 */
public class WorkLogsViewModel extends ViewModel {

    private SDPUtil sdpUtil = SDPUtil.INSTANCE;
    private JSONUtil jsonUtil = JSONUtil.INSTANCE;
    private String workLogsFor;
    private Bundle bundle;
    private String longId;
    /**
     * One-based row offset of the next page; after a page at 1 reporting row_count 100, the next
     * request starts at 101.
     */
    private int startIndex = 1;
    private double totalCharge = 0;
    /**
     * Minutes are summed on their own and never carried into hours, so logs of 45 and 30 minutes
     * give minutes 75.
     */
    private int totalHours = 0, totalMinutes = 0;
    /**
     * workLogsList is given this same list object, so later in-place edits change what observers
     * already hold without a new setValue.
     */
    private ArrayList<JSONObject> data = new ArrayList<>();
    private final MutableLiveData<ArrayList<JSONObject>> workLogsList = new MutableLiveData<>();
    private final MutableLiveData<Boolean> hasMore = new MutableLiveData<>();
    private final MutableLiveData<JSONObject> summary = new MutableLiveData<>();
    private final MutableLiveData<String> failureMessage = new MutableLiveData<>();
    /**
     * Holds a message text rather than an exception; it is cleared before each page and set from
     * the background thread.
     */
    private String failureException;
    private GetWorkLogsTask getWorkLogsTask;

    /**
     * The bundle must carry "worklogs_for" and "long_id"; if either is absent, getString yields
     * null and the requests are made with null.
     */
    WorkLogsViewModel(Bundle bundle) {
        this.bundle = bundle;
        readParams();
        fetchData();
    }

    private void readParams() {
        workLogsFor = bundle.getString("worklogs_for");
        longId = bundle.getString("long_id");
    }

    public MutableLiveData<ArrayList<JSONObject>> getWorkLogsList() {
        return workLogsList;
    }

    public MutableLiveData<Boolean> getHasMore() {
        return hasMore;
    }

    public MutableLiveData<JSONObject> getSummary() {
        return summary;
    }

    public MutableLiveData<String> getFailureMessage() {
        return failureMessage;
    }

    /**
     * A new task is created per page because an AsyncTask instance can be executed only once.
     */
    @SuppressLint("StaticFieldLeak")
    private void fetchData() {
        getWorkLogsTask = new GetWorkLogsTask();
        getWorkLogsTask.execute();
    }

    private void resetSummaryAttrs() {
        totalCharge = 0;
        totalHours = 0;
        totalMinutes = 0;
    }

    private void makeSummary() {
        // Resetting first stops totals from one call being added onto the next, which would double
        // them after any edit.
        resetSummaryAttrs();
        for (JSONObject worklog : data) {
            JSONObject timeSpent = worklog.optJSONObject("time_spent");
            String charge = worklog.optString("total_charge");
            // A missing "time_spent" or a blank value counts as zero; a non-numeric value throws
            // NumberFormatException when parsed below.
            String hours = timeSpent != null ? timeSpent.optString("hours").trim() : "";
            String minutes = timeSpent != null ? timeSpent.optString("minutes").trim() : "";
            if (!charge.trim().isEmpty()) {
                totalCharge += Double.parseDouble(charge);
            }
            if (!hours.isEmpty()) {
                totalHours += Integer.parseInt(hours);
            }
            if (!minutes.isEmpty()) {
                totalMinutes += Integer.parseInt(minutes);
            }
        }
        // Totals are stored as strings, e.g. 12.5 becomes "12.5" and 3 hours becomes "3".
        JSONObject summary = new JSONObject();
        try {
            summary.put("total_charge", Double.toString(totalCharge));
            summary.put("hours", Integer.toString(totalHours));
            summary.put("minutes", Integer.toString(totalMinutes));
            // LiveData.setValue must run on the main thread, so the public edit methods must also
            // be called from it.
            this.summary.setValue(summary);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void removeWorkLog(int index) {
        // The index must be within data, or ArrayList throws IndexOutOfBoundsException.
        data.remove(index);
        makeSummary();
    }

    public void addWorkLog(JSONObject worklog) {
        if (worklog != null) {
            // Inserting at the front shifts every existing position up by one, which changes the
            // indices later passed to update or remove.
            data.add(0, worklog);
            makeSummary();
        }
    }

    public void updateWorkLog(JSONObject worklog, int position) {
        // A position of -1 is ignored; any other value must be within data.
        if (worklog != null && position != -1) {
            data.set(position, worklog);
            makeSummary();
        }
    }

    /**
     * An inner, non-static class so it can read and write the view model's fields, including data,
     * startIndex and failureException.
     */
    class GetWorkLogsTask extends AsyncTask<Void, Void, JSONObject> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            failureException = null;
        }

        @Override
        protected JSONObject doInBackground(Void... params) {
            JSONObject result = null;
            try {
                String data = sdpUtil.getWorkLogs(workLogsFor, longId, startIndex);
                JSONObject jsonObject = jsonUtil.getV3ResultObject(data);
                // A page counts as successful only if the result object exists and its status
                // equals "success", ignoring case; the whole response is then parsed again for its
                // list_info and worklogs.
                if (jsonObject != null && jsonObject.optString("status").equalsIgnoreCase("success")) {
                    result = new JSONObject(data);
                } else {
                    failureException = sdpUtil.getString(R.string.sdp_worklogs_fetch_failure);
                }

            } catch (ResponseFailureException e) {
                failureException = e.getMessage();
            } catch (Exception e) {
                // Other errors leave both result and failureException null; the page is reported
                // as failed below.
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            // Any failure ends paging, and its message is published.
            if (failureException != null || result == null) {
                // When the background step failed without a message, the generic fetch-failure
                // string is published instead.
                failureMessage.setValue(failureException != null ? failureException : sdpUtil.getString(R.string.sdp_worklogs_fetch_failure));
                return;
            }
            JSONObject listInfo = result.optJSONObject("list_info");
            JSONArray worklogs = result.optJSONArray("worklogs");
            // If converting the array throws, this empty list is kept, so the page adds no rows
            // but paging continues.
            ArrayList<JSONObject> worklogsList = new ArrayList<>();
            try {
                worklogsList = jsonUtil.getJsonList(worklogs);
            } catch (Exception e) {
                e.printStackTrace();
            }

            data.addAll(worklogsList);
            workLogsList.setValue(data);
            hasMore.setValue(listInfo.optBoolean("has_more_rows"));
            if (listInfo.optBoolean("has_more_rows")) {
                // The offset advances by the rows this page returned before the next task is
                // started.
                startIndex += listInfo.optInt("row_count");
                fetchData(); //fetchNext
            } else {
                // The summary is published only after the last page, not for each intermediate
                // one.
                makeSummary();
            }
        }
    }
}
