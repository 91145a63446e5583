/*
 * Shows the requests linked to one change as tabbed pages. onCreate reads the change id, display
 * id, emergency flag and two tab flags from the launching intent, and throws if either id is
 * missing. It then fills tabKeys before it attaches the adapter and the TabLayoutMediator, because
 * both look up tabKeys by position, so the list order is the tab order. Each page is a
 * ChangeRequestAssociationsFragment that gets the change id and a flag saying whether it lists
 * initiating requests.
 */
package com.calvodex.sdp.ondemand.change.detail

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.google.android.material.tabs.TabLayoutMediator
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.databinding.ActivityChangeAssociationsBinding
import com.calvodex.sdp.ondemand.utils.BaseActivity

class ChangeAssociationsActivity : BaseActivity() {

    companion object {
        const val DEFAULT_TAB_INDEX = 0
    }

    private lateinit var binding: ActivityChangeAssociationsBinding
    private lateinit var changeId: String
    private lateinit var changeDisplayId: String
    private var isEmergencyChange: Boolean = false

    private var showRequestsCausedByChange: Boolean = false
    private var showRequestsInitiatedChange: Boolean = false
    /**
     * Ordered keys of the enabled tabs. The page count and the tab titles both come from this
     * list. It is empty when both flags are false, which gives a pager with no pages.
     */
    private val tabKeys = ArrayList<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityChangeAssociationsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // A missing id throws from onCreate at once. Without this, the lateinit changeId would
        // fail later, when createFragment reads it.
        intent.getStringExtra("change_id")
            ?.let { changeId = it }
            ?: run {
                throw IllegalArgumentException("Change Id cannot be null.")
            }
        intent.getStringExtra("change_display_id")
            ?.let { changeDisplayId = it }
            ?: run {
                throw IllegalArgumentException("Change Display Id cannot be null.")
            }
        // Absent extras default to false, so an intent that carries only the ids shows no tabs.
        isEmergencyChange = intent.getBooleanExtra("emergency_change", false)
        showRequestsInitiatedChange =
            intent.getBooleanExtra("show_requests_initiated_change", false)
        showRequestsCausedByChange =
            intent.getBooleanExtra("show_requests_caused_by_change", false)

        binding.imageView.setOnClickListener { finish() }
        binding.textView.text = getString(R.string.sd_chg_name_with_concat, changeDisplayId)
        // Only the start drawable is set: the emergency icon when the flag is true, otherwise the
        // planned-change icon.
        binding.textView.setCompoundDrawablesWithIntrinsicBounds(
            if (isEmergencyChange) R.drawable.ic_emergency_change else R.drawable.ic_planned_change,
            0,
            0,
            0
        )

        // Each enabled flag becomes one tab, keyed by its intent extra name
        if (showRequestsCausedByChange) {
            // This key is added first, so when both flags are set the caused-by tab is position 0
            // and the initiated tab is position 1.
            tabKeys.add("show_requests_caused_by_change")
        }
        if (showRequestsInitiatedChange) {
            tabKeys.add("show_requests_initiated_change")
        }

        // Swiping between pages is turned off, so pages change only through the tab layout or in
        // code.
        binding.viewPager.isUserInputEnabled=false
        binding.viewPager.adapter = ViewPagerAdapter(supportFragmentManager, lifecycle)
        TabLayoutMediator(
            binding.tabLayout, binding.viewPager
        ) { tab, position ->
            tab.text = when (tabKeys[position]) {
                "show_requests_caused_by_change" -> {
                    getString(R.string.chg_asc_requests_tab_query_title)
                }
                "show_requests_initiated_change" -> {
                    getString(R.string.chg_asc_initiated_requests_tab_query_title)
                }
                else -> {
                    // Reached only if tabKeys holds a key other than the two added above.
                    throw IllegalArgumentException("Unknown type")
                }
            }
        }.attach()
    }

    inner class ViewPagerAdapter(
        fragmentManager: FragmentManager, lifecycle: Lifecycle
    ) : FragmentStateAdapter(fragmentManager, lifecycle) {

        override fun createFragment(position: Int): Fragment {
            // Any key other than the initiated one maps to false. For example, with both flags
            // set, position 0 gets false and position 1 gets true.
            val isInitiatedByRequests = tabKeys[position] == "show_requests_initiated_change"
            return ChangeRequestAssociationsFragment().apply {
                arguments = bundleOf(
                    "change_id" to changeId,
                    "is_initiated_by_requests" to isInitiatedByRequests,
                )
            }
        }

        override fun getItemCount(): Int {
            return tabKeys.size
        }
    }
}
