/*
 * Acts as one observer callback for RequestTemplatesFragment, with kinds in a different order from
 * the category observer: 0 is search text, 1 is the pagination state, and any other kind is the
 * template list. The pagination handling matches the category screen except in three places.
 * LOADING sets the list's visibility explicitly. NETWORK_ERROR also notifies the host fragment.
 * SERVER_ERROR is shown the same way as EMPTY_LIST. Template lists go to templateListAdapter with
 * PostedUiTask kind 1 for the scroll to the top after a refresh.
 */
package com.calvodex.sdp.ondemand.requests.templates.view

import android.view.View
import com.calvodex.sdp.ondemand.apiservice.PaginationNetworkState
import com.calvodex.sdp.ondemand.apiservice.PaginationStatus

// kind 0 observes the search text, 1 the pagination state, any other the template list
class RequestTemplatesObserver(
    private val fragment: RequestTemplatesFragment,
    private val kind: Int
) : Function1<Any?, Unit> {

    override fun invoke(p1: Any?) {
        when(kind) {
            0 -> {
                val searchString = p1 as String
                // The query is skipped only when both old and new text are blank, so clearing a
                // non-blank query still sends "".
                if (fragment.searchQuery.isNotBlank() || searchString.isNotBlank()) {
                    fragment.searchQuery = searchString
                    // Only the sent value is trimmed, and searchQuery keeps what was typed.
                    fragment.viewModel.queryChannel.onNext(fragment.searchQuery.trim())
                }
            }
            1 -> {
                // A null state, or any status not listed below, falls to the else branch and
                // changes nothing.
                var paginationNetworkState = p1 as PaginationNetworkState?
                val binding = fragment.binding!!
                when(paginationNetworkState?.status){
                    PaginationStatus.LOADING -> {
                        // These two lines are mirror images: without a refresh the loader is
                        // VISIBLE and the list GONE, and during a refresh the loader is GONE and
                        // the list VISIBLE.
                        binding.loadingLayout.root.visibility =
                            if (!binding.refreshLayout.isRefreshing) View.VISIBLE else View.GONE

                        binding.recyclerView.visibility =
                            if (!binding.refreshLayout.isRefreshing) View.GONE else View.VISIBLE

                        binding.emptyMessage.root.visibility = View.GONE
                    }

                    PaginationStatus.NETWORK_ERROR -> {
                        binding.loadingLayout.root.visibility = View.GONE
                        binding.recyclerView.visibility = View.GONE
                        binding.emptyMessage.apply {
                            root.visibility = View.VISIBLE
                            icon.setImageResource(paginationNetworkState!!.imageRes)
                            message.text = paginationNetworkState.message
                        }
                        binding.refreshLayout.isRefreshing = false
                        // Only tell the host when no search query is active
                        if (binding.searchView.query.isEmpty()) {
                            // fragmentInterface is nullable, so the call is skipped when no host
                            // is attached.
                            fragment.fragmentInterface?.onRetry()
                        }
                    }

                    // Server errors get the empty-message layout but no host callback, unlike
                    // NETWORK_ERROR.
                    PaginationStatus.SERVER_ERROR,
                    PaginationStatus.EMPTY_LIST -> {
                        binding.loadingLayout.root.visibility = View.GONE
                        binding.recyclerView.visibility = View.GONE
                        binding.emptyMessage.apply {
                            root.visibility = View.VISIBLE
                            icon.setImageResource(paginationNetworkState!!.imageRes)
                            message.text = paginationNetworkState.message
                        }
                        binding.refreshLayout.isRefreshing = false
                    }

                    PaginationStatus.LOADED -> {
                        binding.loadingLayout.root.visibility = View.GONE
                        binding.recyclerView.visibility = View.VISIBLE
                        binding.refreshLayout.isRefreshing = false
                        binding.emptyMessage.root.visibility = View.GONE
                        fragment.footerAdapter.apply {
                            // The LOADED state is added to the footer only when templates exist,
                            // so an empty list shows no footer.
                            if (fragment.templateListAdapter.itemCount > 0) {
                                submitList(listOf(paginationNetworkState))
                            }
                        }

                    }

                    PaginationStatus.UNEXPECTED_ERROR_OCCURRED,
                    PaginationStatus.FAILED -> {
                        binding.loadingLayout.root.visibility = View.GONE
                        binding.recyclerView.visibility = View.VISIBLE
                        binding.refreshLayout.isRefreshing = false
                        binding.emptyMessage.root.visibility = View.GONE

                        fragment.footerAdapter.apply {
                            // A failure goes to the footer even when the list is empty, and the
                            // list stays visible.
                            submitList(listOf(paginationNetworkState))
                        }
                    }

                    PaginationStatus.FOOTER_ERROR -> {
                        binding.loadingLayout.root.visibility = View.GONE
                        binding.recyclerView.visibility = View.VISIBLE
                        binding.refreshLayout.isRefreshing = false
                        binding.emptyMessage.root.visibility = View.GONE
                        // The message goes to onRetryMessage, and the footer is not updated here.
                        fragment.onRetryMessage(paginationNetworkState!!.message)
                    }

                    else -> { Unit }
                }

            }
            else -> {
                // The cast does not check element types, and PostedUiTask kind 1 scrolls to the
                // top only when viewModel.isRefresh is set.
                val requestTemplates = p1 as MutableList<Any?>
                fragment.templateListAdapter.submitList(requestTemplates, PostedUiTask(fragment, 1))
            }
        }
    }
}
