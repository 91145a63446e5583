/*
 * Lets the user pick a new stage and status for a change, add an optional comment, and submit it
 * through the view model. The arguments supply the change ids, the initial stage and status, and
 * which of the two fields may be edited. The selected ids come back from saved state or are seeded
 * from the initial values. Tapping a field opens a bottom sheet in the child fragment manager, and
 * its picks return through onFieldOptionSelected, which refreshes the fields and the done button.
 * The view model's update state and message events then enable the button, show the success dialog
 * or report errors.
 */
package com.calvodex.sdp.ondemand.change.statuschange

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import com.google.android.material.textfield.TextInputLayout
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.change.listing.model.ChangeListResponse
import com.calvodex.sdp.ondemand.change.model.ChangeAllowedStagesListResponse
import com.calvodex.sdp.ondemand.databinding.LayoutChangeStageStatusChangeBinding
import com.calvodex.sdp.ondemand.requests.addrequest.model.SDPObjectFaFr
import com.calvodex.sdp.ondemand.utils.BaseFragment
import com.calvodex.sdp.ondemand.utils.applyFieldStyle

class ChangeStageStatusUpdateFragment :
    BaseFragment(R.layout.layout_change_stage_status_change),
    ChangeStageStatusFieldOptionsBottomSheetFragment.OnChangeStageStatusChangeListener {

    /**
     * The selected item is cast to the type that matches fieldKey, so a null or wrongly typed item
     * gives a null id. Picking the same id again returns early so the status is not cleared. For
     * example, with stage "A" selected, choosing "A" again does nothing, while choosing "B" shows
     * stage B, clears the status and recomputes the done button.
     */
    override fun onFieldOptionSelected(selected: SDPObjectFaFr?, fieldKey: String) {
        when (fieldKey) {
            FIELD_STAGE -> {

                val selectedStage = selected as? ChangeAllowedStagesListResponse.AllowedStage

                if (selectedStageId == selectedStage?.id) return

                selectedStageId = selectedStage?.id
                updateStageView(selectedStage)
                // A new stage invalidates the previously chosen status
                selectedStatusId = null
                updateStatusView(null)
                updateDoneButton()
            }

            FIELD_STATUS -> {

                val selectedStatus = selected as? ChangeListResponse.Change.Status

                if (selectedStatusId == selectedStatus?.id) return

                selectedStatusId = selectedStatus?.id
                updateStatusView(selectedStatus)
                updateDoneButton()
            }
        }
    }

    /**
     * Set in onCreate and read when building the bottom sheet arguments and the update call.
     * Reading it before onCreate throws.
     */
    lateinit var changeId: String
    private lateinit var changeDisplayId: String
    private var initialStage: ChangeAllowedStagesListResponse.AllowedStage? = null
    private var initialStatus: ChangeListResponse.Change.Status? = null
    /**
     * The selected ids, not the text fields, decide validation, change detection and what gets
     * submitted. Both are nullable and are kept across recreation by onSaveInstanceState.
     */
    var selectedStageId: String? = null
    var selectedStatusId: String? = null
    private var isStageEditable: Boolean = false
    private var isStatusEditable: Boolean = false

    internal val viewModel: ChangeStatusChangeViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val args = requireArguments()

        // requireArguments throws if there are no arguments. A missing id throws here, so the
        // screen cannot open without both ids.
        changeId = args.getString(KEY_CHANGE_ID)
            ?: throw IllegalArgumentException("Change Id cannot be null.")

        changeDisplayId = args.getString(KEY_CHANGE_DISPLAY_ID)
            ?: throw IllegalArgumentException("Change display Id cannot be null.")

        initialStage =
            args.getParcelable(KEY_STAGE)

        initialStatus =
            args.getParcelable(KEY_STATUS)

        // getBoolean gives false when the key is absent, which leaves that field disabled.
        isStageEditable = args.getBoolean(KEY_STAGE_EDITABLE)

        isStatusEditable = args.getBoolean(KEY_STATUS_EDITABLE)

        // Restored selections win over the initial values, so a recreated screen keeps the user's
        // picks.
        if (savedInstanceState != null) {
            selectedStageId = savedInstanceState.getString(KEY_SELECTED_STAGE_ID)
            selectedStatusId = savedInstanceState.getString(KEY_SELECTED_STATUS_ID)
        } else {
            selectedStageId = initialStage?.id
            selectedStatusId = initialStatus?.id
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString(KEY_SELECTED_STAGE_ID, selectedStageId)
        outState.putString(KEY_SELECTED_STATUS_ID, selectedStatusId)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // Route option selections from the bottom sheet back to this fragment
        childFragmentManager.addFragmentOnAttachListener { _, fragment ->
            (fragment as? ChangeStageStatusFieldOptionsBottomSheetFragment)?.listener = this
        }

        // Every binding access below depends on this bind happening first.
        _binding = LayoutChangeStageStatusChangeBinding.bind(view)

        binding.tvTitle.text = getString(R.string.change_update_title, changeDisplayId)

        // Only the initial objects are held here, so a field is filled from them only while its
        // selection still matches the initial id.
        if (initialStage?.id == selectedStageId) {
            updateStageView(initialStage)
        }

        if (initialStatus?.id == selectedStatusId) {
            updateStatusView(initialStatus)
        }

        binding.tilChangeStage.applyFieldStyle(true)
        binding.tilChangeStatus.applyFieldStyle(true)
        binding.tilStatusComments.applyFieldStyle(true)

        binding.tilChangeStage.isEnabled = isStageEditable
        binding.tilChangeStatus.isEnabled = isStatusEditable

        // Called after the selections are applied, so the done button reflects a restored
        // selection.
        updateDoneButton()

        binding.ibStageSelect.setOnClickListener {
            showFieldOptionsDialog(
                FIELD_STAGE,
                selectedStageId
            )
        }

        binding.etChangeStatus.setOnClickListener {
            showFieldOptionsDialog(
                FIELD_STATUS,
                selectedStatusId
            )
        }

        binding.etChangeStage.setOnClickListener {
            showFieldOptionsDialog(
                FIELD_STAGE,
                selectedStageId
            )
        }

        binding.ibDone.setOnClickListener {

            val isStageSelected = selectedStageId != null
            val isStatusSelected = selectedStatusId != null

            // Only an editable field's empty value blocks submission. Once blocked, every empty
            // field gets an error, including a non-editable one. With the stage not editable and
            // the status editable, a null stage and a chosen status are submitted as is.
            if ((isStageEditable && !isStageSelected) || (isStatusEditable && !isStatusSelected)) {
                if (!isStageSelected) {
                    binding.tilChangeStage
                        .showFieldError(getString(R.string.change_error_stage_empty))
                }
                if (!isStatusSelected) {
                    binding.tilChangeStatus
                        .showFieldError(getString(R.string.change_error_status_empty))
                }
            } else {
                // The comment is sent as typed and may be an empty string.
                viewModel.updateChangeStatus(
                    changeId,
                    selectedStageId,
                    selectedStatusId,
                    binding.etStatusComment.text.toString()
                )
            }
        }

        binding.etStatusComment.addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

            override fun afterTextChanged(editable: Editable?) {
                // Any edit to the comment clears an error shown on it.
                binding.tilStatusComments.showFieldError(null)
            }
        })

        viewModel.updateState.observe(viewLifecycleOwner) {
            // Disabled only while a request is running, which blocks duplicate submits. A null
            // state leaves the button enabled.
            binding.ibDone.isEnabled = it?.status != com.calvodex.sdp.ondemand.apiservice.Status.RUNNING
        }

        viewModel.messageEvent.observe(viewLifecycleOwner) {
            // The same event stream carries success and failure. The outcome is read from the
            // current update state, not from the event itself.
            if (viewModel.updateState.value?.status == com.calvodex.sdp.ondemand.apiservice.Status.SUCCESS) {
                com.google.android.material.dialog.MaterialAlertDialogBuilder(requireContext())
                    .setTitle(R.string.change_action_success_title)
                    .setMessage(getString(R.string.change_action_success_message, changeDisplayId))
                    .setPositiveButton(android.R.string.ok, null)
                    // Only after the success alert is dismissed does the state observer pop this
                    // screen and tell the listener (which may be null) to refresh the detail.
                    .setOnDismissListener { ChangeStageStatusStateObserver(this, 0)(viewModel.updateState.value) }
                    .show()
            } else {
                // The button is shown again so the user can retry after the error is reported.
                binding.ibDone.isVisible = true
                it.report(requireContext())
            }
        }
    }

    /**
     * The current stage id is always passed along with the field's own selection, so the sheet
     * receives both. The child fragment manager lets the attach listener in onViewCreated set this
     * fragment as the sheet's listener.
     */
    fun showFieldOptionsDialog(
        fieldKey: String,
        selectedItemId: String?
    ) {
        val existingDialog = childFragmentManager
            .findFragmentByTag(CHANGE_STATUS_FIELD_OPTION_DIALOG_TAG)

        // A sheet already added under the tag blocks a second one from opening on repeated taps.
        if (existingDialog != null && existingDialog.isAdded) {
            return
        }

        ChangeStageStatusFieldOptionsBottomSheetFragment()
            .apply {
                arguments = bundleOf(
                    KEY_CHANGE_ID to changeId,
                    KEY_FIELD_KEY to fieldKey,
                    KEY_SELECTED_ITEM_ID to selectedItemId,
                    KEY_CHANGE_STAGE_ID to selectedStageId
                )
            }
            .show(childFragmentManager, CHANGE_STATUS_FIELD_OPTION_DIALOG_TAG)
    }

    /**
     * A null stage clears the text. An error is cleared only when a stage with an id is shown, so
     * an error set during validation stays visible.
     */
    private fun updateStageView(stage: ChangeAllowedStagesListResponse.AllowedStage?) {
        binding.etChangeStage.setText(
            stage?.name
        )

        if (stage?.id != null) {
            binding.tilChangeStage.showFieldError(null)
        }
    }

    private fun updateStatusView(
        status: ChangeListResponse.Change.Status?
    ) {
        binding.etChangeStatus.setText(
            status?.name
        )

        if (status?.id != null) {
            binding.tilChangeStatus.showFieldError(null)
        }
    }

    /**
     * The comment field is enabled and the done button shown only while the selection differs from
     * the initial values.
     */
    private fun updateDoneButton() {
        val isChanged = isSelectionChanged()
        binding.tilStatusComments.isEnabled = isChanged
        binding.ibDone.isVisible = isChanged
    }

    fun isSelectionChanged(): Boolean {
        // This is true when either id differs from its initial one. With initial stage "1" and
        // status "5", selecting "1" and "6" gives true, and "1" and "5" gives false. A null
        // initial id and a null selection count as equal.
        return !(initialStage?.id == selectedStageId) || (initialStatus?.id != selectedStatusId)
    }

    private var _binding: LayoutChangeStageStatusChangeBinding? = null
    /**
     * Only valid between the bind in onViewCreated and onDestroyView; it throws outside that
     * window.
     */
    val binding get() = _binding!!

    interface OnChangeUpdateListener {
        fun onChangeUpdated()
    }

    var updateListener: OnChangeUpdateListener? = null

    fun setOnUpdatedListener(listener: OnChangeUpdateListener) {
        updateListener = listener
    }

    companion object {

        /**
         * These are the values passed under KEY_FIELD_KEY and matched in onFieldOptionSelected.
         * KEY_STAGE shares the same text, but it keys a different bundle.
         */
        const val FIELD_STAGE = "stage"
        const val FIELD_STATUS = "status"

        const val KEY_CHANGE_ID = "change_id"
        const val KEY_CHANGE_DISPLAY_ID = "change_display_id"
        const val KEY_STAGE = "stage"
        const val KEY_STATUS = "status"
        const val KEY_STAGE_EDITABLE = "is_stage_editable"
        const val KEY_STATUS_EDITABLE = "is_status_editable"
        const val KEY_SELECTED_STAGE_ID = "selected_stage_id"
        const val KEY_SELECTED_STATUS_ID = "selected_status_id"
        const val KEY_FIELD_KEY = "field_key"
        const val KEY_SELECTED_ITEM_ID = "selected_item_id"
        const val KEY_CHANGE_STAGE_ID = "change_stage_id"

        const val CHANGE_STATUS_FIELD_OPTION_DIALOG_TAG = "change_status_field_option_dialog"

        /**
         * A null text turns the error off as well as clearing it.
         */
        fun TextInputLayout.showFieldError(errorText: String?) {
            isErrorEnabled = errorText != null
            error = errorText
        }

    }
}
