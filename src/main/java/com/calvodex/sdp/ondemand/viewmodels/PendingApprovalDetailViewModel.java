/*
 * Loads the metainfo for a request or change view type and then the matching detail, publishing
 * each through LiveData, with a separate flag for a missing network. Construction calls fetchData,
 * which checks connectivity and either starts the metainfo task or posts true to
 * noInternetConnectivity. A successful metainfo task posts its result and then starts the detail
 * task, so the detail always comes after the metainfo. Both tasks share failureException, which is
 * cleared in onPreExecute and set when a ResponseFailureException is caught.
 */
package com.calvodex.sdp.ondemand.viewmodels;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.os.AsyncTask;

import com.calvodex.sdp.ondemand.util.ResponseFailureException;
import com.calvodex.sdp.ondemand.util.SDPUtil;

import org.json.JSONObject;

public class PendingApprovalDetailViewModel extends ViewModel {

    private String requestId;
    private String viewType;
    private String approvalLevelId;
    private String failureException;
    private SDPUtil sdpUtil = SDPUtil.INSTANCE;
    private MutableLiveData<String> failureExceptionMessage = new MutableLiveData<>();
    private MutableLiveData<Boolean> noInternetConnectivity = new MutableLiveData<>();
    private MutableLiveData<JSONObject> metaInfoResult = new MutableLiveData<>();
    private MutableLiveData<JSONObject> detailObject = new MutableLiveData<>();

    /**
     * Package-private, so code outside this package creates it through
     * PendingApprovalDetailViewModelFactory.
     */
    PendingApprovalDetailViewModel(String reqId, String reqType, String approvalLevelId){
        this.requestId = reqId;
        this.viewType = reqType;
        this.approvalLevelId = approvalLevelId;
        fetchData();
    }

    public MutableLiveData<String> getFailureExceptionMessage() {
        return failureExceptionMessage;
    }

    public MutableLiveData<JSONObject> getMetaInfoResult() {
        return metaInfoResult;
    }

    public MutableLiveData<JSONObject> getDetailObject() {
        return detailObject;
    }

    public MutableLiveData<Boolean> getNoInternetConnectivity() {
        return noInternetConnectivity;
    }

    /**
     * Public so the view can retry; each call starts a fresh metainfo task and, on success, a
     * fresh detail task after it.
     */
    public void fetchData(){
        if (sdpUtil.checkNetworkConnection()) {
            new GetRequestOrChangeMetainfoTask().execute();
        }
        else {
            noInternetConnectivity.postValue(true);
        }
    }

    private class GetRequestOrChangeMetainfoTask extends AsyncTask<Void, Void, JSONObject> {
        protected void onPreExecute() {
            super.onPreExecute();
            failureException = null;
        }

        protected JSONObject doInBackground(Void... args) {
            try {
                return sdpUtil.getRequestMetainfo(viewType);
            } catch (ResponseFailureException e) {
                failureException = e.getMessage();
                return null;
            }
        }

        protected void onPostExecute(JSONObject result) {
            // A failure is reported only when there is a message and no result; a null result
            // without a message is posted as null, and the detail task still runs.
            if(failureException != null && result == null){
                failureExceptionMessage.postValue(failureException);
                return;
            }
            metaInfoResult.postValue(result);
            new GetRequestOrChangeDetailTask().execute();
        }
    }

    private class GetRequestOrChangeDetailTask extends AsyncTask<Void, Void, JSONObject> {
        protected void onPreExecute() {
            super.onPreExecute();
            failureException = null;
        }

        protected JSONObject doInBackground(Void... args) {
            try {
                return sdpUtil.getRequestOrChangeDetail(viewType, requestId, approvalLevelId);
            } catch (ResponseFailureException e) {
                failureException = e.getMessage();
                return null;
            }
        }

        protected void onPostExecute(JSONObject result) {
            // Same rule as the metainfo task: a null result without a failure message is posted to
            // detailObject as null.
            if(failureException != null && result == null){
                failureExceptionMessage.postValue(failureException);
                return;
            }
            detailObject.postValue(result);
        }
    }
}
