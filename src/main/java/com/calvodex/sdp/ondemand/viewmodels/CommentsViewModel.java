/*
 * Keeps a list of comment JSON objects in a ViewModel so that it outlasts the screen being
 * recreated; the setter swaps in the caller's list object.
 */
package com.calvodex.sdp.ondemand.viewmodels;

import android.arch.lifecycle.ViewModel;

import java.util.ArrayList;

import org.json.JSONObject;

public class CommentsViewModel extends ViewModel {
    private ArrayList<JSONObject> commentsList = new ArrayList<>();

    public ArrayList<JSONObject> getCommentsList() {
        return commentsList;
    }

    public void setCommentsList(ArrayList<JSONObject> commentsList) {
        this.commentsList = commentsList;
    }
}
