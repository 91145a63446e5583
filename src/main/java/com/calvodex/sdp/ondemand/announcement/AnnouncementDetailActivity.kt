/*
 * Displays the details of one announcement. onCreate inflates the layout, wires the back button
 * and attaches two observers to the view model's network state, then asks the view model to load
 * the announcement whose id comes from the launching intent. One observer switches between the
 * loading animation and the content layout; the other is a NetworkStateObserver given this
 * activity.
 */
package com.calvodex.sdp.ondemand.announcement

import android.os.Bundle
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import app.api.dispatch.NetworkStateObserver
import com.calvodex.sdp.ondemand.apiservice.Status
import com.calvodex.sdp.ondemand.databinding.ActivityAnnouncementDetailBinding
import com.calvodex.sdp.ondemand.utils.BaseActivity

class AnnouncementDetailActivity : BaseActivity() {

    companion object{
        const val INITIAL_STATE = 0
    }

    lateinit var activityAnnouncementDetailBinding: ActivityAnnouncementDetailBinding

    /**
     * Obtained through ViewModelProvider on this activity and created on first access, so the same
     * instance and its state survive a configuration change.
     */
    val viewModel by lazy {
        ViewModelProvider(this)[AnnouncementDetailViewModel::class.java]
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activityAnnouncementDetailBinding = ActivityAnnouncementDetailBinding.inflate(layoutInflater)
        setContentView(activityAnnouncementDetailBinding.root)
        initViews()
        subscribe()
        // Only load once; after a configuration change the existing state is reused.
        if (viewModel.networkStateLiveData.value == null) {
            // The launching intent must carry an "announcement_id" string extra; if it is absent,
            // the !! throws and the screen does not open.
            viewModel.getAnnouncementDetails(intent.getStringExtra("announcement_id")!!)
        }
    }

    private fun initViews() {
        activityAnnouncementDetailBinding.backButton.setOnClickListener { finish() }
    }

    private fun subscribe() {
        // Only RUNNING shows the loading animation. Every other status, whether success or error,
        // hides the animation and reveals the content layout.
        viewModel.networkStateLiveData.observe(this) { networkState ->
            when (networkState.status) {
                Status.RUNNING -> {
                    activityAnnouncementDetailBinding.loadingAnimation.isVisible = true
                    activityAnnouncementDetailBinding.contentLayout.isVisible = false
                }
                else -> {
                    activityAnnouncementDetailBinding.loadingAnimation.isVisible = false
                    activityAnnouncementDetailBinding.contentLayout.isVisible = true
                }
            }
        }
        // The details (title, dates, attachments entry, description) are filled in by this observer.
        viewModel.networkStateLiveData.observe(this, NetworkStateObserver(this, 2))
    }

}
