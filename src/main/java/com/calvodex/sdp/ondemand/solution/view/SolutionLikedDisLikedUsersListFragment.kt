/*
 * Bottom sheet listing the users who liked or disliked a solution in two tabs, reading both lists
 * from the activity-scoped SolutionViewModel. newInstance packs the starting tab into the
 * arguments and onCreate reads it back. onViewCreated wires a tab listener that swaps the
 * adapter's list, toggles the empty message and refreshes tab counts and descriptions, then picks
 * the first tab in a post to the tab layout. The binding exists only between onCreateView and
 * onDestroyView, and every read of it asserts it is non-null.
 */
package com.calvodex.sdp.ondemand.solution.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import com.google.android.material.tabs.TabLayout
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.databinding.FragmentSolutionLikedDislikedUserBinding
import com.calvodex.sdp.ondemand.solution.viewmodel.SolutionViewModel
import com.calvodex.sdp.ondemand.utils.BaseBottomSheetDialogFragment

class SolutionLikedDisLikedUsersListFragment : BaseBottomSheetDialogFragment() {

    /**
     * A lazy delegate scoped to the host activity, so the liked and disliked lists are shared with
     * the activity rather than owned by this sheet; it is read through getViewModel.
     */
    private val viewModelDelegate = activityViewModels<SolutionViewModel>()

    fun getViewModel(): SolutionViewModel {
        return viewModelDelegate.value
    }

    /**
     * Nullable because the view can be destroyed while the fragment instance lives on; it is
     * cleared in onDestroyView.
     */
    internal var binding: FragmentSolutionLikedDislikedUserBinding? = null
    private lateinit var adapter: SolutionLikedDisLikedUsersListAdapter

    /**
     * Starting tab taken from the arguments, defaulting to 0 (liked); a saved instance value takes
     * precedence when the tab is selected.
     */
    internal var selectedTabPosition: Int = 0

    companion object {

        const val LIKE_POSITION = 0
        const val DISLIKE_POSITION = 1

        private const val KEY_PARAM_SOLUTION_ID = "solution_id"
        private const val SELECTED_TAB_POSITION = "selected_tab_position"

        /**
         * The sheet of who liked (tab 0) or disliked (tab 1) the solution.
         */
        fun newInstance(solutionId: String, selectedTabPosition: Int): SolutionLikedDisLikedUsersListFragment {
            return SolutionLikedDisLikedUsersListFragment().apply {
                arguments = Bundle().apply {
                    putString(KEY_PARAM_SOLUTION_ID, solutionId)
                    putInt(SELECTED_TAB_POSITION, selectedTabPosition)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.Theme_SDPOnDemand_SolutionUserListBottomSheetDialog)
        arguments?.let { bundle ->
            /*
             Ensures the fragment is launched with a solution id.
            */
            val solutionId = bundle.getString(KEY_PARAM_SOLUTION_ID)!!
            // getInt returns 0 when the key is absent, which selects the liked tab.
            this.selectedTabPosition = bundle.getInt(SELECTED_TAB_POSITION)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val binding = FragmentSolutionLikedDislikedUserBinding.inflate(inflater, container, false)
        this.binding = binding
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * Stores the tab now shown under the same key as the argument, so the post in onViewCreated
     * can restore it after recreation.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(SELECTED_TAB_POSITION, this.binding!!.tabLayout.selectedTabPosition)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding!!.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                updateTabs(tab)
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            // Reselecting reruns the update, so re-tapping the current tab refreshes its list,
            // empty message and counts.
            override fun onTabReselected(tab: TabLayout.Tab?) {
                updateTabs(tab)
            }

            private fun updateTabs(tab: TabLayout.Tab?) {
                if (tab == null) return
                // Any position other than 0 shows the disliked list.
                var dataList = when (tab.position) {
                    LIKE_POSITION -> getViewModel().likedUsers
                    else -> getViewModel().dislikedUsers
                }
                adapter.submitList(dataList)
                val isDataEmpty = dataList.isEmpty()
                binding!!.recyclerView.isVisible = isDataEmpty.not()
                binding!!.emptyMessage.root.isVisible = isDataEmpty
                if (isDataEmpty) {
                    // The message is chosen by the layout's selected position, where 0 means the
                    // liked tab.
                    if (binding!!.tabLayout.getSelectedTabPosition() == 0) {
                        binding!!.emptyMessage.message.setText(R.string.message_like_user_list_empty)
                    } else {
                        binding!!.emptyMessage.message.setText(R.string.message_dislike_user_list_empty)
                    }
                }

                // update tab counts
                val likedTab = binding!!.tabLayout.getTabAt(LIKE_POSITION) ?: return
                // If either tab is absent, the rest is skipped and the counts and descriptions
                // stay as they were.
                val dislikedTab = binding!!.tabLayout.getTabAt(DISLIKE_POSITION) ?: return
                // Tab labels are just the counts; for example, 3 likes and 0 dislikes give the
                // labels "3" and "0".
                likedTab.setText(getViewModel().likedUsers.size.toString())
                dislikedTab.setText(getViewModel().dislikedUsers.size.toString())

                // update tab description
                likedTab.contentDescription = getString(
                    R.string.description_solution_user_like_tab, getViewModel().likedUsers.size.toString()
                )
                // The description was changed after the tab view was built, so the view is asked
                // to refresh it.
                // Tab.setContentDescription refreshes the tab view itself (the R8 form called the
                // non-public TabView.update()).

                dislikedTab.contentDescription = getString(
                    R.string.description_solution_user_dislike_tab,
                    getViewModel().dislikedUsers.size.toString()
                )
                // Tab.setContentDescription refreshes the tab view itself (the R8 form called the
                // non-public TabView.update()).
            }
        })

        this.adapter = SolutionLikedDisLikedUsersListAdapter(diffCallback)
        // The adapter is assigned before the post below runs, so the first submitList and the tab
        // callbacks find the lateinit field initialized.
        this.binding!!.recyclerView.adapter = adapter

        // Deferred to the tab layout's message queue, so it runs after onViewCreated returns.
        // Selecting a tab here fires onTabSelected or onTabReselected above, which sets the counts
        // and the empty message.
        binding!!.tabLayout.post {
            // A saved position wins over the argument; a saved bundle without the key gives 0.
            val tabPosition = savedInstanceState?.getInt(SELECTED_TAB_POSITION) ?: selectedTabPosition
            val dataList = when (tabPosition) {
                LIKE_POSITION -> {
                    binding!!.tabLayout.selectTab(binding!!.tabLayout.getTabAt(LIKE_POSITION))
                    getViewModel().likedUsers
                }
                DISLIKE_POSITION -> {
                    binding!!.tabLayout.selectTab(binding!!.tabLayout.getTabAt(DISLIKE_POSITION))
                    getViewModel().dislikedUsers
                }
                else -> null
            }
            // A position other than 0 or 1 selects no tab and submits null, which clears the list.
            adapter.submitList(dataList)

            // update tab description
            // only the first tab's description will be updated, for the second tab description,
            // it will be set in tab selected listener callback.
            val likedTab = binding!!.tabLayout.getTabAt(LIKE_POSITION)!!
            likedTab.contentDescription = getString(
                R.string.description_solution_user_like_tab, getViewModel().likedUsers.size.toString()
            )
            // Tab.setContentDescription refreshes the tab view itself (the R8 form called the
            // non-public TabView.update()).
        }

    }

}
