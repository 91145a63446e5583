/*
 * Lists the share entities held by the activity's RequestShareViewModel and narrows them as the
 * user types, running the view model's name-or-e-mail filter again on every text change. The query
 * is stored in the view model rather than the fragment. contactFragmentEvent lets the other share
 * steps replace the shown list, empty the search box or drop its focus.
 */
package com.calvodex.sdp.ondemand.requests.details.share.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.calvodex.sdp.ondemand.databinding.FragmentSearchContactBinding
import com.calvodex.sdp.ondemand.requests.details.share.adapter.IRequestShareSelection
import com.calvodex.sdp.ondemand.requests.details.share.adapter.RequestShareSelectionAdapter
import com.calvodex.sdp.ondemand.requests.details.share.viewmodel.RequestShareViewModel
import com.calvodex.sdp.ondemand.requests.details.share.viewmodel.RequestShareViewModel.ContactFragmentAction
import com.calvodex.sdp.ondemand.utils.BaseFragment

/**
 * Searches the contacts the request is shared with by name or e-mail. When the user comes back
 * to this step (RequestShareActivity's back-stack listener), a pending query keeps its result
 * (DO_NOT_UPDATE_VALUE) and an empty one shows every contact again (RESET_VALUE).
 */
class SearchContactFragment : BaseFragment(), IRequestShareSelection {

    private var _binding: FragmentSearchContactBinding? = null

    /** Valid only between onCreateView and onDestroyView. */
    val binding get() = _binding!!

    private val viewModel by activityViewModels<RequestShareViewModel>()

    /**
     * Created with the fragment rather than the view, so the same adapter is attached again after
     * the view is recreated; the fragment passes itself as the IRequestShareSelection host.
     */
    private val adapter = RequestShareSelectionAdapter(this)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentSearchContactBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding stops the fragment from holding the destroyed view; binding throws
        // until onCreateView runs again.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        binding.recyclerView.adapter = adapter
        // The first list follows whatever text the box already holds; a blank query yields every
        // entity.
        adapter.submitList(viewModel.searchContacts(binding.searchView.query.toString()))
        binding.searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Returning true tells SearchView the submit is handled, so only the focus is cleared
            // and the list stays as typed.
            override fun onQueryTextSubmit(query: String?): Boolean {
                binding.searchView.clearFocus()
                return true
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                // Null text is stored as "", which searchContacts treats as blank. For example,
                // "ann" keeps entities whose name or e-mail contains ann in any letter case.
                viewModel.searchQuery = newText.orEmpty()
                adapter.submitList(viewModel.searchContacts(viewModel.searchQuery))
                return true
            }
        })
        viewModel.contactFragmentEvent.observe(viewLifecycleOwner) {
            when (it) {
                // Both branches submit copies, because submitList ignores the instance it already
                // shows, and later edits to these view-model lists would otherwise never be
                // diffed.
                ContactFragmentAction.DO_NOT_UPDATE_VALUE -> adapter.submitList(viewModel.searchSelectList.toList())
                ContactFragmentAction.RESET_VALUE -> {
                    // The box is emptied without submitting a query, and every entity is shown
                    // again.
                    binding.searchView.setQuery("", false)
                    adapter.submitList(viewModel.entities.toList())
                }
                ContactFragmentAction.HIDE_SEARCH -> binding.searchView.clearFocus()
                null -> {}
            }
        }
    }
}
