/*
 * Shows the notes of one work order in a RecyclerView, loads them with a background task and lets
 * the user add, edit and delete them. Adding and editing open an Actions activity on phones, with
 * results coming back through onActivityResult, and an AddNotes pane on other screens, where
 * results arrive through updateResults. notesList is the shared data: GetNotesTask fills it,
 * DeleteNoteTask and updateResults change it, and initializeAdapter builds a new adapter over it
 * each time. onCreateView inflates the layout once, and initScreen must run before runGetNoteTask
 * because it assigns the views the tasks use.
 */
package com.calvodex.sdp.ondemand.fragments;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.PopupWindow;

import com.calvodex.sdp.ondemand.R;
import com.calvodex.sdp.ondemand.activity.Actions;
import com.calvodex.sdp.ondemand.activity.RequestViewActivity;
import com.calvodex.sdp.ondemand.adapter.NotesAdapter;
import com.calvodex.sdp.ondemand.interfaces.OnClickEventListener;
import com.calvodex.sdp.ondemand.util.ItemTouchHelperCallback;
import com.calvodex.sdp.ondemand.util.JSONUtil;
import com.calvodex.sdp.ondemand.util.Permissions;
import com.calvodex.sdp.ondemand.util.ResponseFailureException;
import com.calvodex.sdp.ondemand.util.SDPUtil;
import com.calvodex.sdp.ondemand.util.UpdateResults;
import com.mivarix.paneslayout.FragmentContainer;

import java.util.ArrayList;
import java.util.Properties;

import org.json.JSONObject;

public class Notes extends BaseFragment implements FragmentContainer, UpdateResults {

    private AppCompatActivity fragmentActivity;
    private ActionBar actionBar;
    private PopupWindow popupWindow;
    /**
     * True for requester logins or trashed requests; it turns off swipe, item clicks and the
     * editor, and in most paths hides the add button.
     */
    private boolean disableEdit;
    /**
     * currentNoteId is the note marked as open in the adapter, with "" meaning none;
     * responseFailure holds the last load error message and is null after a successful load.
     */
    private String workerOrderId, currentNoteId, responseFailure, actionBarTitle;

    private RecyclerView recyclerView;
    /**
     * layoutView is cached for the fragment's lifetime, so a recreated view reuses the same tree
     * and state.
     */
    private View loadingView, emptyView, addItem, layoutView, snackAnchor;
    /**
     * Stays null until a load succeeds; it is written from GetNotesTask's background thread and
     * read on the UI thread.
     */
    private ArrayList<JSONObject> notesList;

    private GetNotesTask getNotesTask;
    private DeleteNoteTask deleteNoteTask;
    private NotesAdapter adapter;
    /**
     * Only assigned in initializeAdapter when editing is allowed, so earlier setSwipe calls
     * receive null here.
     */
    private ItemTouchHelper itemTouchHelper;
    SDPUtil sdpUtil = SDPUtil.INSTANCE;
    Permissions permissions = Permissions.INSTANCE;
    /**
     * True while a delete request runs; backPressed then consumes the back press.
     */
    private boolean inProcess;

    public Notes() {
        deleteNoteTask = null;
        currentNoteId = "";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be an AppCompatActivity; on larger screens it is later cast to
        // RequestViewActivity as well.
        fragmentActivity = (AppCompatActivity) getActivity();
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(android.view.Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // onSaveInstanceState nulls actionBar, so it is rebuilt here after a restore.
        if (actionBar == null) {
            actionBar = sdpUtil.getActionBar(fragmentActivity, actionBarTitle);
        }
        hideKeyboard();
        // On larger screens several panes share the activity, so swipe is switched back on only
        // when this Notes pane is the visible one.
        if (!sdpUtil.isPhone()) {
            Object visibleFragment = ((RequestViewActivity) fragmentActivity).getCurrentVisibleFragment();
            if (visibleFragment instanceof Notes && recyclerView != null && !disableEdit)
                sdpUtil.setSwipe(itemTouchHelper, recyclerView);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            fragmentActivity = (AppCompatActivity) getActivity();

            // The first call builds the screen; later calls reuse the cached view and detach it
            // from its old parent, because a view with a parent cannot be added to another
            // container.
            if (layoutView == null) {
                layoutView = LayoutInflater.from(fragmentActivity).inflate(R.layout.layout_swipe_listview, null);

                Bundle bundle = getArguments();
                disableEdit = permissions.isRequesterLogin() || bundle.getBoolean("TRASHED_REQUEST");
                workerOrderId = bundle.getString("WORKORDERID");

                // Defaults to true so that a fresh start, with no saved state, fetches from the
                // server.
                boolean taskRunning = true;

                if (savedInstanceState != null) {
                    actionBarTitle = savedInstanceState.getString("TITLE");

                    taskRunning = savedInstanceState.getBoolean("Task Running");
                    responseFailure = savedInstanceState.getString("Empty messge");

                    // Notes were saved only when no task was running, so they are restored only in
                    // that case; otherwise runGetNoteTask refetches.
                    if (!taskRunning) {
                        notesList = JSONUtil.INSTANCE.getJsonList(savedInstanceState.getString("notes_detail"));
                        currentNoteId = savedInstanceState.getString("currentItem");
                    }
                }

                initScreen();
                // With taskRunning false this uses the restored list and sends no request.
                runGetNoteTask(taskRunning);
            } else if (layoutView != null) {
                ViewParent parent = layoutView.getParent();
                if (parent != null) {
                    ViewGroup group = (ViewGroup) parent;
                    group.removeView(layoutView);
                }
                return layoutView;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return layoutView;
    }

    /**
     * With taskRunning false, a null list shows the saved error on the empty view and a non-null
     * list is shown directly; with true, notes are fetched if the network is up.
     */
    private void runGetNoteTask(boolean taskRunning) {
        if (!taskRunning) {
            if (notesList == null) {
                sdpUtil.setEmptyView(responseFailure, R.drawable.ic_error_view, emptyView);
                recyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            } else {
                sdpUtil.setSwipe(itemTouchHelper, !disableEdit ? recyclerView : null);
                setFabVisible(addItem, fragmentActivity, !disableEdit);
                initializeAdapter();
            }
        } else {
            if (!sdpUtil.checkNetworkConnection()) {
                sdpUtil.displayMessage(R.string.sdp_no_network_connectivity_message, snackAnchor);
                sdpUtil.setEmptyView(R.string.sdp_no_network_available_message, R.drawable.ic_no_network, emptyView);
                recyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            } else {
                // Only one load at a time: a pending or running task is left alone and no new one
                // starts.
                if (getNotesTask == null || getNotesTask.getStatus() == AsyncTask.Status.FINISHED) {
                    getNotesTask = new GetNotesTask();
                    getNotesTask.execute();
                }
            }
        }
    }

    /**
     * Clearing the id and rebinding every row removes the open mark from whichever note had it.
     */
    private void closeOpenedListItems() {
        if (adapter != null) {
            currentNoteId = "";
            adapter.setCurrentNoteId(currentNoteId);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Disables the list and shows the spinner, fetches the notes off the UI thread, then shows the
     * outcome and builds the adapter.
     */
    private class GetNotesTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            recyclerView.setEnabled(false);
            loadingView.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Cleared first so that an error from an earlier load is not shown again after a
            // success.
            responseFailure = null;
            try {
                // If this throws, notesList keeps whatever value it held before the call.
                notesList = sdpUtil.getNotes(workerOrderId);
            } catch (ResponseFailureException rfe) {
                responseFailure = rfe.getMessage();
            } catch (Exception e) {
                e.printStackTrace();
                // Any other exception is reduced to the generic error text.
                responseFailure = fragmentActivity.getString(R.string.sdp_common_error_message);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            loadingView.setVisibility(View.GONE);
            try {
                if (!disableEdit) {
                    sdpUtil.setSwipe(itemTouchHelper, recyclerView);
                    recyclerView.setClickable(false);
                }

                // The error is shown, and the adapter is still built below over notesList, which
                // may be null at this point.
                if (responseFailure != null) {
                    handleFailure(fragmentActivity, emptyView, recyclerView, responseFailure,
                            R.string.sdp_common_error_message, R.drawable.ic_error_view);
                }

                setFabVisible(addItem, fragmentActivity, !disableEdit);
                initializeAdapter();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void initScreen() {
        // For workerOrderId "42" the title becomes "  #42 - " followed by the localized notes
        // string.
        actionBarTitle = "  " + "#" + workerOrderId + " - " + fragmentActivity.getString(R.string.sdp_common_notes);
        actionBar = sdpUtil.getActionBar(fragmentActivity, actionBarTitle);

        loadingView = layoutView.findViewById(R.id.loading);

        recyclerView = (RecyclerView) layoutView.findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(fragmentActivity));

        emptyView = layoutView.findViewById(R.id.empty_view);
        // The default empty view reads "no notes"; the failure and no-network paths replace it.
        sdpUtil.setEmptyView(R.string.sdp_changes_notifications_nonotes, R.drawable.ic_no_notes, emptyView);

        addItem = layoutView.findViewById(R.id.add_note);
        snackAnchor = layoutView.findViewById(R.id.coordinator_layout);

        addItem.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            public void onClick(View v) {
                // Adding is blocked while a load or a delete is running, and a wait message is
                // shown instead.
                if ((deleteNoteTask != null && deleteNoteTask.getStatus() == AsyncTask.Status.RUNNING) ||
                        (getNotesTask != null && getNotesTask.getStatus() == AsyncTask.Status.RUNNING)) {
                    sdpUtil.displayMessage(R.string.sdp_wait_message, snackAnchor);
                } else if (!sdpUtil.checkNetworkConnection()) {
                    sdpUtil.displayMessage(R.string.sdp_no_network_connectivity_message, snackAnchor);
                } else {
                    closeOpenedListItems();
                    // 1001 requests an add and 1004 an edit; updateResults tells them apart by the
                    // "Add Note" flag, not by the code.
                    openAddNotes(1001, 0);
                }
            }
        });

        if (disableEdit)
            sdpUtil.setSwipe(itemTouchHelper, null);
    }

    /**
     * A running task's result would not survive the save, so in that case only the flag is stored,
     * and the restore refetches.
     */
    public void onSaveInstanceState(Bundle outState) {
        actionBar = null;

        boolean runningTask = ((getNotesTask != null) && (getNotesTask.getStatus() == AsyncTask.Status.RUNNING)) ||
                ((deleteNoteTask != null) && (deleteNoteTask.getStatus() == AsyncTask.Status.RUNNING));

        outState.putBoolean("Task Running", runningTask);

        if (!runningTask && notesList != null) {
            outState.putString("notes_detail", notesList.toString());
            if (adapter != null)
                outState.putString("currentItem", adapter.getCurrentNoteId());
        } else
            outState.putString("Empty messge", responseFailure);

        outState.putString("TITLE", actionBarTitle);

        // Dismissing fires the dismiss listener, which marks the hint as shown; resetting the flag
        // afterwards lets the hint appear again once the fragment is restored.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            sdpUtil.setNotesHintShown(false);
        }

        super.onSaveInstanceState(outState);
    }

    public boolean onOptionsItemSelected(MenuItem item) {

        // Home is handed to the activity's back handling, and the super result is still returned.
        if (item.getItemId() == android.R.id.home)   // Respond to the action bar's Up/Home button
            fragmentActivity.onBackPressed();

        return super.onOptionsItemSelected(item);
    }

    /**
     * A new adapter is built on every call and restores the open note through currentNoteId;
     * deletes and the first added note call it again.
     */
    private void initializeAdapter() {
        adapter = new NotesAdapter(this, fragmentActivity, R.layout.list_item_notes, notesList);
        adapter.setCurrentNoteId(currentNoteId);
        recyclerView.setAdapter(adapter);
        adapter.setEmptyView(emptyView);

        recyclerView.setEnabled(true);
        recyclerView.setClickable(false);
        // Because disableEdit already includes requester logins, this reduces to "requester or not
        // trashed": the button is hidden only for a non-requester viewing a trashed request.
        setFabVisible(addItem, fragmentActivity, permissions.isRequesterLogin() || !disableEdit);

        if (!disableEdit) {
            adapter.setOnClickEventListener(new OnClickEventListener() {

                public void onItemClick(View v, int position) {
                    closeOpenedListItems();
                    openAddNotes(1004, position);
                }

                public boolean onItemLongClick(View v, int position) {
                    return false;
                }
            });

            // A new touch helper is created and attached with each adapter, and the field is
            // replaced with it.
            itemTouchHelper = new ItemTouchHelper(new ItemTouchHelperCallback(adapter, false, true));
            itemTouchHelper.attachToRecyclerView(recyclerView);
            sdpUtil.setSwipe(itemTouchHelper, recyclerView);

            // The delete hint is offered only when at least one note exists to swipe.
            if (notesList != null && notesList.size() > 0)
                showNotesDeleteHint();
        }
    }

    /**
     * Builds the editor arguments: edits with code 1004 carry the note JSON and its position,
     * while adds carry the "Add Note" flag instead.
     */
    public void openAddNotes(int requestCode, int position) {
        Bundle bundle = new Bundle();
        bundle.putString("WORKORDERID", workerOrderId);
        bundle.putInt("currentItem", 13);
        if (requestCode == 1004) {
            JSONObject jsonObject = notesList.get(position);
            bundle.putString("notes_detail", jsonObject.toString());
            bundle.putInt("note_position", position);
            // Marks the edited note as the open item, so its row stays marked while the editor is
            // open.
            if (adapter != null)
                adapter.setCurrentNoteId(jsonObject.optString("NOTESID"));
        } else
            bundle.putBoolean("Add Note", true);

        // Phones start a separate activity whose result arrives in onActivityResult; other screens
        // open a pane and turn swipe off while it is open.
        if (sdpUtil.isPhone()) {
            Intent intent = new Intent(fragmentActivity, Actions.class);
            intent.putExtras(bundle);
            startActivityForResult(intent, requestCode);
        } else {
            if (!disableEdit)
                sdpUtil.setSwipe(itemTouchHelper, null);

            RequestViewActivity fragmentActivity = (RequestViewActivity) this.fragmentActivity;
            Fragment currentVisibleFragment = fragmentActivity.getCurrentVisibleFragment();
            // If an AddNotes pane is already visible, an edit reloads that pane instead of
            // stacking a new one.
            if (requestCode == 1004 && currentVisibleFragment != null && currentVisibleFragment instanceof AddNotes) {
                ((AddNotes) currentVisibleFragment).loadNote(workerOrderId, notesList.get(position).toString(), null, false, position);
            } else
                fragmentActivity.addSecondaryActionFragment(bundle, new AddNotes());
        }
    }

    /**
     * Resolves the position to its note id and starts the delete; an index outside the list throws
     * here, the exception is printed and nothing is deleted.
     */
    public void deleteNote(int position) {
        try {
            JSONObject jsonObject = notesList.get(position);
            String noteId = jsonObject.optString("NOTESID");
            executeDelete(noteId, position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void executeDelete(String noteId, int position) {
        if (!sdpUtil.checkNetworkConnection()) {
            sdpUtil.displayMessage(R.string.sdp_no_network_connectivity_message, snackAnchor);
        } else {
            // One delete at a time: a request made while a delete is pending or running is dropped
            // with no message.
            if (deleteNoteTask == null || deleteNoteTask.getStatus() == AsyncTask.Status.FINISHED) {
                deleteNoteTask = new DeleteNoteTask(noteId, position);
                deleteNoteTask.execute();
            }
        }
    }

    /**
     * Its own responseFailure hides the fragment's field, so delete errors never change the load
     * error that onSaveInstanceState stores.
     */
    private class DeleteNoteTask extends AsyncTask<Void, Void, Properties> {
        private String responseFailure;
        private String noteId;
        private int position;

        public DeleteNoteTask(String noteId, int position) {
            this.position = position;
            this.noteId = noteId;
        }

        @Override
        protected void onPreExecute() {
            loadingView.setVisibility(View.VISIBLE);
            // Swipe is turned off for the length of the request so that no second delete starts on
            // another row.
            sdpUtil.setSwipe(itemTouchHelper, null);
            inProcess = true;
        }

        protected Properties doInBackground(Void... params) {
            responseFailure = null;

            try {
                return sdpUtil.deleteNote(workerOrderId, noteId);
            } catch (ResponseFailureException rfe) {
                responseFailure = rfe.getMessage();
            }

            return null;
        }

        protected void onPostExecute(Properties result) {
            loadingView.setVisibility(View.GONE);
            inProcess = false;
            try {
                // A null result means the request failed: any message is shown in a dialog, swipe
                // is restored and the list stays unchanged.
                if (result == null) {
                    if (responseFailure != null)
                        sdpUtil.showErrorDialog(responseFailure, fragmentActivity);
                    sdpUtil.setSwipe(itemTouchHelper, recyclerView);
                    return;
                }
                String status = result.getProperty("status");
                String message = result.getProperty("message");

                // The status is compared ignoring case, so "SUCCESS" also counts as success.
                if (status.equalsIgnoreCase("success")) {
                    notesList.remove(position);
                    if (adapter != null) {
                        // notifyItemRemoved lets the removal animate, then initializeAdapter runs
                        // 300 ms later, rebinding every position and reapplying swipe.
                        adapter.notifyItemRemoved(position);
                        sdpUtil.executePostDelayed(fragmentActivity, new Runnable() {
                            @Override
                            public void run() {
                                initializeAdapter();
                            }
                        }, 300);
                    } else
                        initializeAdapter();
                    sdpUtil.displayMessage(R.string.sdp_request_notes_addnotes_deletedsuccess, snackAnchor);
                } else {
                    sdpUtil.showErrorDialog(message, fragmentActivity);
                    sdpUtil.setSwipe(itemTouchHelper, recyclerView);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows a full-screen overlay only if it has not been seen yet; both the close button and any
     * dismissal record it as seen.
     */
    private void showNotesDeleteHint() {
        if (!sdpUtil.isNotesHintShown()) {
            LayoutInflater inflater = LayoutInflater.from(fragmentActivity);
            View layout = inflater.inflate(R.layout.layout_hint_overlay, null);

            // Close overlay on click
            View closeView = layout.findViewById(R.id.close_overlay);
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (popupWindow != null)
                        popupWindow.dismiss();

                    sdpUtil.setNotesHintShown(true);
                }
            });

            popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            popupWindow.setTouchable(true);
            popupWindow.setOutsideTouchable(true);

            // On older platform versions a PopupWindow needs a background drawable before outside
            // touches can dismiss it.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    sdpUtil.setNotesHintShown(true);
                }
            });

            // Showing is posted, and isAdded is checked again inside the runnable, because the
            // fragment can detach before the runnable runs.
            if (!fragmentActivity.isFinishing() && isAdded()) {
                sdpUtil.executePostRunnable(fragmentActivity, new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (isAdded())
                                popupWindow.showAtLocation(layoutView.findViewById(R.id.swipe_listview_layout), Gravity.CENTER, 0, 0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    }

    /**
     * Returns true while a delete runs, which consumes the back press; otherwise it resets the
     * title to "  #" plus the id and lets the back press proceed.
     */
    @Override
    public boolean backPressed() {
        if (inProcess)
            return true;
        String text = "  " + "#" + workerOrderId;
        actionBar = sdpUtil.getActionBar(fragmentActivity, actionBar, text);
        return false;
    }

    /**
     * Used on phones: the open mark is always cleared, and only a result carrying data is merged
     * through updateResults.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        closeOpenedListItems();

        if (data != null) {
            Bundle bundle = data.getExtras();
            updateResults(bundle);
        }
    }

    @Override
    public String getTitle() {
        if (actionBarTitle != null)
            return actionBarTitle;
        Activity activity = getActivity();
        if (activity != null)
            return activity.getString(R.string.sdp_common_notes);
        else
            return null;
    }

    @Override
    public String getSubTitle() {
        return null;
    }

    @Override
    public void setTitle(CharSequence title) {

    }

    @Override
    public int getType() {
        return 4;
    }

    @Override
    public boolean getFocused() {
        return true;
    }

    /**
     * Merges the editor's result into notesList: an edit replaces the note at note_position, which
     * defaults to 0, and an add inserts at the front. For example, [A,B] edited at 1 with B' gives
     * [A,B'], and adding C then gives [C,A,B'].
     */
    @Override
    public void updateResults(Bundle bundle) {
        if (bundle != null) {
            try {
                hideKeyboard();
                String notesDetail = bundle.getString("notes_detail");
                int position = bundle.getInt("note_position", 0);
                if (!bundle.getBoolean("Add Note")) {
                    sdpUtil.displayMessage(R.string.sdp_request_notes_edit_success, snackAnchor);
                    notesList.remove(position);
                    notesList.add(position, new JSONObject(notesDetail));
                } else {
                    sdpUtil.displayMessage(R.string.sdp_request_notes_addnotes_addedsuccess, snackAnchor);
                    // For the first note no adapter can exist yet, so a list is created, the
                    // adapter is built over it and the method returns early.
                    if (notesList == null) {
                        notesList = new ArrayList<JSONObject>();
                        notesList.add(0, new JSONObject(notesDetail));
                        recyclerView.setVisibility(View.VISIBLE);
                        initializeAdapter();
                        return;
                    }
                    notesList.add(0, new JSONObject(notesDetail));
                }
                // The existing adapter already holds the same list object, so a full rebind shows
                // the change, and swipe is reapplied.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                    sdpUtil.setSwipe(itemTouchHelper, !disableEdit ? recyclerView : null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Unlike onCreateView, this always reruns initScreen and a fresh load even when the view
     * already exists, and it keeps the current value of disableEdit.
     */
    public View getLayoutView() {
        if (layoutView == null) {
            layoutView = LayoutInflater.from(fragmentActivity).inflate(R.layout.layout_swipe_listview, null);
        }
        workerOrderId = getArguments().getString("WORKORDERID");
        initScreen();

        runGetNoteTask(true);

        // Resets the empty view to "no notes" after runGetNoteTask; an offline check may already
        // have set the no-network message just above.
        sdpUtil.setEmptyView(R.string.sdp_changes_notifications_nonotes, R.drawable.ic_no_notes, emptyView);
        if (adapter != null)
            adapter.notifyDataSetChanged();

        return layoutView;
    }
}
