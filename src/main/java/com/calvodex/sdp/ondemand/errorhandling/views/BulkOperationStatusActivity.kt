package com.calvodex.sdp.ondemand.errorhandling.views

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.tabs.TabLayoutMediator
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.asset.view.AssetDetailsActivity
import com.calvodex.sdp.ondemand.databinding.LayoutBulkOperationStatusBinding
import com.calvodex.sdp.ondemand.errorhandling.model.BulkActionStatus
import com.calvodex.sdp.ondemand.requests.details.RequestDetailActivity
import com.calvodex.sdp.ondemand.task.activity.TaskDetailActivity
import com.calvodex.sdp.ondemand.utils.BaseActivity

// ----------------------------------------------------------------------------------
// BulkOperationStatusActivity shows the results of a bulk operation
// (request, task or asset) in two tabs.
//
// Intent extras:
// - bulk_operation_module_type    → Module type (request, tasks, assets)
// - bulk_operation_method         → Action method (pick_up, close, add_event etc)
// - bulk_action_error_list        → List of BulkActionStatus objects
//
// ViewPager2 shows two pages, both using BulkOperationStatusFragment:
//     - first tab  → items with status code 2000
//     - second tab → all other items
//
// Tabs are set via TabLayoutMediator → connects TabLayout & ViewPager2
// ----------------------------------------------------------------------------------

class BulkOperationStatusActivity : BaseActivity(), BulkOperationStatusFragment.IDetailPageNavigator {

    // Module type: request, tasks, or assets
    private lateinit var bulkOperationModuleType: String

    // Method type: pick_up, close, assign_technician, delete, add_event etc
    private var bulkOperationMethod: String? = null

    // List holding result items
    private var bulkActionErrorList: ArrayList<BulkActionStatus>? = null

    // Viewpager adapter handling the two tabs
    private lateinit var bulkOperationStatusViewpagerAdapter: BulkOperationStatusViewpagerAdapter

    // ViewBinding reference
    private lateinit var binding: LayoutBulkOperationStatusBinding

    // Labels chosen per module type (request/tasks/assets)
    private lateinit var actionLabel: String
    private lateinit var secondaryLabel: String

    companion object {
        /**
         * Result code value exposed for callers; 0 equals Activity.RESULT_CANCELED.
         */
        const val defaultResultCode = 0
    }

    // BACK PRESS HANDLER — handles user press back
    private val onBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {

            // Handle asset case specially
            if (bulkOperationModuleType == "assets") {

                // Only non-2000 items are kept; 2000 is the success code used throughout this
                // screen, so updatedList holds exactly the items still pending.
                val updatedList = bulkActionErrorList?.filter { it.statusCode != 2000 }

                // Ask for confirmation while some items are not successful
                if (!updatedList.isNullOrEmpty()) {
                    MaterialAlertDialogBuilder(
                        this@BulkOperationStatusActivity,
                        R.style.MaterialAlertDialog_MEEDesk
                    ).apply {
                        setMessage(getString(R.string.actions_are_not_closed_are_you_sure_want_to_cancel_the_actions))
                        // Not cancelable, so the user must pick confirm or cancel; tapping outside
                        // does not close the dialog.
                        setCancelable(false)
                        setPositiveButton(getString(R.string.dialog_positive_btn)) { dialog, _ ->
                            dialog.dismiss()
                            // Returning RESULT_OK with only the unfinished items lets the caller
                            // keep them; for example 5 results with 3 successes send back a list
                            // of 2.
                            setResult(
                                Activity.RESULT_OK,
                                Intent().putParcelableArrayListExtra("bulk_action_error_list", ArrayList(updatedList))
                            )
                            finish()
                        }
                        setNegativeButton(getString(R.string.cancel)) { dialog, _ ->
                            dialog.dismiss()
                        }
                        show()
                    }
                } else {
                    // With nothing left unfinished, or a null list, the caller receives
                    // RESULT_CANCELED and no data.
                    setResult(Activity.RESULT_CANCELED)
                    finish()
                }
            } else {
                // Request and task screens close without setting a result, so the caller gets the
                // default cancel code.
                finish()
            }
        }
    }

    // Navigate to request detail screen (RequestDetailActivity)
    override fun openTaskDetail(requestId: String) {
        // Opened with is_online_data false, so the detail screen is told not to treat this as
        // online data.
        val intent = Intent(this, RequestDetailActivity::class.java)
        intent.putExtra("request_id", requestId)
        intent.putExtra("is_online_data", false)
        startActivity(intent)
    }

    // Navigate to task detail screen (TaskDetailActivity)
    override fun openAsset(taskId: String) {
        val intent = Intent(this, TaskDetailActivity::class.java)
        intent.putExtra("task_id", taskId)
        startActivity(intent)
    }

    // Finish screen with exit animation
    override fun finish() {
        super.finish()
        // The transition is applied after super.finish so it replaces the default close animation
        // for every exit path.
        overridePendingTransition(R.anim.translate_slide_close_down, R.anim.translate_slide_open_up)
    }

    // Open asset details page on clicking an asset item
    override fun openDetailPage(barcode: String, assetId: String) {
        // Only assetId is forwarded; barcode is not passed to the details screen.
        val intent = Intent(this, AssetDetailsActivity::class.java)
        intent.putExtra("asset_id", assetId)
        startActivity(intent)
    }

    // Lifecycle - Activity creation
    override fun onCreate(savedInstanceState: Bundle?) {

        // Registered before super.onCreate so restored fragments are handled too
        supportFragmentManager.addFragmentOnAttachListener { _, fragment ->
            if (fragment is BulkOperationStatusFragment) {
                fragment.navigator = this
            }
        }
        // The attach listener is added before super.onCreate because fragment restoration after
        // process death or configuration change happens inside super.onCreate; registering later
        // would leave restored pages without a navigator.
        super.onCreate(savedInstanceState)

        // Bind layout
        binding = LayoutBulkOperationStatusBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Extract module type
        bulkOperationModuleType = intent?.getStringExtra("bulk_operation_module_type")
            ?: throw IllegalArgumentException("Status Module Type cannot be null")

        // Extract method (pick up / close / assign etc)
        bulkOperationMethod = intent.getStringExtra("bulk_operation_method")

        // Extract list of statuses
        bulkActionErrorList = intent.getParcelableArrayListExtra("bulk_action_error_list")

        // Attach back press callback
        onBackPressedDispatcher.addCallback(this, onBackPressedCallback)

        // Customize UI based on module type
        when (bulkOperationModuleType) {
            "request" -> {
                // Unknown methods fall back to the pick-up text; add_event and remove_event share
                // one string.
                binding.statusText.text = when (bulkOperationMethod) {
                    "pick_up" -> getString(R.string.bulk_action_status_pick_up)
                    "assign_technician" -> getString(R.string.bulk_action_status_assign_technician)
                    "close" -> getString(R.string.bulk_action_status_close)
                    "delete" -> getString(R.string.bulk_action_status_delete)
                    "add_event", "remove_event" -> getString(R.string.bulk_action_status_add_event)
                    else -> getString(R.string.bulk_action_status_pick_up)
                }
                // actionLabel and secondaryLabel are set only for the three known module types;
                // any other type leaves them uninitialised and reading them would throw.
                actionLabel = getString(R.string.bulk_action_pull_to_pick_up)
                secondaryLabel = getString(R.string.bulk_action_next_all_request_is_picked_up)
            }
            "tasks" -> {
                // Any task method other than close falls back to the delete text.
                binding.statusText.text = when (bulkOperationMethod) {
                    "close" -> getString(R.string.task_bulk_action_status_close)
                    "delete" -> getString(R.string.task_bulk_action_status_delete)
                    else -> getString(R.string.task_bulk_action_status_delete)
                }
                actionLabel = getString(R.string.task_bulk_action_pull_to_close)
                secondaryLabel = getString(R.string.task_bulk_action_next_all_task_is_closed)
            }
            "assets" -> {
                binding.statusText.text = getString(R.string.bulk_action_status_asset)
                actionLabel = getString(R.string.bulk_action_pull_to_pick_up_asset)
                secondaryLabel = getString(R.string.bulk_action_next_all_asset_is_picked_up)
            }
        }

        // Icon click behaves like back press
        binding.statusIcon.setOnClickListener {
            // Routed through the dispatcher so the icon runs the same asset confirmation as the
            // system back gesture.
            onBackPressedDispatcher.onBackPressed()
        }

        // Initialize ViewPager and Tabs
        val bulkActionStatusList = bulkActionErrorList ?: emptyList()
        bulkOperationStatusViewpagerAdapter = BulkOperationStatusViewpagerAdapter(bulkActionStatusList)
        binding.viewPager.adapter = bulkOperationStatusViewpagerAdapter

        // Counts shown in the tab labels
        val successCount = bulkActionErrorList?.filter { it.statusCode == 2000 }?.size ?: 0
        // Failures are derived rather than counted, so for 7 items with 4 successes the second tab
        // reads 3.
        val failureCount = (bulkActionErrorList?.size ?: 0) - successCount

        // Connect TabLayout and ViewPager2
        TabLayoutMediator(
            binding.tabLayout,
            binding.viewPager
        ) { tab, position ->
            tab.text = if (position == 0) {
                getString(R.string.bulk_action_success_tab, successCount)
            } else {
                getString(R.string.bulk_action_failure_tab, failureCount)
            }
        }.attach()

        // Switch to the second tab if no item succeeded
        if (bulkActionErrorList?.filter { it.statusCode == 2000 }?.isEmpty() == true) {
            // Jumping without animation means the empty success tab is never shown first; a null
            // list gives null here, so no jump happens.
            binding.viewPager.setCurrentItem(1, false)
        }
    }

    // ADAPTER for viewpager — 2 pages, success & failed
    private inner class BulkOperationStatusViewpagerAdapter(
        private val bulkActionStatusList: List<BulkActionStatus>
    ) : FragmentStateAdapter(supportFragmentManager, lifecycle) {

        /**
         * Always two pages: position 0 holds successes and position 1 everything else, matching
         * the tab labels below.
         */
        override fun getItemCount(): Int = 2

        // Each tab shows a BulkOperationStatusFragment
        override fun createFragment(position: Int): Fragment {
            val fragment = BulkOperationStatusFragment()

            // filter based on tab position
            val filteredList = bulkActionStatusList.filter { status ->
                if (position == 0) status.statusCode == 2000 else status.statusCode != 2000
            }

            // send arguments
            val args = Bundle().apply {
                putString("module_type", bulkOperationModuleType)
                putString("bulk_operation_method", bulkOperationMethod)
                // Copied into a new ArrayList because the Bundle needs an ArrayList and filter
                // returns a plain List.
                putParcelableArrayList("bulk_action_error_list", ArrayList(filteredList))
            }
            fragment.arguments = args
            return fragment
        }
    }
}
