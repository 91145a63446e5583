/*
 * Shows a request's resolution in a pager, with an optional second page of related solutions, and
 * lets the user edit it or leave with a warning about unsaved changes. onCreate reads the request
 * data from the launching intent into fields and the shared ResolutionViewModel. It sets the flags
 * that the pager adapter and edit button read, then wires up the pager, the tabs and a
 * network-state observer. The current resolution text is kept across recreation through
 * onSaveInstanceState. A SUCCESS network state returns RESULT_OK and closes the screen.
 */
package com.calvodex.sdp.ondemand.requests.resolution

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.tabs.TabLayoutMediator
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.apiservice.Status
import com.calvodex.sdp.ondemand.databinding.ActivityResolutionBinding
import com.calvodex.sdp.ondemand.solution.view.SolutionFragment
import com.calvodex.sdp.ondemand.utils.BaseActivity
import com.calvodex.sdp.ondemand.utils.PermissionHandler

class RequestResolutionActivity : BaseActivity(),
    ResolutionFragment.ResolutionFragmentClickHandler {

    /**
     * Scoped to this activity through ViewModelProvider, so the same instance survives
     * configuration changes; it is first created when onCreate writes requestDisplayId.
     */
    val viewModel by lazy {
        ViewModelProvider(this)[ResolutionViewModel::class.java]
    }

    lateinit var requestSubject: String
    lateinit var requestId: String
    lateinit var binding: ActivityResolutionBinding
    /**
     * The current resolution text. onBackPressed compares it with the intent's original extra, so
     * any difference counts as unsaved edits. It is null when the intent carries none.
     */
    var requestResolution: String? = null
    var mspCustomerId: String? = null

    /**
     * Launchers must be registered before the activity reaches STARTED, which is why both are
     * field initializers. The 0 and 1 passed to ResolutionResultCallback tell apart which launcher
     * delivered a result.
     */
    internal val firstResultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ResolutionResultCallback(this, 0))
    val secondResultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ResolutionResultCallback(this, 1))


    /**
     * Uses Kotlin's null-aware != on String?, so a null extra with a null current value counts as
     * unchanged. For example, with an extra of "A" and a current value of "B", the dialog appears:
     * Yes finishes without setting a result and No only dismisses it.
     */
    override fun onBackPressed() {
        if (intent.getStringExtra("request_resolution") != requestResolution)
            MaterialAlertDialogBuilder(this, R.style.AppMaterialAlertDialogTheme).apply {
                setTitle(getString(R.string.exit_without_saving_changes))
                setMessage(getString(R.string.all_the_changes_will_be_lost))
                setPositiveButton(getString(R.string.yes)) { _, _ -> finish() }
                setNegativeButton(getString(R.string.no)) { dialog, _ -> dialog.dismiss() }
                show()
            } else
            super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        // Registered before super.onCreate so that restored fragments get the click handler too
        supportFragmentManager.addFragmentOnAttachListener { _, fragment ->
            if (fragment is ResolutionFragment) {
                // Runs for every ResolutionFragment attached to this manager, including ones the
                // pager creates later, so createFragment never has to set the handler itself.
                fragment.clickHandler = this
            }
        }
        // The listener above must already be in place here, because super.onCreate re-attaches
        // fragments restored from saved state.
        super.onCreate(savedInstanceState)

        binding = ActivityResolutionBinding.inflate(layoutInflater)

        setContentView(binding.root)

        // Both ids are required, and a missing one throws IllegalArgumentException, aborting
        // creation.
        requestId = intent.getStringExtra("request_id")
            ?: throw IllegalArgumentException("Request Id cannot be null.")

        viewModel.requestDisplayId =
            intent.getStringExtra("request_display_id")
                ?: throw IllegalArgumentException("Request display Id cannot be null")

        // Defaults to an empty string so the later lateinit reads and the fragment arguments never
        // see null.
        requestSubject =
            intent.getStringExtra("request_subject") ?: ""

        requestResolution = intent.getStringExtra("request_resolution")

        // The edit button and the second page both depend on this flag, so it must be set before
        // the pager adapter is created: a cancelled or trashed request's resolution stays as it is.
        viewModel.isResolutionSaved =
            !intent.getBooleanExtra("is_request_cancelled_or_trashed", false)

        // The boolean "request_type" extra only decides which icon is drawn beside the title.
        viewModel.isUpdating =
            intent.getBooleanExtra("request_type", false)

        mspCustomerId = intent.getStringExtra("msp_customer_id")

        // Saved state wins over the intent, so in-progress edits survive rotation. The intent
        // extra keeps the original for the back-press comparison.
        if (savedInstanceState != null) {
            requestResolution = savedInstanceState.getString("request_resolution")
        }

        binding.tvRequestTitle.text =
            String.format(getString(R.string.resolution_for_request), viewModel.requestDisplayId)

        // Sets only the start drawable; the top, end and bottom slots are cleared with 0.
        binding.tvRequestTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(
            if (viewModel.isUpdating)
                R.drawable.ic_dot
            else
                R.drawable.ic_created_request,
            0,
            0,
            0
        )

        binding.vpRequestResolution.registerOnPageChangeCallback(
            object : ViewPager2.OnPageChangeCallback() {
                // Only the title text differs between pages; on either page the edit button
                // follows isResolutionSaved.
                override fun onPageSelected(position: Int) {
                    if (position == 0) {
                        binding.tvRequestTitle.text =
                            String.format(getString(R.string.resolution_for_request), viewModel.requestDisplayId)
                        binding.editResolution.visibility =
                            if (viewModel.isResolutionSaved)
                                View.VISIBLE
                            else
                                View.GONE
                    } else {
                        binding.tvRequestTitle.text =
                            String.format(
                                getString(R.string.related_solutions_for_request),
                                viewModel.requestDisplayId
                            )
                        binding.editResolution.visibility =
                            if (viewModel.isResolutionSaved)
                                View.VISIBLE
                            else
                                View.GONE
                    }
                }
            }
        )

        binding.ibBack.setOnClickListener {
            onBackPressed()
        }

        // Set here as well because the page callback may not fire before the first layout.
        binding.editResolution.visibility =
            if (viewModel.isResolutionSaved)
                View.VISIBLE
            else
                View.GONE

        binding.editResolution.setOnClickListener {
            // The result goes to the callback tagged 0.
            firstResultLauncher.launch(
                SolutionSelectionActivity.getInstance(
                    requestSubject,
                    requestId,
                    mspCustomerId,
                    isComesFromRequestResolution = true
                )
            )
        }

        // A limit of 2 keeps both fragments alive while offscreen, so switching tabs does not
        // rebuild a page.
        binding.vpRequestResolution.offscreenPageLimit = 2
        binding.vpRequestResolution.adapter = ResolutionPagerAdapter(supportFragmentManager, lifecycle)

        binding.tabLayout.run {
            val permissions = PermissionHandler.getPermissions()
            // Missing permissions count as no permission.
            val canModifyResolution =
                permissions?.userPermissions?.modifyResolution ?: false
            // Tabs need the modify permission, but the adapter's page count ignores it. With
            // permission missing, two pages can still exist without visible tabs.
            if (canModifyResolution && PermissionHandler.hasSolutionTab()) {
                visibility = View.VISIBLE
                this@RequestResolutionActivity.binding.dividerActionSubject.visibility = View.VISIBLE
                // TabLayoutMediator.attach throws if the pager has no adapter, so this must come
                // after the adapter is set.
                TabLayoutMediator(this, binding.vpRequestResolution) { tab, position ->
                    tab.text = when (position) {
                        0 -> getString(R.string.resolution)
                        1 -> getString(R.string.solutions)
                        else -> ""
                    }
                }.attach()
            } else {
                this@RequestResolutionActivity.binding.dividerActionSubject.visibility = View.GONE
                visibility = View.GONE
            }
        }

        // The observer is bound to this activity's lifecycle and stops when it is destroyed.
        viewModel.networkStateLiveData.observe(this, ::handleNetworkState)

        // postValue delivers asynchronously on the main thread, giving observers of resolutionHtml
        // the starting text.
        viewModel.resolutionHtml.postValue(requestResolution)
    }

    private fun handleNetworkState(networkState: NetworkState?) {
        when (networkState?.status) {
            // RUNNING shows a progress dialog; every other non-null status hides it first.
            Status.RUNNING -> {
                showProgressDialog(
                    getString(R.string.warning),
                    getString(R.string.no_internet_message)
                )
            }

            Status.SUCCESS -> {
                hideProgressDialog()
                showToast(
                    getString(R.string.request_resolution_updated),
                    Toast.LENGTH_SHORT
                )
                // Returns the launching intent itself as the result data.
                setResult(
                    Activity.RESULT_OK,
                    intent
                )
                finish()
            }

            Status.FAILED, Status.EMPTY, Status.NO_NETWORK -> {
                hideProgressDialog()
                // Falls back to the generic error string when the state carries no message.
                val message = networkState?.message ?: getString(R.string.error_msg)
                showErrorMessage(
                    message
                )
            }

            Status.LOGOUT -> {
                hideProgressDialog()
                showInvalidDeviceDialog(
                    networkState?.message,
                    true
                )
            }

            // A null state and a null status both end up here and change nothing.
            null -> {}
        }
    }


    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stores the possibly edited text, which onCreate reads back in place of the intent extra.
        outState.putString(
            "request_resolution",
            requestResolution
        )
    }

    /**
     * Declared inner so it can read viewModel, requestSubject, requestId and mspCustomerId from
     * the activity.
     */
    inner class ResolutionPagerAdapter(fragmentManager: FragmentManager, lifecycle: Lifecycle) :
        FragmentStateAdapter(fragmentManager, lifecycle) {
        /**
         * For example, a trashed request has isResolutionSaved false and gets 1 page even when a
         * solution tab is allowed. An open request with the tab allowed gets 2.
         */
        override fun getItemCount(): Int =
            if (viewModel.isResolutionSaved && PermissionHandler.hasSolutionTab())
                2
            else
                1

        /**
         * Position 0 is the resolution page, and every other position gets a SolutionFragment
         * whose arguments carry the request context with its back button turned off.
         */
        override fun createFragment(position: Int): Fragment {
            return if (position == 0)
                ResolutionFragment()
            else
                SolutionFragment().apply {
                    arguments = Bundle().apply {
                        putString("solution_args_request_subject", requestSubject)
                        putString("solution_args_request_id", requestId)
                        putBoolean("back_button", false)
                        putString("msp_customer_id", mspCustomerId)
                    }
                }
        }
    }

    companion object {

        const val DEFAULT_INDEX = 0
    }
}
