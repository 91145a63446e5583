/*
 * Shows the stored filter views as a drag-sortable list where each row can be toggled shown or
 * hidden, and saves the result. onCreateView inflates the page once and initScreen starts
 * FilterViewTask, which reads a cursor that constructData turns into the shared list before
 * setAdapter binds it with drag support. A swipe runs RefreshTask, which fetches custom views and
 * rebuilds the list the same way. The done action runs DragDropTask to store the list, then
 * processResult leaves the screen. The list field is shared by the adapter, the row click handler
 * and every task.
 */
package com.calvodex.sdp.ondemand.fragments;

import android.app.Activity;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.calvodex.sdp.ondemand.R;
import com.calvodex.sdp.ondemand.activity.NavigationDrawerActivity;
import com.calvodex.sdp.ondemand.adapter.DragFilterAdapter;
import com.calvodex.sdp.ondemand.interfaces.OnClickEventListener;
import com.calvodex.sdp.ondemand.interfaces.OnStartDragListener;
import com.calvodex.sdp.ondemand.util.AbstractTask;
import com.calvodex.sdp.ondemand.util.CursorUtil;
import com.calvodex.sdp.ondemand.util.ItemTouchHelperCallback;
import com.calvodex.sdp.ondemand.util.ResponseFailureException;
import com.calvodex.sdp.ondemand.util.SDPUtil;
import com.calvodex.sdp.ondemand.util.TaskHelper;
import com.calvodex.sdp.ondemand.view.DividerItemDecoration;
import com.calvodex.sdp.ondemand.view.ProgressDialogFragment;
import com.mivarix.paneslayout.FragmentContainer;

import java.util.ArrayList;
import java.util.Properties;

public class CustomizeFilters extends BaseFragment implements FragmentContainer, OnStartDragListener {


	private NavigationDrawerActivity fragmentActivity;
	private View dragDropFilterPage, filterProcessingView;
	private RecyclerView dragSortListView;
	SDPUtil sdpUtil = SDPUtil.INSTANCE;
	CursorUtil cursorUtil = CursorUtil.INSTANCE;
	private boolean resumeTaskUpdate;
	private ProgressDialogFragment progressBar;
	private DragDropTask dragDropTask = null;
	private FilterViewTask filterViewTask = null;
	private DragFilterAdapter adapter;
	private ItemTouchHelper itemTouchHelper;
	private SwipeRefreshLayout swipeRefreshLayout;

	/**
	 * Each entry holds the string properties VIEWID, VIEWNAME, TYPE and ISFETCHED; ISFETCHED
	 * "true" means the filter is shown. constructData replaces this reference, so setAdapter must
	 * run again afterwards for the adapter and click handler to see the new list.
	 */
	private ArrayList<Properties> list;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fragmentActivity = (NavigationDrawerActivity) getActivity();
		setHasOptionsMenu(true);
		// Retaining the instance keeps the inflated page, list and running tasks across activity
		// re-creation, which is why onCreateView can reuse dragDropFilterPage.
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		fragmentActivity = (NavigationDrawerActivity) getActivity();
		// The page is inflated and initialised only once; on later calls the retained view is
		// reused and the first load is not repeated.
		if (dragDropFilterPage == null) {
			dragDropFilterPage = inflater.inflate(R.layout.layout_drag_drop, container, false);
			initScreen();
		} else if (dragDropFilterPage != null) {
			// A view can have only one parent, so the retained view is detached from its old
			// container before being returned for the new one.
			ViewParent parent = dragDropFilterPage.getParent();
			if (parent != null) {
				((ViewGroup) parent).removeView(dragDropFilterPage);
			}
		}
		return dragDropFilterPage;
	}

	private void initScreen() {
		swipeRefreshLayout = (SwipeRefreshLayout) dragDropFilterPage.findViewById(R.id.swipe_refresh);
		swipeRefreshLayout.setColorSchemeResources(R.color.refresh_color1, R.color.refresh_color2,
				R.color.refresh_color3, R.color.refresh_color4);
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				executeRefreshTask();
			}
		});
		filterProcessingView = dragDropFilterPage.findViewById(R.id.filter_processing);
		dragSortListView = (RecyclerView) dragDropFilterPage.findViewById(R.id.rv);
		dragSortListView.setLayoutManager(new LinearLayoutManager(fragmentActivity));
		dragSortListView.addItemDecoration(new DividerItemDecoration(fragmentActivity, LinearLayoutManager.VERTICAL));
		executeFilter();
	}

	private void executeRefreshTask() {
		// With no network no task is started, so the spinner that the swipe gesture turned on must
		// be stopped here.
		if(sdpUtil.checkNetworkConnection()){
			RefreshTask task = new RefreshTask();
			sdpUtil.executeAbstractTask("FILTERBY", fragmentActivity, task);
		}else{
			sdpUtil.displayMessage(getString(R.string.sdp_no_network_connectivity_message), dragSortListView);
			swipeRefreshLayout.setRefreshing(false);
		}
	}

	private void executeFilter() {
		filterViewTask = new FilterViewTask();
		sdpUtil.executeAbstractTask("FILTERBY", fragmentActivity, filterViewTask);
	}

	@Override
	public String getTitle() {
		Activity activity = getActivity();
		if (activity != null) {
			return activity.getString(R.string.sdp_organize_filters_title);
		}
		return null;
	}

	@Override
	public String getSubTitle() {
		return null;
	}

	@Override
	public boolean backPressed() {
		return false;
	}

	@Override
	public void setTitle(CharSequence title) {
	}

	@Override
	public boolean getFocused() {
		return false;
	}

	@Override
	public View getLayoutView() {
		return null;
	}

	@Override
	public int getType() {
		return 2;
	}

	@Override
	public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
		if (itemTouchHelper != null) {
			itemTouchHelper.startDrag(viewHolder);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
		// Home is consumed without reaching the superclass handler.
		case android.R.id.home:
			return true;
		case R.id.action_icon:
			doneDragDrop();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onPrepareOptionsMenu(menu);
		inflater.inflate(R.menu.menu_action_single_icon, menu);
		MenuItem menuItem = menu.findItem(R.id.action_icon);
		menuItem.setTitle(R.string.sdp_common_attach_finish);
		menuItem.setIcon(R.drawable.ic_action_done);
		hideCustomView(fragmentActivity, fragmentActivity.getString(R.string.sdp_organize_filters_title));
	}

	private void setAdapter() {
		adapter = new DragFilterAdapter(fragmentActivity, this, R.layout.list_item_filter_drag, list);
		dragSortListView.setAdapter(adapter);
		adapter.setOnDragListener(this);
		adapter.setOnClickEventListener(new OnClickEventListener() {
			@Override
			public boolean onItemLongClick(View v, int position) {
				return false;
			}

			@Override
			public void onItemClick(View v, int position) {
				// Toggle whether the filter is shown
				Properties temp = list.get(position);
				// The match ignores case, so "TRUE" becomes "false" while any other value, such as
				// "0", becomes "true".
				if (temp.getProperty("ISFETCHED").equalsIgnoreCase("true")) {
					temp.setProperty("ISFETCHED", "false");
				} else {
					temp.setProperty("ISFETCHED", "true");
				}
				adapter.notifyDataSetChanged();

			}
		});

		// setAdapter runs after every load and refresh; the previous helper is detached first so
		// only one helper handles touches on the list.
		if (itemTouchHelper != null) {
			itemTouchHelper.attachToRecyclerView(null);
		}
		ItemTouchHelper.Callback callback = new ItemTouchHelperCallback(adapter, true, false);
		itemTouchHelper = new ItemTouchHelper(callback);
		itemTouchHelper.attachToRecyclerView(dragSortListView);
	}

	private void constructData(Cursor cursor) {
		// An empty cursor leaves list as it was, either the earlier list or null.
		if (!(cursor.moveToFirst())) {
			return;
		}
		list = new ArrayList<Properties>();
		while (!cursor.isAfterLast()) {
			Properties temp = new Properties();
			temp.setProperty("VIEWID", cursor.getString(cursor.getColumnIndex("VIEWID")));
			temp.setProperty("VIEWNAME", cursor.getString(cursor.getColumnIndex("VIEWNAME")));
			temp.setProperty("TYPE", cursor.getString(cursor.getColumnIndex("TYPE")));
			temp.setProperty("ISFETCHED", cursor.getString(cursor.getColumnIndex("ISFETCHED")));
			list.add(temp);
			cursor.moveToNext();
		}

	}

	public void doneDragDrop() {
		// Taps on done are ignored while the first load is still running, since the list may not
		// be built yet.
		if(filterViewTask!=null && filterViewTask.getStatus()==AsyncTask.Status.RUNNING){
			return;
		}
		// Saving requires at least one visible filter; otherwise an error dialog is shown and
		// nothing is stored.
		if (isFilterSelected()) {
			runDragDropTask();
		}else{
			sdpUtil.showDialogFragment(R.string.sdp_common_error, R.string.sdp_no_filter_message, fragmentActivity, null, null, false);			
		}
	}

	/**
	 * On a phone the screen is popped with back; otherwise the activity switches to the requests
	 * section through its menu handler.
	 */
	private void processResult() {
		if (sdpUtil.isPhone()) {
			fragmentActivity.onBackPressed();
		} else {
			fragmentActivity.onMenuItemClick(fragmentActivity.getString(R.string.sdp_header_requests));
		}
	}

	private void runDragDropTask() {

		// A new save starts only when none exists or the last one has finished, so repeated taps
		// during a save start nothing.
		if (dragDropTask == null || dragDropTask.getStatus() == AsyncTask.Status.FINISHED) {
			dragDropTask = new DragDropTask();
			sdpUtil.executeAbstractTask("drag_drop_detail", fragmentActivity, dragDropTask);
		}
	}

	/**
	 * Returns true as soon as one row has ISFETCHED "true" in any case; a null or empty list gives
	 * false. Example: rows ["false", "TRUE"] give true.
	 */
	private boolean isFilterSelected() {
		if (list != null && !list.isEmpty()) {
			int size = list.size();
			for (int i = 0; i < size; i++) {
				if (list.get(i).getProperty("ISFETCHED").equalsIgnoreCase("true")) {
					return true;
				}
			}
		} else {
			return false;
		}
		return false;
	}

	/**
	 * True when the row whose VIEWID equals the current filter id has been marked hidden, meaning
	 * the active filter can no longer be chosen.
	 */
	private boolean isCurrentFilterRemoved() {
		if (list != null && !list.isEmpty()) {
			int size = list.size();
			for (int i = 0; i < size; i++) {
				if (list.get(i).getProperty("ISFETCHED").equalsIgnoreCase("false")
						&& list.get(i).getProperty("VIEWID").equals(sdpUtil.getCurrentFilterId())) {
					return true;
				}
			}
		} else {
			return false;
		}
		return false;
	}

	public void disableSwipeToRefresh() {
		swipeRefreshLayout.setEnabled(false);
	}

	public void enableSwipeToRefresh() {
		swipeRefreshLayout.setEnabled(true);
	}

	private class DragDropTask extends AbstractTask<Void, Void, Void> {

		/**
		 * Set by attach and used in onPostExecute to dismiss the progress dialog.
		 */
		private AppCompatActivity activity;

		@Override
		public void attach(AppCompatActivity activity) {
			this.activity = activity;
		}

		@Override
		public void detach() {
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is kept in the fragment field so onPause can dismiss it and onResume can
			// show it again.
			progressBar = showProgressDialog(R.string.sdp_saving_changes_message);
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Stores the list in its current order with each row's visibility flag.
			cursorUtil.addCustomView(list, true);
			// When the active filter was hidden, the default filter is saved and requests are
			// flagged for refresh so the request list does not stay on the hidden filter.
			if(isCurrentFilterRemoved()){
				sdpUtil.saveDefaultFilter();
				sdpUtil.setRefreshRequests(true);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			sdpUtil.dismissProgressDialog(activity, progressBar);
			// With no activity available the navigation is deferred; onResume reads
			// resumeTaskUpdate and calls processResult then.
			if (TaskHelper.getActivityInstance() == null) {
				resumeTaskUpdate = true;
				return;
			}
			processResult();
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// onPause dismissed the dialog, so it is shown again if the save is still running;
		// otherwise any result deferred by DragDropTask is handled now.
		if (dragDropTask != null && dragDropTask.getStatus() == AsyncTask.Status.RUNNING) {
			progressBar = showProgressDialog(R.string.sdp_saving_changes_message);
		} else if (resumeTaskUpdate) {
			resumeTaskUpdate = false;
			processResult();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Dismissing here avoids keeping a dialog tied to an activity that may be torn down.
		sdpUtil.dismissProgressDialog(fragmentActivity, progressBar);
	}

	class FilterViewTask extends AbstractTask<Void, Void, Cursor> {

		@Override
		public void attach(AppCompatActivity activity) {
		}

		@Override
		public void detach() {
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			filterProcessingView.setVisibility(View.VISIBLE);
		}

		@Override
		protected Cursor doInBackground(Void... params) {
			return sdpUtil.getFilterViewCursor(true);
		}

		@Override
		protected void onPostExecute(Cursor cursor) {
			// A null or empty cursor leaves the loading view visible and no adapter is set.
			if (cursor != null && cursor.moveToFirst()) {
				// Lets the activity manage the cursor's lifecycle, so it is not closed here.
				fragmentActivity.startManagingCursor(cursor);
				constructData(cursor);
				filterProcessingView.setVisibility(View.GONE);
				setAdapter();
			}
		}
	}
	class RefreshTask extends AbstractTask<Void, Void, Cursor> {

		@Override
		public void attach(AppCompatActivity activity) {
		}

		@Override
		public void detach() {
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			swipeRefreshLayout.setRefreshing(true);
		}

		/**
		 * Cursor of the stored views, read before the fetch and handed to fetchCustomViews.
		 */
		Cursor oldCursor;

		@Override
		protected Cursor doInBackground(Void... params) {
			// A ResponseFailureException is only logged; the method still rereads the stored
			// views, so the list shows local data after a failed fetch.
			try {
				oldCursor = sdpUtil.getFilterViewCursor(true);
				sdpUtil.fetchCustomViews(true, oldCursor);
			} catch (ResponseFailureException exception) {
				exception.printStackTrace();
			}
			return sdpUtil.getFilterViewCursor(true);
		}

		@Override
		protected void onPostExecute(Cursor cursor) {
			// The spinner stops whatever the result, including an empty or null cursor that leaves
			// the list unchanged.
			swipeRefreshLayout.setRefreshing(false);
			if (cursor != null && cursor.moveToFirst()) {
				fragmentActivity.startManagingCursor(cursor);
				constructData(cursor);
				filterProcessingView.setVisibility(View.GONE);
				setAdapter();
			}
		}
	}
}
