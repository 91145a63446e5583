/*
 * Lets the user swipe a notification row left to delete it after confirming. While the row moves,
 * onChildDraw paints the swipe color and a delete icon in the uncovered strip at the right edge.
 * When the swipe ends, onSwiped checks NotificationActivity's hasPendingRefresh flag and its
 * swipe-refresh state. If either blocks the delete, it redraws the row in place. Otherwise it sets
 * the flag and shows a non-cancelable dialog whose two listeners get the notification id and row
 * position.
 */
package com.calvodex.sdp.ondemand.utils

import android.graphics.Canvas
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.dashboard.DeleteNotificationListener
import com.calvodex.sdp.ondemand.dashboard.NotificationActivity
import com.calvodex.sdp.ondemand.dashboard.NotificationDismissListener

class RecyclerViewSwipeCallback(private val deleteIcon: Drawable?, private val swipeBackgroundColor: ColorDrawable, private val swipeActionListener: NotificationActivity): ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean = false

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        val adapterPosition = viewHolder.bindingAdapterPosition
        // A delete dialog is already pending, so the row is redrawn in its place and this swipe
        // does nothing else.
        if (swipeActionListener.hasPendingRefresh) {
            swipeActionListener.adapter.notifyItemChanged(adapterPosition)
            return
        }
        swipeActionListener.apply {
            // During a pull-to-refresh the swipe is undone and the flag is cleared instead of
            // opening a dialog.
            if (!binding.swipeRefresh.isRefreshing) {
                hasPendingRefresh = true
            } else {
                adapter.notifyItemChanged(adapterPosition)
                hasPendingRefresh = false
                return
            }
            // The id is looked up by position in the view model's list, so NO_POSITION (-1) or a
            // stale index past the end gives null.
            val notificationId = viewModel.notifications.value?.getOrNull(adapterPosition)?.id
            if (notificationId == null) {
                adapter.notifyItemChanged(adapterPosition)
                hasPendingRefresh = false
                return
            } else {
                MaterialAlertDialogBuilder(swipeActionListener, R.style.DeleteDialog)
                    .setTitle(getString(R.string.delete_task))
                    .setMessage(getString(R.string.deletion_confirmation_task))
                    .setPositiveButton(R.string.generic_delete, DeleteNotificationListener(swipeActionListener, notificationId!!, adapterPosition))
                    .setNegativeButton(R.string.generic_cancel, NotificationDismissListener(swipeActionListener, adapterPosition))
                    .setCancelable(false)
                    .show()
            }

        }
    }

    override fun onChildDraw(
        c: Canvas,
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        dX: Float,
        dY: Float,
        actionState: Int,
        isCurrentlyActive: Boolean
    ) {
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            val itemView = viewHolder.itemView
            val background = swipeBackgroundColor
            // The strip runs from the right edge plus dX, which is negative for a left swipe, to
            // the right edge: a row ending at 1080 with dX -120 fills 960 to 1080.
            background.setBounds(itemView.right + dX.toInt(), itemView.top, itemView.right, itemView.bottom)
            background.draw(c)
            // For a 200-pixel row and a 48-pixel icon, padding is 38, the icon's top is the row
            // top plus 76, and its right edge sits 76 pixels in from the row's right.
            val padding = (itemView.height - deleteIcon!!.intrinsicHeight) / 4
            val intrinsicTop = itemView.top + (itemView.height - deleteIcon.intrinsicHeight) / 2
            val intrinsicBottom = intrinsicTop + deleteIcon.intrinsicHeight
            if (dX < 0) {
                deleteIcon.setBounds(
                    itemView.right - padding - padding - deleteIcon.intrinsicWidth,
                    intrinsicTop,
                    itemView.right - padding - padding,
                    intrinsicBottom
                )
            }
            deleteIcon.draw(c)
        }
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
    }
}
