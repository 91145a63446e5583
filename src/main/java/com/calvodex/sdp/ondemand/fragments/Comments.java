/*
 * Shows the comments of one item in a RecyclerView and lets the user add, edit and delete them,
 * each through an AsyncTask that calls sdpUtil off the main thread and then updates the shared
 * commentsList and adapter on it. onCreateView, or getLayoutView when the class serves as a
 * FragmentContainer, reads the "comments_for" and "long_id" arguments, builds the screen and
 * starts CommentsTask, which loads the comments newest first. The adapter calls onEditClick and
 * onDeleteClick, which open dialogs whose confirm buttons start EditOrDeleteCommentTask with
 * action code 0 or 1. onSaveInstanceState records any open dialog and marks the data as already
 * fetched, and onCreate and onCreateView read that state back and reopen the dialogs.
 */
package com.calvodex.sdp.ondemand.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.arch.lifecycle.ViewModelProviders;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.calvodex.sdp.ondemand.R;
import com.calvodex.sdp.ondemand.adapter.CommentsAdapter;
import com.calvodex.sdp.ondemand.interfaces.CommentOptionsClickListener;
import com.calvodex.sdp.ondemand.util.JSONUtil;
import com.calvodex.sdp.ondemand.util.ResponseFailureException;
import com.calvodex.sdp.ondemand.view.ActionBarRefreshLayout;
import com.calvodex.sdp.ondemand.view.ProgressDialogFragment;
import com.calvodex.sdp.ondemand.view.RobotoEditText;
import com.calvodex.sdp.ondemand.viewmodels.CommentsViewModel;
import com.mivarix.paneslayout.FragmentContainer;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Comments extends BaseFragment implements FragmentContainer, CommentOptionsClickListener {

    /**
     * Backing list for the adapter; the task results replace it on fetch and change it in place on
     * add, edit and delete, so the adapter positions must match its indexes.
     */
    private ArrayList<JSONObject> commentsList = new ArrayList<>();
    /**
     * commentsFor and longId come from the arguments and name the item whose comments are shown;
     * comment holds the text typed for SaveCommentTask.
     */
    private String commentsFor, longId, comment;
    private AppCompatActivity fragmentActivity;
    private ActionBarRefreshLayout refreshLayout;
    private RecyclerView commentsRecyclerView;
    private LinearLayoutManager layoutManager;
    private CommentsAdapter commentsAdapter;
    private ProgressBar progressBar;
    /**
     * fetch starts true so a fresh fragment loads from the server; a restored one reads false from
     * the saved state.
     */
    private boolean isAddCommentExpanded = false, fetch=true;
    private JSONUtil jsonUtil = JSONUtil.INSTANCE;
    private ActionBar actionBar;
    private View snackAnchor, layoutView, emptyView;
    private LayoutInflater inflater;
    private ProgressDialogFragment progressDialog;
    /**
     * expandedViewPosition of -1 is the default passed to the adapter when nothing was saved.
     */
    private int editCommentPosition, deleteCommentPosition, expandedViewPosition=-1;
    /**
     * failureException is written by both CommentsTask and EditOrDeleteCommentTask, while
     * SaveCommentTask keeps its own field.
     */
    private String editCommentId, deleteCommentId, failureException;
    private AlertDialog editCommentDialog, deleteCommentDialog;
    private RobotoEditText editCommentView, addCommentView;
    /**
     * One reference per task kind lets each run method refuse to start a second run while one is
     * still pending.
     */
    private CommentsTask commentsTask;
    private EditOrDeleteCommentTask editOrDeleteCommentTask;
    private SaveCommentTask saveCommentTask;
    private ImageView sendComment;
    private CommentsViewModel commentsViewModel;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the host to be an AppCompatActivity; it is stored for the dialogs, the
        // action bar and the progress dialogs.
        fragmentActivity = (AppCompatActivity)getActivity();
        setHasOptionsMenu(true);
        // The view model is scoped to this fragment and is read in runCommentsTask when fetch is
        // false.
        commentsViewModel = ViewModelProviders.of(this).get(CommentsViewModel.class);
        if (savedInstanceState != null) {
            readSavedInstanceState(savedInstanceState);
        }
    }

    /**
     * Read the data that is saved onSaveInstanceState()
     * @param savedInstanceState: Data from onSaveInstanceState()
     */
    private void readSavedInstanceState(Bundle savedInstanceState) {
        // Keys must match those written in onSaveInstanceState; missing ones give false and -1.
        isAddCommentExpanded = savedInstanceState.getBoolean("Expand State");
        fetch = savedInstanceState.getBoolean("fetch_data");
        expandedViewPosition = savedInstanceState.getInt("expanded_view_position",-1);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        this.inflater = inflater;
        layoutView = inflater.inflate(R.layout.layout_common_action_view, container, false);
        // Arguments are read before initScreen and runCommentsTask because both the fetch and the
        // save use commentsFor and longId.
        readArguments();
        initScreen();
        runCommentsTask();
        // Dialogs are reopened only after the view exists, since onSaveInstanceState dismissed
        // them and saved their target position, id and, for edit, the unsent text.
        if (savedInstanceState != null) {
            if (savedInstanceState.getBoolean("is_edit_dialog_open")) {
                // Reuses the adapter callback so the restored dialog is built the same way as one
                // opened by a tap.
                onEditClick(savedInstanceState.getInt("edit_comment_position"),
                        savedInstanceState.getString("edit_comment_id"),
                        savedInstanceState.getString("edit_comment_text"));
            }
            if (savedInstanceState.getBoolean("is_delete_dialog_open")) {
                onDeleteClick(savedInstanceState.getInt("delete_comment_position"), savedInstanceState.getString("delete_comment_id"));
            }
        }
        return layoutView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The home button behaves like the back key; the call still falls through to the
            // superclass.
            fragmentActivity.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Read Arguments from bundle
     */
    private void readArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            commentsFor = arguments.getString("comments_for");
            longId = arguments.getString("long_id");
        }
    }

    /**
     * Arrange the UI components
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initScreen() {
        initActionBar();
        // Success snackbars are anchored to the root view of this screen.
        snackAnchor = layoutView;
        refreshLayout = (ActionBarRefreshLayout) layoutView.findViewById(R.id.swipe_refresh_layout);
        commentsRecyclerView = (RecyclerView) layoutView.findViewById(R.id.recycler_view);
        progressBar = (ProgressBar) layoutView.findViewById(R.id.progress_bar);
        emptyView = layoutView.findViewById(R.id.empty_view);
        sendComment = (ImageView) layoutView.findViewById(R.id.fab_send);
        //noinspection deprecation
        sendComment.getBackground().setColorFilter(sdpUtil.getThemeAccentColor(), PorterDuff.Mode.SRC);
        addCommentView = (RobotoEditText) layoutView.findViewById(R.id.et_comments);
        // Restores the input field visibility from the saved expand state; the field is otherwise
        // left as the layout defines it.
        if (isAddCommentExpanded)
            addCommentView.setVisibility(View.VISIBLE);
        // Touching the list turns pull-to-refresh back on; returning false lets the RecyclerView
        // still scroll.
        commentsRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                refreshLayout.setEnabled(true);
                return false;
            }
        });

        // Touching the input field turns pull-to-refresh off so a drag there does not start a
        // reload; returning false keeps normal text editing.
        addCommentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                refreshLayout.setEnabled(false);
                return false;
            }
        });

        sendComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whitespace-only comments are not sent
                comment = addCommentView.getText().toString();
                // For example "   " trims to length 0 and returns before the field is cleared, so
                // nothing is sent and the text stays.
                if (comment.trim().length() < 1) {
                    return;
                }
                // The text is copied into the comment field before clearing, because
                // SaveCommentTask reads that field later in the background.
                addCommentView.setText("");
                addCommentView.hideKeyboard();
                runSaveCommentTask();
            }
        });
        layoutManager = new LinearLayoutManager(fragmentActivity, LinearLayoutManager.VERTICAL, false);
        commentsRecyclerView.setLayoutManager(layoutManager);
        initRefreshLayout();
        setEmptyView();
    }

    /**
     * Run background task for adding a new comment
     */
    private void runSaveCommentTask() {
        // A tap while a save is still pending or running is ignored instead of posting twice.
        if (saveCommentTask == null || saveCommentTask.getStatus() == AsyncTask.Status.FINISHED) {
            saveCommentTask = new SaveCommentTask();
            saveCommentTask.execute();
        }
    }

    /**
     * Initialize the refreshLayout
     */
    private void initRefreshLayout() {
        refreshLayout.setColorSchemeResources(R.color.refresh_color1, R.color.refresh_color2,
                R.color.refresh_color3, R.color.refresh_color4);
        refreshLayout.setPullActionListener(new ActionBarRefreshLayout.PullActionListener() {
            @Override
            public boolean onPullUpAction() {
                return false;
            }

            @Override
            public boolean onPullDownAction() {
                return false;
            }
        });
        // A pull-to-refresh hides the keyboard and forces a server fetch through runRefreshTask.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
            hideKeyboard();
            runRefreshTask();
            }
        });
    }

    /**
     * Initialize Action bar
     */
    private void initActionBar() {
        String title = getString(R.string.sdp_comments_title);
        actionBar = sdpUtil.getActionBar(fragmentActivity, title);
    }

    /**
     * Set the emptyView
     */
    public void setEmptyView() {
        // Fills the shared empty view with the no-comments text and icon; toggleEmptyView only
        // shows or hides it.
        sdpUtil.setEmptyView(R.string.sdp_comments_no_data, R.drawable.ic_no_comments, emptyView);
    }

    /**
     * Change the visibility of EmptyView
     * @param visibility: Required visibility
     */
    public void toggleEmptyView(int visibility){
        emptyView.setVisibility(visibility);
    }

    /**
     * Run background task for displaying comments
     */
    private void runCommentsTask() {
        // With fetch false (restored state) the list held by the view model is shown at once, and
        // the empty view appears if it has no items.
        if (!fetch) {
            commentsList = commentsViewModel.getCommentsList();
            setAdapter();
            if(commentsList.size()<=0){
                toggleEmptyView(View.VISIBLE);
            }
        }
        // The CommentsTask below still starts whenever no run is pending or running, whatever
        // fetch holds.
        if (commentsTask == null || commentsTask.getStatus() == AsyncTask.Status.FINISHED) {
            commentsTask = new CommentsTask();
            commentsTask.execute();
        }
    }

    /**
     * Initialize or Notify adapter for displaying comments
     */
    private void setAdapter() {
        commentsRecyclerView.setVisibility(View.VISIBLE);
        // The adapter is built once with the restored expanded position and this fragment as its
        // options listener; later calls only swap in the current list.
        if (commentsAdapter == null) {
            commentsAdapter = new CommentsAdapter(fragmentActivity, expandedViewPosition, this);
        }
        commentsRecyclerView.setAdapter(commentsAdapter);
        // setData is passed the current list object, so a new list from CommentsTask reaches the
        // adapter here.
        commentsAdapter.setData(commentsList);
        commentsAdapter.notifyDataSetChanged();
    }

    /**
     * Force a fetch and run the comments task again
     */
    private void runRefreshTask() {
        // Setting fetch back to true means a later call to runCommentsTask no longer takes the
        // view model path.
        fetch = true;
        runCommentsTask();
    }

    /**
     * Builds the request body, which serialises to
     * {"list_info":{"sort_order":"desc","sort_field":"created_time"}}, so the newest comment comes
     * first.
     */
    private String getParams() throws JSONException {
        JSONObject listInfo = new JSONObject();
        listInfo.put("sort_order", "desc");
        listInfo.put("sort_field", "created_time");
        JSONObject params = new JSONObject();
        params.put("list_info", listInfo);
        return params.toString();
    }

    /**
     * Fetch the comments by AsyncTask in background
     */
    class CommentsTask extends AsyncTask<Void, Void, JSONObject> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The swipe spinner is stopped because progressBar takes over as the loading
            // indicator.
            if (refreshLayout.isRefreshing())
                refreshLayout.setRefreshing(false);
            // Cleared before each run because the field is shared with the edit and delete task; a
            // stale message would be shown as a new failure.
            failureException = null;
            // The list and empty view are hidden while loading; setAdapter or handleFailure make
            // the right view visible again.
            commentsRecyclerView.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            toggleEmptyView(View.GONE);
        }

        @Override
        protected JSONObject doInBackground(Void... params) {
            try {
                // Runs on a worker thread; a ResponseFailureException keeps its message for
                // onPostExecute, and a JSONException from getParams leaves only a null result.
                return sdpUtil.getComments(commentsFor, longId, getParams());
            } catch (ResponseFailureException e) {
                failureException = e.getMessage();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            progressBar.setVisibility(View.GONE);
            // A recorded failure takes priority over the result, and handleFailure shows the
            // connect error with the error icon.
            if (failureException != null) {
                handleFailure(fragmentActivity, emptyView, commentsRecyclerView, failureException,
                        R.string.sdp_server_connect_error_message, R.drawable.ic_error_view);
                return;
            }
            if (result != null) {
                try {
                    // If conversion throws, the previous commentsList is kept and still handed to
                    // the adapter.
                    commentsList = jsonUtil.getJsonList(result.optJSONArray("comments"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                setAdapter();
                JSONObject responseInfo = result.optJSONObject("list_info");
                // The empty view is chosen from the server's row_count in list_info, not from the
                // size of the parsed list.
                if (responseInfo.optInt("row_count") <= 0) {
                    toggleEmptyView(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onEditClick(int position, String commentId, String comment) {
        // Position and id are stored in fields so the dialog's OK button and onSaveInstanceState
        // can use them later.
        setEditCommentAttrs(position, commentId);
        editCommentDialog = createEditDialogBuilder(R.string.sdp_comments_edit, comment);
        editCommentDialog.show();
    }

    /**
     * Create a dialog for editing a comment
     */
    private AlertDialog createEditDialogBuilder(int dialogTitle, String editCommentText) {
        AlertDialog.Builder dialogBuilder = sdpUtil.getBuilder(getString(dialogTitle), fragmentActivity);
        // The dialog view is inflated with no parent because the AlertDialog attaches it.
        View editCommentView = fragmentActivity.getLayoutInflater().inflate(R.layout.layout_common_edit_text_view, null);
        this.editCommentView = (RobotoEditText) editCommentView.findViewById(R.id.et_edit_text);
        this.editCommentView.setText(editCommentText);
        // Short phones get 6 lines; for example 1080x1920 px at 480 dpi gives sqrt(2.25² + 4²) ≈
        // 4.59 inches, which is under 5.7.
        if (sdpUtil.isPhone() && getScreenDimension() < 5.7) {
            this.editCommentView.setMaxLines(6);
        } else {
            this.editCommentView.setMaxLines(10);
        }
        dialogBuilder.setView(editCommentView)
                .setNegativeButton(getString(R.string.sdp_common_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        hideKeyboard();
                    }
                })
                .setPositiveButton(getString(R.string.sdp_common_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The edited text is trimmed before sending, and unlike a new comment an
                        // empty result is not refused.
                        String commentText = Comments.this.editCommentView.getText().toString().trim();
                        Comments.this.editCommentView.hideKeyboard();
                        onEditDialogPositiveClick(commentText);
                    }
                });
        return dialogBuilder.create();
    }

    /**
     * Set the data of the one which is being edited
     * @param editCommentPosition: Position of the comment want to edit
     * @param editCommentId: CommentId which one want to edit
     */
    private void setEditCommentAttrs(int editCommentPosition, String editCommentId) {
        this.editCommentPosition = editCommentPosition;
        this.editCommentId = editCommentId;
    }

    /**
     * Set the data of the one which is being deleted
     * @param deleteCommentPosition: Position of the comment want to delete
     * @param deleteCommentId: Comment Id which one want to delete
     */
    private void setDeleteCommentAttrs(int deleteCommentPosition, String deleteCommentId) {
        this.deleteCommentPosition = deleteCommentPosition;
        this.deleteCommentId = deleteCommentId;
    }

    /**
     * When positive button of Edit Comment Dialog clicked
     * @param updatedComment: Modified comment
     */
    private void onEditDialogPositiveClick(String updatedComment) {
        // action code 0: edit
        runEditOrDeleteCommentTask(0, editCommentId, editCommentPosition, updatedComment);
    }

    /**
     * When positive button of delete Comment Dialog clicked
     */
    private void onDeleteDialogPositiveClick() {
        // action code 1: delete
        runEditOrDeleteCommentTask(1, deleteCommentId, deleteCommentPosition, null);
    }

    @Override
    public void onDeleteClick(int position, String commentId) {
        setDeleteCommentAttrs(position, commentId);
        deleteCommentDialog = createDeleteDialog();
        deleteCommentDialog.show();
    }

    /**
     * The delete dialog carries no view of its own, only the confirmation message and its two
     * buttons.
     */
    private AlertDialog createDeleteDialog() {
        AlertDialog.Builder dialogBuilder = sdpUtil.getAlertDialog(R.string.sdp_common_delete, R.string.sdp_comments_confirm_delete,
                fragmentActivity);
        dialogBuilder.setPositiveButton(R.string.sdp_common_delete, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Deletion starts only when checkNetwork passes for this layout; otherwise the
                // dialog simply closes.
                if (sdpUtil.checkNetwork(layoutView)) {
                    onDeleteDialogPositiveClick();
                }
            }
        });
        // Cancel has no listener, so it only closes the dialog and leaves the stored delete
        // attributes in place.
        dialogBuilder.setNegativeButton(R.string.sdp_common_cancel, null);
        return dialogBuilder.create();
    }

    /**
     * The longId parameter is the comment id, while this.longId, the parent item, is passed on as
     * parentId; if a task is still pending or running the request is dropped.
     */
    private void runEditOrDeleteCommentTask(int actionCode, String longId, int position, String comment) {
        if (editOrDeleteCommentTask == null || editOrDeleteCommentTask.getStatus() == AsyncTask.Status.FINISHED) {
            editOrDeleteCommentTask = new EditOrDeleteCommentTask(actionCode, longId, commentsFor, this.longId, position, comment);
            editOrDeleteCommentTask.execute();
        }
    }

    /**
     * Execute the background task for editing a comment as well as deleting a comment
     */
    class EditOrDeleteCommentTask extends AsyncTask<Void, Void, JSONObject> {

        /**
         * actionCode 0 edits and 1 deletes; position is the index in commentsList to update when
         * the call succeeds.
         */
        private int actionCode, position;
        private String longId, commentsFor, parentId, comment;

        EditOrDeleteCommentTask(int actionCode, String longId, String commentsFor, String parentId, int position, String comment) {
            this.actionCode = actionCode;
            this.longId = longId;
            this.commentsFor = commentsFor;
            this.parentId = parentId;
            this.position = position;
            this.comment = comment;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            failureException = null;
            switch (actionCode) {
                case 0:
                    progressDialog = showProgressDialog(R.string.sdp_comments_edit_progress_hint);
                    break;
                case 1:
                    // A delete sends an empty comment string rather than the null passed in by
                    // onDeleteDialogPositiveClick.
                    comment = "";
                    progressDialog = showProgressDialog(R.string.sdp_comments_delete_progress_hint);
                    break;
            }
        }

        @Override
        protected JSONObject doInBackground(Void... params) {
            try {
                // Both actions use one sdpUtil call that gets the action code; a
                // ResponseFailureException keeps its message for onPostExecute.
                return sdpUtil.editOrDeleteComment(actionCode, longId, commentsFor, parentId, comment);
            } catch (ResponseFailureException e) {
                failureException = e.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            // The progress dialog is dismissed first so the error dialog or snackbar is not hidden
            // behind it.
            sdpUtil.dismissProgressDialog(fragmentActivity, progressDialog);
            if (failureException != null) {
                sdpUtil.showErrorDialog(failureException, fragmentActivity);
                return;
            }
            if (result != null) {
                if (actionCode == 0) {
                    JSONObject comment = result.optJSONObject("task_comment");
                    // The server's updated comment replaces the old entry at the same index and
                    // only that row is redrawn.
                    commentsList.remove(position);
                    commentsList.add(position, comment);
                    commentsAdapter.notifyItemChanged(position);
                    sdpUtil.displayMessage(R.string.sdp_comments_update_success, snackAnchor);
                } else if (actionCode == 1) {
                    // The removal and notifyItemRemoved use the same index so the adapter stays in
                    // line with the list.
                    commentsList.remove(position);
                    commentsAdapter.notifyItemRemoved(position);
                    sdpUtil.displayMessage(R.string.sdp_comments_delete_success, snackAnchor);
                }
                // After a delete removes the last comment, the empty view is shown.
                if(commentsList.size()<=0){
                    toggleEmptyView(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Open dialogs are dismissed here and their state saved so onCreateView can rebuild them;
        // the edit dialog also saves its current text.
        if (editCommentDialog != null && editCommentDialog.isShowing()) {
            editCommentDialog.dismiss();
            outState.putBoolean("is_edit_dialog_open", true);
            outState.putString("edit_comment_text", editCommentView.getText().toString());
            outState.putInt("edit_comment_position", editCommentPosition);
            outState.putString("edit_comment_id", editCommentId);
        } else {
            outState.putBoolean("is_edit_dialog_open", false);
        }
        if (deleteCommentDialog != null && deleteCommentDialog.isShowing()){
            deleteCommentDialog.dismiss();
            outState.putBoolean("is_delete_dialog_open", true);
            outState.putInt("delete_comment_position", deleteCommentPosition);
            outState.putString("delete_comment_id", deleteCommentId);
        } else {
            outState.putBoolean("is_delete_dialog_open", false);
        }
        outState.putBoolean("Expand State", isAddCommentExpanded);
        // Always saved as false, so a restored fragment first shows the view model's list.
        outState.putBoolean("fetch_data", false);
        outState.putInt("expanded_view_position",
                commentsAdapter != null ? commentsAdapter.getExpandedViewPosition() : expandedViewPosition);
    }

    /**
     * Method to get the dimensions of the screen
     */
    private double getScreenDimension() {
        // Returns the screen diagonal in inches from pixel size and density; used only to pick the
        // edit box line count.
        DisplayMetrics dm = new DisplayMetrics();
        fragmentActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        int dens = dm.densityDpi;
        double wi = (double) width / (double) dens;
        double hi = (double) height / (double) dens;
        double x = wi * wi;
        double y = hi * hi;
        return Math.sqrt(x + y);
    }

    /**
     * Execute the background task for adding a comment
     */
    class SaveCommentTask extends AsyncTask<Void, Void, JSONObject> {
        /**
         * A separate failure field, so a running fetch or edit cannot clear or overwrite the save
         * error.
         */
        private String saveFailure;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            saveFailure = null;
            // This shares the progressDialog field with the edit and delete task.
            progressDialog = showProgressDialog(R.string.sdp_comments_add_progress_hint);
        }

        @Override
        protected JSONObject doInBackground(Void... params) {
            try {
                // Sends the text stored by the send button; commentsFor and longId name the parent
                // item.
                return sdpUtil.postComments(commentsFor, longId, comment);
            } catch (ResponseFailureException e) {
                saveFailure = e.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            sdpUtil.dismissProgressDialog(fragmentActivity, progressDialog);
            if (saveFailure != null) {
                sdpUtil.showErrorDialog(saveFailure, fragmentActivity);
                return;
            }
            if (result != null) {
                // The empty view is hidden because at least one comment now exists.
                toggleEmptyView(View.GONE);
                JSONObject comment = result.optJSONObject("task_comment");
                // Inserted at index 0 to match the newest-first order of the fetched list.
                commentsList.add(0, comment);
                // If no fetch has built the adapter yet, setAdapter builds it around the list that
                // now holds the new comment.
                if (commentsAdapter == null) {
                    setAdapter();
                } else {
                    commentsAdapter.notifyItemInserted(0);
                }
                // Scrolls to the top so the new comment is visible.
                commentsRecyclerView.smoothScrollToPosition(0);
                sdpUtil.displayMessage(R.string.sdp_comments_add_success, snackAnchor);
            }
        }
    }

    @Override
    public String getSubTitle() {
        return null;
    }

    @Override
    public String getTitle() {
        Activity activity = getActivity();
        if(activity!=null) {
            // The title resource is read through the host activity, and a fixed "title" is
            // returned while detached.
            return activity.getString(R.string.sdp_tasks_title);
        }else{
            return "title";
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        // Title changes from the container are ignored.
        return;
    }

    @Override
    public View getLayoutView() {
        // Repeats the onCreateView setup without a parent container, replacing layoutView; it
        // depends on inflater having been set by an earlier onCreateView.
        layoutView =  inflater.inflate(R.layout.layout_common_action_view, null);
        readArguments();
        initScreen();
        runCommentsTask();
        return layoutView;
    }

    @Override
    public boolean backPressed() {
        // Returns false for the back event.
        return false;
    }

    @Override
    public boolean getFocused() {
        return false;
    }

    @Override
    public int getType() {
        return 2;
    }
}
