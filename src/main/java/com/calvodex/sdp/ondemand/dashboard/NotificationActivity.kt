/*
 * Shows the user's notification list, which is fed by NotificationViewModel LiveData streams that
 * this activity only observes and renders. onCreate wires the toolbar, swipe-to-delete,
 * pull-to-refresh and the observers, then starts the first load. Three status streams (list load,
 * mark-read, delete) each switch the loading, list and empty views or the progress dialog, and
 * each calls invalidateOptionsMenu on most statuses so the menu's visibility is recomputed from
 * the current list. Leaving the screen, by back or by the up arrow, stores the unread count and
 * sends a local broadcast before finishing.
 */
package com.calvodex.sdp.ondemand.dashboard

import android.app.NotificationManager
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import app.crypto.functions.DispatchTask
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.activity.viewModels
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.snackbar.Snackbar
import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.Status
import com.calvodex.sdp.ondemand.databinding.ActivityNotificationBinding
import com.calvodex.sdp.ondemand.utils.AppConstants
import com.calvodex.sdp.ondemand.utils.BaseActivity
import com.calvodex.sdp.ondemand.utils.RecyclerViewSwipeCallback

// IRecyclerViewSwipeActionListener is sealed in utils, so it cannot be implemented here;
// RecyclerViewSwipeCallback takes this activity itself.
class NotificationActivity : BaseActivity(), SwipeRefreshLayout.OnRefreshListener {

    val viewModel: NotificationViewModel by viewModels()

    lateinit var binding: ActivityNotificationBinding
    var hasPendingRefresh = false

    /**
     * Created at field init, before binding is assigned; the click lambda reads binding only when
     * a row is tapped, which happens after onCreate. Posting to rootLayout runs the handler on a
     * later pass of the main loop rather than inside the adapter's click dispatch.
     */
    val adapter = NotificationsListAdapter { notification ->
        binding.rootLayout.post {
            viewNotificationDatails(notification)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Registered with this activity as lifecycle owner, so it is removed automatically when
        // the activity is destroyed.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // A null list counts as empty. For example, 5 notifications with 2 not viewed
                // store 2, and no list stores 0.
                val notifications = viewModel.notifications.value ?: emptyList()
                AppDelegate.getInstance().preferenceManager.prefNotificationCount =
                    notifications.filter { !it.isViewed }.size
                // Sent after the count is saved, so any local receiver of "broadcast_notification"
                // that reads prefNotificationCount gets the new value.
                LocalBroadcastManager.getInstance(this@NotificationActivity).sendBroadcast(
                    Intent(
                    "broadcast_notification"
                )
                )
                finish()
            }

        })
        super.onCreate(savedInstanceState)
        binding = ActivityNotificationBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        // Routes the up arrow through the same back callback, so both exits save the count and
        // broadcast.
        binding.toolbar.setNavigationOnClickListener { onBackPressedDispatcher.onBackPressed() }

        binding.recyclerView.adapter = this.adapter

        val deleteIcon = getDrawable(R.drawable.ic_delete_grey_24dp)
        // mutate() keeps the tint on this drawable instance rather than on the shared drawable
        // state other users of the resource may hold.
        deleteIcon?.mutate()?.setTint(getColor(R.color.colorPrimary))
        val deleteBackground = ColorDrawable(getColor(R.color.colorBlueLightest))
        val callback =
            RecyclerViewSwipeCallback(deleteIcon, deleteBackground, this)
        val touchHelper = ItemTouchHelper(callback)
        touchHelper.attachToRecyclerView(binding.recyclerView)

        val nm = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        // Clears every status-bar notification this app has posted, since the user is now viewing
        // the list.
        nm.cancelAll()

        viewModel.listState.observe(this) { state ->
            when (state?.status) {
                Status.RUNNING -> {
                    invalidateOptionsMenu()
                    // A pull-to-refresh already shows its own spinner, so the list stays visible;
                    // only a load started elsewhere swaps the list for the full-screen loading
                    // view.
                    if (binding.swipeRefresh.isRefreshing) {
                        binding.recyclerView.visibility = View.VISIBLE
                        binding.emptyMessage.root.visibility = View.GONE
                        binding.loading.root.visibility = View.GONE
                    } else {
                        binding.recyclerView.visibility = View.GONE
                        binding.emptyMessage.root.visibility = View.GONE
                        binding.loading.root.visibility = View.VISIBLE
                    }
                }

                Status.SUCCESS -> {
                    invalidateOptionsMenu()
                    binding.swipeRefresh.isRefreshing = false
                    binding.recyclerView.visibility = View.VISIBLE
                    binding.emptyMessage.root.visibility = View.GONE
                    binding.loading.root.visibility = View.GONE
                }

                // Every non-success outcome shows the empty-state panel, with the message and
                // image supplied in the state itself.
                Status.FAILED, Status.LOGOUT, Status.NO_NETWORK, Status.EMPTY -> {
                    invalidateOptionsMenu()
                    binding.swipeRefresh.isRefreshing = false
                    binding.recyclerView.visibility = View.GONE
                    binding.emptyMessage.root.visibility = View.VISIBLE
                    binding.loading.root.visibility = View.GONE

                    binding.emptyMessage.message.text = state.message
                    binding.emptyMessage.icon.setImageResource(state.imageRes)
                    if (state.status == Status.LOGOUT) {
                        showLogoutDialog(state.message, true)
                    }
                }

                null -> {}
            }
        }

        viewModel.notifications.observe(this) { notifications ->
            adapter.submitList(notifications)
        }

        viewModel.markReadState.observe(this) { state ->
            when (state?.status) {
                Status.RUNNING -> {
                    invalidateOptionsMenu()
                    showProgressDialog(
                        getString(R.string.generic_error),
                        getString(R.string.notification_mark_read_error)
                    )
                }

                Status.SUCCESS -> {
                    invalidateOptionsMenu()
                    hideProgressDialog()
                }

                Status.FAILED, Status.LOGOUT, Status.NO_NETWORK, Status.EMPTY -> {
                    invalidateOptionsMenu()
                    hideProgressDialog()
                    if (state.status == Status.LOGOUT) {
                        showLogoutDialog(state.message, true)
                    }
                }

                null -> {}
            }
        }

        viewModel.messages.observe(this) { message ->
            Snackbar.make(binding.rootLayout, message, Snackbar.LENGTH_LONG).show()
        }

        // Signals a single-row removal to the adapter, alongside the full list updates that the
        // notifications observer delivers through submitList.
        viewModel.removedPosition.observe(this) { position ->
            adapter.notifyItemRemoved(position)
        }

        viewModel.deleteState.observe(this) { state ->
            when (state?.status) {
                Status.RUNNING -> {
                    showProgressDialog(
                        getString(R.string.notification_delete_error_title),
                        getString(R.string.notification_delete_error_message)
                    )
                }

                Status.SUCCESS -> {
                    invalidateOptionsMenu()
                    hideProgressDialog()
                }

                Status.FAILED, Status.LOGOUT, Status.NO_NETWORK, Status.EMPTY -> {
                    invalidateOptionsMenu()
                    hideProgressDialog()
                    if (state.status == Status.LOGOUT) {
                        showLogoutDialog(state.message, true)
                    }
                }

                null -> {}
            }
        }

        binding.swipeRefresh.setOnRefreshListener(this)

        // The ViewModel outlives configuration changes, so a recreated activity finds listState
        // already set and does not reload.
        if (viewModel.listState.value == null) {
            viewModel.loadNotifications()
        }
    }

    /** Marks the notification read and opens the item it names (DispatchTask kind 2). */
    private fun viewNotificationDatails(notification: NotificationsListResponse.Notification) {
        DispatchTask(2, notification, this).invoke()
    }

    override fun onRefresh() {
        viewModel.loadNotifications()
    }

    /**
     * Visibility is computed right after inflating, so the first menu already matches the current
     * list.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.notification, menu)
        updateMenuItems(menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_item_delete -> {
                // Deletion of everything is confirmed first; only the positive button calls the
                // ViewModel, and the null negative listener simply dismisses.
                MaterialAlertDialogBuilder(this, R.style.AlertTheme).apply {
                    setTitle(getString(R.string.notification_delete_dialog_title))
                    setMessage(getString(R.string.notification_delete_dialog_message))
                    setPositiveButton(
                        R.string.action_delete
                    ) { _, _ -> viewModel.deleteAllNotifications() }
                    setNegativeButton(
                        R.string.action_cancel,
                        null
                    )
                    show()
                }
            }

            // A null notification together with readAll = true asks the ViewModel to mark the
            // whole list, not one item.
            R.id.menu_item_read_all -> viewModel.markNotificationsAsRead(
                null,
                readAll = true
            )

            else -> return super.onOptionsItemSelected(item)
        }
        // Handled items return false; any other id falls back to the superclass result.
        return false
    }

    /**
     * Runs after each invalidateOptionsMenu from the observers, so visibility follows every load,
     * mark-read and delete outcome.
     */
    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        updateMenuItems(menu)
        return true
    }

    private fun updateMenuItems(menu: Menu) {
        val viewAllMenu = menu.findItem(R.id.menu_view_all)
        val markReadAllMenu = menu.findItem(R.id.menu_item_read_all)
        val deleteAllMenu = menu.findItem(R.id.menu_item_delete)

        val items = viewModel.notifications.value ?: emptyList()
        // For example, 3 items with 1 unread give hasUnread true and hasRead true, so all three
        // items show; 3 items all unread give hasRead false, which hides delete while read-all
        // stays visible.
        val hasUnread = items.isNotEmpty() && items.any { !it.isViewed }
        val hasRead = items.isEmpty() || items.any { it.isViewed }
        // For a non-empty list, hasUnread or hasRead is always true, so this shows the item
        // whenever the list has entries and hides it when the list is empty or null.
        viewAllMenu.isVisible = items.isNotEmpty() && (hasUnread || hasRead)
        markReadAllMenu.isVisible = items.isNotEmpty() && hasUnread
        deleteAllMenu.isVisible = items.isNotEmpty() && hasRead
    }
}
