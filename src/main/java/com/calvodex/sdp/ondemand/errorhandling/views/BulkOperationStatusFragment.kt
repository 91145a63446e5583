/*
 * Shows the results of a bulk operation from arguments read in onCreate: a required module type,
 * an optional operation method and an optional list of BulkActionStatus entries. onViewCreated
 * binds the layout, builds BulkOperationStatusAdapter from those values and shows either the list
 * or an empty message. Row clicks come back through openDetailPage, which picks a method on the
 * navigator set by the host. If navigator is null, clicks do nothing.
 */
package com.calvodex.sdp.ondemand.errorhandling.views

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import com.google.android.material.transition.MaterialFadeThrough
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.databinding.FragmentBulkOperationStatusBinding
import com.calvodex.sdp.ondemand.errorhandling.model.BulkActionStatus
import com.calvodex.sdp.ondemand.utils.BaseFragment

class BulkOperationStatusFragment : BaseFragment(R.layout.fragment_bulk_operation_status), BulkOperationStatusAdapter.OnListItemClickListener {

    /**
     * Set in onCreate before any view exists; onViewCreated depends on that order.
     */
    private lateinit var bulkOperationModuleType: String

    private var bulkOperationMethod: String? = null

    private lateinit var adapter: BulkOperationStatusAdapter

    private var binding: FragmentBulkOperationStatusBinding? = null

    /**
     * Stays empty when the list argument is missing, which leads to the empty-message state.
     */
    private var bulkActionErrors: List<BulkActionStatus> = emptyList()

    /**
     * Must be set from outside for row clicks to navigate; openDetailPage calls it null-safely.
     */
    var navigator: IDetailPageNavigator? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        exitTransition = MaterialFadeThrough()
        enterTransition = MaterialFadeThrough()
        // requireArguments throws if the fragment was created without arguments, and a missing
        // module type throws IllegalArgumentException.
        requireArguments().apply {
            bulkOperationModuleType = this.getString(MODULE_TYPE)
                ?: throw IllegalArgumentException("Bulk Operation Module Type cannot be null")
            bulkOperationMethod = this.getString(BULK_OPERATION_METHOD)
            this.getParcelableArrayList<BulkActionStatus>(BULK_ACTION_ERROR_LIST)?.let {
                bulkActionErrors = it
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding with the view, since the fragment instance can outlive its view.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val binding = FragmentBulkOperationStatusBinding.bind(view).also { this.binding = it }

        // A new adapter is built each time the view is created, from values read once in onCreate.
        adapter = BulkOperationStatusAdapter(bulkOperationModuleType, bulkOperationMethod, bulkActionErrors, this)
        val isEmpty = bulkActionErrors.isEmpty()
        binding.recyclerView.let { recyclerView ->
            recyclerView.adapter = adapter
            // The list and the empty message always take opposite visibility from the same isEmpty
            // flag.
            recyclerView.isVisible = isEmpty.not()
        }

        binding.emptyMessage.let { layoutEmptyMessageBinding ->
            layoutEmptyMessageBinding.root.isVisible = isEmpty
            if (isEmpty) {
                // For example, "tasks" gives the task text, while any module type other than
                // "request" or "tasks" gives the short module label.
                val placeholderText =
                    when (bulkOperationModuleType) {
                        "request" -> getString(R.string.role_title_request)
                        "tasks" -> getString(R.string.task_text)
                        else -> getString(R.string.label_accessibility_bulk_status_module_label_short)
                    }
                layoutEmptyMessageBinding.message.text = placeholderText
                layoutEmptyMessageBinding.icon.setImageResource(R.drawable.baseline_timer_off_24)
            }
        }
    }

    // Routes a clicked list item to the matching detail screen of its module.
    fun openDetailPage(
        moduleType: String,
        itemId: String,
    ) {
        // Request items pass their module type on to the navigator; task and other items use their
        // own navigator methods with only the id.
        when (moduleType) {
            "request" -> navigator?.openDetailPage(moduleType, itemId)
            "tasks" -> navigator?.openTaskDetail(itemId)
            else -> navigator?.openAsset(itemId)
        }
    }

    /**
     * The argument keys are private, so only code inside this class can refer to them by name.
     */
    companion object {
        private const val MODULE_TYPE = "module_type"
        private const val BULK_OPERATION_METHOD = "bulk_operation_method"
        private const val BULK_ACTION_ERROR_LIST = "bulk_action_error_list"
    }

    interface IDetailPageNavigator {
        fun openDetailPage(
            moduleType: String,
            itemId: String,
        )

        fun openAsset(assetId: String)

        fun openTaskDetail(taskId: String)
    }

}
