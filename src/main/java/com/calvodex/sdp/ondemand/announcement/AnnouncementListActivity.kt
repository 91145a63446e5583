/*
 * Shows a paged list of announcements that the view model fetches and publishes through LiveData,
 * drawn by a list adapter followed by a footer. Scrolling near the end or the footer's callback
 * asks for a load-more page starting one past the current item count. Pull-to-refresh, any change
 * to the app's customer data and the first creation all reload from index 0. The loading overlay
 * and the refresh spinner follow the view model's network state.
 */
package com.calvodex.sdp.ondemand.announcement

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.recyclerview.widget.ConcatAdapter
import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.apiservice.PaginationStatus
import com.calvodex.sdp.ondemand.databinding.ActivityAnnouncementListBinding
import com.calvodex.sdp.ondemand.utils.BaseActivity
import com.calvodex.sdp.ondemand.utils.CustomLinearLayoutManager
import com.calvodex.sdp.ondemand.utils.PaginationScrollListener
import com.calvodex.sdp.ondemand.utils.RecyclerViewFooterAdapter

class AnnouncementListActivity : BaseActivity(),
    AnnouncementsListAdapter.IAnnouncementInterface {
    val viewModel: AnnouncementListViewmodel by viewModels()
    lateinit var binding: ActivityAnnouncementListBinding
    val adapter = AnnouncementsListAdapter(this)
    /**
     * The footer's callback asks for the next page the same way the scroll listener does; with 20
     * rows shown it requests start index 21.
     */
    val footerAdapter =
        RecyclerViewFooterAdapter(true) { viewModel.fetchAnnouncements(adapter.itemCount + 1, true) }
    /**
     * Lazy, so it is built from the two adapter fields above on first use in onCreate, with the
     * list rows placed before the footer.
     */
    private val concatAdapter: ConcatAdapter by lazy { ConcatAdapter(adapter, footerAdapter) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAnnouncementListBinding.inflate(layoutInflater).apply {
            setContentView(root)
            backButton.setOnClickListener { finish() }
            searchView.apply {
                onCloseClickListener = { viewFlipper.displayedChild = 0 }
                onBackClickListener = { viewFlipper.displayedChild = 0 }
            }

            val layoutManager = CustomLinearLayoutManager()

            recyclerView.apply {
                this.layoutManager = layoutManager
                adapter = concatAdapter
            }

            searchButton.setOnClickListener { viewFlipper.displayedChild = 1 }

            val scrollListener: PaginationScrollListener =
                object : PaginationScrollListener(layoutManager) {
                    // Both a first load and a page load count as busy, so the scroll listener can
                    // hold off further pages while either request is running.
                    override fun isLoading(): Boolean =
                        viewModel.networkState.value?.status == PaginationStatus.RUNNING
                                || viewModel.networkState.value?.status == PaginationStatus.LOADMORE

                    override fun hasMorePages(): Boolean {
                        return viewModel.hasMoreRows
                    }

                    override fun loadNextPage() {
                        viewModel.fetchAnnouncements(adapter.itemCount + 1, true)
                    }
                }

            recyclerView.addOnScrollListener(scrollListener)

            // Any state update stops the refresh spinner, but the full-screen loading layout shows
            // only for RUNNING, so page loads leave the list visible.
            viewModel.networkState.observe(this@AnnouncementListActivity) { networkState ->
                swipeRefresh.isRefreshing = false
                layoutLoading.root.visibility =
                    if (networkState?.status == PaginationStatus.RUNNING) View.VISIBLE else View.GONE
            }

            viewModel.announcements.observe(this@AnnouncementListActivity) { announcements ->
                adapter.submitList(announcements)
            }

            AppDelegate.getInstance().customerLiveData.observe(this@AnnouncementListActivity) {
                viewModel.fetchAnnouncements(0, false)
            }

            swipeRefresh.setOnRefreshListener { viewModel.fetchAnnouncements(0, false) }

            // The view model outlives activity recreation, so a non-null state means a fetch has
            // already started and is not repeated.
            if (viewModel.networkState.value == null) {
                viewModel.fetchAnnouncements(0, false)
            }
        }
    }

    /**
     * Only the announcement's id is passed, under the "announcement_id" extra.
     */
    override fun onAnnouncementClick(announcement: AnnouncementDetailResponse.Announcement) {
        Intent(this, AnnouncementDetailActivity::class.java).apply {
            putExtra(
                "announcement_id",
                announcement.id
            ); startActivity(this)
        }
    }

    companion object {
        const val INITIAL_INDEX: Int = 0
    }
}
