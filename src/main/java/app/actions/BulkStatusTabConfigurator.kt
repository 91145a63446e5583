package app.actions

import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.calvodex.sdp.ondemand.errorhandling.views.BulkOperationStatusActivity

/**
 * Titles the first tab with the success count and every other tab with the failure count.
 */
class BulkStatusTabConfigurator(
    val activity: BulkOperationStatusActivity,
    val successCount: Int,
    val failedCount: Int
) : TabLayoutMediator.TabConfigurationStrategy {

    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        when (position) {
            // Position 0 always gets the success count. Every other position gets the failure
            // count, written as title then count in parentheses with no space, for example
            // "Failed(3)".
            0 -> { tab.setText("${activity.successTabTitle}($successCount)") }
            else -> { tab.setText("${activity.failedTabTitle}($failedCount)") }
        }
    }
}
