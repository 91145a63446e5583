/*
 * Reads the change's id, display id and emergency flag from the launching intent, then shows the
 * display id beside an emergency or planned icon. It also hosts a two-page ViewPager2 whose tab
 * titles are set by a TabLayoutMediator. The nested adapter builds a history fragment for page 0
 * and a status comment fragment for page 1, and passes the same change id to both. The close
 * button and the back gesture both simply finish the activity.
 */
package com.calvodex.sdp.ondemand.change.history

import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.google.android.material.tabs.TabLayoutMediator
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.databinding.ActivityChangeHistoryBinding
import com.calvodex.sdp.ondemand.history.view.HistoryFragment
import com.calvodex.sdp.ondemand.utils.BaseActivity
import com.calvodex.sdp.ondemand.utils.BaseFragment

/**
 * Represents the screen which displays the status change history of a change.
 */
class ChangeHistoryActivity : BaseActivity() {

    private lateinit var binding: ActivityChangeHistoryBinding
    private lateinit var changeId: String
    private var changeDisplayId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Registering with the activity as lifecycle owner ties the callback's removal to the
        // activity's lifecycle; because it is created enabled, it handles every back press instead
        // of the default behaviour.
        onBackPressedDispatcher.addCallback(this, onBackPressedCallback)
        super.onCreate(savedInstanceState)

        binding = ActivityChangeHistoryBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // A missing change_id extra makes onCreate throw, so this screen cannot open without one;
        // the display id may be null, which leaves the text view empty.
        changeId = intent.getStringExtra("change_id")
            ?: throw IllegalArgumentException("Change Id cannot be null.")
        changeDisplayId = intent.getStringExtra("change_display_id")
        // Without an emergency_change extra the flag defaults to false, so the planned-change icon
        // is shown.
        val changeIcon = if (intent.getBooleanExtra("emergency_change", false)) {
            R.drawable.ic_emergency_change
        } else {
            R.drawable.ic_planned_change
        }
        binding.apply {
            tvChangeId.setCompoundDrawablesWithIntrinsicBounds(changeIcon, 0, 0, 0)
            tvChangeId.text = changeDisplayId
            btnClose.setOnClickListener { finish() }
            pagerChangeHistory.adapter =
                FragmentPagerAdapter(changeId, supportFragmentManager, lifecycle)
            // The adapter must be set on the pager before attach() is called; each position here
            // must match a page the adapter creates, and any position without a branch keeps an
            // untitled tab.
            TabLayoutMediator(
                tabs, pagerChangeHistory
            ) { tab, position ->
                when (position) {
                    DEFAULT_TAB -> {
                        tab.text = getString(R.string.activity_history_active_history_tab_title)
                    }
                    1 -> {
                        tab.text = getString(R.string.alerts_list_header)
                    }
                }
            }.attach()
        }
    }

    private val onBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            // 사용자가 이 액티비티를 종료하려 할 때 호출되는 콜백 함수
            // 현재 액티비티를 종료하고 이전 액티비티로 돌아감
            finish()
        }
    }

    companion object {
        // 기본 탭 (변경 기록 탭)을 나타내는 인덱스
        const val DEFAULT_TAB: Int = 0
    }

    /**
     * 변경 기록 (Change History) 영역의 프래그먼트
     */
    class FragmentPagerAdapter(
        private val changeId: String,
        fragmentManager: FragmentManager,
        lifeCycle: Lifecycle
    ) : FragmentStateAdapter(fragmentManager, lifeCycle) {

        /**
         * This count must agree with the positions handled in createFragment and with the tab
         * titles set in onCreate.
         */
        override fun getItemCount(): Int {
            return 2
        }

        override fun createFragment(position: Int): Fragment {
            val fragment: BaseFragment = when (position) {
                // 변경 기록 탭이 선택된 경우
                DEFAULT_TAB -> {
                    HistoryFragment.newInstance(
                        "changes",
                        changeId,
                        null
                    )
                }
                // 변경 상태 코멘트 탭이 선택된 경우
                1 -> {
                    ChangeStatusCommentFragment.newInstance(changeId, null)
                }
                else -> {
                    // Reached only if getItemCount returns more pages than the branches above
                    // cover.
                    throw IllegalStateException("No Fragments for you!")
                }
            }
            // 해당 탭의 프래그먼트 반환
            return fragment
        }
    }

}
