/*
 * Shows the request list for the current filter. A filter dropdown is loaded first, and its task
 * then fetches requests into a cursor that backs the list, which has a load-more footer,
 * pull-to-refresh and a local search over that cursor. Refresh and notification tasks swap a new
 * cursor into the existing adapter. Selecting rows starts an action mode whose items go through a
 * confirmation dialog to a bulk action task, and processResult reports the outcome. Static fields
 * keep the activity, selection, action mode and parked action results across fragment instances,
 * and results that arrive with no activity attached are applied in onResume.
 */
package com.calvodex.sdp.ondemand.fragments;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.AsyncTask.Status;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.content.CursorLoader;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.SearchView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.FilterQueryProvider;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calvodex.sdp.ondemand.R;
import com.calvodex.sdp.ondemand.activity.Actions;
import com.calvodex.sdp.ondemand.activity.ActionsRestart;
import com.calvodex.sdp.ondemand.activity.NavigationDrawerActivity;
import com.calvodex.sdp.ondemand.activity.NotificationPage;
import com.calvodex.sdp.ondemand.activity.RequestViewActivity;
import com.calvodex.sdp.ondemand.adapter.FilterViewAdapter;
import com.calvodex.sdp.ondemand.adapter.RequestAdapter;
import com.calvodex.sdp.ondemand.adapter.WorkLogTechniciansAdapter;
import com.calvodex.sdp.ondemand.interfaces.AddScheduleLayoutHandler;
import com.calvodex.sdp.ondemand.persistence.DBContract;
import com.calvodex.sdp.ondemand.util.AbstractTask;
import com.calvodex.sdp.ondemand.util.AppDelegate;
import com.calvodex.sdp.ondemand.util.NotificationUtil;
import com.calvodex.sdp.ondemand.util.Permissions;
import com.calvodex.sdp.ondemand.util.RequestSearchFilters;
import com.calvodex.sdp.ondemand.util.ResponseFailureException;
import com.calvodex.sdp.ondemand.util.SDPUtil;
import com.calvodex.sdp.ondemand.util.StatusUtil;
import com.calvodex.sdp.ondemand.util.TaskHelper;
import com.calvodex.sdp.ondemand.view.ActionBarRefreshLayout;
import com.calvodex.sdp.ondemand.view.CustomDialogFragment;
import com.calvodex.sdp.ondemand.view.ProgressDialogFragment;
import com.mivarix.paneslayout.FragmentContainer;
import com.zoho.accounts.zohoaccounts.IAMErrorCodes;
import com.zoho.accounts.zohoaccounts.IAMOAuth2SDK;
import com.zoho.accounts.zohoaccounts.IAMToken;
import com.zoho.accounts.zohoaccounts.IAMTokenCallback;

import java.util.ArrayList;
import java.util.Properties;

import org.json.JSONObject;

public class Requests extends BaseFragment implements SearchView.OnQueryTextListener, FragmentContainer, AddScheduleLayoutHandler {

	/**
	 * Bundle key for the list's scroll state. onSaveInstanceState writes it, and setListState
	 * applies it once a list exists.
	 */
	private static final String LIST_STATE = "listState";

	/**
	 * Swipe modes read by getSwipeRefreshMode and written by setSwipeRefreshMode: pull-down only,
	 * pull-down plus the tap-to-load-more footer, or neither. A mode is kept in previousMode so it
	 * can be put back after search or selection ends.
	 */
	public static final int MODE_PULL_DOWN = 4;

	public static final int MODE_BOTH = 5;

	public static final int MODE_DISABLED = 6;

	/**
	 * Adapter over the current request cursor. It is null until a fetch returns rows and again
	 * after cleanupCursor, so most callers check it for null first.
	 */
	RequestAdapter requestAdapter;

	FilterViewAdapter filterAdapter;

	private ListView requestList;

	private View requestsPage;

	private View emptyView;

	private ActionBarRefreshLayout swipeRefreshLayout;

	private MenuItem offlineDeleteItem;

	private MenuItem 	searchOptionsItem,
						searchOption,
						notificationsOption;

	private SearchView searchView;

	private View loadingView;
	
	private View dropdown_layout;

	/**
	 * Static, so it is shared by every instance of this fragment and holds the activity set most
	 * recently in onCreate or onCreateView.
	 */
	private static NavigationDrawerActivity fragmentActivity;

	private static Notifications notificationsFragment;

	/**
	 * Work order ids of the selection being restored or acted on. RequestActionsTask reads this
	 * static field while it runs, and it is cleared when an action succeeds or selection mode
	 * ends.
	 */
	private static ArrayList<String> selectedIds;

	/**
	 * Static handle on the running bulk-action bar, so finishActionMode can end it after an action
	 * completes or a screen returns a result.
	 */
	private static ActionMode actionMode;

	private WorkLogTechniciansAdapter techniciansAdapter;

	private PopupWindow popupWindow;

	/**
	 * A bulk action result and failure message parked here when RequestActionsTask finishes with
	 * no activity attached. While resumeRequestActionUpdate is set, onResume hands them to
	 * processResult and then clears all three.
	 */
	private static JSONObject requestActionResult;

	private static String requestActionFailureMessage;

	private static boolean resumeRequestActionUpdate;
	
	private ActionBar actionBar;

	private Drawable notificationCountBg;

	private View 	requestIdTick,
					subjectTick,
					requesterTick,
					statusTick,
					priorityTick,
					filterCustomView,
					filterTitleView,
					fabAddView,
					loadMoreFooterView,
					tapToLoadMoreView,
					loadMoreView,
					loadMoreProgressView,
					filterDropDownLayout;

	private CustomDialogFragment techniciansDialog;

	private ProgressDialogFragment progressBar;

	private TextView 	requestCountView,
						notificationCountView;

    private View snackAnchor;

    private ListView filterList;

    private PopupWindow filterDropDownView;

	private AutoCompleteTextView autoCompleteView;

	private PopupWindow searchDropDownView;

	private LayoutInflater inflater;

	private AlertDialog confirmationDialog;

	private FilterViewTask filterViewTask;

	/**
	 * At most one task of each kind is tracked. The run methods start a new one only when the
	 * previous is null or finished, while executeRequestTask cancels unfinished list tasks before
	 * starting its own.
	 */
	private RequestTask task = null;

	private RefreshTask refreshTask = null;

	private SummaryTask summaryTask = null;

	private RequestActionsTask requestActionsTask = null;

	private OfflineRequestTask offlineRequestTask = null;

	private NotificationRefreshTask notificationRefreshTask = null;

	private GetTechniciansTask getTechniciansTask = null;

	private SDPUtil sdpUtil = SDPUtil.INSTANCE;

	private Permissions permissions = Permissions.INSTANCE;

	private RequestSearchFilters requestSearchFilters = RequestSearchFilters.INSTANCE;

	private ArrayList<JSONObject> techniciansList = null;

	/**
	 * Refresh result parked together with loadMore and resFailutre when RefreshTask finishes with
	 * no activity attached. onResume passes all three to processRefreshTaskResult.
	 */
	private Cursor refreshCursor;

	private String technicianName = null,
					technicianId = null,
					searchText = "";

	/**
	 * The five filter flags choose which fields the local search matches. The ticks in the
	 * search-field dropdown set them, and they are saved to requestSearchFilters when that
	 * dropdown closes.
	 */
	private boolean filterRequestId = true,
					filterSubject = true,
					filterRequester = true,
					filterPriority = true,
					filterStatus = true,
					showMenu,
					multipleSelectionMode,
					searchViewExpanded,
					showDropDown,
					showSearchDropDown,
					fromActivityResult = false,
					resumeRefreshTaskUpdate = false,
					loadMore;

	/**
	 * count is the row count of the last loaded cursor and the base offset for load-more, and
	 * fetch_count is the page size. currentConfirmationDialog holds the action code of the open
	 * confirmation, or -1 when none is open.
	 */
	private int searchFilterCount,
				count = 0,
				fetch_count = 50,
				currentConfirmationDialog = -1,
				confirmationDialogMessage,
				confirmationDialogTitle,
				confirmationDialogContent,
				newNotificationsCount;

	/**
	 * Swipe mode to return to when search collapses or selection mode ends.
	 */
	private int previousMode = MODE_BOTH;

	private String resFailutre;

	/**
	 * Cursor backing the adapter. It is also assigned inside the doInBackground methods of
	 * RequestTask and OfflineRequestTask and inside the search query provider.
	 */
	private Cursor cursor;

	private DropDownHandler dropDownHandler = null;

	/**
	 * Scroll state to restore. It is captured on save and before opening a request, applied by
	 * setListState, and cleared in initializeListView after use.
	 */
	private Parcelable mListState = null;

	AppDelegate appDelegate = AppDelegate.appDelegate;

	/**
	 * Builds the bulk-action bar shown while requests are selected. In the trash filter only
	 * delete and restore are offered. Elsewhere restore is hidden and each other item depends on a
	 * permission, and merge also needs at least two selected rows.
	 */
	private ActionMode.Callback mActionModeCallback = new ActionMode.Callback() {

		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu) {
			mode.getMenuInflater().inflate(R.menu.menu_request_actions, menu);
			String filterId = sdpUtil.getCurrentFilterId();
			if (filterId != null && filterId.equals("Trash_Requests")) {
				menu.findItem(R.id.action_pickup).setVisible(false);
				menu.findItem(R.id.action_assign).setVisible(false);
				menu.findItem(R.id.action_merge).setVisible(false);
				menu.findItem(R.id.action_close).setVisible(false);
                menu.findItem(R.id.action_delete).setVisible(true);
                menu.findItem(R.id.action_restore).setVisible(true);
			}
			else { 
			  menu.findItem(R.id.action_restore).setVisible(false);
				if (!permissions.isAssignTechnicianAllowed()) {
					menu.findItem(R.id.action_pickup).setVisible(false);
					menu.findItem(R.id.action_assign).setVisible(false);
				}
				if (!permissions.isCloseRequestAllowed()) {
					menu.findItem(R.id.action_close).setVisible(false);
				}
				if (!permissions.isDeleteRequestsAllowed()) {
					menu.findItem(R.id.action_delete).setVisible(false);
				}
				if (!permissions.isMergeRequestsAllowed() 
						|| (requestAdapter != null && requestAdapter.getSelection().size() < 2)) {
					menu.findItem(R.id.action_merge).setVisible(false);
				}
			}
			// Entering the action mode locks both drawers, hides the add button and disables swipe
			// refresh. onDestroyActionMode undoes this through hideActions.
			displayActions();
			return true;

		}

		@Override
		public boolean onPrepareActionMode(ActionMode arg0, Menu menu) {
			// Runs again on each invalidate from selectRequest, so merge appears once a second row
			// is selected and is hidden again below two. It is shown again only outside the trash
			// filter.
			MenuItem merge = menu.findItem(R.id.action_merge);

			if (!permissions.isMergeRequestsAllowed() 
					|| (requestAdapter != null && requestAdapter.getSelection().size() < 2)) {
				merge.setVisible(false);
			}
			else {
				String filterId = sdpUtil.getCurrentFilterId();
				if (filterId != null && !filterId.equals("Trash_Requests")) {
					merge.setVisible(true);
				}

			}

			return true;
		}

		@Override
		public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
			switch (item.getItemId()) {
			case R.id.action_pickup:
				// The number is the action code RequestActionsTask switches on; this one reaches
				// pickupRequests. The title also labels the positive button, and the last id is
				// the progress dialog message.
				callConfirmation(
						R.string.sdp_change_bulkoperation_pickup,
						8,
						R.string.sdp_bulk_confirmation_pickup,
						R.string.sdp_picking_up_requests);
				break;
			case R.id.action_assign:
				// Assign and close do not confirm here. On phones they open the Actions screen;
				// otherwise they open a technician picker or the close-comment dialog.
				assignRequests();
				break;
			case R.id.action_delete:
				callConfirmation(
					R.string.sdp_common_delete,
					11,
					R.string.sdp_requests_listview_delete_confirmdelete,
					R.string.sdp_deleting_requests);
				break;
            case R.id.action_restore:
              callConfirmation(
          	      R.string.sdp_common_restore,
          	      22,
          	      R.string.sdp_requests_listview_delete_confirmrestore,
          	      R.string.sdp_restoring_requests);
              break;
			case R.id.action_close:
				closeRequests();
				break;
			case R.id.action_merge:
				callConfirmation(
						R.string.sdp_requests_history_merged,
						18,
						R.string.sdp_requests_view_merge_confirm_message,
						R.string.sdp_admin_roles_addrole_fga_mergingrequest);
				break;
			default:
				return false;
			}
			// Stored statically so finishActionMode can end this mode once the action completes.
			actionMode = mode;
			return true;
		}

		@Override
		public void onDestroyActionMode(ActionMode arg0) {
			hideActions();
		}
	};

	/**
	 * Treats the search key or Enter as done by hiding the keyboard and consuming the event;
	 * filtering already follows each text change.
	 */
	TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			if (actionId == EditorInfo.IME_ACTION_SEARCH ||
					(event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
				sdpUtil.hideKeyboard(fragmentActivity);
				return true;
			}
			return false;
		}
	};

	ExpandSearchViewHandler expandSearchViewHandler = new ExpandSearchViewHandler();

	/**
	 * Caches the activity, enables this fragment's menu and tints the notification badge
	 * background with the theme accent. It then asks the OAuth SDK for a token, which sdpUtil
	 * stores for later calls; a failure is shown as a message.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fragmentActivity = (NavigationDrawerActivity) getActivity();
		setHasOptionsMenu(true);
		notificationCountBg = getResources().getDrawable(R.drawable.ic_circle);
		notificationCountBg.setColorFilter(
				sdpUtil.getThemeAccentColor(), PorterDuff.Mode.SRC_IN);

		IAMOAuth2SDK.getInstance(appDelegate).getToken(new IAMTokenCallback() {
			@Override
			public void onTokenFetchComplete(IAMToken token) {
				sdpUtil.setOAuthoken(token.getToken());
			}

			@Override
			public void onTokenFetchFailed(IAMErrorCodes error) {
				sdpUtil.displayMessage(error.getDescription(), loadMoreView);
			}

			@Override
			public void onTokenFetchInitiated() {

			}
		});
	}

	/**
	 * Shows a full-screen hint overlay in a focusable popup. Closing it with its button or
	 * dismissing it any other way marks the hint as shown, so onCreateView shows it again only
	 * when saved state says it was open. Showing is posted to run after layout, and the isAdded
	 * check skips it if the fragment was removed before the runnable ran.
	 */
	private void showThemeDeleteHint() {
		View view = LayoutInflater.from(fragmentActivity).inflate(R.layout.layout_hint_overlay, null);
		ImageView image = (ImageView) view.findViewById(R.id.image);
		((TextView) view.findViewById(R.id.hint_text)).setText(R.string.sdp_theme_hint);
		image.setImageResource(R.drawable.ic_theme_selection_hint);
		view.findViewById(R.id.close_overlay).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(popupWindow != null) {
					popupWindow.dismiss();
				}
				sdpUtil.setThemeHintShown(true);
			}
		});
		popupWindow = new PopupWindow(view, MATCH_PARENT, MATCH_PARENT, true);
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);
		// A background drawable is set so the popup reacts to outside touches and the back key.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				sdpUtil.setThemeHintShown(true);
			}
		});

		if (!fragmentActivity.isFinishing()) {
			sdpUtil.executePostRunnable(fragmentActivity, new Runnable() {
				@Override
				public void run() {
					try {
						if (isAdded()) {
							popupWindow.showAtLocation(requestsPage.findViewById(R.id.swipe_refresh),
									Gravity.CENTER, 0, 0);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	/**
	 * Reuses requestsPage when the view is recreated. The first call inflates it and gets the
	 * notifications fragment; later calls detach the view from its old parent. It then rebuilds
	 * the screen, restores saved UI flags and starts FilterViewTask, which in turn loads the
	 * requests.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		fragmentActivity = (NavigationDrawerActivity) getActivity();
		this.inflater = LayoutInflater.from(fragmentActivity);
		initActionBar();

		if (requestsPage == null) {
			requestsPage = inflater.inflate(R.layout.layout_requests, container, false);

			if (notificationsFragment == null || !notificationsFragment.isAdded())
				notificationsFragment = sdpUtil.getNotificationFragment();

            fragmentActivity.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.END);
		}
		else {
            ViewParent parent = requestsPage.getParent();
            // A view can have only one parent, so the reused page must leave its old container
            // before it is returned for the new one.
            if (parent != null) {
                ((ViewGroup) parent).removeView(requestsPage);
            }
        }
		
		initScreen();
		updateTitleView();
		// A fresh creation asks for a server fetch. After a restore the flag is false, so
		// executeRequestTask and runRequestTask skip their no-network exits and RequestTask passes
		// false to getRequestCursor.
		sdpUtil.setFetchRequests(savedInstanceState == null);
		if (permissions.isCreateRequestAllowed()) {
			String filterId = sdpUtil.getCurrentFilterId();
			// A fresh start outside trash animates the add button in through setFabVisible. After
			// a restore, or in the trash filter, it is simply made visible, and
			// RequestTask.onPreExecute hides it again in trash.
			if (savedInstanceState == null && filterId != null && !filterId.equals("Trash_Requests")) {
				setFabVisible(fabAddView, fragmentActivity, true);
			}
			else {
				fabAddView.setVisibility(View.VISIBLE);
			}
			fabAddView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// With no network a message is shown, but navigation to the new-request screen
					// still goes ahead.
					if (!sdpUtil.checkNetworkConnection()) {
						sdpUtil.displayMessage(R.string.sdp_no_network_connectivity_message, snackAnchor);
					}
					if (sdpUtil.isPhone()) {
					  fragmentActivity.setCurrentItem(fragmentActivity.getString(R.string.sdp_requests_newrequest_addtitle));
					  fragmentActivity
					  	.onDrawerMenuClosed(Gravity.START);
					}
					else {
						fragmentActivity.onMenuItemClick(fragmentActivity
								.getString(R.string.sdp_requests_newrequest_addtitle));
					}
				}
			});
		}

		if(savedInstanceState != null){
			searchText = savedInstanceState.getString("search_text");
			searchViewExpanded = savedInstanceState.getBoolean("Showing Search");

			// Selection is restored only when not coming back from an activity result. The ids
			// wait in the static selectedIds until initializeListView reapplies them, together
			// with any confirmation dialog that was open.
			if (!fromActivityResult && (selectedIds = savedInstanceState.getStringArrayList("selected_workerOrderIds")) != null) {
				technicianId = savedInstanceState.getString("TECHNICIANID");
				technicianName = savedInstanceState.getString("TECHNICIANNAME");
				currentConfirmationDialog = savedInstanceState.getInt("Current Action");
				if (currentConfirmationDialog != -1) {
					confirmationDialogTitle = savedInstanceState.getInt("TITLE");
					confirmationDialogMessage = savedInstanceState.getInt("message");
					confirmationDialogContent = savedInstanceState.getInt("Dialog content");
				}
			}
			else if((showMenu = savedInstanceState.getBoolean("Showing Menu", false))) {
				sdpUtil.executePostRunnable(fragmentActivity, new Runnable() {
					@Override
					public void run() {
                    if (sdpUtil.isPhone()) {
						hideCustomView(fragmentActivity,
								fragmentActivity.getString(R.string.app_name));
                    }
					}
				});
			}
			showDropDown = savedInstanceState.getBoolean("Showing Dropdown", false);
			showSearchDropDown = savedInstanceState.getBoolean("Showing Search Dropdown", false);
			previousMode = savedInstanceState.getInt("Previous_Swipe_Mode");
			mListState = savedInstanceState.getParcelable(LIST_STATE);
			sdpUtil.setShowTapToloadMore(savedInstanceState.getBoolean("Show Loadmore", false));
			// Notifications are reopened after layout only when the activity holds two fragments
			// or fewer.
			if(savedInstanceState.getBoolean("Showing Notifications", false)
					&& fragmentActivity.getFragmentCount() <= 2){
				sdpUtil.executePostRunnable(fragmentActivity, new Runnable() {
					@Override
					public void run() {
						openNotifications(true);
						notificationsFragment.setHasOptionsMenu(false);
					}
				});
			}
			if(savedInstanceState.getBoolean("Showing hint")){
				showThemeDeleteHint();
			}

		}
		else if(!sdpUtil.isThemeHintShown()){
			runSummaryTask(false);
			showThemeDeleteHint();
		}
		// FilterViewTask.onPostExecute calls executeRequestTask, so this one call also starts the
		// request fetch.
		runFilterViewTask();
		if (sdpUtil.getNotificationFragmentOpen()) {
			openNotifications(false);
			sdpUtil.setNotificationFragmentOpen(false);
		}
		return requestsPage;
	}
	
	/**
	 * Hands the menu back to this fragment when the notifications pane closes. It resets the
	 * notifications fragment's page and selection, unlocks the left drawer on phones, and restores
	 * the filter title view and the drawer icon.
	 */
	public void onNotificationsClosed() {
		fragmentActivity.setDrawerIndicator(true);
		notificationsFragment.setHasOptionsMenu(false);
		notificationsFragment.setCurrentPage(0);
		notificationsFragment.resetSelection();
		setHasOptionsMenu(true);
		if (sdpUtil.isPhone()) {
			fragmentActivity.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.START);
		}
		showCustomView(fragmentActivity);
		notificationsFragment.hideActions();
		if (actionBar != null) {
			actionBar.setHomeAsUpIndicator(R.drawable.ic_drawer_white);
		}
	}
	
	/**
	 * Reverses onNotificationsClosed. Notifications reload only when sdpUtil flags a refresh, and
	 * system notifications are cancelled because they are now on screen.
	 */
	public void onNotificationsOpened() {
		if (sdpUtil.isPhone()) {
			fragmentActivity.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.START);
		}
		setHasOptionsMenu(false);
		if (actionBar != null) {
			actionBar.setDefaultDisplayHomeAsUpEnabled(true);
		}
		notificationsFragment.setHasOptionsMenu(true);
		fragmentActivity.setDrawerIndicator(false);
		if (sdpUtil.getRefreshNotifications()) {
			notificationsFragment.runNotificationTask();
		}
		NotificationUtil.cancelAllNotification();
		hideCustomView(fragmentActivity, fragmentActivity.getString(R.string.sdp_common_notifications));
	}
	
	/**
	 * Stops the pull-to-refresh spinner if it is running, and does nothing while the layout is
	 * still null.
	 */
	public void completeRefresh() {
		if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing())
			swipeRefreshLayout.setRefreshing(false);
	}

	public boolean isRefreshing() {
		return swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing();
	}

	public void setEmptyView(int message, int image) {
	    sdpUtil.setEmptyView(message, image, emptyView);
	}

	/**
	 * Dismisses the progress dialog with the pause. onResume shows it again if a bulk action is
	 * still running.
	 */
	@Override
	public void onPause() {
		super.onPause();
		sdpUtil.dismissProgressDialog(fragmentActivity, progressBar);
	}

	/**
	 * Applies any refresh or bulk action result that finished while no activity was attached. A
	 * parked refresh wins, and a parked action result then waits for a later resume. It also
	 * re-shows the progress dialog for a running bulk action and recomputes the footer.
	 */
	@Override
	public void onResume() {
		super.onResume();
		updateNotificationCount();
		setListState();
		if (resumeRefreshTaskUpdate) {
			processRefreshTaskResult(refreshCursor, loadMore, resFailutre);
			resumeRefreshTaskUpdate = false;
		}
		else if (resumeRequestActionUpdate) {
			// A count of 0 means no count is appended to the success message.
			processResult(requestActionResult, requestActionFailureMessage, 0);
			resumeRequestActionUpdate = false;
			requestActionResult = null;
			requestActionFailureMessage = null;
		}
		if (requestActionsTask != null 
				&& requestActionsTask.getStatus() == Status.RUNNING) {
			progressBar = showProgressDialog(
					requestActionsTask.getMessage());
		}
		updateFooter();
	}

	/**
	 * Saves list scroll, selection, any open confirmation, search text and every open dropdown or
	 * pane under the keys onCreateView reads. Popups that are showing are dismissed here after
	 * their open state is recorded, so they can be reopened after recreation.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		if (requestList != null) {
			mListState = requestList.onSaveInstanceState();
			outState.putParcelable(LIST_STATE, mListState);
		}
		if (requestAdapter != null) {
			if (multipleSelectionMode) {
				// A copy of the selection list is saved, so later changes to the adapter's
				// selection do not change the saved ids.
				outState.putStringArrayList("selected_workerOrderIds", 
						(ArrayList<String>)requestAdapter.getSelection().clone());
				outState.putString("TECHNICIANNAME", technicianName);
				outState.putString("TECHNICIANID", technicianId);
				// Dialog fields are saved only while the dialog is showing. -1 tells onCreateView
				// there is nothing to rebuild.
				if (confirmationDialog != null && confirmationDialog.isShowing()) {
					outState.putInt("Current Action", currentConfirmationDialog);
					outState.putInt("TITLE", confirmationDialogTitle);
					outState.putInt("message", confirmationDialogMessage);
					outState.putInt("Dialog content", confirmationDialogContent);
				}
				else {
					outState.putInt("Current Action", -1);
				}
			}
			outState.putBoolean("Show Loadmore", sdpUtil.getShowTapToLoadMore());
		}
		if (autoCompleteView != null && isSearchOpen()) {
			searchText = autoCompleteView.getText().toString();
			boolean isShowing = searchDropDownView != null && 
					searchDropDownView.isShowing();
			outState.putBoolean("Showing Search Dropdown", isShowing);
			if (isShowing) {
				searchDropDownView.dismiss();
			}
		}
		outState.putString("search_text", searchText);
		outState.putBoolean("Showing Search", searchViewExpanded);
		outState.putBoolean("Showing Menu", fragmentActivity != null && fragmentActivity
				.isDrawerOpen(Gravity.START));

		boolean isShowing = filterDropDownView != null && filterDropDownView
				.isShowing();
		if (isShowing) {
			filterDropDownView.dismiss();
		}
		outState.putBoolean("Showing Dropdown", isShowing);
        outState.putInt("Previous_Swipe_Mode", previousMode);
        outState.putBoolean("Showing Notifications", fragmentActivity
                .isDrawerOpen(Gravity.END));
        // An exception while reading the hint popup is logged, so the save still reaches
        // super.onSaveInstanceState.
        try {
            if (popupWindow != null && popupWindow.isShowing()) {
                outState.putBoolean("Showing hint", true);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
		super.onSaveInstanceState(outState);
	}

	public boolean isSearchOpen() {
		return searchOption != null
				&& MenuItemCompat.isActionViewExpanded(searchOption);
	}

	/**
	 * Captures the text only while search is expanded, so a collapsed search keeps the last saved
	 * text.
	 */
	public void saveSearchText() {
		if (searchViewExpanded || isSearchOpen()) {
			if (autoCompleteView != null) {
				searchText = autoCompleteView.getText().toString();
			}
		}
	}

	/**
	 * Opens or closes the filter dropdown under the action bar title. It does nothing during
	 * selection, while the first-load spinner shows, or while a refresh runs. The popup is created
	 * lazily, and each opening also fetches fresh summaries for the filter adapter through
	 * SummaryTask.
	 */
	public void toggleFilter() {
      if (!multipleSelectionMode && loadingView.getVisibility() != View.VISIBLE
          && (refreshTask == null || refreshTask
              .getStatus() != Status.RUNNING)) {
      if (filterDropDownView == null) {
        createFilterDropDownView();
      } else if (filterDropDownView.isShowing()) {
        filterDropDownView.dismiss();
        return;
      }

      runSummaryTask(false);
          // Skipped when the fragment is detached, the activity is finishing or the title view is
          // missing, as can happen when this runs from a posted runnable.
          if (isAdded() && !fragmentActivity.isFinishing() && filterCustomView != null)
            filterDropDownView.showAsDropDown(filterCustomView, 0, 0);
      }
	}
	
	/**
	 * Replaces the action bar title with an inflated filter title view whose click toggles the
	 * filter dropdown. onCreateView calls it before initScreen, right after setting the inflater
	 * it uses.
	 */
	@SuppressWarnings("deprecation")
	@SuppressLint("Override")
	private void initActionBar() {
		actionBar = sdpUtil.getActionBar(fragmentActivity, null);

		filterCustomView = inflater
				.inflate(R.layout.layout_filters_dropdown_customview, null);

		filterTitleView = filterCustomView.findViewById(R.id.filter_title);

		filterCustomView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleFilter();
			}
		});

		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setCustomView(filterCustomView);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayShowTitleEnabled(false);
	}
	
	/**
	 * Loads the saved filter and search-field settings, binds the page and footer views, and wires
	 * the refresh listeners. It ends in the loading state, with the list emptied, the empty view
	 * hidden and the spinner shown, until a task delivers a cursor.
	 */
	private void initScreen() {
		sdpUtil.loadDefaultFilter();
		requestSearchFilters.loadSearchFilterDetails();

		loadingView = requestsPage.findViewById(R.id.loading);
		emptyView = requestsPage.findViewById(R.id.empty_view);
        sdpUtil.setEmptyView(R.string.sdp_no_requests_message, R.drawable.ic_no_request, emptyView);

		filterDropDownLayout = inflater.inflate(R.layout.layout_filters_dropdown, null);

		filterList = (ListView) filterDropDownLayout.findViewById(R.id.filterListView);
		requestList = (ListView) requestsPage.findViewById(R.id.request_list);

		loadMoreFooterView = inflater.inflate(R.layout.layout_requests_load_more, null);
		loadMoreView = loadMoreFooterView.findViewById(R.id.load_more_layout);
		loadMoreProgressView = loadMoreFooterView.findViewById(R.id.load_more_progress);
		requestCountView = (TextView) loadMoreFooterView
				.findViewById(R.id.loadMore);
		tapToLoadMoreView = loadMoreFooterView.findViewById(R.id.tapToLoadMore);
		fabAddView = requestsPage.findViewById(R.id.fab_add_request);
                snackAnchor = requestsPage.findViewById(R.id.coordinator_layout);

		loadMoreFooterView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					hideKeyboard();
					runRefreshTask(true);
				}
		});

		swipeRefreshLayout = (ActionBarRefreshLayout) requestsPage.findViewById(R.id.swipe_refresh);
		swipeRefreshLayout.setColorSchemeResources(R.color.refresh_color1,
				R.color.refresh_color2,
				R.color.refresh_color3,
				R.color.refresh_color4);
		swipeRefreshLayout.setPullActionListener(new ActionBarRefreshLayout.PullActionListener() {
			// Reports whether the list is scrolled away from its first row; the pull-up check
			// always reports false.
			@Override
			public boolean onPullDownAction() {
				return requestList.getFirstVisiblePosition() != 0;
			}

			@Override
			public boolean onPullUpAction() {
				return false;
			}
		});
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				hideKeyboard();
				runRefreshTask(false);
			}
		});

		setSearchFiltersListener();
		requestList.setFastScrollEnabled(true);
		requestList.setFooterDividersEnabled(true);
		// Gives the list at least one footer before any adapter is set. addFooterView later swaps
		// the load-more footer in and out.
		if (requestList.getFooterViewsCount() <= 0) {
			requestList.addFooterView(new View(fragmentActivity.getApplicationContext()));
		}
		emptyView.setVisibility(View.INVISIBLE);
		requestList.setAdapter(null);
		requestList.setEmptyView(null);
		loadingView.setVisibility(View.VISIBLE);
	}

	/**
	 * Builds the search-field dropdown. Each row toggles its tick through setTick and stores the
	 * result in the matching filter flag.
	 */
	private void setSearchFiltersListener() {
		dropdown_layout = inflater.inflate(R.layout.layout_search_drop_down,
				null);

		requestIdTick = dropdown_layout.findViewById(R.id.request_id_tick);

		subjectTick = dropdown_layout.findViewById(R.id.subject_tick);

		requesterTick = dropdown_layout.findViewById(R.id.requester_tick);

		priorityTick = dropdown_layout.findViewById(R.id.priority_tick);

		statusTick = dropdown_layout.findViewById(R.id.status_tick);

		dropdown_layout.findViewById(R.id.request_id_view).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						filterRequestId = setTick(requestIdTick);
					}
				});

		dropdown_layout.findViewById(R.id.subject_view).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						filterSubject = setTick(subjectTick);
					}
				});

		dropdown_layout.findViewById(R.id.requester_view).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						filterRequester = setTick(requesterTick);
					}
				});

		dropdown_layout.findViewById(R.id.priority_view).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						filterPriority = setTick(priorityTick);
					}
				});

		dropdown_layout.findViewById(R.id.status_view).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						filterStatus = setTick(statusTick);
					}
				});
	}

	/**
	 * Enters selection mode. It locks both drawers and hides the add button. It keeps the swipe
	 * mode unless search is expanded, because expanding search already saved it. Then it disables
	 * refresh and the footer.
	 */
	private void displayActions() {
        fragmentActivity.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.END);
        fragmentActivity.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.START);
		fragmentActivity.setDrawerIndicator(false);
		setFabVisible(fabAddView, fragmentActivity, false);
		if (autoCompleteView != null) {
			searchText = autoCompleteView.getText().toString();
		}
		if (searchOption == null
				|| !MenuItemCompat.isActionViewExpanded(searchOption)) {
			previousMode = getSwipeRefreshMode();
		}
		setSwipeRefreshMode(MODE_DISABLED);
		multipleSelectionMode = true;
		manageSearchKeyboard(false);
	}

	/**
	 * Posted to the search view so the keyboard change runs after the current layout pass. Hiding
	 * applies only while search is expanded.
	 */
	private void manageSearchKeyboard(final boolean show) {
		if (searchView != null) {
			searchView.post(new Runnable() {
				@Override
				public void run() {
					if (show) {
						sdpUtil.showKeyBoard(fragmentActivity, autoCompleteView);
					}
					else if (isSearchOpen()) {
						sdpUtil.hideKeyboard(
                                fragmentActivity, autoCompleteView);
					}
				}
			});
		}
	}

	/**
	 * Reads the mode back from view state. Refresh enabled with a clickable footer is MODE_BOTH,
	 * refresh enabled alone is MODE_PULL_DOWN, and anything else is MODE_DISABLED.
	 */
	private int getSwipeRefreshMode() {
		if (swipeRefreshLayout.isEnabled()) {
			if (loadMoreFooterView.isClickable()) {
				return MODE_BOTH;
			}
			return MODE_PULL_DOWN;
		}
		return MODE_DISABLED;
	}

	/**
	 * MODE_BOTH also sets the global tap-to-load-more flag, which addFooterView and the result
	 * handlers then treat as forcing the footer on. The other modes leave that flag as it is.
	 */
	private void setSwipeRefreshMode(int mode) {
		switch (mode) {
		case MODE_PULL_DOWN:
			tapToLoadMoreView.setVisibility(View.GONE);
			loadMoreFooterView.setClickable(false);
			swipeRefreshLayout.setEnabled(true);
			break;
		case MODE_BOTH:
			tapToLoadMoreView.setVisibility(View.VISIBLE);
			loadMoreFooterView.setClickable(true);
			swipeRefreshLayout.setEnabled(true);
			sdpUtil.setShowTapToloadMore(true);
			break;
		case MODE_DISABLED:
			tapToLoadMoreView.setVisibility(View.GONE);
			loadMoreFooterView.setClickable(false);
			swipeRefreshLayout.setEnabled(false);
			break;
		default:
			break;
		}
	}

	/**
	 * Leaves selection mode once the action mode ends. It clears the adapter selection, restores
	 * previousMode, unlocks only the start drawer and shows the add button outside trash. If a
	 * search view exists it posts a re-expand of search.
	 */
	private void hideActions() {
		clearSelection();
		setSwipeRefreshMode(previousMode);

        fragmentActivity.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.START);
		fragmentActivity.setDrawerIndicator(true);
		
		String filterId = sdpUtil.getCurrentFilterId();
		if (permissions.isCreateRequestAllowed() 
				&& filterId != null && !filterId.equals("Trash_Requests")) {
			setFabVisible(fabAddView, fragmentActivity, true);
		}
		multipleSelectionMode = false;
		// Clearing selectedIds stops initializeListView from reselecting these rows on the next
		// load.
		selectedIds = null;

		if (searchView != null) {
			searchView.post(expandSearchViewHandler);
			manageSearchKeyboard(true);
		}
	}

	/**
	 * In the offline filter, selection hides the filter title and menu and shows only the offline
	 * delete item. It needs onCreateOptionsMenu to have run, since it uses autoCompleteView and
	 * offlineDeleteItem.
	 */
	private void displayDeleteAction() {
		searchText = autoCompleteView.getText().toString();
		multipleSelectionMode = true;
		sdpUtil.hideKeyboard(fragmentActivity);
		hideMenuOptions();
		offlineDeleteItem.setVisible(true);
	}

	/**
	 * Undoes displayDeleteAction. If search text was saved, search is expanded again with that
	 * query.
	 */
	private void hideDeleteAction() {
		clearSelection();
		multipleSelectionMode = false;
		offlineDeleteItem.setVisible(false);
		showMenuOptions();
		if (!searchText.equals("") && searchOption != null) {
			MenuItemCompat.expandActionView(searchOption);
			searchView.setQuery(searchText, false);
		}
	}

	private void expandActionView() {
		if (searchViewExpanded && searchOption != null) {
			MenuItemCompat.expandActionView(searchOption);
			searchView.setQuery(searchText, false);
		}
	}

	private void hideMenuOptions() {
		actionBar.setDisplayShowCustomEnabled(false);
		actionBar.setDisplayShowTitleEnabled(true);
		setHasOptionsMenu(false);
	}

	private void showMenuOptions() {
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayShowTitleEnabled(false);
		setHasOptionsMenu(true);
	}

	/**
	 * Offline requests are deleted locally through sdpUtil, with no network task. The offline
	 * delete path reaches here from actionPositive.
	 */
	private void deleteOfflineRequests() {
		try {
			sdpUtil.deleteOfflineRequests(requestAdapter.getSelection());
            sdpUtil.displayMessage(R.string.sdp_requests_viewrequest_deletesuccessmsg, snackAnchor);
			hideDeleteAction();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Toggles the search-field dropdown under the search-fields menu item. The anchor is disabled
	 * while the popup is open, and DropDownHandler re-enables it 200 ms after dismissal.
	 */
	public void showSearchFilters() {
        if (searchDropDownView != null && searchDropDownView.isShowing()) {
            searchDropDownView.dismiss();
            return;
        }
		if (searchDropDownView == null) {
			createDropDownView();
		}
		View anchor = fragmentActivity.findViewById(R.id.option_search_fields);

        searchDropDownView.setFocusable(false);
        if (anchor != null) {
            searchDropDownView.showAsDropDown(anchor, 0, 0);
            anchor.setEnabled(false);
            anchor.setClickable(false);
        }
	}

	/**
	 * Opens the search-field dropdown only while that menu item is visible, which happens while
	 * search is expanded, and no selection is active. Returns whether it opened it.
	 */
	public boolean showOverflow() {
		if (searchOptionsItem != null && searchOptionsItem.isVisible()
				&& !multipleSelectionMode) {
			showSearchFilters();
			return true;
		}
		return false;
	}

	/**
	 * Created once and kept. A tap on the dropdown's background area dismisses it.
	 */
	private  void createFilterDropDownView() {
		filterDropDownView = new PopupWindow(filterDropDownLayout,
				WRAP_CONTENT, WRAP_CONTENT, true);
		filterDropDownView.setTouchable(true);
		filterDropDownView.setOutsideTouchable(true);
		filterDropDownView.setBackgroundDrawable(new BitmapDrawable());

		filterDropDownLayout.findViewById(R.id.filter_dropdown).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				filterDropDownView.dismiss();
			}
		});
	}

	/**
	 * Starts searchFilterCount at five ticked fields and unticks each field turned off in saved
	 * settings, so two disabled fields leave a count of three. On dismiss the flags are saved, and
	 * the query is cleared and set again so the adapter filter reruns with the new fields.
	 */
	private void createDropDownView() {
		searchFilterCount = 5;

		if (!requestSearchFilters.getFilterRequestId()) {
			filterRequestId = false;
			hideTick(requestIdTick);
		}

		if (!requestSearchFilters.getFilterSubject()) {
			filterSubject = false;
			hideTick(subjectTick);
		}

		if (!requestSearchFilters.getFilterRequester()) {
			filterRequester = false;
			hideTick(requesterTick);
		}

		if (!requestSearchFilters.getFilterPriority()) {
			filterPriority = false;
			hideTick(priorityTick);
		}

		if (!requestSearchFilters.getFilterStatus()) {
			filterStatus = false;
			hideTick(statusTick);
		}

		searchDropDownView = new PopupWindow(dropdown_layout, WRAP_CONTENT,
				WRAP_CONTENT, true);
		searchDropDownView.setTouchable(true);
		searchDropDownView.setOutsideTouchable(true);
		searchDropDownView.setBackgroundDrawable(new BitmapDrawable());
		searchDropDownView.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				View anchor = fragmentActivity.findViewById(R.id.option_search_fields);

                if (anchor != null) {
                    searchDropDownView.setFocusable(true);
                    if (dropDownHandler == null) {
                        dropDownHandler = new DropDownHandler();
                    }
                    dropDownHandler.setView(anchor);
                    dropDownHandler.postDelayed(dropDownHandler, 200);
                }
                requestSearchFilters.setSearchFilters(filterRequestId, filterSubject, filterRequester, filterPriority, filterStatus);
                if (searchView != null) {
                    // Re-apply the query so the changed search fields take effect
                    String query = searchView.getQuery().toString();
                    searchView.setQuery("", false);
                    searchView.setQuery(query, false);
                }
            }
		});
	}
	
	/**
	 * Interface callback. When isShow is true it runs action code 10, which is the close action in
	 * RequestActionsTask and takes its comment from StatusUtil.
	 */
	@Override
	public void onSelectOK(boolean isShow) {
		if (isShow) {
			actionPositive(10,
					R.string.sdp_closing_requests);
		}
	}

	/**
	 * hideTick and showTick keep searchFilterCount equal to the number of visible ticks.
	 */
	private void hideTick(View tickView) {
		tickView.setVisibility(View.INVISIBLE);
		searchFilterCount--;
	}

	private void showTick(View tickView) {
		tickView.setVisibility(View.VISIBLE);
		searchFilterCount++;
	}

	private void clearSelection() {
		if (requestAdapter != null) {
			requestAdapter.resetSelection();
			requestAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.option_search_fields:
			showSearchFilters();
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Phones show notifications in a separate activity. Larger screens open them in the right
	 * drawer and run any fragment transaction held back for it. Errors are logged and ignored.
	 */
	public void openNotifications(boolean smooth) {
		try {
            if (sdpUtil.isPhone()) {
                Intent intent = new Intent(fragmentActivity, NotificationPage.class);
                Bundle bundle = new Bundle();
                bundle.putInt("currentItem", 17);
                intent.putExtras(bundle);
                startActivity(intent);
            }
            else {
                fragmentActivity.openRightDrawer(smooth, notificationsFragment);
                fragmentActivity.resumePendingFragmentTransaction();
            }
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rebuilds the menu and everything attached to it: the notification badge, the search view
	 * with its expand and collapse listener, and the search defaults. Then it restores the header:
	 * it hides the title view if the drawer was open, hands the menu to notifications if that pane
	 * shows, and re-expands search with its saved text.
	 */
	@SuppressWarnings("deprecation")
	@SuppressLint("Override")
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.menu_requests, menu);
		searchOption = menu.findItem(R.id.option_search_requests);
		notificationsOption = menu.findItem(R.id.option_notifications);
		searchOptionsItem = menu.findItem(R.id.option_search_fields);
		offlineDeleteItem = menu.findItem(R.id.option_delete_offline);

		searchOption.setVisible(true);
		searchOptionsItem.setVisible(false);
		offlineDeleteItem.setVisible(false);

		// Requester logins get no notifications item.
		notificationsOption.setVisible(!permissions.isRequesterLogin());

		notificationsOption.setTitle(R.string.sdp_common_notifications);
		MenuItemCompat.setActionView(notificationsOption, R.layout.layout_notification_count);
		View notificationsCountView = MenuItemCompat.getActionView(notificationsOption);		

		notificationsCountView.findViewById(R.id.notification_count_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!multipleSelectionMode) {
                  openNotifications(true);
              }
			}
		});

		notificationCountView = (TextView) notificationsCountView.findViewById(R.id.notification_count);
		notificationCountView.setBackgroundDrawable(notificationCountBg);
		updateNotificationCount();
		
		
		searchView = (SearchView) MenuItemCompat.getActionView(searchOption);
        setEnabledSearchView(true);
		MenuItemCompat.setOnActionExpandListener(searchOption,
				new MenuItemCompat.OnActionExpandListener() {
					@Override
					public boolean onMenuItemActionExpand(MenuItem item) {
						// Refuses to expand while the first load or a refresh is running.
						if ((loadingView != null &&
								loadingView.getVisibility() == View.VISIBLE) ||
								(refreshTask != null &&
								refreshTask.getStatus() == Status.RUNNING)) {
							return false;
						}
						searchViewExpanded = true;
						// Outside selection, the current mode is kept for the collapse to restore.
						// MODE_DISABLED is never stored, so a mode switched off by a running task
						// is not carried back.
						if (actionMode == null) {
							int mode = getSwipeRefreshMode();
							if (mode != MODE_DISABLED) {
								previousMode = mode;		
							}
						}
						setSwipeRefreshMode(MODE_DISABLED);
                        loadMoreFooterView.setVisibility(View.GONE);
                        fragmentActivity.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.START);
						setFabVisible(fabAddView, fragmentActivity, false);
						// The search-fields item shows only while search is expanded, and it takes
						// the notifications item's place.
						searchOptionsItem.setVisible(true);
						notificationsOption.setVisible(false);
						if (multipleSelectionMode) {
							manageSearchKeyboard(false);
						}
						return true;
					}

					@Override
					public boolean onMenuItemActionCollapse(MenuItem item) {
						
						// If the field dropdown is open, the collapse only closes the dropdown.
						// Returning false keeps the search expanded.
						if (searchDropDownView != null && searchDropDownView.isShowing()) {
							searchDropDownView.dismiss();
							return false;
						}
						searchViewExpanded = false;
						searchText = "";
                        if (notificationRefreshTask == null ||
                                notificationRefreshTask.getStatus() == Status.FINISHED) {
                            searchView.setQuery("", false);
                        }
						String filterId = sdpUtil.getCurrentFilterId();
						// In the offline filter the swipe mode and footer stay off after search
						// closes.
						if (filterId != null && 
								!filterId.equals(fragmentActivity.getString(R.string.sdp_offline_filter_id))) {
							setSwipeRefreshMode(previousMode);
                            loadMoreFooterView.setVisibility(View.VISIBLE);
						}
						searchOptionsItem.setVisible(false);
						if (!permissions.isRequesterLogin()) {
						  notificationsOption.setVisible(true);
						}
						if (!sdpUtil.checkNetworkConnection()) {
	                        sdpUtil.setEmptyView(R.string.sdp_no_network_available_message, R.drawable.ic_no_network, emptyView);
						}
						else {
	                        sdpUtil.setEmptyView(R.string.sdp_no_requests_message, R.drawable.ic_no_request, emptyView);
						}
                        fragmentActivity.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.START);
						String filterId1 = sdpUtil.getCurrentFilterId();
						if (permissions.isCreateRequestAllowed()
								&& filterId1 != null && !filterId1.equals("Trash_Requests")) {
							setFabVisible(fabAddView, fragmentActivity, true);
						}
						if (!sdpUtil.isPhone()) {
							
							showCustomView(fragmentActivity);
						}
						return true;
					}
				});

		autoCompleteView = sdpUtil.setSearchDefaults(searchView,
				fragmentActivity.getString(R.string.sdp_request_search_hint),
				this);
		if (showMenu && fragmentActivity.isDrawerOpen(Gravity.START)) {
			hideCustomView(fragmentActivity, fragmentActivity
					.getString(R.string.app_name));
			showMenu = false;
		}
        else if (isShowingNotifications()) {
			sdpUtil.executePostRunnable(fragmentActivity, new Runnable() {
				@Override
				public void run() {
					try {
						setHasOptionsMenu(false);
						notificationsFragment.setHasOptionsMenu(true);
						fragmentActivity.setDrawerIndicator(false);
						hideCustomView(fragmentActivity, fragmentActivity
								.getString(R.string.sdp_common_notifications));
					}
					catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
		else {
			showCustomView(fragmentActivity);
		}

		// Expanding search fires onMenuItemActionExpand, which can overwrite previousMode, so the
		// saved value is put back afterwards.
		if (searchViewExpanded) {
			int mode = previousMode;
			if (fragmentActivity.isDrawerOpen(Gravity.START)) {
				hideCustomView(fragmentActivity, sdpUtil.isPhone() ? fragmentActivity
						.getString(R.string.app_name) : null);
			}
			MenuItemCompat.expandActionView(searchOption);
			searchView.setQuery(searchText, false);
			previousMode = mode;
		}
	}

	/**
	 * Shows the unread count from sdpUtil on the badge and hides the badge at zero or below.
	 * newNotificationsCount is the rise since the badge was last set, so a badge of 3 and a new
	 * count of 5 give 2; with no badge view it is 1. When sdpUtil asks for a request refresh,
	 * NotificationRefreshTask fetches that many extra rows. A pending push message is shown once,
	 * prefixed by the second dash-separated part of its portal name.
	 */
	public void updateNotificationCount() {
		if (permissions.isRequesterLogin()) {
		  return;
		}
		try {
			if (notificationCountView != null) {
				String countString = sdpUtil.getNotificationCount();
				int count = 0;
				if(countString != null){
					count = Integer.parseInt(countString);
				}
				if(count <= 0){
					notificationCountView.setVisibility(View.GONE);
				} else {
					String prevCountString = notificationCountView.getText().toString().trim();
					if (!prevCountString.equals("")) {
						newNotificationsCount = count
								- Integer.parseInt(prevCountString);
					}
					notificationCountView.setText(countString);
					notificationCountView.setVisibility(View.VISIBLE);
				}
			}
			else {
				newNotificationsCount = 1;
			}
			if (sdpUtil.getRefreshRequests()) {
				runNotificationRefreshTask();
			}
            String message = AppDelegate.appDelegate.getNotificationMessage();
            if (message != null) {
                String portalId = AppDelegate.appDelegate.getNotificationPortalId();
                String[] portalArray = sdpUtil.getPortalNameForId(portalId).split("-");
                sdpUtil.displayMessage(portalArray[1] + " : " + message, requestList);
                AppDelegate.appDelegate.setNotificationMessage(null);
            }
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes the current filter name into the action bar's custom view. Skipped while there is no
	 * filter name or custom view.
	 */
	private void updateTitleView () {
		String filterName = sdpUtil.getCurrentFilterName();
		View customView = actionBar.getCustomView();		

		if(filterName != null && customView != null && filterTitleView != null){
			((TextView) customView.findViewById(R.id.filter_title)).setText(filterName);
		}		
	}

	
	/**
	 * Toggles one search-field tick and returns whether that field is now selected. Ticking on
	 * always succeeds. Ticking off is refused for the last ticked field, so with searchFilterCount
	 * at 1 the tap returns true and the tick stays.
	 */
	private boolean setTick(View tickView) {
		if (tickView.getVisibility() == View.VISIBLE) {
			// At least one search field stays selected
			if (searchFilterCount <= 1) {
				return true;
			}
			hideTick(tickView);
			return false;
		} 
			showTick(tickView);
			return true;
	}
	
	/**
	 * Installs the adapter's filter query provider. Each constraint runs a new query on the local
	 * request table, using a selection built from the ticked fields. The old adapter cursor stops
	 * being managed, the new one replaces the cursor field, and the footer count is recomputed on
	 * the UI thread, because runQuery runs off it.
	 */
	public void searchListener(){
		requestAdapter.setFilterQueryProvider(new FilterQueryProvider() {
			
			@Override
			public Cursor runQuery(CharSequence constraint) {
				String projection[] = { "_id",
										"WORKORDERID",
										"PROPERTIES",
										"SUBJECT",
										"PRIORITY",
										"REQUESTER",
										"STATUS",
										"TECHNICIAN" };
				String selectionClause = requestSearchFilters.getSelectionString();
				String[] selectionArgs = requestSearchFilters.getSelectionArguments(constraint);
				CursorLoader loader = new CursorLoader(fragmentActivity,
						DBContract.REQUEST_URI, projection, selectionClause, selectionArgs, null);
				final Cursor temp = loader.loadInBackground();
				if (requestAdapter != null) {
					Cursor cursor = requestAdapter.getCursor();
					if (cursor != null) {
						fragmentActivity.stopManagingCursor(cursor);
					}
				}
				cursor = temp;
				fragmentActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						addFooterView(temp);
					}
				});
				return temp;
			}
		});
	}	
	/**
	 * Starts FilterViewTask unless one is still pending or running.
	 */
	private void runFilterViewTask() {
		if (filterViewTask == null || filterViewTask.getStatus() == Status.FINISHED) {
			filterViewTask =new FilterViewTask();
			sdpUtil.executeAbstractTaskSerial("Get Filters", fragmentActivity, filterViewTask);
		}
	}
	
	/**
	 * Registers the activity's receiver and switches the empty view to the no-network message.
	 */
	private void showNoNetworkView() {
		fragmentActivity.registerReceiver();
		sdpUtil.setEmptyView(R.string.sdp_no_network_available_message,
				R.drawable.ic_no_network, emptyView);
	}

	/**
	 * Skipped offline, or while a summary fetch is unfinished. The flag is passed on to
	 * sdpUtil.getSummary.
	 */
	public void runSummaryTask(boolean manageIndicator) {
        if (!sdpUtil.checkNetworkConnection()) {
            return;
        }
		if (summaryTask == null || summaryTask.getStatus() == Status.FINISHED) {
			summaryTask = new SummaryTask(manageIndicator);
			sdpUtil.executeAbstractTaskSerial("Get Summary", fragmentActivity, summaryTask);
		}
	}

	/**
	 * Single entry for reloading the list for a filter. Offline, when a server fetch is wanted and
	 * the filter is not the offline one, it drops the cursor and shows the no-network view.
	 * Otherwise it cancels unfinished request, refresh and offline tasks, so their onPostExecute
	 * never runs, then starts the local query or a server fetch.
	 */
	public void executeRequestTask(String filterId) {
		if (!sdpUtil.checkNetworkConnection() && sdpUtil.getFetchRequests() &&
				filterId != null && !filterId.
				equals(fragmentActivity.getString(R.string.sdp_offline_filter_id))) {
			cleanupCursor();
			showNoNetworkView();
			emptyView.setVisibility(View.VISIBLE);
			loadingView.setVisibility(View.GONE);
			requestList.setEmptyView(emptyView);
			return;
		}
		if (task != null && task.getStatus() != Status.FINISHED) {
			task.cancel(true);
		}
		if (refreshTask != null && refreshTask.getStatus() != Status.FINISHED) {
			refreshTask.cancel(true);
		}

		if (offlineRequestTask != null
				&& offlineRequestTask.getStatus() != Status.FINISHED) {
			offlineRequestTask.cancel(true);
		}
		if (filterId != null
				&& filterId
						.equals(fragmentActivity
								.getString(R.string.sdp_offline_filter_id))) {
			runOfflineRequestTask();
		} else {
			runRequestTask(filterId);
		}
	}

	/**
	 * The filter id becomes params[0] and "true" becomes RequestTask's fetchDetails flag.
	 */
	public void runRequestTask(String filterId) {
		if (!sdpUtil.checkNetworkConnection() && sdpUtil.getFetchRequests()) {
            sdpUtil.displayMessage(R.string.sdp_no_network_connectivity_message, snackAnchor);
			fragmentActivity.registerReceiver();
			return;
		}
		task = new RequestTask();
		sdpUtil.executeAbstractTaskSerial("Get Requests", fragmentActivity, task, filterId, "true");
	}

	/**
	 * Executes the task directly, not through sdpUtil's serial helper like the other tasks.
	 */
	private void runOfflineRequestTask() {
		offlineRequestTask = new OfflineRequestTask();
		offlineRequestTask.execute();
	}

	/**
	 * Pull-to-refresh passes false and reloads from offset 0, while the footer passes true to
	 * fetch the next page. Offline, the spinner stops at once. A request made while a refresh is
	 * running is ignored.
	 */
	private void runRefreshTask(boolean loadMore) {
	    if (!sdpUtil.checkNetworkConnection()) {
	        sdpUtil.displayMessage(R.string.sdp_no_network_connectivity_message, snackAnchor);
	        swipeRefreshLayout.setRefreshing(false);
	        return;
	    }
	    if (refreshTask == null || 
	            refreshTask.getStatus() == Status.FINISHED) {
	        refreshTask = new RefreshTask(loadMore);
	        sdpUtil.executeAbstractTaskSerial("Refresh Requests", fragmentActivity, refreshTask);
	    }
	}
	

	/**
	 * Skipped offline, while the layout is missing or a pull refresh is spinning, while a previous
	 * run is unfinished, and while search is expanded or the menu is not built yet.
	 */
	private void runNotificationRefreshTask() {
        if (!sdpUtil.checkNetworkConnection()) {
            return;
        }
		if (swipeRefreshLayout == null || swipeRefreshLayout.isRefreshing()) {
			return;
		}
		if (notificationRefreshTask == null
				|| notificationRefreshTask.getStatus() == Status.FINISHED) {
			if (searchOption == null
					|| MenuItemCompat.isActionViewExpanded(searchOption)) {
				return;
			}
			NotificationUtil.cancelAllNotification();
			notificationRefreshTask = new NotificationRefreshTask();
			sdpUtil.executeAbstractTaskSerial("Notification Refresh", fragmentActivity, notificationRefreshTask);
		}
	}

	/**
	 * Applies a chosen filter only when its id differs from the current one. It saves the filter,
	 * updates the title, clears the search text and the tap-to-load-more flag, and reloads from
	 * the server.
	 */
	private void updateRequestResult(Properties filter) {
		String name = filter.getProperty("viewName");
		String id = filter.getProperty("viewId");
		if (id != null && !id.equals(sdpUtil.getCurrentFilterId())) {
			sdpUtil.saveFilterCriteria(name, id);
			updateTitleView();
			searchText = "";
			sdpUtil.setFetchRequests(true);
			sdpUtil.setShowTapToloadMore(false);
			executeRequestTask(id);
		}
	}

	/**
	 * Creates the adapter for a fresh cursor and wires taps, long presses and the selection icons.
	 * If a selection was restored and this is not right after an activity result, the rows are
	 * reselected, swipe refresh is disabled and any open confirmation dialog is rebuilt. The saved
	 * scroll state is applied once and then discarded.
	 */
	void initializeListView(Cursor cursor) {
		requestAdapter = new RequestAdapter(fragmentActivity, cursor, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				enableMultipleSelection(v);
			}
		});
		requestList.setAdapter(requestAdapter);
		RequestListner listener = new RequestListner();
		requestList.setOnItemClickListener(listener);
		requestList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A long press starts selection only for non-requester users with at least one
				// bulk-action permission. The press is consumed either way.
				if (!permissions.isRequesterLogin() &&
						(permissions.isAssignTechnicianAllowed()
						|| permissions.isCloseRequestAllowed() 
						|| permissions.isDeleteRequestsAllowed()
						|| permissions.isMergeRequestsAllowed())) {
					String workerOrderId = (String) view.getTag(R.id.workOrderId_key);
					toggleMultipleSelection(workerOrderId);
				}
				return true;
			}
		});

		if (!fromActivityResult && selectedIds != null) {
			selectRequest(null, selectedIds, false);
			setSwipeRefreshMode(MODE_DISABLED);
			// restore confirmation dialogs
			if (currentConfirmationDialog != -1) {
				callConfirmation(confirmationDialogTitle,
						currentConfirmationDialog,
						confirmationDialogContent,
						confirmationDialogMessage);
			}
		}
		else {
			selectedIds = null;
		}
		fromActivityResult = false;
		setListState();
		mListState = null;
		setEnabledSearchView(true);
		searchListener();
	}

	private void setListState() {
 	   if (mListState != null && requestList != null) {
 		   requestList.onRestoreInstanceState(mListState);
 	   }
	}

	/**
	 * Shows the error dialog and puts the message in the empty view, or the no-network view when
	 * offline. showEmptyView also attaches that view to the list and makes it visible.
	 */
	private void handleResponseFailure(String responseFailure, 
			boolean showEmptyView) {
		sdpUtil.showErrorDialog(responseFailure, fragmentActivity);
		if (sdpUtil.checkNetworkConnection()) {
			sdpUtil.setEmptyView(responseFailure,
					R.drawable.ic_error_view, emptyView);
		}
		else {
			showNoNetworkView();
		}
		if (showEmptyView) {
			requestList.setEmptyView(emptyView);
			emptyView.setVisibility(View.VISIBLE);
		}
	}

	public RequestAdapter getAdapter() {
		return requestAdapter;
	}

	/**
	 * Rebuilds the load-more footer from a cursor's row count. The footer is removed first and
	 * added back, labelled with the count, only for a non-empty cursor. Tap-to-load-more turns on
	 * for a count that is a whole number of pages, at least one, or when the global flag is set.
	 * With pages of 50, 50 or 100 rows turn it on, and 30 rows turn it off. At 73 rows neither
	 * branch changes it.
	 */
	private void addFooterView(Cursor cursor) {
		try {
            if (requestList.getFooterViewsCount() > 0) {
                requestList.removeFooterView(loadMoreFooterView);
            }
			int currentCount = cursor != null ? cursor.getCount() : 0;
			if (currentCount <= 0) {
				return;
			}

			requestList.addFooterView(loadMoreFooterView, null, false);
			requestCountView.setText(String.valueOf(currentCount) + " " + 
					fragmentActivity.getString(R.string.sdp_requests_shown_message));
			if ((cursor != null && currentCount >= fetch_count) || sdpUtil.getShowTapToLoadMore()) {
				if (currentCount % fetch_count == 0 || sdpUtil.getShowTapToLoadMore()) {
					tapToLoadMoreView.setVisibility(View.VISIBLE);
					loadMoreFooterView.setClickable(true);
					sdpUtil.setShowTapToloadMore(true);
				}
			}
			else {
				tapToLoadMoreView.setVisibility(View.GONE);
				loadMoreFooterView.setClickable(false);
			}
		}
		catch (Exception e) {
            e.printStackTrace();
		}
	}

	public boolean isShowingNotifications() {
		return fragmentActivity != null  && fragmentActivity.isDrawerOpen(Gravity.END);
	}

    /**
     * Search is forced off while the cursor is null, closed or empty, whatever value is passed.
     */
    private void setEnabledSearchView(boolean enabled) {
        if (cursor == null || cursor.isClosed() || cursor.getCount() <= 0) {
            enabled = false;
        }
        if (searchView != null && searchOption != null) {
            searchView.setEnabled(enabled);
            searchOption.setEnabled(enabled);
        }
    }

	/**
	 * Closes the adapter's cursor and drops the adapter, so the next result builds a new one
	 * through initializeListView. The query is cleared only when an adapter existed.
	 */
	void cleanupCursor() {
		if (requestAdapter != null) {
			Cursor cursor = requestAdapter.getCursor();
			if (cursor != null) {
				fragmentActivity.stopManagingCursor(cursor);
				cursor.close();
			}
			requestAdapter = null;
			if(searchView != null){
			    searchView.setQuery("", false);
			}
		}
	}

	/**
	 * Request codes 1014 and 1016 come from closeRequests and assignRequests on phones. With their
	 * matching result codes, the action mode ends and the list reloads after layout, and
	 * fromActivityResult stops initializeListView from restoring the old selection. Other screens
	 * that return 1000 with a message only show the message.
	 */
	@Override
	public void onActivityResult(int requestCode, final int resultCode,
			final Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if ((requestCode == 1014 
				&& resultCode == 1015)
				|| (requestCode == 1016
				&& resultCode == 1017)) {

			fromActivityResult = true;
			sdpUtil.executePostRunnable(fragmentActivity, new Runnable() {
				@Override
				public void run() {
					finishActionMode();
					if (intent != null 
							&& intent.getStringExtra("message") != null) {
                        sdpUtil.displayMessage(intent.getStringExtra("message"), snackAnchor);
					}
					executeRequestTask(sdpUtil.getCurrentFilterId());
				}
			});
		}
		else if (resultCode == 1000 
				&& intent != null && intent.getStringExtra("message") != null) {
            sdpUtil.displayMessage(intent.getStringExtra("message"), snackAnchor);
			intent.removeExtra("message");
		}
	}

	/**
	 * Applies a refresh or load-more result. A non-empty cursor sets the swipe mode and replaces
	 * the adapter's cursor, and the old one is closed; a null or empty one is closed and any
	 * failure is reported. With pages of 50 and the flag unset, a load-more from 50 to 100 rows
	 * gives MODE_BOTH. A load-more that still returns 100 rows gives MODE_PULL_DOWN, and a refresh
	 * of 120 rows gives MODE_PULL_DOWN.
	 */
	private void processRefreshTaskResult(Cursor cursor, boolean loadMore,
			String responseFailure) {
		swipeRefreshLayout.setEnabled(true);
		if (loadMore) {
			loadMoreProgressView.setVisibility(View.GONE);
			loadMoreView.setVisibility(View.VISIBLE);
		}
		else {
			swipeRefreshLayout.setRefreshing(false);
			if (!sdpUtil.isPhone()) {
                            fragmentActivity.setPanesDummyBackground(null);
                        }
		}
        sdpUtil.setEmptyView(R.string.sdp_no_requests_message, R.drawable.ic_no_request, emptyView);
		requestList.setEmptyView(emptyView);
        setEnabledSearchView(true);
		addFooterView(cursor);
		int currentCount = 0;
		if (cursor != null) {
			currentCount = cursor.getCount();
			if (currentCount > 0) {
				if ((!sdpUtil.getShowTapToLoadMore() && 
						((loadMore && count == currentCount) ||
						(currentCount % fetch_count) > 0))) {
					setSwipeRefreshMode(MODE_PULL_DOWN);
				}
				else {
					setSwipeRefreshMode(MODE_BOTH);
				}
				count = currentCount;
				if (requestAdapter == null) {
					initializeListView(cursor);
					this.cursor = cursor;
					fragmentActivity.startManagingCursor(this.cursor);
					return;
				}
				if (this.cursor != null) {
					fragmentActivity.stopManagingCursor(this.cursor);
		    		this.cursor.close();
				}
				requestAdapter.setNewCursor(cursor);
				this.cursor = cursor;
				fragmentActivity.startManagingCursor(this.cursor);	
				return;
			}
		} 
		// Reached for a null or empty cursor. Observers turned off in doInBackground are turned
		// back on.
		if (requestAdapter != null) {
			requestAdapter.enableObservers();
		}
		if (cursor != null) {
			cursor.close();
		}
		if (responseFailure != null) {
			handleResponseFailure(responseFailure, false);
			// addFooterView removed the footer for the failed cursor above, so it is added back
			// and made tappable for another try.
			if (loadMore) {
				loadMoreFooterView.setClickable(true);
				requestList.addFooterView(loadMoreFooterView, null, false);
			}
		}
		else {
			// A successful refresh that returns no rows empties the list and leaves pull-down as
			// the only mode.
			if (!loadMore) {
                requestList.setAdapter(null);
                cleanupCursor();
                this.count = currentCount;
                setSwipeRefreshMode(MODE_PULL_DOWN);
			}
		}
	}

	/**
	 * Handler for a row's selection icon. The work order id is read from the tag on the icon's
	 * parent row.
	 */
	public void enableMultipleSelection(View v) {
        if (permissions.isRequesterLogin()) {
          return;
        }
		String workerOrderId = (String) ((View) v.getParent())
				.getTag(R.id.workOrderId_key);
		toggleMultipleSelection(workerOrderId);
	}

	/**
	 * Online filters need a network and no running refresh before a row is selected. The offline
	 * filter first enters the delete-only menu mode.
	 */
	private void toggleMultipleSelection(String workerOrderId) {
		String filterId = sdpUtil.getCurrentFilterId();
		if (filterId != null &&
				!filterId.equals(fragmentActivity.getString(R.string.sdp_offline_filter_id))) {			
			if (!sdpUtil.checkNetworkConnection()) {
                sdpUtil.displayMessage(R.string.sdp_no_network_connectivity_message, snackAnchor);
				return;
			}
			if (refreshTask != null && 
					refreshTask.getStatus() == Status.RUNNING) {
                sdpUtil.displayMessage(R.string.sdp_wait_message, snackAnchor);
			}
			else {
				selectRequest(workerOrderId, null, false);
			}
		}
		else {
			if (!multipleSelectionMode) {
				displayDeleteAction();
			}
			selectRequest(workerOrderId, null, true);
		}
	}

	/**
	 * Adds one id, or replaces the whole selection with ids when restoring, then puts the count in
	 * the action mode title. An action mode is started when none is active or selection mode is
	 * off. Above 25 selected rows a limit message is shown, the same id is passed to addSelection
	 * again, and the method returns early. When the count reaches zero, the offline delete mode or
	 * the action mode ends.
	 */
	public void selectRequest(String workerOrderId,
			ArrayList<String> ids, boolean offlineFilterSelected) {
		try {
			if (requestAdapter == null) {
				return;
			}
			if (actionMode == null || !multipleSelectionMode) {
				actionMode = fragmentActivity.startSupportActionMode(mActionModeCallback);
			}
			if (ids == null) {
				requestAdapter.addSelection(workerOrderId);
			}
			else {
				requestAdapter.setSelection(ids);
			}
			requestAdapter.notifyDataSetChanged();
			int count = requestAdapter.getSelection().size();
			
			if(count > 25){
        sdpUtil.displayMessage(fragmentActivity
            .getString(R.string.sdp_selected_requests_exceed_max_limit_message), snackAnchor);
				requestAdapter.addSelection(workerOrderId);
				requestAdapter.notifyDataSetChanged();
				return;
			}
			if (actionMode == null || !multipleSelectionMode) {
				actionMode = null;
			}
			else {
				actionMode.invalidate();
				actionMode.setTitle(String.valueOf(count));
			}
			if (offlineFilterSelected) {
				if (count < 1) {
					hideDeleteAction();
				}
			}
			else if (count < 1) {
				finishActionMode();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * On larger screens, lets the user pick a technician for bulk assign. The list is fetched once
	 * by GetTechniciansTask, which calls back here. The dialog is built on first use and later
	 * reshown with the previous pick cleared. OK needs both a name and an id and then runs action
	 * code 7, the assign action.
	 */
	private void showTechnicians() {		
		if (techniciansList == null) {
			runGetTechniciansTask();
		}
		else {
			if (techniciansDialog == null) {
				View view = inflater.inflate(R.layout.layout_bulk_assign_popup, null);
				ListView popupList = (ListView) view.findViewById(R.id.popup_list);
				techniciansAdapter = new WorkLogTechniciansAdapter(fragmentActivity,
						R.layout.list_item_sites, techniciansList, "", "");

				popupList.setAdapter(techniciansAdapter);

				popupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@SuppressWarnings("deprecation")
					@Override
					public void onItemClick(AdapterView<?> parent, View convertView,
											int position, long id) {
						try {
							TextView spinerItem = (TextView) convertView.findViewById(R.id.spinner_item);
							technicianName = spinerItem.getText().toString();
							techniciansAdapter.setSelected(technicianName);
							techniciansAdapter.notifyDataSetChanged();
							// The id is taken from the list entry at the tapped position, so the
							// adapter's order must match techniciansList.
							technicianId = techniciansList.get(position).optString("TECHNICIANID");
						}
						catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

				techniciansDialog = sdpUtil.showDialogFragment(fragmentActivity.getString(R.string.sdp_admin_leftpanel_users_technician),
													null, fragmentActivity, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (technicianName == null || technicianId == null) {
                                sdpUtil.displayMessage(R.string.sdp_change_listview_selecttech, snackAnchor);
							}
							else  {
								actionPositive(7,
										R.string.sdp_admin_roles_addrole_fga_assigntech);
							}
						}
					}, fragmentActivity.getSupportFragmentManager(), view, true, true);
				}
			else {
				technicianName = null;
				technicianId = null;
				techniciansAdapter.setSelected("");
				techniciansAdapter.notifyDataSetChanged();
				techniciansDialog.show(fragmentActivity.getSupportFragmentManager(), "dialog");
			}
		}
	}

	private void runGetTechniciansTask() {
		if (!sdpUtil.checkNetworkConnection()) {
            sdpUtil.displayMessage(R.string.sdp_no_network_connectivity_message, snackAnchor);
			return;
		}
		if (getTechniciansTask == null || 
				getTechniciansTask.getStatus() == AsyncTask.Status.FINISHED) {
			getTechniciansTask = new GetTechniciansTask();
			sdpUtil.executeAbstractTask("Get Technicians", fragmentActivity, getTechniciansTask);
		}
	}

	/**
	 * Phones send the selection to the Actions screen, and onActivityResult handles its result.
	 * Other devices pick a technician in a dialog here.
	 */
	private void assignRequests() {
		if (!sdpUtil.checkNetworkConnection()) {
            sdpUtil.displayMessage(R.string.sdp_no_network_connectivity_message, snackAnchor);
			return;
		}
		if (loadingView != null && loadingView.getVisibility() == View.VISIBLE) {
            sdpUtil.displayMessage(R.string.sdp_wait_message, snackAnchor);
			return;
		}
		
		Bundle bundle = new Bundle();
		bundle.putStringArrayList("selected_workerOrderIds", requestAdapter.getSelection());
		bundle.putBoolean("multiple", true);
		bundle.putString("search_text", searchText);
		bundle.putString("requester_site", "");
		bundle.putString("technician_name", "");
		bundle.putString("group_name", "");
		bundle.putInt("currentItem", 7);
		if (sdpUtil.isPhone()) {
			Intent intent = new Intent(fragmentActivity, Actions.class);
			intent.putExtras(bundle);
			startActivityForResult(intent, 1016);
		}
		else {			
			showTechnicians();
		}
	}

	/**
	 * When a close comment is allowed, the comment is collected first, in the Actions screen on
	 * phones or in a dialog elsewhere. Without that permission the close is a plain confirmation.
	 */
	private void closeRequests() {
		if (loadingView != null && loadingView.getVisibility() == View.VISIBLE) {
            sdpUtil.displayMessage(R.string.sdp_wait_message, snackAnchor);
			return;
		}
		if (permissions.isCloseCommentAllowed()) {
			if (!sdpUtil.checkNetworkConnection()) {
                sdpUtil.displayMessage(R.string.sdp_no_network_connectivity_message, snackAnchor);
				return;
			}
			Bundle bundle = new Bundle();
			bundle.putStringArrayList("selected_workerOrderIds", requestAdapter.getSelection());
			bundle.putBoolean("multiple", true);
			bundle.putString("search_text", searchText);
			bundle.putInt("currentItem", 10);
			if (sdpUtil.isPhone()) {
				Intent intent = new Intent(fragmentActivity, Actions.class);
				intent.putExtras(bundle);
				startActivityForResult(intent, 1014);
			}
			else {
				StatusUtil.showCloseCommentDialog(null, fragmentActivity);
			}
		}
		else {
			callConfirmation(
					R.string.sdp_common_close,
					10,
					R.string.sdp_bulk_confirmation_close,
					R.string.sdp_closing_requests);
		}
	}

	/**
	 * Shows a confirm or cancel dialog for a bulk action. Once it shows, it records the title,
	 * action code and both messages so onSaveInstanceState can rebuild it after recreation.
	 * confirmationDialogMessage holds the progress message and confirmationDialogContent the
	 * dialog text.
	 */
	public void callConfirmation(int title, final int action,
			final int message, final int processingMessage) {
		if (!sdpUtil.checkNetworkConnection()) {
            sdpUtil.displayMessage(R.string.sdp_no_network_connectivity_message, snackAnchor);
			return;
		}
		if (loadingView != null &&
				loadingView.getVisibility() == View.VISIBLE) {
            sdpUtil.displayMessage(R.string.sdp_wait_message, snackAnchor);
			return ;
		}
		AlertDialog.Builder alertDialog = sdpUtil.getAlertDialog(title, message, fragmentActivity);
		alertDialog.setPositiveButton(title,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						actionPositive(action, processingMessage);
					}
				});
		alertDialog.setNegativeButton(R.string.sdp_common_cancel, null);
		confirmationDialog = sdpUtil.showDialog(alertDialog, fragmentActivity);
		if (confirmationDialog != null) {
			currentConfirmationDialog = action;
			confirmationDialogTitle = title;
			confirmationDialogMessage = processingMessage;
			confirmationDialogContent = message;
		}
	}

	/**
	 * Delete in the offline filter removes local rows directly. Every other action runs through
	 * RequestActionsTask.
	 */
	private void actionPositive(int action, int processingMessage) {
		String filterId = sdpUtil.getCurrentFilterId();
		if (filterId != null 
				&& filterId.equals(fragmentActivity.getString(R.string.sdp_offline_filter_id))
				&& action == 11) {
			deleteOfflineRequests();
		}
		else {
			executeRequestActionsTask(action, processingMessage);
		}
	}

	public void finishActionMode() {
		if (actionMode != null) {
			actionMode.finish();
			actionMode = null;
		}
	}

	/**
	 * Tells the activity to deregister its receiver before the fragment detaches.
	 */
	@Override
	public void onDetach() {
		fragmentActivity.deRegisterReceiver();
		super.onDetach();
	}
	
	/**
	 * Recomputes the footer from the adapter's cursor. Skipped while search is open.
	 */
	public void updateFooter() {
		try {
			if (!isSearchOpen() && requestAdapter != null) {
				Cursor cursor = requestAdapter.getCursor();
				if (cursor != null) {
					addFooterView(cursor);
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reports a bulk action result. A null result shows only the failure message, if there is one.
	 * On success the message is shown, followed by the count in parentheses when it is positive,
	 * so 3 rows give "message(3)", and selection mode ends. Otherwise the selection is restored if
	 * the action mode is gone, and the error from details, or the message, is shown.
	 */
	public void processResult(JSONObject result, 
			String responseFailure, int count) {
		try {
			if(result == null){
				if(responseFailure != null){
					sdpUtil.showDialog(R.string.sdp_common_error, responseFailure, 
							fragmentActivity, null, fragmentActivity.getSupportFragmentManager(), false);
				}
				return;
			}
			updateFooter();
			JSONObject resultObject = result.getJSONObject("result");
			String message = resultObject.optString("message");
			if (resultObject.optString("status").equalsIgnoreCase("success")) {
				if (count > 0) {
					message = message + "(" + count + ")";
				}
                sdpUtil.displayMessage(message, snackAnchor);
				selectedIds = null;
				finishActionMode();
			}
			else {
				if (actionMode == null && selectedIds != null) {
					selectRequest(null, selectedIds, false);
					setSwipeRefreshMode(MODE_DISABLED);
				}
				if (result.has("details")) {
					JSONObject details = result.getJSONObject("details");
					sdpUtil.showDialog(R.string.sdp_common_error,
							sdpUtil.displayErrorMessage(details),
							fragmentActivity, null, fragmentActivity.getSupportFragmentManager(), false);
				}
				else {
					sdpUtil.showDialog(R.string.sdp_common_error, message, 
							fragmentActivity, null, fragmentActivity.getSupportFragmentManager(), false);
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stores the adapter's selection in selectedIds, which the task reads while it runs. Nothing
	 * starts offline, with an empty selection, or while another action is unfinished.
	 */
	private void executeRequestActionsTask(int action, int message) {
		if (!sdpUtil.checkNetworkConnection()) {
            sdpUtil.displayMessage(R.string.sdp_no_network_connectivity_message, snackAnchor);
			return;
		}
		if (requestActionsTask != null && 
				requestActionsTask.getStatus() != Status.FINISHED) {	
			return;
		}
		if (requestAdapter != null) {
			selectedIds = requestAdapter.getSelection();
			if (selectedIds != null && selectedIds.size() > 0) {
				requestActionsTask = new RequestActionsTask(action, message);
				sdpUtil.executeAbstractTaskSerial("Bulk Actions", 
						fragmentActivity, requestActionsTask);
			}
		}
	}
	
	/**
	 * Filters the adapter on each change, and ignores changes before the layout exists or during a
	 * refresh. Non-empty text turns off pull refresh and the footer and sets a not-found empty
	 * message for zero matches.
	 */
	@Override
	public boolean onQueryTextChange(String newText) {
    	if (swipeRefreshLayout == null || loadMoreFooterView == null || 
    			(refreshTask != null && refreshTask.getStatus() == Status.RUNNING)) {
    		return false;
    	}
		if(requestAdapter!=null){
			requestAdapter.getFilter().filter(newText);
		}
		if (newText.length() > 0) {
			swipeRefreshLayout.setEnabled(false);
			loadMoreFooterView.setClickable(false);
            sdpUtil.setEmptyView(R.string.sdp_common_user_not_found, R.drawable.ic_no_request, emptyView);
		}
		return false;
	}
	
	/**
	 * Submitting only clears focus, because results already follow each change.
	 */
	@Override
	public boolean onQueryTextSubmit(String query) {
	    if (searchView != null) {
	        searchView.clearFocus();
        }
	    return false;
	}

	/**
	 * Loads the filter list cursor off the UI thread, fills the filter dropdown, then starts the
	 * request load for the current filter. A null cursor leaves the screen in its loading state.
	 */
	class FilterViewTask extends AbstractTask<Void, Void, Cursor> {

		@Override
		protected Cursor doInBackground(Void... params) {
			return sdpUtil.getFilterViewCursor(false);
		}

		@Override
		protected void onPostExecute(Cursor result) {
			if (result != null) {
				fragmentActivity.startManagingCursor(result);
				filterAdapter = new FilterViewAdapter(fragmentActivity, result);
				filterList.setAdapter(filterAdapter);
				filterList.setOnItemClickListener(new FilterListener());
				executeRequestTask(sdpUtil.getCurrentFilterId());
			}
		}

		@Override
		public void attach(AppCompatActivity activity) {
		}

		@Override
		public void detach() {
		}
	}

	/**
	 * Fetches the first page of fetch_count rows for a filter; the params are the filter id and a
	 * fetchDetails string. onPreExecute clears the list into the loading state. onPostExecute
	 * builds the adapter, reopens search or the filter dropdown if they were open, and picks the
	 * swipe mode.
	 */
	class RequestTask extends AbstractTask<String, Void, Cursor> {
		private String responseFailure;

		@Override
		protected void onPreExecute() {
			sdpUtil.setEmptyView(R.string.sdp_no_requests_message,
					R.drawable.ic_no_request, emptyView);
			loadingView.setVisibility(View.VISIBLE);
            setEnabledSearchView(false);

			requestList.setAdapter(null);
			requestList.setEmptyView(null);
			requestList.setVisibility(View.INVISIBLE);
			emptyView.setVisibility(View.INVISIBLE);
			setSwipeRefreshMode(MODE_DISABLED);

			// The previous cursor is closed before the background fetch starts.
			cleanupCursor();
			
			String filterId = sdpUtil.getCurrentFilterId();
			if (filterId != null && filterId.equals("Trash_Requests")) {
				fabAddView.setVisibility(View.GONE);
			}
			else {
				setFabVisible(fabAddView, fragmentActivity, true);
			}
		}

		@Override
		protected Cursor doInBackground(String... params) {
		    try {
		        responseFailure = null;
		        // Boolean.valueOf turns "true" into true and any other string into false.
		        boolean fetchDetails = Boolean.valueOf(params[1]);
		        cursor = sdpUtil.getRequestCursor(params[0], 0, fetch_count, 
		        		fetchDetails, sdpUtil.getFetchRequests());
		    	return cursor;
			} 
		    catch (ResponseFailureException e) {
		        responseFailure = e.getMessage();
		    }
			return null;
		}

		@Override
		protected void onPostExecute(Cursor cursor) {
			loadingView.setVisibility(View.GONE);
			requestList.setEmptyView(emptyView);
			swipeRefreshLayout.setEnabled(true);
			
			if (showDropDown) {
                sdpUtil.executePostRunnable(fragmentActivity, new Runnable() {
					@Override
						public void run() {
							toggleFilter();
							showDropDown = false;
					}
				});
			}
			addFooterView(cursor);
			if (cursor != null) {
				count = cursor.getCount();
				if (count > 0) {
					fragmentActivity.startManagingCursor(cursor);
					initializeListView(cursor);
				}
			}
			// Search is collapsed and expanded again so the new adapter receives the saved query.
			// Collapsing clears searchText, so the text is held across the call.
			if (searchOption != null && (searchViewExpanded || !searchText.equals(""))) {
				String text = Requests.this.searchText;
				MenuItemCompat.collapseActionView(searchOption);
				searchText = text;
				MenuItemCompat.expandActionView(searchOption);
				searchView.setQuery(searchText, false);
				
				if (showSearchDropDown) {
					showSearchFilters();
                    showSearchDropDown = false;
				}
			}
			else if (selectedIds == null) {
				if (
					(!sdpUtil.getShowTapToLoadMore() && (cursor == null
						|| count < fetch_count || count % fetch_count != 0))) {
					setSwipeRefreshMode(MODE_PULL_DOWN);
				}
				else {
					setSwipeRefreshMode(MODE_BOTH);
				}
			}
			completeRefresh();
			if (responseFailure != null) {
				handleResponseFailure(responseFailure, true);
			}
			requestList.setVisibility(View.VISIBLE);
		}

		@Override
		public void attach(AppCompatActivity activity) {
		}

		@Override
		public void detach() {
		}
	}

	/**
	 * Loads locally stored requests into the list. Unlike RequestTask, it does not touch the swipe
	 * mode or the footer.
	 */
	class OfflineRequestTask extends AsyncTask<String, Void, Cursor> {
		private String responseFailure;

		@Override
		protected void onPreExecute() {
            sdpUtil.setEmptyView(R.string.sdp_no_requests_message,
                    R.drawable.ic_no_request, emptyView);
            emptyView.setVisibility(View.GONE);
			loadingView.setVisibility(View.VISIBLE);
            setEnabledSearchView(false);
			requestList.setAdapter(null);
			requestList.setEmptyView(null);
			requestList.setVisibility(View.INVISIBLE);
            cleanupCursor();
		}

		@Override
		protected Cursor doInBackground(String... params) {
			try {
				cursor = sdpUtil.getOfflineRequestCursor();
				return cursor;
			} catch (ResponseFailureException e) {
				responseFailure = e.getMessage();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Cursor cursor) {
            requestList.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
            if (cursor != null) {
                count = cursor.getCount();
                if (count > 0) {
                    fragmentActivity.startManagingCursor(cursor);
                    initializeListView(cursor);
                }
            }
			if (responseFailure != null) {
				sdpUtil.showErrorDialog(responseFailure, fragmentActivity);
			}
		}
	}

	/**
	 * Without loadMore it refreshes from offset 0 with details. With loadMore it passes start
	 * count + 1 and length fetch_count without details, so a count of 50 gives 51 and 50. Adapter
	 * observers are off during the fetch. The result goes to processRefreshTaskResult, or is
	 * parked for onResume.
	 */
	class RefreshTask extends AbstractTask<Boolean, Void, Cursor> {
		private String responseFailure;
		private boolean innerLoadMore;
		private String filterId;

		public RefreshTask(boolean loadMore) {
			this.innerLoadMore = loadMore;
		}

		@Override
		protected void onPreExecute() {
			loadMoreFooterView.setClickable(false);
			swipeRefreshLayout.setEnabled(false);
            if (innerLoadMore) {
                loadMoreProgressView.setVisibility(View.VISIBLE);
                loadMoreView.setVisibility(View.INVISIBLE);
            }
            else {
                swipeRefreshLayout.setRefreshing(true);
				if (!sdpUtil.isPhone()) {
					fragmentActivity.setPanesDummyBackground(fragmentActivity.getResources()
						.getDrawable(R.color.theme_bg_color));
				}
            }
			// An open search is collapsed before the refresh starts.
			if (isSearchOpen()) {
				MenuItemCompat.collapseActionView(searchOption);
			}
            setEnabledSearchView(false);
			super.onPreExecute();
		}

		@Override
		protected Cursor doInBackground(Boolean... params) {
			filterId = sdpUtil.getCurrentFilterId();
			if (requestAdapter != null) {
				requestAdapter.disableObservers();
			}
			responseFailure = null;
			try {
				return innerLoadMore ? sdpUtil.getRequestCursor(filterId, count + 1,
						fetch_count, false, true) : sdpUtil.getRequestCursor(filterId, 0,
								fetch_count, true, true);
			} catch (ResponseFailureException e) {
				responseFailure = e.getMessage();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Cursor cursor) {
			if (TaskHelper.getActivityInstance() == null) {
				// No activity attached; apply the result on resume
				resumeRefreshTaskUpdate = true;
				refreshCursor = cursor;
				loadMore = innerLoadMore;
				resFailutre = responseFailure;
				return;
			}
			processRefreshTaskResult(cursor, innerLoadMore, responseFailure);
		}

		@Override
		public void attach(AppCompatActivity activity) {
		}

		@Override
		public void detach() {
		}
	}

	/**
	 * Fetches per-filter summaries and hands them to the filter adapter. A failure returns null
	 * and leaves the adapter unchanged.
	 */
	private class SummaryTask extends AbstractTask<Void, Void, ArrayList<Properties>> {
		private boolean manageIndicator;

		public SummaryTask(boolean manageIndicator){
			this.manageIndicator = manageIndicator;
		}

		@Override
		protected ArrayList<Properties> doInBackground(Void... params) {
			try {
				return sdpUtil.getSummary(manageIndicator);
			} catch (ResponseFailureException e) {
			}
			return null;
		}
		@Override
		protected void onPostExecute(ArrayList<Properties> result) {
			if (result != null && filterAdapter != null) {
				filterAdapter.getFields(result);
				filterAdapter.notifyDataSetChanged();
			}
		}

		@Override
		public void attach(AppCompatActivity activity) {
		}

		@Override
		public void detach() {
		}
	}

	/**
	 * Reloads from offset 0 enough rows for what is shown plus the new notifications, so a count
	 * of 50 and 2 new gives 52. When count is 0, the row count of sdpUtil.getRequestCursor() is
	 * used instead. The result is applied the way processRefreshTaskResult applies one.
	 */
	class NotificationRefreshTask extends
			AbstractTask<Boolean, Void, Cursor> {
		private String filterId;
		private String responseFailure;

		@Override
		protected void onPreExecute() {
			if (isSearchOpen()) {
				MenuItemCompat.collapseActionView(searchOption);
			}
            setEnabledSearchView(false);
			loadingView.setVisibility(View.VISIBLE);
			setSwipeRefreshMode(MODE_DISABLED);
			super.onPreExecute();
		}

		@Override
		protected Cursor doInBackground(Boolean... params) {
			filterId = sdpUtil.getCurrentFilterId();
			if (requestAdapter != null) {
				requestAdapter.disableObservers();
			}
			responseFailure = null;
			try {
				int initialCount = count == 0 ? sdpUtil
						.getRequestCursor().getCount() : count;
						return sdpUtil.getRequestCursor(filterId, 0,
								initialCount + newNotificationsCount, true, true);
			} catch (ResponseFailureException e) {
				responseFailure = e.getMessage();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		@SuppressWarnings("deprecation")
		protected void onPostExecute(Cursor result) {
			loadingView.setVisibility(View.GONE);
			requestList.setEmptyView(emptyView);
            setEnabledSearchView(true);
			
			// Cleared before the result is applied, so a later updateNotificationCount does not
			// start another refresh for the same change.
			sdpUtil.setRefreshRequests(false);

			addFooterView(result);
			int currentCount = 0;
			if (result != null) {
				currentCount = result.getCount();
				if (currentCount > 0) {
					if (!sdpUtil.getShowTapToLoadMore() && currentCount % fetch_count > 0) {
						setSwipeRefreshMode(MODE_PULL_DOWN);						
					}
					else {
						setSwipeRefreshMode(MODE_BOTH);
					}
					count = currentCount;
					if (requestAdapter == null) {
						initializeListView(result);
						cursor = result;
						fragmentActivity.startManagingCursor(cursor);
						return;
					}
					if (cursor != null) {
						fragmentActivity.stopManagingCursor(cursor);
			    		cursor.close();
					}
					requestAdapter.setNewCursor(result);
					cursor = result;
					fragmentActivity.startManagingCursor(cursor);
					return;
				}
			} 
			if (requestAdapter != null) {
				requestAdapter.enableObservers();
			}
			if (result != null) {
				result.close();
			}
			if (responseFailure != null) {
				sdpUtil.showErrorDialog(responseFailure, fragmentActivity);
			}
			setSwipeRefreshMode(MODE_PULL_DOWN);
		}

		@Override
		public void attach(AppCompatActivity activity) {
		}

		@Override
		public void detach() {
		}
	}

	/**
	 * Fetches technicians for all sites behind a progress dialog, stores them in techniciansList
	 * and calls showTechnicians to open the picker. A failure shows an error dialog.
	 */
	private class GetTechniciansTask extends
			AbstractTask<Void, Void, ArrayList<JSONObject>> {
		private AppCompatActivity activity;
		private ProgressDialogFragment progressBar;
		private String failureResponse;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A non-null list marks the fetch as started, so showTechnicians does not queue
			// another task. It is replaced by the result, or reset to null on failure.
			techniciansList = new ArrayList<>();
			progressBar = showProgressDialog(R.string.sdp_common_loading);
		}

		@Override
		protected ArrayList<JSONObject> doInBackground(Void... params) {
			failureResponse = null;
			try {
				return sdpUtil.getTechnicians("All Sites", "");
			} catch (ResponseFailureException e) {
				failureResponse = e.getMessage();
			}
			return null;
		}

		@Override
		protected void onPostExecute(ArrayList<JSONObject> result) {
			super.onPostExecute(result);
			sdpUtil.dismissProgressDialog(activity, progressBar);
			if (failureResponse != null) {
				techniciansList = null;
				sdpUtil.showErrorDialog(failureResponse, fragmentActivity);
			}
			else {			
				techniciansList = result;
				showTechnicians();
			}
		}

		@Override
		public void attach(AppCompatActivity activity) {
			this.activity = activity;		
		}

		@Override
		public void detach() {

		}
	}

	/**
	 * Runs one bulk action on the static selectedIds, chosen by action code: 7 assign, 8 pickup,
	 * 10 close, 11 delete, 18 merge, 22 restore. The selection size is captured at construction
	 * for the success message. With no activity attached, the outcome is parked for onResume.
	 */
	private class RequestActionsTask extends
			AbstractTask<Void, Void, JSONObject> {
		private AppCompatActivity activity;
		int action = -1, message;
		private String failureResponse;
		private int count;
		public RequestActionsTask(int action, int message) {
			this.action = action;
			this.message = message;
			// Needs selectedIds to be set. executeRequestActionsTask sets it just before
			// constructing the task.
			this.count = selectedIds.size();
		}

		@Override
		public void attach(AppCompatActivity activity) {
			this.activity = activity;
		}

		public int getMessage() {
			return message;
		}

		@Override
		protected void onPreExecute() {
			progressBar = showProgressDialog(message);
		}

		@Override
		protected JSONObject doInBackground(Void... params) {
			JSONObject result = null;
			failureResponse = null;
			try {
				switch (action) {
					case 7: {
						result = sdpUtil.assignRequests(
								technicianId, technicianName,
								Requests.selectedIds);
						break;
					}
					case 8: {
						result = sdpUtil.pickupRequests(
								selectedIds);
						break;
					}
					case 10: {
						result = sdpUtil.closeRequests(
								StatusUtil.getCloseComment(),
								selectedIds, StatusUtil.getAck());
						break;
					}
					case 11: {
						String filterId = sdpUtil.getCurrentFilterId();
						// The second argument is true only when the current filter is trash.
						result = sdpUtil.deleteRequests(selectedIds,
								filterId != null && filterId.equals("Trash_Requests"));
						break;
					}
					case 18: {
						result = sdpUtil.mergeRequests(Requests
								.selectedIds);
						break;
					}
                    case 22: {
                        result = sdpUtil.restoreRequests(Requests
                          .selectedIds);
                        break;
                    }
				}
			} catch (ResponseFailureException e) {
				failureResponse = e.getMessage();
			}
			return result;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			sdpUtil.dismissProgressDialog(activity, progressBar);
			
			// With no activity attached, the outcome waits in static fields until onResume applies
			// it.
			if (TaskHelper.getActivityInstance() == null) {
				resumeRequestActionUpdate = true;
				requestActionFailureMessage = failureResponse;
				requestActionResult = result;
				return;
			}
			processResult(result, failureResponse, count);
		}

		@Override
		public void detach() {

		}
	}

	/**
	 * Applies the tapped filter, read from the row's tag, only when the network check passes, and
	 * then closes the dropdown.
	 */
	public class FilterListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (sdpUtil.checkNetwork(snackAnchor)) {
				Properties filter = (Properties) view.getTag();
				filterAdapter.notifyDataSetChanged();
				updateRequestResult(filter);
				filterDropDownView.dismiss();
			}
		}
	}
	/**
	 * In selection mode a tap toggles that row. Otherwise it opens the request view with the id
	 * lists of every row and the tapped position. Online filters need a network, and the scroll
	 * state is saved before leaving.
	 */
	private class RequestListner implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {		
			boolean offlineFilterSelected  = false;
            String filterId = sdpUtil.getCurrentFilterId();
			if(filterId != null) {
				offlineFilterSelected = filterId.equals(fragmentActivity.getString(R.string.sdp_offline_filter_id));
				if (!offlineFilterSelected && !sdpUtil.checkNetworkConnection()) {
                    sdpUtil.displayMessage(R.string.sdp_no_network_connectivity_message, snackAnchor);
					return;
				}
			}
            if (requestList != null) {
                mListState = requestList.onSaveInstanceState();
            }
			completeRefresh();
			String clickedRequestID = (String) v
					.getTag(R.id.workOrderId_key);

			if (multipleSelectionMode){
				selectRequest(clickedRequestID, null, offlineFilterSelected);
				return;
			}

			if (autoCompleteView != null) {
				searchText = autoCompleteView.getText().toString();
			}
			requestAdapter.setWorkerOrderIds(cursor);
			Bundle bundle = new Bundle();
			bundle.putString("WORKORDERID", clickedRequestID);
			bundle.putString(
					"LONG_REQUESTID",
					(String) v
							.getTag(R.id.longRequestId_key));
			bundle.putStringArrayList("workerorderid_list",
					requestAdapter.getworkerOrderIds());
			bundle.putStringArrayList("longRequestid_list",
					requestAdapter.getLogRequestIds());
			bundle.putInt("current_position", position);
			Class<?> classType = sdpUtil.isPhone() ? ActionsRestart.class : RequestViewActivity.class;
			Intent intent = new Intent(fragmentActivity, classType);
			bundle.putInt("currentItem", 16);
			intent.putExtras(bundle);
			startActivityForResult(intent, 1000);
		}
	}

	/**
	 * Posted by hideActions to re-expand the search view with its saved text.
	 */
	class ExpandSearchViewHandler implements Runnable {
		@Override
		public void run() {
			expandActionView();
		}
	}

	/**
	 * Static handler that is also the posted Runnable. When run, it re-enables the search-fields
	 * anchor view set through setView.
	 */
	public static class DropDownHandler extends Handler
			implements Runnable {

		private View view;

		public void setView(View view) {
			this.view = view;
		}

		@Override
		public void run() {
			view.setEnabled(true);
			view.setClickable(true);
		}
	}


	/**
	 * Back closes the first open item in this order: the search-field dropdown, the notifications
	 * pane, selection mode, then search. For the notifications pane, openNotifications(false) runs
	 * unless the notifications fragment handles back itself. Returns false only when none of them
	 * is open.
	 */
	@Override
	public boolean backPressed() {
        if (dismissDropDown(searchDropDownView, fragmentActivity)) {
            return true;
        }
		if (isShowingNotifications()) {
			if (notificationsFragment != null
					&& !notificationsFragment.backPressed()) {
				openNotifications(false);
			}
			return true;
		}
		if (multipleSelectionMode) {
			String filterId = sdpUtil.getCurrentFilterId();
			if (filterId != null && !filterId
					.equals(fragmentActivity.getString(R.string.sdp_offline_filter_id))) {
				finishActionMode();
			}
			else {
				hideDeleteAction();
			}
			return true;
		}
		if (isSearchOpen()) {
			MenuItemCompat.collapseActionView(searchOption);
			return true;
		}
        return false;
	}

	@Override
	public boolean getFocused() {
		return isShowingNotifications();
	}

	/**
	 * The title follows which pane is showing, and is null while detached.
	 */
	@Override
	public String getTitle() {
	    Activity activity = getActivity();
	    return activity != null ? activity.getString(isShowingNotifications() ? R.string.sdp_common_notifications :
	        R.string.sdp_header_requests) : null;
	}

	@Override
	public void setTitle(CharSequence title) {
		// not implemented
	}

	@Override
	public View getSnackAnchorView() {
        return snackAnchor;
    }

	@Override
	public View getLayoutView() {
		return null;
	}

	@Override
	public String getSubTitle() {
		return null;
	}

	@Override
	public int getType() {
		return 2;
	}
}
