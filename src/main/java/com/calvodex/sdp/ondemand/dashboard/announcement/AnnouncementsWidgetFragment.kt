/*
 * Shows the announcements widget. The view model's state LiveData decides which of the loading,
 * list or error views is visible, and tapping an item opens the detail screen for its id. A
 * request starts only when no state exists yet, so a recreated view reuses the retained state, and
 * tapping the header requests again. The binding lives only between onViewCreated and
 * onDestroyView.
 */
package com.calvodex.sdp.ondemand.dashboard.announcement

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.announcement.AnnouncementDetailActivity
import com.calvodex.sdp.ondemand.announcement.AnnouncementDetailResponse
import com.calvodex.sdp.ondemand.apiservice.Status
import com.calvodex.sdp.ondemand.databinding.FragmentAnnouncementsBinding
import com.calvodex.sdp.ondemand.utils.BaseFragment

class AnnouncementsWidgetFragment : BaseFragment(R.layout.fragment_announcements),
    AnnouncementsWidgetsAdapter.IAnnouncementInterface {
    private val viewModel: AnnouncementsWidgetViewmodel by viewModels()
    private var binding: FragmentAnnouncementsBinding? = null
    /**
     * Lazy, so the adapter is built once per fragment instance and kept across view recreation,
     * while onDestroyView detaches it from the old RecyclerView.
     */
    private val adapterLazy = lazy { AnnouncementsWidgetsAdapter(this) }
    fun getAnnouncementsViewModel() = viewModel

    private fun getAdapter() = adapterLazy.value

    companion object {}

    override fun onAnnouncementClick(announcement: AnnouncementDetailResponse.Announcement) {
        val intent = Intent(requireContext(), AnnouncementDetailActivity::class.java)
        intent.putExtra("announcement_id", announcement.id)
        startActivity(intent)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaching the adapter before dropping the binding lets the old view tree be released
        // while the adapter lives on.
        binding?.rvAnnouncements?.adapter = null
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding = FragmentAnnouncementsBinding.bind(view)
        // Switches between the loading, list and error views for each state.
        getAnnouncementsViewModel().stateLiveData.observe(viewLifecycleOwner) { networkState ->
            val currentBinding = binding!!
            when (networkState.status) {
                Status.RUNNING -> {
                    currentBinding.layoutLoading.root.isVisible = true
                    currentBinding.layoutErrorMessage.root.isVisible = false
                    currentBinding.rvAnnouncements.isVisible = false
                }
                Status.SUCCESS -> {
                    currentBinding.layoutLoading.root.isVisible = false
                    currentBinding.layoutErrorMessage.root.isVisible = false
                    currentBinding.rvAnnouncements.isVisible = true
                    // A copy is submitted so that the view model's later in-place clear and refill
                    // of its list does not change the list the adapter already holds.
                    getAdapter().submitList(getAnnouncementsViewModel().announcements.toList())
                }
                else -> {
                    currentBinding.layoutLoading.root.isVisible = false
                    currentBinding.rvAnnouncements.isVisible = false
                    currentBinding.layoutErrorMessage.root.isVisible = true
                    currentBinding.layoutErrorMessage.tvErrorMessage.text = networkState.message
                }
            }
        }
        binding!!.tvHeader.setOnClickListener {
            getAnnouncementsViewModel().getAnnouncements()
        }
        binding!!.rvAnnouncements.adapter = getAdapter()
        binding!!.rvAnnouncements.layoutManager = LinearLayoutManager(requireContext())
        // A null value means no request has set a state on this view model yet. After view
        // recreation, the observer above replays the stored state instead.
        if (getAnnouncementsViewModel().stateLiveData.value == null) {
            getAnnouncementsViewModel().getAnnouncements()
        }
    }
}
