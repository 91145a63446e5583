/*
 * Runs one of several list-screen operations chosen by an integer code, as a no-argument function
 * returning Any so it can be passed around like a callback. It reads the activity's view model,
 * adapters and binding directly, so they must be set before it is invoked.
 */
package com.calvodex.sdp.ondemand.announcement

import androidx.recyclerview.widget.ConcatAdapter

class AnnouncementListCallable(private val activity: AnnouncementListActivity, private val function: Int) : () -> Any {
    companion object {
        const val LOAD_MORE = 0
        const val CONCAT_ADAPTER = 1
        const val RELEASE_UI_INTERACTION_LOCK = 2
    }

    override fun invoke(): Any {
        return when (function) {
            LOAD_MORE -> {
                // Fetches from one past the current count, e.g. 20 loaded items asks from index
                // 21.
                activity.viewModel.fetchAnnouncements(activity.adapter.itemCount + 1, true)
                Unit
            }

            CONCAT_ADAPTER -> {
                ConcatAdapter(activity.adapter, activity.footerAdapter)
            }

            RELEASE_UI_INTERACTION_LOCK -> {
                activity.binding.viewFlipper.setDisplayedChild(0)
                activity.binding.swipeRefresh.isEnabled = true
                Unit
            }

            else -> {
                // Unknown codes behave like RELEASE_UI_INTERACTION_LOCK.
                activity.binding.viewFlipper.setDisplayedChild(0)
                activity.binding.swipeRefresh.isEnabled = true
                Unit
            }
        }
    }
}
