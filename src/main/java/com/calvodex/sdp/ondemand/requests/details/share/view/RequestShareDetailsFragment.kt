/*
 * Lists the people and groups a request is shared with, taken from the view model's current
 * selection, in three sections: technicians, technician groups and requesters. Once the view
 * exists, the selection is split by entity type. Only a section with at least one entry gets its
 * count header, its visibility and a wrapping flex layout filled in. Each section's list goes to
 * its own adapter, which reports item events back to this fragment.
 */
package com.calvodex.sdp.ondemand.requests.details.share.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import com.google.android.flexbox.FlexboxLayoutManager
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.databinding.FragmentRequestShareDetailsBinding
import com.calvodex.sdp.ondemand.requests.details.share.RequestShareEntityType
import com.calvodex.sdp.ondemand.requests.details.share.adapter.IRequestShareSelection
import com.calvodex.sdp.ondemand.requests.details.share.adapter.RequestShareSelectionAdapter
import com.calvodex.sdp.ondemand.requests.details.share.viewmodel.RequestShareViewModel
import com.calvodex.sdp.ondemand.utils.BaseFragment
import com.calvodex.sdp.ondemand.utils.formatSubtitle

class RequestShareDetailsFragment : BaseFragment(), IRequestShareSelection {

    /**
     * Scoped to the host activity, so this reads the same selection and request id that other
     * screens in that activity work with.
     */
    private val viewModel: RequestShareViewModel by activityViewModels()
    /**
     * Set in onCreateView and cleared in onDestroyView, so it is non-null only while the
     * fragment's view exists.
     */
    private var binding: FragmentRequestShareDetailsBinding? = null
    /**
     * Each adapter is created once with the fragment instance and kept as a field, so it outlives
     * view recreation and is reattached in onViewCreated.
     */
    private val technicianAdapter = RequestShareSelectionAdapter(this)
    private val technicianGroupAdapter = RequestShareSelectionAdapter(this)
    private val requesterAdapter = RequestShareSelectionAdapter(this)

    companion object {}

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        return FragmentRequestShareDetailsBinding.inflate(inflater, container, false).also {
            binding = it
        }.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Safe to assert here because onCreateView has just assigned the binding.
        binding!!.let { binding ->

            binding.title.text = formatSubtitle(viewModel.requestId, getString(R.string.share))

            // Only these three types are shown; an entity of any other type is not listed anywhere
            // on this screen.
            val technicians =
                viewModel.selectedEntities.filter { it.entityType == RequestShareEntityType.TECHNICIANS }
            val technicianGroups =
                viewModel.selectedEntities.filter { it.entityType == RequestShareEntityType.TECHNICIAN_GROUPS }
            val requesters =
                viewModel.selectedEntities.filter { it.entityType == RequestShareEntityType.REQUESTERS }

            // With an empty list nothing is set, so the section keeps the visibility the layout
            // gives it; for 3 technicians the header string gets "3".
            if (technicians.isNotEmpty()) {
                binding.techniciansCount.text =
                    getString(R.string.request_share_header_technicians, technicians.size.toString())
                binding.layShareDetailsTechnicians.isVisible = true
                // Each recycler gets its own layout manager, because a RecyclerView layout manager
                // cannot be attached to two RecyclerViews.
                FlexboxLayoutManager(requireContext()).apply {
                    binding.techniciansRecycler.layoutManager = this
                }
                binding.techniciansRecycler.adapter = technicianAdapter
                technicianAdapter.submitList(technicians)
            }

            if (technicianGroups.isNotEmpty()) {
                binding.technicianGroupsCount.text = getString(
                    R.string.request_share_header_technician_groups,
                    technicianGroups.size.toString()
                )
                binding.layShareDetailsTechnicianGroups.isVisible = true
                FlexboxLayoutManager(requireContext()).apply {
                    binding.technicianGroupsRecycler.layoutManager = this
                }
                binding.technicianGroupsRecycler.adapter = technicianGroupAdapter
                technicianGroupAdapter.submitList(technicianGroups)
            }

            if (requesters.isNotEmpty()) {
                binding.requestersCount.text =
                    getString(R.string.request_share_header_requesters, requesters.size.toString())
                binding.layShareDetailsRequesters.isVisible = true
                FlexboxLayoutManager(requireContext()).apply {
                    binding.requestersRecycler.layoutManager = this
                }
                binding.requestersRecycler.adapter = requesterAdapter
                requesterAdapter.submitList(requesters)
            }
        }
    }

}
