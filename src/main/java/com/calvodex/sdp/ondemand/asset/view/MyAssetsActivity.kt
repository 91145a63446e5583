/*
 * Shows a paginated list of assets. A card-style asset adapter and a footer adapter are joined in
 * one RecyclerView, and pages are requested from the view model by a 1-based start index. Requests
 * come from the first load in onCreate, from pull-to-refresh restarting at 1, and from the scroll
 * listener or the footer callback asking for the rows after those already shown. Observers on the
 * view model's asset list and pagination state pass each emission to MyAssetsStateObserver with
 * index 0 or 1.
 */
package com.calvodex.sdp.ondemand.asset.view

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.PaginationNetworkState
import com.calvodex.sdp.ondemand.apiservice.PaginationStatus
import com.calvodex.sdp.ondemand.asset.adapter.MyAssetsAdapter
import com.calvodex.sdp.ondemand.asset.model.AssetDetailResponse
import com.calvodex.sdp.ondemand.asset.viewmodel.MyAssetsViewModel
import com.calvodex.sdp.ondemand.databinding.ActivityMyAssetBinding
import com.calvodex.sdp.ondemand.requests.templates.view.RaiseRequestActivity
import com.calvodex.sdp.ondemand.utils.BaseActivity
import com.calvodex.sdp.ondemand.utils.PaginationScrollListener
import com.calvodex.sdp.ondemand.utils.RecyclerViewFooterAdapter

class MyAssetsActivity : BaseActivity(), MyAssetsAdapter.Companion.IMyAssetInteraction {

    lateinit var binding: ActivityMyAssetBinding
    lateinit var myAssetsAdapter: MyAssetsAdapter
    internal val viewModel: MyAssetsViewModel by viewModels()
    /**
     * Only the back callback reads this. When true, leaving the screen reports RESULT_OK; when
     * false, the activity finishes without setting a result.
     */
    var hasResult = false
    /**
     * This is registered enabled, so it takes back presses and always finishes the activity.
     */
    private val onBackPressedCallback: OnBackPressedCallback =
        object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (hasResult) {
                    setResult(RESULT_OK)
                }
                finish()
            }
        }

    override fun onReportIssue(asset: AssetDetailResponse.Asset) {
        val intent = Intent(this, RaiseRequestActivity::class.java)
        intent.putExtra("asset_name", asset.name)
        intent.putExtra("asset_detail", asset)
        intent.putExtra("add_request_from_asset_detail", true)
        intent.putExtra(
            "msp_customer_id",
            AppDelegate.getInstance().userDetails?.site?.customer?.id
        )
        startActivity(intent)
    }

    /**
     * This is built at construction, before myAssetsAdapter is assigned. The lambda reads the
     * adapter only when invoked, so it must not run before onCreate. The next start index is count
     * plus one: with 20 asset rows it asks from 21.
     */
    val footerAdapter = RecyclerViewFooterAdapter(true) {
        viewModel.getMyAssets(startIndex = myAssetsAdapter.itemCount + 1, isLoadMore = true)
    }

    /**
     * It is lazy so it is built on first use in onCreate, after myAssetsAdapter is assigned.
     * Building it earlier would touch the uninitialised lateinit.
     */
    private val concatAdapter: ConcatAdapter by lazy {
        ConcatAdapter(myAssetsAdapter, footerAdapter)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // This is registered before super.onCreate, so fragments restored during that call also
        // reach the listener. A null tag is stored as an empty string.
        supportFragmentManager.addFragmentOnAttachListener { fragmentManager, fragment ->
            viewModel.currentBottomSheetFragmentTag =
                if (fragment.isAdded) fragment.tag ?: "" else ""
        }
        // A submitted acknowledgement form reloads the list (AssetFragmentAttachListener kind 9).
        supportFragmentManager.addFragmentOnAttachListener(AssetFragmentAttachListener(this, 9))
        super.onCreate(savedInstanceState)
        binding = ActivityMyAssetBinding.inflate(layoutInflater)
        setContentView(binding.root)
        onBackPressedDispatcher.addCallback(onBackPressedCallback)
        // The adapter must exist before the next line, because setting the RecyclerView adapter
        // forces the lazy concatAdapter, which reads it.
        myAssetsAdapter = MyAssetsAdapter(MyAssetsAdapter.ViewType.CARD_VIEW, this)
        binding.recyclerView.adapter = concatAdapter
        val layoutManager = LinearLayoutManager(this)
        binding.recyclerView.layoutManager = layoutManager
        binding.recyclerView.addOnScrollListener(
            object : PaginationScrollListener(layoutManager) {
                override fun hasMorePages(): Boolean = viewModel.hasMoreRows

                // Both a first or refresh load and a load-more count as loading here.
                override fun isLoading(): Boolean =
                    viewModel.paginationState.value?.status == PaginationStatus.RUNNING || viewModel.paginationState.value?.status == PaginationStatus.LOADMORE

                override fun loadNextPage() {
                    // This uses the asset adapter's count, not the joined count, so the footer row
                    // is never counted as an asset.
                    viewModel.getMyAssets(
                        startIndex = myAssetsAdapter.itemCount + 1,
                        isLoadMore = true
                    )
                }

            }
        )
        binding.addButton.setOnClickListener {
            startActivity(Intent(this, AddAssetActivity::class.java))
        }
        binding.swipeRefresh.setOnRefreshListener {
            viewModel.getMyAssets(startIndex = 1, isLoadMore = false)
        }
        // A new MyAssetsStateObserver is built for each emission: index 0 carries the asset list,
        // and index 1 carries the pagination state.
        viewModel.assets.observe(this, Observer { MyAssetsStateObserver(this, 0).invoke(it) })
        viewModel.paginationState.observe(this, Observer { MyAssetsStateObserver(this, 1).invoke(it) })
        binding.titleText.setText(getString(R.string.asset_my_assets))
        // Load the first page only when nothing has been loaded yet
        if (viewModel.paginationState.value == null) {
            // After recreation, the view model kept by viewModels() still holds a state, so this
            // call is skipped and the observers receive the last values.
            viewModel.getMyAssets(startIndex = 1, isLoadMore = false)
        }
    }

    /**
     * Shown only when no dialog with this tag is already added, so repeated taps do not stack
     * dialogs. A row that shows the dialog (pending) opens the form for action; the others open it
     * acknowledged, read-only.
     */
    override fun updateAcknowledgement(assetId: String, acknowledgmentId: String, showDialog: Boolean) {
        val fragment: Fragment? =
            supportFragmentManager.findFragmentByTag("asset_acknowledgment_form_tag")
        if (fragment == null || !fragment.isAdded) {
            val assetAcknowledgementFormDialog =
                AssetAcknowledgementFormDialog.newInstance(assetId, acknowledgmentId, !showDialog)
            assetAcknowledgementFormDialog.show(
                supportFragmentManager,
                "asset_acknowledgment_form_tag"
            )
        }
    }
}
