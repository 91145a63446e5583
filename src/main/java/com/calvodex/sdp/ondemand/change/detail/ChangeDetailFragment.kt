/*
 * Shows one change in a fragment: a header with its stage, status and attachment count, and a list
 * of its fields. The data comes from the activity-scoped ChangeDetailViewModel. Its changeDetail
 * feeds updateChangeDetail, and its refreshNetworkState drives the swipe-refresh spinner and the
 * failure dialog. Pulling to refresh, or a launched screen returning RESULT_OK, calls
 * refreshChangeDetailsPage with the id read from the arguments. The fragment needs the
 * DESTINATION_CHANGE_ID argument and a change already loaded in the shared view model; without
 * that change it removes itself.
 */
package com.calvodex.sdp.ondemand.change.detail

import com.calvodex.sdp.ondemand.utils.PermissionHandler
import com.calvodex.sdp.ondemand.DetailsListItem
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.commit
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.apiservice.Status
import com.calvodex.sdp.ondemand.change.listing.model.ChangeListResponse
import com.calvodex.sdp.ondemand.change.model.ChangeAllowedStagesListResponse
import com.calvodex.sdp.ondemand.databinding.FragmentChangeDetailBinding
import com.calvodex.sdp.ondemand.utils.BaseFragment

class ChangeDetailFragment : BaseFragment(R.layout.fragment_change_detail),
    SwipeRefreshLayout.OnRefreshListener {

    /**
     * Assigned in onViewCreated from the arguments, and onRefresh reads it, so it must be set
     * before any refresh can run.
     */
    private lateinit var changeId: String

    var interactor: Interactor? = null

    /**
     * Stores the listener in interactor, replacing any set earlier.
     */
    fun setOnModulesOpenedListener(interactor: Interactor) {
        this.interactor = interactor
    }

    /**
     * Scoped to the hosting activity, so a change loaded by another screen of the same activity is
     * already present here.
     */
    val viewModel by activityViewModels<ChangeDetailViewModel>()

    /**
     * Created once per fragment instance, so it outlives view recreation; updateChangeDetail
     * replaces its items.
     */
    val detailsAdapter = ChangeDetailsAdapter()

    // Reloads the change details when a launched screen reports a successful result.
    val resultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == Activity.RESULT_OK) {
                onRefresh()
            }
        }

    private var _binding: FragmentChangeDetailBinding? = null
    /**
     * Valid only between onViewCreated and onDestroyView; any other access throws on the null
     * backing field.
     */
    val binding get() = _binding!!

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        _binding = FragmentChangeDetailBinding.bind(view)
        val arguments = requireArguments()
        // A missing id argument fails fast with IllegalArgumentException instead of deferring the
        // failure to the first refresh.
        changeId = arguments.getString(DESTINATION_CHANGE_ID)
            ?: throw IllegalArgumentException("Change Id cannot be null.")
        // With no change loaded, the fragment removes itself and returns before any listener or
        // observer is attached.
        if (viewModel.changeDetail.value == null) {
            parentFragmentManager.commit {
                remove(this@ChangeDetailFragment)
            }
            return
        }

        binding.swipeRefreshView.setOnRefreshListener(this)
        // The header: the current stage opens its details, the attachments row the change's attachments.
        binding.tvStageStatus.setOnClickListener(ChangeDetailClickHandler(this, 2))
        binding.tvAttachments.setOnClickListener(ChangeDetailClickHandler(this, 1))

        // Tied to viewLifecycleOwner, so updates stop at onDestroyView, when the binding is
        // cleared.
        viewModel.changeDetail.observe(viewLifecycleOwner) {
            updateChangeDetail(it)
        }

        viewModel.refreshNetworkState.observe(viewLifecycleOwner) {
            handleChangeDetailNetworkState(it)
        }

        binding.detailsRecycler.adapter = detailsAdapter
        binding.detailsRecycler.applyEdgeToEdgeInsets()

    }

    /**
     * Lists the change's properties in the details list: the customer on MSP instances first, then
     * owner, manager, site, the optional fields the change's template defines, and the created
     * time. The list is replaced in full on each change.
     */
    private fun updateChangeDetail(change: ChangeListResponse.Change) {
        binding.tvStageStatus.text = "${change.stage?.name} / ${change.status?.name}"
        binding.tvAttachments.text = viewModel.countAttachmentsMatching("GENERAL")
        viewModel.run {
            // Collects every field name across all layouts and sections; a field placed in two
            // sections is stored once. For example, a template whose one section holds only
            // priority makes priority the single optional row shown.
            val definedFields = hashSetOf<String>()
            with(changeTemplateDetailResponse.changeTemplate.layouts) {
                forEach { layout ->
                    layout.sections.forEach { section ->
                        section.fields.forEach { field ->
                            definedFields.add(field.name)
                        }
                    }
                }
            }
            val fields = arrayListOf<DetailsListItem>()
            // The customer row appears only on MSP instances and is always first when present.
            if (PermissionHandler.isMspInstance) {
                fields.add(
                    DetailsListItem(
                        getFieldDisplayName("customer"),
                        change.customer?.name
                    )
                )
            }
            // Owner, manager and site are always listed, whatever the template defines, as is
            // created time at the end.
            fields.add(DetailsListItem(getFieldDisplayName("change_owner"), change.changeOwner?.name))
            fields.add(DetailsListItem(getFieldDisplayName("change_manager"), change.changeManager?.name))
            fields.add(DetailsListItem(getFieldDisplayName("site"), change.site?.name))
            // The optional rows follow a fixed order: priority, scheduled start, scheduled end,
            // risk, urgency, impact. Each appears only if its name is in definedFields.
            if (definedFields.contains("priority")) {
                fields.add(
                    DetailsListItem(
                        getFieldDisplayName("priority"),
                        change.priority?.name
                    )
                )
            }
            if (definedFields.contains("scheduled_start_time")) {
                fields.add(
                    DetailsListItem(
                        getFieldDisplayName("scheduled_start_time"),
                        change.scheduledStartTime?.displayValue
                    )
                )
            }
            if (definedFields.contains("scheduled_end_time")) {
                fields.add(
                    DetailsListItem(
                        getFieldDisplayName("scheduled_end_time"),
                        change.scheduledEndTime?.displayValue
                    )
                )
            }
            if (definedFields.contains("risk")) {
                fields.add(DetailsListItem(getFieldDisplayName("risk"), change.risk?.name))
            }
            if (definedFields.contains("urgency")) {
                fields.add(
                    DetailsListItem(
                        getFieldDisplayName("urgency"),
                        change.urgency?.name
                    )
                )
            }
            if (definedFields.contains("impact")) {
                fields.add(
                    DetailsListItem(
                        getFieldDisplayName("impact"),
                        change.impact?.name
                    )
                )
            }
            fields.add(
                DetailsListItem(
                    getFieldDisplayName("created_time"),
                    change.createdTime?.displayValue
                )
            )
            // The list is replaced in full on each change, so earlier fields never stay
            // behind.
            detailsAdapter.run {
                items.clear()
                items.addAll(fields)
                notifyDataSetChanged()
            }
        }
    }

    private fun handleChangeDetailNetworkState(networkState: NetworkState?) {
        // A null state has a null status and falls to the else branch, which stops the spinner.
        when(networkState?.status) {
            Status.RUNNING -> binding.swipeRefreshView.isRefreshing = true
            Status.FAILED -> {
                binding.swipeRefreshView.isRefreshing = false
                // networkState cannot be null here, since a null state matches no Status branch.
                showLogoutDialog(networkState.message)
            }
            else -> binding.swipeRefreshView.isRefreshing = false
        }
    }

    override fun onRefresh() {
        viewModel.refreshChangeDetailsPage(changeId, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the fragment holds no views after they are destroyed.
        _binding = null
    }

    /**
     * Callbacks for a selected change and a selected allowed stage, set through
     * setOnModulesOpenedListener.
     */
    interface Interactor {
        fun onChangeSelected(change: ChangeListResponse.Change)

        fun onAllowedStageSelected(allowedStage: ChangeAllowedStagesListResponse.AllowedStage)
    }

    companion object {

        /**
         * Key under which the caller must put the change id in the fragment's arguments.
         */
        const val DESTINATION_CHANGE_ID = "change_id"
    }
}
