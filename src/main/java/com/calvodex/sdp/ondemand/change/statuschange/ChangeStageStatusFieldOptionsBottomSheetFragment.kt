/*
 * Shows a bottom sheet where the user picks either a stage or a status for a change. onCreate
 * reads the change id, field key, preselected id and stage id from the arguments. onViewCreated
 * then attaches the options adapter and observes both lists and both load states on a
 * fragment-scoped view model. It requests the list the field key names unless that list's state is
 * already set. Choosing an option dismisses the sheet and passes the chosen object and field key
 * on to the listener, if one is set.
 */
package com.calvodex.sdp.ondemand.change.statuschange

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.databinding.LayoutChangeStatusFieldOptionsBinding
import com.calvodex.sdp.ondemand.requests.addrequest.model.SDPObjectFaFr
import com.calvodex.sdp.ondemand.utils.BaseBottomSheetDialogFragment

class ChangeStageStatusFieldOptionsBottomSheetFragment :
    BaseBottomSheetDialogFragment(),
    ChangeStatusFieldOptionsAdapter.OnOptionSelectionListener {

    /**
     * Scoped to this fragment, so the view model outlives view recreation and the null-state
     * checks in onViewCreated skip a second fetch.
     */
    private val viewModel : ChangeStatusChangeViewModel by viewModels()

    private var binding : LayoutChangeStatusFieldOptionsBinding? = null

    private lateinit var changeId : String
    // available -> stage, status
    internal lateinit var fieldKey : String
    internal var selectedItemId : String? = null
    private var changeStageId : String? = null

    /**
     * Lazy so the adapter reads fieldKey and selectedItemId only after onCreate has assigned them;
     * touching the lateinit fieldKey earlier would throw.
     */
    private val optionsAdapter by lazy {
        ChangeStatusFieldOptionsAdapter(fieldKey, selectedItemId,this)
    }

    /**
     * Not kept in the arguments, so it stays null after the fragment is recreated unless the
     * caller sets it again.
     */
    var listener: OnChangeStageStatusChangeListener? = null

    interface OnChangeStageStatusChangeListener {
        fun onFieldOptionSelected(fr: SDPObjectFaFr?, fieldKey : String)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.CustomFullHeightBottomSheetStyle)
        val bundle = requireArguments()
        // A missing change id or field key throws at creation instead of failing later.
        changeId = bundle.getString(CHANGE_ID) ?: throw IllegalArgumentException("Change Id cannot be null.")
        fieldKey = bundle.getString(FIELD_KEY) ?: throw IllegalArgumentException("Field key cannot be null.")
        selectedItemId = bundle.getString(SELECTED_ITEM_ID)
        changeStageId = bundle.getString(CHANGE_STAGE_ID)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = LayoutChangeStatusFieldOptionsBinding.inflate(inflater, container, false)
        // The binding is non-null only between onCreateView and onDestroyView, which is when the
        // double-bang accesses below run.
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the fragment does not hold the old view hierarchy after its view is
        // destroyed.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val title = when(fieldKey)  {
            STAGE -> R.string.select_stage
            STATUS -> R.string.select_status
            else -> 0
        }
        binding!!.titleText.setText(title)
        binding!!.recyclerView.adapter = optionsAdapter
        // Both list observers feed the same adapter, so whichever list the view model posts
        // replaces the adapter's contents.
        viewModel.stageList.observe(viewLifecycleOwner) {
            optionsAdapter.submitList(it)
        }
        viewModel.statusList.observe(viewLifecycleOwner) {
            optionsAdapter.submitList(it)
        }
        viewModel.stageListState.observe(viewLifecycleOwner) {
            showState(it)
        }
        viewModel.statusListState.observe(viewLifecycleOwner) {
            showState(it)
        }
        // A null state means no request has been made yet on this view model. Loading statuses
        // also requires the stage id argument, and throws without it.
        if (fieldKey == STAGE) {
            if (viewModel.stageListState.value == null) {
                viewModel.getChangeStageList(changeId)
            }
        } else if (fieldKey == STATUS) {
            if (viewModel.statusListState.value == null) {
                val stageId = changeStageId ?: throw IllegalArgumentException("change stage id cannot be null.")
                viewModel.getChangeStatusList(changeId, stageId)
            }
        }
    }

    override fun onOptionSelected(fr: SDPObjectFaFr?, fieldKey : String) {
        // The sheet is dismissed first, then the listener receives the selection.
        dismiss()
        listener?.onFieldOptionSelected(fr, fieldKey)
    }

    /**
     * Shows exactly one of the loading view, the empty message or the list for a load state. Every
     * non-success outcome shows the state's message and image, and LOGOUT also opens the logout
     * dialog. A null state leaves visibility unchanged.
     */
    private fun showState(networkState: NetworkState?) {
        with(binding!!) {
            when(networkState?.status) {
                com.calvodex.sdp.ondemand.apiservice.Status.RUNNING -> {
                    loading.root.visibility = View.VISIBLE
                    emptyMessage.root.visibility = View.GONE
                    recyclerView.visibility = View.GONE
                }
                com.calvodex.sdp.ondemand.apiservice.Status.SUCCESS -> {
                    loading.root.visibility = View.GONE
                    emptyMessage.root.visibility = View.GONE
                    recyclerView.visibility = View.VISIBLE
                }
                com.calvodex.sdp.ondemand.apiservice.Status.FAILED,
                com.calvodex.sdp.ondemand.apiservice.Status.LOGOUT,
                com.calvodex.sdp.ondemand.apiservice.Status.EMPTY,
                com.calvodex.sdp.ondemand.apiservice.Status.NO_NETWORK-> {
                    recyclerView.visibility = View.GONE
                    loading.root.visibility = View.GONE
                    emptyMessage.root.visibility = View.VISIBLE
                    emptyMessage.message.text = networkState.message
                    emptyMessage.icon.setImageResource(networkState.imageRes)
                    if (networkState.status == com.calvodex.sdp.ondemand.apiservice.Status.LOGOUT) {
                        showLogoutDialog(networkState.message)
                    }
                }
                null -> {
                    // Initial or null state
                }
            }
        }
    }

    /**
     * Argument keys, plus the two field-key values this sheet handles.
     */
    companion object {
        const val CHANGE_ID = "change_id"
        const val FIELD_KEY = "field_key"
        const val SELECTED_ITEM_ID = "selected_item_id"
        const val CHANGE_STAGE_ID = "change_stage_id"
        const val STAGE = "stage"
        const val STATUS = "status"
    }

}
