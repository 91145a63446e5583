/*
 * Lets a user write a new note on a work order or edit an existing one, saves it on a background
 * task, and hands the server's copy back to the caller. onCreateView and getLayoutView both read
 * the work order id, optional note JSON and first-response flag from the arguments and pass them
 * to loadNote, which picks add or edit mode. The save item runs saveNotes, executeAdd and
 * AddNoteTask, and success ends in deliverResults. Requester logins always post public notes and
 * can only view an existing note, not change it.
 */
package com.calvodex.sdp.ondemand.fragments;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvodex.sdp.ondemand.R;
import com.calvodex.sdp.ondemand.activity.RequestViewActivity;
import com.calvodex.sdp.ondemand.util.AbstractTask;
import com.calvodex.sdp.ondemand.util.Permissions;
import com.calvodex.sdp.ondemand.util.ResponseFailureException;
import com.calvodex.sdp.ondemand.util.SDPUtil;
import com.calvodex.sdp.ondemand.view.ProgressDialogFragment;
import com.mivarix.paneslayout.FragmentContainer;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Properties;

import org.json.JSONObject;

public class AddNotes extends BaseFragment implements FragmentContainer {
    private SDPUtil sdpUtil = SDPUtil.INSTANCE;
    private AppCompatActivity fragmentActivity;
    private Permissions permissions = Permissions.INSTANCE;
    private View layoutView;
    private ProgressDialogFragment progressBar;
    private MenuItem saveItem;
    private ActionBar actionBar;
    private EditText notesView;
    private ImageView isPublicView;
    private ImageView mailTechView;
    private AddNoteTask addNoteTask = null;
    private String workerOrderId;
    private String noteId;
    private String noteDetail;
    private String notes;
    private JSONObject detail;
    private String actionBarTitle;
    /**
     * Index of the edited note in the caller's list, sent back as current_position on larger
     * screens; it stays -1 until loadNote runs.
     */
    private int notePosition = -1;
    private boolean isPublic = false;
    private boolean mailTech = false;
    /**
     * Set once existing note JSON is loaded. It makes the task call editNote instead of addNote
     * and hides saving for requesters.
     */
    private boolean isEdit = false;
    /**
     * When set, saving a new note also stamps the request's responded time, and the result is
     * delivered through the first-response path.
     */
    private boolean addAsFirstResponse;
    /**
     * True from task start until its result is handled; backPressed reports this flag.
     */
    private boolean inProcess = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // The retained instance keeps layoutView, the flags and a running task across
        // configuration changes. That is why onCreateView reuses the cached view and onResume can
        // find the task still running.
        setRetainInstance(true);
        fragmentActivity = (AppCompatActivity)getActivity();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu,menuInflater); menuInflater.inflate(R.menu.menu_action_single_icon, menu);
        saveItem = menu.findItem(R.id.action_icon);
        saveItem.setTitle(R.string.sdp_common_save);
        saveItem.setIcon(R.drawable.ic_action_save);
        actionBar = sdpUtil.getActionBar(fragmentActivity, actionBarTitle);
        // A requester opening an existing note gets no save action. constructUpdateScreen also
        // hides it if the menu already exists by then.
        if (permissions.isRequesterLogin()) {
            if (isEdit) {
                saveItem.setVisible(false);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        actionBar = null;
        super.onSaveInstanceState(outState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        fragmentActivity = (AppCompatActivity)getActivity();
        setSoftInputMode(fragmentActivity, WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // The view is inflated once because the instance is retained. On recreation the existing
        // view, with its typed text, is detached from its old parent and returned unchanged.
        if (layoutView == null) {
            layoutView = inflater.inflate(R.layout.layout_add_notes, null);
            Bundle bundle = getArguments();
            initializeViews();
            loadNote(bundle.getString("WORKORDERID"), bundle.getString("notes_detail"), bundle.getString("NOTESTEXT"), bundle.getBoolean("add_first_response", false), bundle.getInt("note_position"));
        } else if (layoutView != null) {
            ViewParent parent = layoutView.getParent();
            if (parent != null) {
                ((ViewGroup)parent).removeView(layoutView);
            }
        }
        return layoutView;
    }

    private void initializeViews() {
        notesView = (EditText)layoutView.findViewById(R.id.notes);
        isPublicView = (ImageView)layoutView.findViewById(R.id.make_public);
        mailTechView = (ImageView)layoutView.findViewById(R.id.mail_tech);
        View isPublicLayout = layoutView.findViewById(R.id.is_public_layout);
        // Caps note input at 2000 characters.
        notesView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2000)});
        layoutView.findViewById(R.id.mail_tech_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!mailTech) {
                    mailTechView.setImageResource(R.drawable.ic_ra_select_tick);
                    mailTech = true;
                } else {
                    mailTechView.setImageResource(R.drawable.ic_ra_select);
                    mailTech = false;
                }
            }
        });
        // Requesters cannot choose visibility: the toggle is hidden and every note they save is
        // sent as public.
        if (permissions.isRequesterLogin()) {
            isPublicLayout.setVisibility(View.GONE);
            isPublic = true;
        } else {
            isPublicLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!isPublic) {
                        isPublicView.setImageResource(R.drawable.ic_ra_select_tick);
                        isPublic = true;
                    } else {
                        isPublicView.setImageResource(R.drawable.ic_ra_select);
                        isPublic = false;
                    }
                }
            });
        }
    }

    /**
     * Stores the arguments, titles the action bar with the work order number and resets both
     * toggle icons to unselected. It then either fills the edit screen or prepares an empty note
     * with focus and keyboard. For work order 42 the first title is "#42 - " plus the notes label,
     * and this is then replaced by the add or edit title.
     */
    public void loadNote(String workOrderId, String note, String notesText, boolean addAsFirstResponse, int position) {
        this.workerOrderId = workOrderId;
        this.noteDetail = note;
        this.addAsFirstResponse = addAsFirstResponse;
        this.notePosition = position;
        actionBarTitle = "#" + this.workerOrderId + " - " + fragmentActivity.getString(R.string.sdp_common_notes);
        actionBar = sdpUtil.getActionBar(fragmentActivity, actionBarTitle);
        isPublicView.setImageResource(R.drawable.ic_ra_select);
        mailTechView.setImageResource(R.drawable.ic_ra_select);
        // A requester viewing an existing note keeps the keyboard hidden; every other case resizes
        // the window for the keyboard.
        if ((permissions.isRequesterLogin()) && (noteDetail != null)) {
            setSoftInputMode(fragmentActivity, WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        } else {
            setSoftInputMode(fragmentActivity, WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        if (this.noteDetail != null) {
            constructUpdateScreen();
        } else {
            actionBarTitle = "#" + this.workerOrderId + " - " + fragmentActivity.getString(R.string.sdp_requests_notes_addnotes_submit);
            actionBar = sdpUtil.getActionBar(fragmentActivity, actionBar, actionBarTitle);
            notesView.requestFocus();
            notesView.performClick();
            showKeyboard();
        }
    }

    /**
     * Parses the stored note JSON; optString yields an empty string for a missing NOTESID or
     * NOTESTEXT. Requesters get a disabled field with the bottom actions and save hidden. Others
     * get the edit title, the saved public flag, and the cursor after the last character. If
     * parsing fails, the failure is printed and the remaining setup is skipped, though isEdit is
     * already true.
     */
    private void constructUpdateScreen() {
        isEdit = true;
        try {
            detail = new JSONObject(noteDetail);
            noteId = detail.optString("NOTESID");
            notes = detail.optString("NOTESTEXT");
            notesView.setText(notes);
            if (permissions.isRequesterLogin()) {
                layoutView.findViewById(R.id.bottom_action).setVisibility(View.GONE);
                if (saveItem != null) {
                    saveItem.setVisible(false);
                }
                actionBarTitle = "#" + workerOrderId + " - " + fragmentActivity.getString(R.string.sdp_common_note);
                notesView.setEnabled(false);
            } else {
                actionBarTitle = "#" + workerOrderId + " - " + fragmentActivity.getString(R.string.sdp_requests_notes_editnote);
                setDefaultCheck();
                // Puts the cursor at the end, e.g. offset 5 for a note reading hello.
                notesView.setSelection(notes.length());
                notesView.requestFocus();
                notesView.performClick();
                showKeyboard();
            }
            actionBar = sdpUtil.getActionBar(fragmentActivity, actionBar, actionBarTitle);
        } catch(Exception exp) {
            exp.printStackTrace();
        }
    }

    private void setDefaultCheck() {
        try {
            // optBoolean yields false when ISPUBLIC is absent, so the icon is ticked only for a
            // note marked public.
            isPublic = detail.optBoolean("ISPUBLIC");
            if (isPublic) {
                isPublicView.setImageResource(R.drawable.ic_ra_select_tick);
            }
        } catch(Exception exp) {
            exp.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        switch (itemId) {
            // The keyboard is hidden before going back, and the break keeps home from also saving.
            case android.R.id.home: {
                hideKeyboard();
                fragmentActivity.onBackPressed();
            } break;
            // Starts the save; the item is still passed to the superclass below.
            case R.id.action_icon: {
                saveNotes();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    public void saveNotes() {
        // The text is trimmed first, so a note of only spaces counts as empty and shows the
        // validation message instead of saving.
        notes = notesView.getText().toString().trim();
        if (!notes.equals("")) {
            executeAdd();
        } else {
            sdpUtil.displayMessage(R.string.sdp_request_notes_addnotes_jserror, layoutView);
        }
    }

    private void executeAdd() {
        if (!sdpUtil.checkNetworkConnection()) {
            sdpUtil.displayMessage(R.string.sdp_no_network_connectivity_message, layoutView);
        } else if (addNoteTask == null || addNoteTask.getStatus() == AsyncTask.Status.FINISHED) {
            addNoteTask = new AddNoteTask();
            sdpUtil.executeAbstractTask("Add Note", fragmentActivity, addNoteTask);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.locale != fragmentActivity.getResources().getConfiguration().locale) {
            return;
        }
    }

    /**
     * Writes the server's note JSON back into the arguments under notes_detail and returns the
     * result. On phones it uses setResultIntent for a first response, or else result code 1050 and
     * finishes the activity. On larger screens the host RequestViewActivity receives the
     * arguments, plus the note position and an Add Note flag that is true only for new notes.
     * Failures here are printed.
     */
    private void deliverResults(JSONObject detail) {
        try {
            Bundle bundle =  getArguments();
            bundle.putString("notes_detail", detail.toString());
            if (sdpUtil.isPhone()) {
                if (addAsFirstResponse) {
                    setResultIntent(getArguments(), fragmentActivity);
                } else {
                    Intent dataIntent = new Intent();
                    dataIntent.putExtras(bundle);
                    fragmentActivity.setResult(1050, dataIntent);
                    fragmentActivity.finish();
                }
            } else {
                bundle.putInt("current_position", notePosition);
                bundle.putBoolean("Add Note", !isEdit);
                if (addAsFirstResponse) {
                    ((RequestViewActivity)fragmentActivity).deliverActionResults(getArguments());
                } else {
                    ((RequestViewActivity)fragmentActivity).deliverSecondaryActionResults(getArguments());
                }
            }
        } catch(Exception exp) {
            exp.printStackTrace();
        }
    }

    @Override
    public boolean backPressed() {
        // Returns true while a save is in flight and false otherwise.
        if (inProcess) {
            return true;
        }
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The dialog is dismissed on pause and shown again by onResume if the retained task is
        // still running, so a recreated screen still shows progress.
        sdpUtil.dismissProgressDialog(fragmentActivity, progressBar);
    }

    @Override
    public void onResume() {
        super.onResume();
        if ((addNoteTask != null) && (addNoteTask.getStatus() == AsyncTask.Status.RUNNING)) {
            progressBar = showProgressDialog(R.string.sdp_saving_note_message);
        }
    }

    /**
     * Saves the note off the main thread. The utility returns a map read as a result object with
     * status and message, plus a details object. A ResponseFailureException leaves the map null
     * and keeps its message for the error dialog.
     */
    private class AddNoteTask extends AbstractTask<Void, Void, HashMap<String, JSONObject>> {
        private String responseFailure;
        private long time;
        private AppCompatActivity activity;

        @Override
        protected void onPreExecute() {
            progressBar = showProgressDialog(R.string.sdp_saving_note_message);
            // The text is read again on the main thread, so the background step sends what was on
            // screen when the save started.
            notes = notesView.getText().toString().trim();
            inProcess = true;
        }

        @Override
        protected HashMap<String, JSONObject> doInBackground(Void... args) {
            responseFailure = null;
            try {
                HashMap<String, JSONObject> map;
                if (isEdit) {
                    map = sdpUtil.editNote(workerOrderId, noteId, notes, isPublic, mailTech);
                } else {
                    // For a first response, the request is first updated with RESPONDEDTIME set to
                    // the current epoch milliseconds, and then the note is added.
                    if (addAsFirstResponse) {
                        Properties properties = new Properties();
                        time = Calendar.getInstance().getTimeInMillis();
                        properties.setProperty("RESPONDEDTIME", String.valueOf(time));
                        sdpUtil.editRequest(workerOrderId, properties);
                    }
                    map = sdpUtil.addNote(workerOrderId, notes, isPublic, mailTech);
                }
                return map;
            } catch(ResponseFailureException rfe) {
                responseFailure = rfe.getMessage();
                return null;
            }
        }

        @Override
        protected void onPostExecute(HashMap<String, JSONObject> response) {
            // The dialog is dismissed through the activity handed in by attach.
            sdpUtil.dismissProgressDialog(activity, progressBar);
            hideKeyboard();
            try {
                // A null map means the call failed; an error dialog appears only when a failure
                // message was captured.
                if (response == null) {
                    if (responseFailure != null) {
                        sdpUtil.showErrorDialog(responseFailure, fragmentActivity);
                    }
                    inProcess = false;
                    return;
                }
                JSONObject resultObject = response.get("result");
                String status = resultObject.optString("status");
                String message = resultObject.optString("message");
                // Status is compared ignoring case. On success the current user's name is added as
                // USERNAME before the details are delivered; otherwise the server's message is
                // shown.
                if (status.equalsIgnoreCase("success")) {
                    JSONObject detail = response.get("details");
                    detail.put("USERNAME", permissions.getUserName());
                    deliverResults(detail);
                } else {
                    sdpUtil.showErrorDialog(message, fragmentActivity);
                }
            } catch (Exception exp) {
                exp.printStackTrace();
            }
            // Cleared after success, a reported error, or a caught exception alike.
            inProcess = false;
        }

        @Override
        public void attach(AppCompatActivity activity) {
            this.activity = activity;
        }

        @Override
        public void detach() {

        }
    }

    @Override
    public int getType() {
        return 4;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public void setTitle(CharSequence title) {

    }

    @Override
    public boolean getFocused() {
        return false;
    }

    @Override
    public String getSubTitle() {
        return null;
    }

    /**
     * Builds or refreshes the view for the pane container without onCreateView. The first call
     * inflates and loads just as onCreateView does. Later calls rerun loadNote, which resets the
     * toggle icons and, in edit mode, overwrites the text and public flag. For that reason the
     * typed text and both flags are saved first and restored afterwards.
     */
    @Override
    public View getLayoutView() {
        if (layoutView == null) {
            layoutView = LayoutInflater.from(fragmentActivity).inflate(R.layout.layout_add_notes, null);
            Bundle bundle = getArguments();
            initializeViews();
            loadNote(bundle.getString("WORKORDERID"), bundle.getString("notes_detail"), bundle.getString("NOTESTEXT"), bundle.getBoolean("add_first_response", false), bundle.getInt("note_position"));
        } else {
            Bundle bundle = getArguments();
            String text = notesView.getText().toString().trim();
            boolean isPublic = this.isPublic;
            boolean mailTech = this.mailTech;
            loadNote(bundle.getString("WORKORDERID"), bundle.getString("notes_detail"), bundle.getString("NOTESTEXT"), bundle.getBoolean("add_first_response", false), bundle.getInt("note_position"));
            notesView.setText(text);
            this.isPublic = isPublic;
            this.mailTech = mailTech;
            // The title follows the mode: the add title when there is no existing note, the edit
            // title when there is one.
            actionBar = sdpUtil.getActionBar(fragmentActivity, "#" + workerOrderId + " - " + fragmentActivity.getString(noteDetail == null ? R.string.sdp_requests_notes_addnotes_submit : R.string.sdp_requests_notes_editnote));
        }
        // The hint and toggle labels are set on every call. The icons are then matched to the
        // restored flags, because loadNote left both unselected.
        notesView.setHint(R.string.sdp_requests_notes_addnotes_submit);
        ((TextView) layoutView.findViewById(R.id.make_public_text)).setText(R.string.sdp_admin_requesttemplate_showtoreq);
        ((TextView) layoutView.findViewById(R.id.mail_tech_text)).setText(R.string.sdp_common_mail_mailToTech);
        if (isPublic) {
            isPublicView.setImageResource(R.drawable.ic_ra_select_tick);
        } else {
            isPublicView.setImageResource(R.drawable.ic_ra_select);
        }
        if (mailTech) {
            mailTechView.setImageResource(R.drawable.ic_ra_select_tick);
        } else {
            mailTechView.setImageResource(R.drawable.ic_ra_select);
        }
        return layoutView;
    }
}
