/*
 * Shows the work logs of one record as a paged list with a totals summary, and lets the user add,
 * edit and delete entries. The arguments read in onCreate feed the view model factory. onResume
 * observes the view model's paging flag, summary, failure message and list, and copies the entries
 * into a local list that the adapter shows. Added or edited entries come back through
 * onActivityResult on phones or through updateResults from a side pane; addedNew or updatePosition
 * is set first so the list observer knows which row to touch. Deletes run in an AsyncTask that
 * removes the row from both the adapter and the view model.
 */
package com.calvodex.sdp.ondemand.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ProgressBar;

import com.calvodex.sdp.ondemand.R;
import com.calvodex.sdp.ondemand.activity.Actions;
import com.calvodex.sdp.ondemand.activity.DetailViewActivity;
import com.calvodex.sdp.ondemand.adapter.WorkLogsAdapter;
import com.calvodex.sdp.ondemand.interfaces.WorkLogsClickHandler;
import com.calvodex.sdp.ondemand.util.ItemTouchHelperCallback;
import com.calvodex.sdp.ondemand.util.JSONUtil;
import com.calvodex.sdp.ondemand.util.Permissions;
import com.calvodex.sdp.ondemand.util.ResponseFailureException;
import com.calvodex.sdp.ondemand.util.SDPUtil;
import com.calvodex.sdp.ondemand.util.UpdateResults;
import com.calvodex.sdp.ondemand.view.ProgressDialogFragment;
import com.calvodex.sdp.ondemand.view.RobotoTextView;
import com.calvodex.sdp.ondemand.viewmodels.WorkLogsViewModel;
import com.calvodex.sdp.ondemand.viewmodels.WorkLogsViewModelFactory;
import com.mivarix.paneslayout.FragmentContainer;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class WorkLogs extends BaseFragment implements FragmentContainer,
		WorkLogsClickHandler, UpdateResults {

	/**
	 * Scrolls to position 0 and snaps it to the top when a new entry is inserted while the list is
	 * showing.
	 */
	private RecyclerView.SmoothScroller smoothScroller;
	private WorkLogsAdapter workLogsAdapter;
	private Bundle argsBundle;
	private ActionBar actionBar;
	private ProgressBar progressBar;
	private RecyclerView workLogsRecyclerView;
	private LinearLayoutManager layoutManager;
	/**
	 * Kept so that only one delete request runs at a time.
	 */
	private DeleteWorkLogTask deleteWorkLogTask;
	private String workLogsFor;
	private String longId;
	private AppCompatActivity fragmentActivity;
	private View layoutView;
	private View emptyView;
	private View summaryView;
	private ProgressBar summaryProgressBar;
	private RobotoTextView totalHours;
	private RobotoTextView totalMinutes;
	private RobotoTextView totalAmount;
	private RobotoTextView totalCostTitleView;
	/**
	 * Written by the delete task's background step and read back on the main thread in
	 * onPostExecute.
	 */
	private String failureException;
	/**
	 * Counts the view model entries already copied into workLogsList; the paging branch of the
	 * list observer appends from this index.
	 */
	private int startIndex = 0;
	private ProgressDialogFragment progressDialog;
	/**
	 * Positions in this list are the ones passed to edit, delete and the view model's add and
	 * update calls, so it must stay in step with them.
	 */
	private ArrayList<JSONObject> workLogsList = new ArrayList<>();
	private FloatingActionButton addFab;
	/**
	 * -1 means no edit is pending; otherwise the next list delivery replaces only this row.
	 */
	private int updatePosition=-1;
	/**
	 * True while an added entry is awaited; the next non-empty list delivery then inserts element
	 * 0 instead of appending a page.
	 */
	private boolean addedNew;
	private WorkLogsViewModel workLogsViewModel;
	private WorkLogsViewModelFactory workLogsViewModelFactory;
	private LayoutInflater inflater;
	private ItemTouchHelper itemTouchHelper;
	private String workOrderId;
	private String title;
	SDPUtil sdpUtil = SDPUtil.INSTANCE;
	JSONUtil jsonUtil = JSONUtil.INSTANCE;
	Permissions permissions = Permissions.INSTANCE;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast requires an AppCompatActivity host. readArguments reads getArguments() without
		// a null check, so this fragment must be created with arguments.
		fragmentActivity = (AppCompatActivity) getActivity();
		readArguments();
		setHasOptionsMenu(true);
	}
	@Override
	public void onResume() {
		super.onResume();
		// The observers of the previous resume are replaced, so each change is handled once. The
		// new list observer is handed the current list, which brings in a work log added or edited
		// on another screen.
		if (workLogsViewModel != null) {
			workLogsViewModel.getHasMore().removeObservers(this);
			workLogsViewModel.getSummary().removeObservers(this);
			workLogsViewModel.getWorkLogsList().removeObservers(this);
			workLogsViewModel.getFailureMessage().removeObservers(this);
		}
		// ViewModelProviders returns the instance already stored for this fragment, so the
		// factory's bundle only matters on the first call.
		initViewModel();
		workLogsViewModel.getHasMore().observe(this, new Observer<Boolean>() {
			@Override
			public void onChanged(@Nullable Boolean aBoolean) {
				if(aBoolean!=null){
					workLogsAdapter.setHasMore(aBoolean);
					// Once no more pages remain, the bottom loading bar is hidden for good.
					if(!aBoolean){
						toggleView(progressBar,View.GONE);
					}
				}
			}
		});
		workLogsViewModel.getSummary().observe(this, new Observer<JSONObject>() {
			@Override
			public void onChanged(@Nullable JSONObject summaryObject) {
				// Only a loaded summary reveals the add button and attaches swipe handling, so
				// neither is available before the first summary arrives.
				if(summaryObject!=null){
					toggleView(summaryProgressBar, View.GONE);
					totalHours.setText(summaryObject.optString("hours"));
					totalMinutes.setText(summaryObject.optString("minutes"));
					totalAmount.setText(summaryObject.optString("total_charge"));
					toggleView(summaryView, View.VISIBLE);
					setFabVisible(addFab,fragmentActivity,true);
					sdpUtil.setSwipe(itemTouchHelper,workLogsRecyclerView);
				}
			}
		});
		workLogsViewModel.getFailureMessage().observe(this, new Observer<String>() {
			@Override
			public void onChanged(@Nullable String message) {
				// A failed page ends the loading; its message shows once, on the error view while
				// nothing is listed, and is then cleared.
				if(message!=null){
					toggleView(progressBar, View.GONE);
					toggleView(summaryProgressBar, View.GONE);
					if(workLogsList.isEmpty()){
						handleFailure(fragmentActivity, emptyView, workLogsRecyclerView, message, R.string.sdp_worklogs_fetch_failure, R.drawable.ic_error_view);
					}else{
						sdpUtil.showErrorDialog(message, fragmentActivity);
					}
					workLogsViewModel.getFailureMessage().setValue(null);
				}
			}
		});
		workLogsViewModel.getWorkLogsList().observe(this, new Observer<ArrayList<JSONObject>>() {
			@Override
			public void onChanged(@Nullable ArrayList<JSONObject> workLogsListResponse) {
				if(workLogsListResponse!=null){
					// An empty response switches to the empty view and hides every bar and the
					// summary.
					if(workLogsListResponse.size()==0){
						toggleView(summaryProgressBar, View.GONE);
						toggleView(progressBar, View.GONE);
						toggleView(summaryView, View.GONE);
						toggleView(workLogsRecyclerView, View.GONE);
						toggleView(emptyView, View.VISIBLE);
					}else{
						if(addedNew){
							// The view model places a new entry at index 0, so only that element
							// is copied.
							workLogsList.add(0, workLogsListResponse.get(0));
							notifyAddedWorkLog();
						}else if(updatePosition>=0){
							workLogsList.set(updatePosition, workLogsListResponse.get(updatePosition));
							notifyUpdatedWorkLog(updatePosition);
						}else{
							// Example: startIndex 20 and a response of 35 copy entries 20 to 34,
							// announce 15 inserted rows from 20, and move startIndex to 35. The
							// first page, with startIndex 0, sets the data with a full refresh
							// instead.
							for(int i=startIndex;i<workLogsListResponse.size();i++){
								workLogsList.add(workLogsListResponse.get(i));
							}
							if(startIndex==0){
								workLogsAdapter.setData(workLogsList);
								workLogsAdapter.notifyDataSetChanged();
							}else{
								workLogsAdapter.notifyItemRangeInserted(startIndex, workLogsListResponse.size()-startIndex);
								workLogsAdapter.resetFooter();
							}
							startIndex = workLogsList.size();
						}
					}
				}
			}
		});
	}
	private void initViewModel() {
		workLogsViewModelFactory = new WorkLogsViewModelFactory(argsBundle);
		workLogsViewModel =  ViewModelProviders.of(this, workLogsViewModelFactory).get(WorkLogsViewModel.class);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		this.inflater = inflater;
		// The inflated view is kept across view recreation, and initScreen runs only on the first
		// inflation. A reused view is detached from its old parent, since a view can only be added
		// to one parent.
		if (layoutView == null) {
			layoutView = inflater.inflate(R.layout.layout_worklog, container,
					false);
			initScreen(savedInstanceState);
		} else if (layoutView != null) {
			ViewParent viewParent = layoutView.getParent();
			if (viewParent != null) {
				((ViewGroup) viewParent).removeView(layoutView);
			}
		}
		return layoutView;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// The home button acts as back; the item is still passed to super and its result
			// returned.
			fragmentActivity.onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}

	private void initScreen(Bundle savedInstanceState) {
		// With work order id 12 the title becomes "  #12 - " followed by the work logs title;
		// without an id only the title string is used.
		if (workOrderId != null) {
			title = "  #" + workOrderId + " - "
					+ fragmentActivity.getString(R.string.sdp_worklogs_title);
		} else {
			title = fragmentActivity
					.getString(R.string.sdp_worklogs_title);
		}
		actionBar = sdpUtil.getActionBar( fragmentActivity, title);
		progressBar = layoutView.findViewById(R.id.loading);
		emptyView = layoutView.findViewById(R.id.empty_view);
		summaryProgressBar = layoutView.findViewById(R.id.pb_worklog_summary);
		summaryView = layoutView.findViewById(R.id.worklog_summary);
		workLogsRecyclerView = layoutView.findViewById(R.id.rv);
		addFab = layoutView.findViewById(R.id.add_worklog);
		totalHours = layoutView.findViewById(R.id.total_hours);
		totalMinutes = layoutView.findViewById(R.id.total_minutes);
		totalAmount = layoutView.findViewById(R.id.total_cost);
		totalCostTitleView = layoutView.findViewById(R.id.total_cost_title);
		// If reading the currency fails, the exception is only printed and the title view keeps
		// its layout text.
		try {
			totalCostTitleView.setText(permissions.getCurrency());
		} catch (Exception e) {
			e.printStackTrace();
		}
		initEmptyView();
		initRecyclerView();
		initAddFab();
		initRecyclerViewAdapter(savedInstanceState);
		// INVISIBLE keeps the summary's space in the layout, while both spinners run until the
		// observers respond.
		toggleView(summaryView,View.INVISIBLE);
		toggleView(summaryProgressBar,View.VISIBLE);
		toggleView(progressBar,View.VISIBLE);
	}
	private void initEmptyView() {
		sdpUtil.setEmptyView(R.string.sdp_tasks_worklogs_nodata,R.drawable.ic_no_worklog,emptyView);
	}
	private void initRecyclerView() {
		smoothScroller =
				new LinearSmoothScroller(fragmentActivity) {
					@Override
					protected int getVerticalSnapPreference() {
						return LinearSmoothScroller.SNAP_TO_START;
					}
				};
		layoutManager = new LinearLayoutManager(fragmentActivity);
		workLogsRecyclerView.setLayoutManager(layoutManager);
	}
	private void initAddFab() {
		addFab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				openAddWorkLogPage();
			}
		});
	}
	// Request code / mode 784 marks an added work log, 487 an edited one.
	private void openAddWorkLogPage() {
		// On phones the Actions activity is started for result with request code 784; otherwise a
		// side pane fragment opens and its result arrives through updateResults with the same
		// value under "mode". The else branch requires the host to be a DetailViewActivity.
		Bundle bundle = new Bundle();
		bundle.putString("worklogs_for", workLogsFor);
		bundle.putInt("currentItem", 30);
		bundle.putString("long_id", longId);
		bundle.putInt("mode", 784);
		if(sdpUtil.isPhone()){
			beginActivity(bundle, 784,Actions.class);
		}else{
			((DetailViewActivity)fragmentActivity).addSecondaryActionFragment(bundle, new AddOrEditWorkLog());
		}
	}
	private void beginActivity(Bundle bundle,int requestId,Class<Actions> className){
		// The bundle travels as extras, and requestId comes back as the request code in
		// onActivityResult.
		Intent myIntent = new Intent(fragmentActivity,
				Actions.class);
		myIntent.putExtras(bundle);
		startActivityForResult(myIntent, requestId);
	}
	private void openEditWorkLogPage(int position) {
		// The entry's JSON text and its position are sent so that the editor can return the
		// position as "current_position" with the edited entry.
		Bundle bundle = new Bundle();
		bundle.putString("worklogs_for", workLogsFor);
		bundle.putInt("currentItem", 30);
		bundle.putString("long_id", longId);
		bundle.putString("details",workLogsList.get(position).toString());
		bundle.putInt("current_position",position);
		bundle.putInt("mode", 487);
		if(sdpUtil.isPhone()){
			beginActivity(bundle,487,Actions.class);
		}else{
			((DetailViewActivity)fragmentActivity).addSecondaryActionFragment(bundle, new AddOrEditWorkLog());
		}
	}

	@Override
	public void onDeleteClick(final String id, final int position) {
		// Deletion waits for confirmation; the cancel button has no listener and only closes the
		// dialog.
		AlertDialog.Builder alertDialog = sdpUtil.getAlertDialog(
				R.string.sdp_common_delete,R.string.sdp_worklogs_confirm_delete,fragmentActivity);
		alertDialog.setPositiveButton(R.string.sdp_common_delete,
				getDeleteButtonListener(id, position));
		alertDialog.setNegativeButton(R.string.sdp_common_cancel, null);
		sdpUtil.showDialog(alertDialog,fragmentActivity);
	}

	private DialogInterface.OnClickListener getDeleteButtonListener(
			final String id, final int position) {
		return new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// If the network check fails, the delete does not run.
				if(sdpUtil.checkNetwork(layoutView)){
					runDeleteWorkLogTask(id, position);
				}
			}
		};
	}

	@Override
	public void onItemClick(int position) {
		openEditWorkLogPage(position);
	}
	private void runDeleteWorkLogTask(String id, int position) {
		// A delete requested while another is still running is dropped.
		if (deleteWorkLogTask == null
				|| deleteWorkLogTask.getStatus() == AsyncTask.Status.FINISHED) {
			deleteWorkLogTask = new DeleteWorkLogTask(id, position);
			deleteWorkLogTask.execute();
		}
	}

	@Override
	public String getSubTitle() {
		return null;
	}
	@Override
	public int getType() {
		return 4;
	}
	@Override
	public void setTitle(CharSequence title) {

	}

	private class DeleteWorkLogTask extends
			AsyncTask<Void, Void, JSONObject> {
		/**
		 * The id and position are captured when the task is created, so a later tap cannot change
		 * which row this task removes.
		 */
		private String workLogId;
		private int position;

		DeleteWorkLogTask(String id, int position) {
			workLogId = id;
			this.position = position;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Clears the message of an earlier failure so that it is not shown again for this
			// request.
			failureException = null;
			progressDialog = showProgressDialog(R.string.sdp_worklogs_delete_progress_hint);
		}

		@Override
		protected JSONObject doInBackground(Void... voids) {
			JSONObject jsonObject = null;
			try {
				// Runs off the main thread. On ResponseFailureException only the message is kept
				// and null is returned.
				jsonObject = sdpUtil.deleteWorkLog(workLogsFor, longId, workLogId);
			} catch (ResponseFailureException e) {
				failureException = e.getMessage();
			}
			return jsonObject;
		}

		@Override
		protected void onPostExecute(JSONObject jsonObject) {
			sdpUtil.dismissProgressDialog(fragmentActivity, progressDialog);
			// A failure shows an error dialog. On success the same position is removed from both
			// the adapter and the view model, and the empty view replaces the list once the local
			// list is empty. A null result without a message shows nothing.
			if (failureException != null) {
				sdpUtil.showErrorDialog(failureException,fragmentActivity);
			} else if (jsonObject != null) {
				workLogsAdapter.removeWorkLog(position);
				workLogsAdapter.resetFooter();
				workLogsViewModel.removeWorkLog(position);
				if(workLogsList.size()==0){
					toggleView(workLogsRecyclerView, View.GONE);
					toggleView(emptyView, View.VISIBLE);
				}
			}
		}
	}

	@Override
	public boolean backPressed() {
		return false;
	}

	private void readArguments() {
		argsBundle = getArguments();
		workLogsFor = argsBundle.getString("worklogs_for");
		longId = argsBundle.getString("long_id");
		// A missing work order id yields null, which selects the plain title in initScreen.
		workOrderId = argsBundle.getString("WORKORDERID",null);
	}

	@Override
	public String getTitle() {
		// Before initScreen has set the title, the plain title string is returned, or null while
		// the fragment has no activity.
		if (title != null) {
			return title;
		} else {
			Activity activity = getActivity();
			if (activity != null) {
				return activity.getString(R.string.sdp_worklogs_title);
			} else {
				return null;
			}
		}
	}

	@Override
	public View getLayoutView() {
		// Uses the inflater kept by onCreateView, so this must run after it. Each call replaces
		// layoutView with a new layout that is built without saved state.
		layoutView = inflater.inflate(R.layout.layout_worklog, null);
		initScreen(null);
		return layoutView;
	}

	@Override
	public boolean getFocused() {
		return true;
	}

	private void notifyAddedWorkLog() {
		// When the list is hidden, as after the empty view, it is shown again with a full refresh;
		// otherwise the row is inserted at the top and scrolled into view.
		if (workLogsRecyclerView.getVisibility() != View.VISIBLE) {
			toggleView(emptyView, View.GONE);
			toggleView(workLogsRecyclerView, View.VISIBLE);
			workLogsAdapter.setData(workLogsList);
			workLogsAdapter.notifyDataSetChanged();
		}else{
			smoothScroller.setTargetPosition(0);
			layoutManager.startSmoothScroll(smoothScroller);
			workLogsAdapter.notifyItemInserted(0);
		}
		workLogsAdapter.resetFooter();
		addedNew = false;
		// The list matches the view model's again, so a later delivery appends nothing twice.
		startIndex = workLogsList.size();
	}

	private void notifyUpdatedWorkLog(int position){
		workLogsAdapter.notifyItemChanged(position);
		// Resets to -1 so that later deliveries are treated as page appends again.
		updatePosition = -1;
	}

	private void initRecyclerViewAdapter(Bundle savedInstanceState){
		workLogsAdapter = new WorkLogsAdapter(fragmentActivity,this);
		// Restores which row was left swiped open before recreation.
		if(savedInstanceState!=null){
			workLogsAdapter.setSwipedWorkLogId(savedInstanceState.getString("swiped_worklog"));
			workLogsAdapter.setSwipedWorkLogPosition(savedInstanceState.getInt("swiped_worklog_position"));
		}
		workLogsRecyclerView.setVisibility(View.VISIBLE);
		workLogsRecyclerView.setAdapter(workLogsAdapter);
		// The helper is created here but is attached to the RecyclerView only when the summary
		// observer calls setSwipe.
		itemTouchHelper = new ItemTouchHelper(new
				ItemTouchHelperCallback(workLogsAdapter,false,true));
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("swiped_worklog",workLogsAdapter.getSwipedWorkLogId());
		outState.putInt("swiped_worklog_position", workLogsAdapter.getSwipedWorkLogPosition());
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result can arrive before onResume has run; calling it here creates the view model and
		// its observers before they are used.
		if (workLogsViewModel == null) {
			onResume();
		}
		// Only result code 1000 is handled; any other result leaves the list unchanged.
		if(resultCode==1000){
			if(requestCode==784){
				JSONObject currentWorkLog=null;
				final Bundle extras = data.getExtras();
				if (extras != null) {
					try {
						// If the extras are missing or fail to parse, null is still passed on to
						// the view model's addWorkLog.
						currentWorkLog = new JSONObject(extras.getString("worklog"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				addedNew = true;
				workLogsViewModel.addWorkLog(currentWorkLog);
			}else if(requestCode==487){
				int currentPosition = -1;
				JSONObject currentWorkLog=null;
				final Bundle extras = data.getExtras();
				if (extras != null) {
					try {
						currentPosition = extras.getInt("current_position");
						currentWorkLog = new JSONObject(extras.getString("worklog"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// Missing extras leave the position at -1, so the next list delivery goes to the
				// paging branch instead of replacing a row.
				updatePosition = currentPosition;
				workLogsViewModel.updateWorkLog(currentWorkLog,updatePosition);
			}
		}
	}

	@Override
	public void updateResults(Bundle results) {
		if (workLogsViewModel == null) {
			onResume();
		}
		if (results != null) {
			JSONObject currentWorkLog=null;
			try {
				currentWorkLog = new JSONObject(results.getString("worklog"));
				int requestMode = results.getInt("mode");
				int currentPosition = results.getInt("current_position");
				if (requestMode == 784) {
					addedNew=true;
					workLogsViewModel.addWorkLog(currentWorkLog);
					workLogsList.add(0, currentWorkLog);
					notifyAddedWorkLog();
				} else if (requestMode == 487) {
					updatePosition = currentPosition;
					workLogsViewModel.updateWorkLog(currentWorkLog,currentPosition);
					workLogsList.set(updatePosition, currentWorkLog);
					notifyUpdatedWorkLog(updatePosition);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
