/*
 * Shows notifications in a tabbed ViewPager with two pages. Data can first be fetched in the
 * background, and the pages are then driven by a cursor loader on DBContract.NOTIFICATION_URI.
 * runNotificationTask chooses the path: when SDPUtil's refresh flag is set it runs
 * NotificationTask, whose completion starts the loader; otherwise it starts the loader at once.
 * onLoadFinished installs a new pager adapter, and setAdapter fills a page view with its list. The
 * first page has a multi-selection mode, tracked by multipleSelectionMode and allSelected, whose
 * chosen ids MarkAsReadTask sends off. The fragment is retained, so its inflated layout and task
 * references survive activity recreation, while the static activity reference is refreshed on each
 * lifecycle entry.
 */
package com.calvodex.sdp.ondemand.fragments;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.calvodex.sdp.ondemand.R;
import com.calvodex.sdp.ondemand.activity.ActionsRestart;
import com.calvodex.sdp.ondemand.activity.NavigationDrawerActivity;
import com.calvodex.sdp.ondemand.activity.NotificationPage;
import com.calvodex.sdp.ondemand.activity.RequestViewActivity;
import com.calvodex.sdp.ondemand.adapter.NotificationAdapter;
import com.calvodex.sdp.ondemand.adapter.NotificationPagerAdapter;
import com.calvodex.sdp.ondemand.persistence.DBContract;
import com.calvodex.sdp.ondemand.util.AbstractTask;
import com.calvodex.sdp.ondemand.util.AppDelegate;
import com.calvodex.sdp.ondemand.util.NotificationUtil;
import com.calvodex.sdp.ondemand.util.Permissions;
import com.calvodex.sdp.ondemand.util.ResponseFailureException;
import com.calvodex.sdp.ondemand.util.SDPUtil;
import com.calvodex.sdp.ondemand.view.ProgressDialogFragment;
import com.mivarix.paneslayout.FragmentContainer;

import java.util.ArrayList;

public class Notifications extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor>, FragmentContainer {

    /**
     * Inflated once and reused across view recreation because the fragment is retained.
     */
    private View notificationLayout;
    private TabLayout tabLayout;
    private ViewPager notificationsPager;
    private NotificationPagerAdapter notificationPagerAdapter;
    private View notificationEmptyView, notificationProgressBar;
    private TextView countView, selectAllItem, clearItem;
    /**
     * multipleSelectionMode is true while the select-all and mark-as-read actions are shown;
     * allSelected decides whether the select-all control selects or clears and which label it
     * carries.
     */
    private boolean multipleSelectionMode, allSelected;
    /**
     * Shared by MarkAsReadTask, onResume and onPause, so the dialog can be dismissed on pause and
     * shown again on resume while the task still runs.
     */
    private ProgressDialogFragment progressBar;
    SDPUtil sdpUtil = SDPUtil.INSTANCE;
    Permissions permissions = Permissions.INSTANCE;
    /**
     * Each task reference guards against starting a second task while one has not yet finished.
     */
    private NotificationTask notificationTask = null;
    private MarkAsReadTask markAsReadTask = null;
    /**
     * Static, so it is shared by every instance of this fragment; it is reassigned in onCreate,
     * onCreateView and selectNotification to follow the current host activity.
     */
    private static AppCompatActivity fragmentActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentActivity = (AppCompatActivity) getActivity();
        setHasOptionsMenu(true);
        // Retaining the instance keeps notificationLayout and both tasks across configuration
        // changes, which onCreateView and onResume depend on.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragmentActivity = (AppCompatActivity) getActivity();
        if (notificationLayout == null) {
            notificationLayout = inflater.inflate(R.layout.layout_notification_pager, container, false);
            initScreen();
        } else {
            ViewParent p = notificationLayout.getParent();
            if (p != null) {
                ((ViewGroup) p).removeView(notificationLayout);
            }
        }
        return notificationLayout;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // If marking as read is still running when the fragment leaves a non-phone host, the
            // refresh flag is set so the next runNotificationTask fetches fresh data instead of
            // reusing the loader.
            if (markAsReadTask != null && (markAsReadTask.getStatus() == AsyncTask.Status.RUNNING) && !sdpUtil.isPhone()) {
                sdpUtil.setRefreshNotifications(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the item count of the adapter found by getUnreadNotificationsAdapter in SDPUtil; it
     * does nothing when no page adapter exists yet.
     */
    public void getCount() {
        NotificationAdapter adapter = getUnreadNotificationsAdapter();
        if (adapter != null) {
            int count = adapter.getCount();
            sdpUtil.setNotificationCount(String.valueOf(count));
        }
    }

    /**
     * Method to initialise screen view.
     */
    private void initScreen() {
        // Sets up the action bar.
        sdpUtil.getActionBar(fragmentActivity, fragmentActivity.getString(R.string.sdp_common_notifications));
        notificationsPager = (ViewPager) notificationLayout.findViewById(R.id.noitifications_view_pager);
        notificationProgressBar = notificationLayout.findViewById(R.id.notification_pgbar);
        notificationEmptyView = notificationLayout.findViewById(R.id.empty_view);
        notificationLayout.findViewById(R.id.notification_back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The back button first leaves selection mode, and only when selection mode is off
                // does it act as the activity's back.
                if (multipleSelectionMode) {
                    hideActions();
                } else {
                    fragmentActivity.onBackPressed();
                }
            }
        });
        // Finds tab layout.
        tabLayout = (TabLayout) notificationLayout.findViewById(R.id.tab_layout);
        // Colours the action bar with the theme colour.
        int color = sdpUtil.getThemePrimaryColor();
        notificationLayout.findViewById(R.id.notification_action_bar).setBackgroundColor(color);
        // Sets the drawer lock mode while the pager is being panned.
        notificationsPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (!sdpUtil.isPhone()) {
                    // The drawer lock mode depends on how far the pager has been dragged. For
                    // example, position 0 with 0 offset pixels gives 0 <= 0, so mode 0; position 1
                    // with 0 offset pixels fails both tests, so mode 2.
                    int mode = ((position <= positionOffsetPixels)
                            || ((position == positionOffsetPixels && position == 0 && lastChanged != -1) && lastChanged != 2)) ? 0
                            : 2;
                    ((NavigationDrawerActivity) fragmentActivity).setDrawerLockMode(mode, Gravity.END);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Keeps the latest scroll state for the lock-mode test in onPageScrolled.
                lastChanged = state;
            }

            @Override
            public void onPageSelected(int position) {
            }
        });
        countView = (TextView) notificationLayout.findViewById(R.id.count_view);
        selectAllItem = (TextView) notificationLayout.findViewById(R.id.select_all);
        clearItem = (TextView) notificationLayout.findViewById(R.id.mark_as_read);
        selectAllItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NotificationAdapter adapter = getUnreadNotificationsAdapter();
                if (adapter != null) {
                    // Toggles between clearing every selection and selecting every item, based on
                    // the current allSelected flag.
                    if (allSelected) adapter.resetSelection();
                    else adapter.selectAll();
                    adapter.notifyDataSetChanged();
                    int size = adapter.getSelection().size();
                    // After a select-all the count label and the deselect label are shown; if the
                    // list had nothing to select, selection mode is closed instead.
                    if (size > 0) {
                        countView.setText(String.valueOf(size));
                        setSelectAll(true);
                    } else {
                        hideActions();
                    }
                }
            }
        });
        clearItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ids currently selected on the first page adapter become the mark-as-read
                // request.
                ArrayList<String> ids = getUnreadNotificationsAdapter().getSelection();
                runMarkAsReadTask(ids);
            }
        });
        // Runs only on first inflation, because initScreen is called only when the layout is
        // created.
        runNotificationTask();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-syncs the stored count each time the fragment becomes active.
        getCount();
        setHasOptionsMenu(true);
        // onPause dismisses the dialog, so it is shown again here if marking as read is still in
        // progress.
        if (markAsReadTask != null && markAsReadTask.getStatus() == AsyncTask.Status.RUNNING) {
            progressBar = showProgressDialog(R.string.sdp_clearing_notifications);
        }
    }

    private void initLoader() {
        // Loader id 1 with this fragment as callbacks; initLoader reuses an existing loader with
        // that id rather than creating a new one.
        fragmentActivity.getSupportLoaderManager().initLoader(1, null, this);
    }

    public void runNotificationTask() {
        // Requester logins get no notification loading at all; the pager stays without an adapter.
        if (permissions.isRequesterLogin()) {
            return;
        }
        if (sdpUtil.getRefreshNotifications()) {
            // Offline: shows the no-network empty view instead of the pager and asks the host
            // activity to register its receiver. The cast chooses NotificationPage on phones and
            // NavigationDrawerActivity otherwise. The refresh flag stays set, so a later call
            // retries.
            if (!sdpUtil.checkNetworkConnection()) {
                sdpUtil.displayMessage(R.string.sdp_no_network_connectivity_message, notificationLayout);
                sdpUtil.setEmptyView(R.string.sdp_no_network_available_message, R.drawable.ic_no_network,
                        notificationEmptyView);
                notificationEmptyView.setVisibility(View.VISIBLE);
                notificationsPager.setVisibility(View.GONE);
                if (sdpUtil.isPhone()) {
                    ((NotificationPage) fragmentActivity).registerReceiver();
                } else {
                    ((NavigationDrawerActivity) fragmentActivity).registerReceiver();
                }
                return;
            }
            sdpUtil.setEmptyView(R.string.sdp_no_new_notification_message, R.drawable.ic_no_notification,
                    notificationEmptyView);
            // A new fetch starts only when none exists or the last one has finished; a call during
            // a running fetch does nothing.
            if (notificationTask == null || notificationTask.getStatus() == AsyncTask.Status.FINISHED) {
                notificationEmptyView.setVisibility(View.GONE);
                notificationsPager.setVisibility(View.VISIBLE);
                // Pending system notifications are cancelled as the fresh list is requested.
                NotificationUtil.cancelAllNotification();
                notificationTask = new NotificationTask();
                sdpUtil.executeAbstractTask("Get Notifications", fragmentActivity, notificationTask);
            }
        } else {
            initLoader();
        }
    }

    private void runMarkAsReadTask(ArrayList<String> ids) {
        // Connectivity is checked before the selection, so offline users see the network message
        // even with nothing selected.
        if (!sdpUtil.checkNetworkConnection()) {
            sdpUtil.displayMessage(R.string.sdp_no_network_connectivity_message, notificationLayout);
            return;
        }
        if (ids == null || ids.size() < 1) {
            sdpUtil.displayMessage(R.string.sdp_no_notification_sel_message, notificationLayout);
        } else if (markAsReadTask == null || markAsReadTask.getStatus() == AsyncTask.Status.FINISHED) {
            markAsReadTask = new MarkAsReadTask(ids);
            sdpUtil.executeAbstractTask("Mark us read", fragmentActivity, markAsReadTask);
        }
    }

    private void openRequestView(View v, String id) {
        // The request id and viewed flag come from tags set on the row view, not from the adapter.
        String requestId = (String) v.getTag(R.id.moduleId_key);
        boolean notificationViewed = (Boolean) v.getTag(R.id.notificationViewed_key);
        // The request screen is given a one-element list with position 0, so it shows only this
        // request.
        ArrayList<String> ids = new ArrayList<>();
        ids.add(requestId);
        Bundle b = new Bundle();
        b.putString("WORKORDERID", requestId);
        b.putStringArrayList("workerorderid_list", ids);
        b.putInt("current_position", 0);
        b.putBoolean("from_notifications", true);
        b.putString("notification_id", id);
        b.putBoolean("notification_viewed", notificationViewed);
        // Phones open ActionsRestart, other devices RequestViewActivity; both get the same extras.
        Intent intent = new Intent(fragmentActivity, sdpUtil.isPhone() ? ActionsRestart.class : RequestViewActivity.class);
        b.putInt("currentItem", 16);
        intent.putExtras(b);
        startActivity(intent);
    }

    /**
     * Reads the adapter of the ListView inside the pager's first child view. It returns null when
     * the pager or that child is missing, or when any exception occurs, such as a failed cast.
     */
    public NotificationAdapter getUnreadNotificationsAdapter() {
        try {
            View childPage;
            if (notificationsPager != null && (childPage = notificationsPager.getChildAt(0)) != null) {
                ListView list = (ListView) childPage.findViewById(R.id.notifications_list);
                return ((NotificationAdapter) list.getAdapter());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The single-argument form adds a connectivity check and then selects by id alone.
     */
    private void selectNotification(String id) {
        if (!sdpUtil.checkNetworkConnection()) {
            sdpUtil.displayMessage(R.string.sdp_no_network_connectivity_message, notificationLayout);
            return;
        }
        selectNotification(id, null);
    }

    public void selectNotification(String id, ArrayList<String> ids) {
        try {
            fragmentActivity = (AppCompatActivity) getActivity();
            // Selection mode is switched on before the adapter is changed, so the action controls
            // are visible whatever the outcome.
            displayActions(); // Makes actions visible to perform by the user.
            NotificationAdapter adapter = getUnreadNotificationsAdapter();
            // A non-null id changes a single entry, while a null id replaces the whole selection
            // with ids.
            if (id != null) adapter.addSelection(id);
            else adapter.setSelection(ids);
            int size = adapter.getSelection().size();
            adapter.notifyDataSetChanged();
            // An empty selection closes selection mode and resets the labels.
            if (size < 1) { // If no item are selected.
                hideActions();
            } else {
                // With everything selected, any change switches the label back to select all.
                // Otherwise reaching the full count switches it to deselect all; for example, 3
                // selected out of 3 rows gives size == getCount().
                if (allSelected) {
                    setSelectAll(false);
                } else if (size == adapter.getCount()) {
                    setSelectAll(true);
                }
                countView.setText(String.valueOf(size));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the allSelected flag and the select-all label in step.
     */
    private void setSelectAll(boolean selected) {
        allSelected = selected;
        selectAllItem.setText(fragmentActivity.getString(selected ? R.string.sdp_notifications_deselect_all : R.string.sdp_notifications_select_all));
    }

    private void displayActions() {
        multipleSelectionMode = true;
        clearItem.setVisibility(View.VISIBLE);
        selectAllItem.setVisibility(View.VISIBLE);
    }

    /**
     * Returns true only if selection mode was active and has now been closed, which lets
     * backPressed consume the back event in that case.
     */
    public boolean hideActions() {
        if (multipleSelectionMode) {
            resetSelection();
            multipleSelectionMode = false;
            clearItem.setVisibility(View.GONE);
            setSelectAll(false);
            selectAllItem.setVisibility(View.GONE);
            countView.setText(R.string.sdp_common_notifications);
            return true;
        }
        return false;
    }

    public void resetSelection() {
        NotificationAdapter adapter = getUnreadNotificationsAdapter();
        if (adapter != null) {
            adapter.resetSelection();
            adapter.notifyDataSetChanged();
        }
    }

    public void setCurrentPage(int item) {
        if (notificationsPager != null) notificationsPager.setCurrentItem(item);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button acts as back; the result of the superclass is still returned.
        if (item.getItemId() == android.R.id.home) {
            fragmentActivity.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean backPressed() {
        // Back is consumed only while selection mode is open.
        return hideActions();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int arg0, Bundle arg1) {
        // Queries the notification URI with no projection, selection or sort, so all rows and
        // columns are loaded.
        return new CursorLoader(fragmentActivity, DBContract.NOTIFICATION_URI, null, null, null, null);
    }

    @Override
    public void setTitle(CharSequence title) {
    }

    /**
     * Starts at -1 so that before the first scroll-state change it matches no real state.
     */
    private int lastChanged = -1;

    /**
     * Builds the list for one pager page. Position 0 gets the cursor for "false" with selection
     * support; every other position gets the cursor for "true" and only opens requests.
     */
    public void setAdapter(int selectedPosition, View page) {
        NotificationAdapter adapter;
        ListView obj = (ListView) page.findViewById(R.id.notifications_list);
        View emptyView = page.findViewById(R.id.empty_view);
        if (selectedPosition == 0) {
            // The click listener passed here reads the notification id from the parent of the
            // clicked view, so it selects the whole row.
            adapter = new NotificationAdapter(fragmentActivity, sdpUtil.getNotificationsCursor("false"), true, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    View parentView = (View) v.getParent();
                    String id = (String) parentView.getTag(R.id.notificationId_key);
                    selectNotification(id);
                }
            });
            // Long-pressing a row starts or extends selection; returning true stops a normal click
            // from following.
            obj.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                    String id = (String) arg1.getTag(R.id.notificationId_key);
                    selectNotification(id);
                    return true;
                }
            });
            obj.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                    if (!sdpUtil.checkNetworkConnection()) {
                        sdpUtil.displayMessage(R.string.sdp_no_network_connectivity_message, notificationLayout);
                        return;
                    }
                    try {
                        String id = (String) arg1.getTag(R.id.notificationId_key);
                        // In selection mode a tap toggles selection through the adapter; otherwise
                        // it opens the request.
                        if (multipleSelectionMode) {
                            selectNotification(id, null);
                        } else {
                            openRequestView(arg1, id);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // The tabs are bound when the first page is built, so they appear with the pager
            // contents.
            sdpUtil.setEmptyView(R.string.sdp_no_new_notification_message, R.drawable.ic_no_notification, emptyView);
            // Adds tabs for the pager pages.
            tabLayout.setupWithViewPager(notificationsPager);
        } else {
            // Gets old notification cursor and sets the adapter to view.
            adapter = new NotificationAdapter(fragmentActivity, sdpUtil.getNotificationsCursor("true"), false, null);
            // The second page has no selection mode; taps always open the request after the
            // connectivity check.
            obj.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                    if (!sdpUtil.checkNetworkConnection()) {
                        sdpUtil.displayMessage(R.string.sdp_no_network_connectivity_message, notificationLayout);
                        return;
                    }
                    try {
                        String id = (String) arg1.getTag(R.id.notificationId_key);
                        openRequestView(arg1, id);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            sdpUtil.setEmptyView(R.string.sdp_no_old_notification_message, R.drawable.ic_no_notification, emptyView);
        }
        // Set before the adapter so an empty cursor shows the page's own empty message.
        obj.setEmptyView(emptyView);
        obj.setAdapter(adapter);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> arg0, Cursor arg1) {
        // The loaded cursor is not used directly; each load builds a new two-page adapter, and the
        // pages query their own cursors through setAdapter.
        notificationPagerAdapter = new NotificationPagerAdapter(fragmentActivity, this, 2);
        notificationsPager.setAdapter(notificationPagerAdapter);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> arg0) {
        NotificationAdapter adapter = getUnreadNotificationsAdapter();
        // Drops the first page adapter's cursor only while the fragment is visible and an adapter
        // exists.
        if (adapter != null && isVisible()) {
            adapter.swapCursor(null);
        }
    }

    @Override
    public String getTitle() {
        Activity activity = getActivity();
        if (activity != null) {
            return activity.getString(R.string.sdp_common_notifications);
        }
        return null;
    }

    @Override
    public String getSubTitle() {
        return null;
    }

    @Override
    public int getType() {
        // Fixed type value for FragmentContainer.
        return 3;
    }

    @Override
    public View getLayoutView() {
        return null;
    }

    @Override
    public boolean getFocused() {
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The menu is hidden while paused and shown again in onResume.
        setHasOptionsMenu(false);
        // Dismissing here avoids a dialog that outlives the visible fragment; onResume shows it
        // again if needed.
        sdpUtil.dismissProgressDialog(fragmentActivity, progressBar);
    }

    /**
     * Asynchronous task to get notifications.
     */
    class NotificationTask extends AbstractTask<String, Void, Cursor> {
        private String responseFailure;

        @Override
        protected void onPreExecute() {
            // Any open selection is closed before the list is reloaded, and the pager is hidden
            // with its layout space kept while the spinner shows.
            hideActions();
            notificationsPager.setVisibility(View.INVISIBLE);
            notificationProgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Cursor doInBackground(String... params) {
            try {
                // Makes response Failure exception to null value for every
                // refresh.
                responseFailure = null;
                return sdpUtil.getNotificationsCursor();
            } catch (ResponseFailureException rFE) {
                // Only ResponseFailureException is caught; its message goes to onPostExecute,
                // which receives a null cursor.
                responseFailure = rFE.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Cursor result) {
            // The flag is cleared before the failure check, so a successful run stops further
            // network fetches until something sets it again.
            notificationsPager.setVisibility(View.VISIBLE);
            notificationProgressBar.setVisibility(View.GONE);
            sdpUtil.setRefreshNotifications(false);
            // The loader is started whatever the outcome, so rows already in the database are
            // still shown.
            initLoader();
            // The fetched cursor is used only to test for emptiness and is closed at once.
            boolean empty = result == null || result.getCount() <= 0;
            if (result != null) result.close();
            // The failure view is shown only when nothing was returned; a non-empty result hides a
            // recorded failure.
            if (empty) {
                // To show failure message if there is any problem
                // connecting to server.
                if (responseFailure != null) {
                    handleFailure(fragmentActivity, notificationEmptyView, notificationsPager,
                            responseFailure, R.string.sdp_server_connect_error_message, R.drawable.ic_error_view);
                    // Marks notifications to be fetched again on the next run.
                    sdpUtil.setRefreshNotifications(true);
                }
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
     * AsyncTask to mark notifications as read.
     */
    class MarkAsReadTask extends AbstractTask<String, Void, String> {
        /**
         * The notification ids to mark as read, fixed when the task is created.
         */
        private ArrayList<String> id;
        private String responseFailure;
        /**
         * Set only through attach; it is the activity passed to dismissProgressDialog.
         */
        private AppCompatActivity activity;

        public MarkAsReadTask(ArrayList<String> id) {
            this.id = id;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Select-all is hidden while the request runs; on failure it is shown again.
            selectAllItem.setVisibility(View.GONE);
            // Stored in the fragment field so onPause and onResume can manage the same dialog.
            progressBar = showProgressDialog(R.string.sdp_clearing_notifications);
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // Makes response failure value as null for every mark as
                // read request.
                responseFailure = null;
                return sdpUtil.gcmMarkAsRead(id);
            } catch (ResponseFailureException rFE) {
                responseFailure = rFE.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            sdpUtil.dismissProgressDialog(activity, progressBar);
            // On failure the selection and selection mode stay as they were, so the user can
            // retry.
            if (responseFailure != null) {
                selectAllItem.setVisibility(View.VISIBLE);
                sdpUtil.showErrorDialog(responseFailure, fragmentActivity);
            } else {
                hideActions();
                // The stored count is lowered only when getNotificationStatus is false and the
                // server result equals "success" ignoring case.
                if (!AppDelegate.appDelegate.getNotificationStatus()) {
                    if (result.equalsIgnoreCase("success")) {
                        try {
                            // Gets previous count to update the notification
                            // count by one.
                            int count = Integer.parseInt(sdpUtil.getNotificationCount());
                            // Lowers the count by one, floored at zero: "5" becomes 4 and "0"
                            // stays 0. A non-numeric stored count is only logged.
                            count = count >= 1 ? count - 1 : 0;
                            sdpUtil.setNotificationCount(String.valueOf(count));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // Explicitly to change notifications count.
            getCount();
        }

        @Override
        public void attach(AppCompatActivity activity) {
            this.activity = activity;
        }

        @Override
        public void detach() {
        }
    }
}
