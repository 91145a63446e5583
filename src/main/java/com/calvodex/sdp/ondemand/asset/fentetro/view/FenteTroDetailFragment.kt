/*
 * Shows the read-only details of one audit held by the activity-scoped view model. When the view
 * is created, it binds the layout and fills each label/value row from the audit's properties.
 * Nullable dates and names fall back to a shared "data unavailable" string, and a missing
 * description uses its own message. The view model's audit must be set before this fragment's view
 * is created.
 */
package com.calvodex.sdp.ondemand.asset.fentetro.view

import android.os.Bundle
import android.view.View
import androidx.fragment.app.activityViewModels
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.asset.fentetro.model.FenteTroDetailResponse
import com.calvodex.sdp.ondemand.asset.fentetro.viewmodel.FenteTroDetailViewModel
import com.calvodex.sdp.ondemand.databinding.LayoutFenteTroDetailsBinding
import com.calvodex.sdp.ondemand.utils.BaseFragment

class FenteTroDetailFragment : BaseFragment(R.layout.layout_asset_audit_details) {

    /**
     * Scoped to the hosting activity, so the same instance and audit are shared with the other
     * fragments of that activity.
     */
    private val viewModelDelegate : FenteTroDetailViewModel by activityViewModels()
    /**
     * Assigned in onViewCreated, so reading it before the view exists throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: LayoutFenteTroDetailsBinding

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding = LayoutFenteTroDetailsBinding.bind(view)

        // Binding fields share names with the audit's properties, so the audit is referenced explicitly where they clash.
        val audit = viewModelDelegate.technicianFenteTro.value as FenteTroDetailResponse.TechnicianFenteTro
        with(audit){
            // Looked up once and reused as the fallback text for every nullable row below.
            val dataUnavailable = getString(R.string.data_unavailable)
            with(binding){
                auditName.property.text = getString(R.string.audit_name)
                auditName.value.text = audit.auditName

                auditStatus.property.text = getString(R.string.asset_status)
                auditStatus.value.text = fenteTroStatus.displayName

                approveBy.property.text = getString(R.string.asset_approved_by)
                // createdBy is read without a null check, unlike lastUpdatedBy below, so no
                // fallback text applies to this row.
                approveBy.value.text = createdBy.name

                approveOn.property.text = getString(R.string.asset_approved_on)
                approveOn.value.text = createdTime?.displayValue ?: dataUnavailable

                updatedBy.property.text = getString(R.string.asset_updated_by)
                updatedBy.value.text = lastUpdatedBy?.name ?: dataUnavailable

                updatedTime.property.text = getString(R.string.asset_updated_on)
                updatedTime.value.text = lastUpdatedTime?.displayValue ?: dataUnavailable

                plannedEndDate.property.text = getString(R.string.planned_end_date)
                plannedEndDate.value.text = audit.plannedEndDate?.displayValue ?: dataUnavailable

                plannedStartDate.property.text = getString(R.string.planned_start_date)
                plannedStartDate.value.text = audit.plannedStartDate?.displayValue ?: dataUnavailable

                actualStartDate.property.text = getString(R.string.actual_start_date)
                actualStartDate.value.text = audit.actualStartDate?.displayValue ?: dataUnavailable

                actualEndDate.property.text = getString(R.string.actual_end_date)
                actualEndDate.value.text = audit.actualEndDate?.displayValue ?: dataUnavailable

                auditTypeProperty.property.text = getString(R.string.audit_type)
                auditTypeProperty.value.text = auditType.displayName

                // A null description gets its own message rather than the shared unavailable text.
                description.text = audit.description ?: getString(R.string.no_description_available)

            }
        }
    }

    companion object
}
