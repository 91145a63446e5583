/*
 * Keeps two separate lists of pending approval JSON objects, one for requests and one for changes,
 * in a ViewModel so that they outlast the screen being recreated. Both lists start out empty, and
 * each setter swaps in the caller's list object instead of filling the existing one.
 */
package com.calvodex.sdp.ondemand.viewmodels;

import android.arch.lifecycle.ViewModel;

import java.util.ArrayList;

import org.json.JSONObject;

public class PendingApprovalViewModel extends ViewModel {
    private ArrayList<JSONObject> pendingApprovalsRequestList = new ArrayList<>();

    private ArrayList<JSONObject> pendingApprovalsChangeList = new ArrayList<>();

    public ArrayList<JSONObject> getPendingApprovalsRequestList() {
        return pendingApprovalsRequestList;
    }

    public void setPendingApprovalsRequestList(ArrayList<JSONObject> pendingApprovalsRequestList) {
        this.pendingApprovalsRequestList = pendingApprovalsRequestList;
    }

    public ArrayList<JSONObject> getPendingApprovalsChangeList() {
        return pendingApprovalsChangeList;
    }

    public void setPendingApprovalsChangeList(ArrayList<JSONObject> pendingApprovalsChangeList) {
        this.pendingApprovalsChangeList = pendingApprovalsChangeList;
    }
}
