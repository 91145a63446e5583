/*
 * Handles clicks on the announcement list screen, with one instance per control chosen by an
 * action code. Dropdown opens the customer chooser sheet. Retry moves the flipper to child 1 with
 * swipe refresh off and the keyboard raised. Any other code goes back.
 */
package com.calvodex.sdp.ondemand.announcement

import android.view.View
import com.calvodex.sdp.ondemand.msp.CustomerChooserBottomSheetFragment

class AnnouncementListClickListener(
    private val activity: AnnouncementListActivity,
    private val action: Int
) : View.OnClickListener {
    companion object {
        const val DROPDOWN_CLICK = 0
        const val RETRY_CLICK = 1
    }

    override fun onClick(view: View?) {

        when (action) {
            DROPDOWN_CLICK -> {
                val bottomSheetFragment =
                    activity.supportFragmentManager.findFragmentByTag("customer_bottom_sheet_tag")
                // The tag lookup keeps repeated taps from stacking a second sheet while one is
                // already added.
                if (bottomSheetFragment == null || !bottomSheetFragment.isAdded) {
                    CustomerChooserBottomSheetFragment.newInstance(null, true).show(
                        activity.supportFragmentManager,
                        "customer_bottom_sheet_tag"
                    )
                }
            }

            RETRY_CLICK -> {
                activity.binding.viewFlipper.setDisplayedChild(1)
                // AnnouncementListCallable's RELEASE_UI_INTERACTION_LOCK undoes this by showing
                // child 0 and enabling refresh again.
                activity.binding.swipeRefresh.isEnabled = false
                activity.binding.searchView.showKeyboard()
            }

            else -> {
                activity.onBackPressedDispatcher.onBackPressed()
            }
        }
    }
}
