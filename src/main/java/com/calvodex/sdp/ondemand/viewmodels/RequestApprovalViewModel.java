/*
 * Keeps an approval list and a JSON array of approval levels across screen recreation. Neither
 * field has a starting value, so both getters return null until the matching setter has been
 * called.
 */
package com.calvodex.sdp.ondemand.viewmodels;

import android.arch.lifecycle.ViewModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RequestApprovalViewModel extends ViewModel {
    private ArrayList<JSONObject> approvalList;
    private JSONArray approvalLevels;

    public ArrayList<JSONObject> getApprovalList() {
        return approvalList;
    }

    public void setApprovalList(ArrayList<JSONObject> approvalList) {
        this.approvalList = approvalList;
    }

    public JSONArray getApprovalLevels() {
        return approvalLevels;
    }

    public void setApprovalLevels(JSONArray approvalLevels) {
        this.approvalLevels = approvalLevels;
    }
}
