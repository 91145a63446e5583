/*
 * Loads the data an add-or-edit task screen needs: the allowed field values, the groups of a site
 * and the technicians of a group, each published through its own LiveData, with errors sent
 * through one shared failure LiveData. Construction starts the allowed-values fetch and the site
 * lookup side by side. The site lookup pages through sites matching siteName, then picks a site id
 * and starts the groups fetch; with no site name, groups are fetched for site id "0" at once.
 * Technicians are fetched only when a caller asks through getOwnersTask. Each fetch is an
 * AsyncTask whose onPostExecute publishes either an error message or its result.
 */
package com.calvodex.sdp.ondemand.viewmodels;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.os.AsyncTask;

import com.calvodex.sdp.ondemand.R;
import com.calvodex.sdp.ondemand.util.JSONUtil;
import com.calvodex.sdp.ondemand.util.ResponseFailureException;
import com.calvodex.sdp.ondemand.util.SDPUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddOrEditTaskViewModel extends ViewModel {

    /**
     * Held so that a call made while this task is still pending or running starts nothing new.
     */
    private GetAllowedValuesTask getAllowedValuesTask;

    private GetSitesTask getSitesTask;

    private GetGroupsTask getGroupsTask;

    private GetOwnersTask getOwnersTask;

    /**
     * Offset of the next page of sites; it grows by each response's row_count while has_more_rows
     * is true.
     */
    private int startIndex = 0;

    /**
     * Collects the sites from every fetched page; its contents are only used once the last page
     * has arrived.
     */
    private JSONArray sites = new JSONArray();

    private String siteName;

    /**
     * Shared by the allowed-values, groups and owners tasks. It is cleared in each onPreExecute and read in onPostExecute, so
     * tasks that overlap can see each other's error.
     */
    private String failureException;

    private SDPUtil sdpUtil = SDPUtil.INSTANCE;

    private MutableLiveData<String> liveFailureException = new MutableLiveData<>();

    private MutableLiveData<JSONObject> allowedValues = new MutableLiveData<>();

    private MutableLiveData<JSONObject> siteGroups = new MutableLiveData<>();

    private MutableLiveData<JSONObject> groupTechnicians = new MutableLiveData<>();

    public AddOrEditTaskViewModel(String site) {
        siteName = site;
        loadData();
    }

    private void loadData() {
        runGetAllowedValuesTask();
        runSitesTask();
    }

    /**
     * Builds and starts a task only when none is held; otherwise it calls execute again only when
     * the held task reports FINISHED, and a pending or running task makes this call do nothing.
     */
    private void runGetAllowedValuesTask() {
        if (getAllowedValuesTask == null) {
            getAllowedValuesTask = new GetAllowedValuesTask();
            getAllowedValuesTask.execute();
        } else if (getAllowedValuesTask.getStatus() == AsyncTask.Status.FINISHED) {
            getAllowedValuesTask.execute();
        }
    }

    /**
     * Builds the sites query body with the search field name set to siteName, 100 rows and the
     * current startIndex; for startIndex 200 it gives
     * {"list_info":{"search_fields":{"name":siteName},"row_count":100,"start_index":200}}. It
     * returns null only when a put throws JSONException.
     */
    private String getSitesInputData() {

        JSONObject inputData = new JSONObject();

        JSONObject listInfo = new JSONObject();

        JSONObject searchCriteria = new JSONObject();

        try {
            searchCriteria.put("name", siteName);

            listInfo.put("search_fields", searchCriteria);
            listInfo.put("row_count", 100);
            listInfo.put("start_index", startIndex);

            inputData.put("list_info", listInfo);

            return inputData.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    private void runSitesTask() {

        // Without a site name there is nothing to look up, so groups are fetched for site id "0".
        if (siteName == null) {
            runGetGroupsTask("0");
            return;
        }

        // A GetSitesTask is built with its input data fixed. It is rebuilt with the new startIndex
        // only after it has been cleared.
        if (getSitesTask == null) {

            String inputData = getSitesInputData();

            // A query that could not be built is reported through the failure LiveData and no task
            // is started.
            if (inputData == null)
                liveFailureException.setValue(sdpUtil.getString(R.string.sdp_response_failure));
            else {
                getSitesTask = new GetSitesTask(inputData);
                getSitesTask.execute();
            }
        } else if (getSitesTask.getStatus() == AsyncTask.Status.FINISHED) {
            getSitesTask.execute();
        }
    }

    public MutableLiveData<String> getLiveFailureException() {
        return liveFailureException;
    }

    public MutableLiveData<JSONObject> getAllowedValues() {
        return allowedValues;
    }

    public MutableLiveData<JSONObject> getSiteGroups() {
        return siteGroups;
    }

    public MutableLiveData<JSONObject> getGroupTechnicians() {
        return groupTechnicians;
    }

    /**
     * Same gating as runGetAllowedValuesTask; siteId is only read when a new task is built, so a
     * call while a task is held keeps the earlier siteId.
     */
    private void runGetGroupsTask(String siteId) {
        if (getGroupsTask == null) {
            getGroupsTask = new GetGroupsTask(siteId);
            getGroupsTask.execute();
        } else if (getGroupsTask.getStatus() == AsyncTask.Status.FINISHED) {
            getGroupsTask.execute();
        }
    }

    /**
     * Returns false and starts nothing while the previous owners task has not finished; otherwise
     * it builds a new task for groupId, so its result reaches groupTechnicians.
     */
    public boolean getOwnersTask(String groupId) {
        if (getOwnersTask != null && getOwnersTask.getStatus() != AsyncTask.Status.FINISHED)
            return false;
        getOwnersTask = new GetOwnersTask(groupId);
        getOwnersTask.execute();
        return true;
    }

    /**
     * Fetches the allowed values for tasks; a failure message takes priority over any result.
     */
    private class GetAllowedValuesTask extends AsyncTask<Void, Void, JSONObject> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            failureException = null;
        }

        @Override
        protected JSONObject doInBackground(Void... voids) {

            try {
                return sdpUtil.getAllowedValuesForTasks();
            } catch (ResponseFailureException e) {
                failureException = e.getMessage();
                return null;
            }
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);

            if (failureException != null) {
                liveFailureException.setValue(failureException);
                return;
            }

            if (jsonObject != null) {
                // optJSONObject gives null when "allowed_values" is absent, so observers can
                // receive null.
                allowedValues.setValue(jsonObject.optJSONObject("allowed_values"));
            }
        }
    }

    /**
     * Fetches one page of sites for its fixed inputData, then either chains the next page or picks
     * the site for the groups fetch.
     */
    private class GetSitesTask extends AsyncTask<Void, Void, JSONObject> {

        private String inputData;

        /**
         * Belongs to this task alone, so an error from a fetch running in parallel cannot be read
         * as a sites error.
         */
        private String sitesFailure;

        GetSitesTask(String inputData) {
            this.inputData = inputData;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            sitesFailure = null;
        }

        @Override
        protected JSONObject doInBackground(Void... voids) {

            try {
                return sdpUtil.getV3Sites(inputData);
            } catch (ResponseFailureException e) {
                sitesFailure = e.getMessage();
                return null;
            }
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);

            if (sitesFailure != null) {
                liveFailureException.postValue(sitesFailure);
                return;
            }

            if (jsonObject != null) {

                try {

                    // Entries are appended, not replaced, so sites holds the pages from all
                    // chained tasks.
                    JSONArray siteArray = JSONUtil.INSTANCE.getJsonArray(jsonObject.toString(), "site");
                    for (int i = 0; i < siteArray.length(); i++) {
                        sites.put(siteArray.opt(i));
                    }

                    boolean hasMore = jsonObject.optJSONObject("list_info").optBoolean("has_more_rows");

                    // More pages remain: advance the start index and fetch the next page
                    if (hasMore) {
                        // With startIndex 0 and row_count 100 in the response, the next request
                        // starts at 100; clearing getSitesTask makes runSitesTask build a task
                        // with that new query.
                        startIndex = startIndex + jsonObject.optJSONObject("list_info").getInt("row_count");
                        getSitesTask = null;
                        runSitesTask();
                        return;
                    }

                    // With no sites, groups are fetched for site id "0"; with one site, its id is
                    // used whatever its name; with several, each site whose name equals siteName
                    // exactly starts a groups fetch.
                    switch (sites.length()) {
                        case 0:
                            runGetGroupsTask("0");
                            break;
                        case 1:
                            runGetGroupsTask(sites.optJSONObject(0).optString("id"));
                            break;
                        default:
                            for (int i = 0; i < sites.length(); i++) {
                                JSONObject siteObject = sites.optJSONObject(i);
                                if (siteName.equals(siteObject.optString("name"))) {
                                    runGetGroupsTask(siteObject.optString("id"));
                                }
                            }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    liveFailureException.postValue(sdpUtil.getString(R.string.sdp_response_failure));
                }
            }
        }
    }

    /**
     * Fetches the groups of one site id and posts the whole response to siteGroups.
     */
    private class GetGroupsTask extends AsyncTask<Void, Void, JSONObject> {

        private String siteId;

        GetGroupsTask(String siteId) {
            this.siteId = siteId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            failureException = null;
        }

        @Override
        protected JSONObject doInBackground(Void... voids) {

            try {
                return sdpUtil.getSiteGroups(siteId);
            } catch (ResponseFailureException e) {
                failureException = e.getMessage();
                return null;
            }
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);

            if (failureException != null) {
                liveFailureException.postValue(failureException);
                return;
            }

            if (jsonObject != null) {
                siteGroups.postValue(jsonObject);
            }
        }
    }

    /**
     * Fetches the technicians of one group id and posts the whole response to groupTechnicians.
     */
    private class GetOwnersTask extends AsyncTask<Void, Void, JSONObject> {

        private String groupId;

        GetOwnersTask(String groupId) {
            this.groupId = groupId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            failureException = null;
        }

        @Override
        protected JSONObject doInBackground(Void... voids) {

            try {
                return sdpUtil.getGroupTechnicians(groupId);
            } catch (ResponseFailureException e) {
                failureException = e.getMessage();
                return null;
            }
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);

            if (failureException != null) {
                liveFailureException.postValue(failureException);
                return;
            }

            if (jsonObject != null) {
                groupTechnicians.postValue(jsonObject);
            }
        }
    }
}
