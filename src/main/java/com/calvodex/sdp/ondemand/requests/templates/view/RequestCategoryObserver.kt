/*
 * Acts as one observer callback for RequestCategoryFragment, and kind decides what the incoming
 * value is. With kind 0 the value is a nullable pagination state, which chooses whether the
 * loader, the list or the empty message is visible. Every state except LOADING also stops the
 * pull-to-refresh spinner. With kind 1 the value is a category list, submitted to categoryAdapter
 * with PostedUiTask kind 0, so that a pending refresh scrolls to the top. Search text is stored on
 * the fragment and sent trimmed to the view model's queryChannel.
 */
package com.calvodex.sdp.ondemand.requests.templates.view

import android.view.View
import com.calvodex.sdp.ondemand.apiservice.PaginationNetworkState
import com.calvodex.sdp.ondemand.apiservice.PaginationStatus

// kind 0 observes the pagination state, 1 the category list, any other the search text
class RequestCategoryObserver(
    private val fragment: RequestCategoryFragment,
    private val kind: Int
): Function1<Any?, Unit> {
    override fun invoke(p1: Any?) {

        when(kind) {
            0 -> {
                // A null state has no status, so it reaches the else branch and leaves the screen
                // unchanged, as does any status not listed.
                var paginationNetworkState = p1 as PaginationNetworkState?
                val binding = fragment.binding!!
                when(paginationNetworkState?.status){
                    PaginationStatus.LOADING -> {
                        // During a pull-to-refresh only the full-screen loader is hidden, and the
                        // list and empty message keep their previous visibility, so existing rows
                        // stay on screen.
                        if (fragment.binding!!.refreshLayout.isRefreshing){
                            binding.loadingLayout.root.visibility = View.GONE
                        }
                        else {
                            // On a first load the loader replaces both the list and the empty
                            // message.
                            binding.loadingLayout.root.visibility = View.VISIBLE
                            binding.recyclerView.visibility = View.GONE
                            binding.emptyMessage.root.visibility = View.GONE
                        }
                    }

                    // Network and server errors share the EMPTY_LIST layout, and the icon and text
                    // come from the state itself.
                    PaginationStatus.NETWORK_ERROR,
                    PaginationStatus.SERVER_ERROR -> {
                        binding.loadingLayout.root.visibility = View.GONE
                        binding.recyclerView.visibility = View.GONE
                        binding.emptyMessage.apply {
                            root.visibility = View.VISIBLE
                            // The status matched, so the state is non-null here, and the !!
                            // smart-casts it for the message on the next line.
                            icon.setImageResource(paginationNetworkState!!.imageRes)
                            message.text = paginationNetworkState.message
                        }
                        binding.refreshLayout.isRefreshing = false
                    }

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
                        binding.emptyMessage.root.visibility = View.GONE
                        binding.refreshLayout.isRefreshing = false
                        fragment.footerAdapter.apply {
                            // The LOADED state reaches the footer only when categories exist, so
                            // an empty result adds no footer row.
                            if(fragment.categoryAdapter.itemCount > 0) {
                                submitList(listOf(paginationNetworkState))
                            }
                        }

                    }

                    PaginationStatus.UNEXPECTED_ERROR_OCCURRED,
                    PaginationStatus.FAILED -> {
                        binding.loadingLayout.root.visibility = View.GONE
                        binding.recyclerView.visibility = View.VISIBLE
                        binding.emptyMessage.root.visibility = View.GONE
                        binding.refreshLayout.isRefreshing = false
                        fragment.footerAdapter.apply {
                            // Unlike LOADED, a failure goes to the footer whatever the item count,
                            // and the list stays visible behind it.
                            submitList(listOf(paginationNetworkState))
                        }
                    }

                    PaginationStatus.FOOTER_ERROR -> {
                        binding.loadingLayout.root.visibility = View.GONE
                        binding.recyclerView.visibility = View.VISIBLE
                        binding.refreshLayout.isRefreshing = false
                        binding.emptyMessage.root.visibility = View.GONE
                        // The message goes to the fragment's onRetryMessage, and the footer list
                        // is not changed here.
                        fragment.onRetryMessage(paginationNetworkState!!.message)
                    }
                    else -> { Unit }
                }
            }
            1 -> {
                // The cast does not check element types.
                val requestTemplates = p1 as List<Any?>
                // PostedUiTask kind 0 consumes viewModel.isRefresh and scrolls to the top only
                // when that flag was set.
                fragment.categoryAdapter.submitList(requestTemplates, PostedUiTask(fragment, 0))
            }
            else -> {
                val searchString = p1 as String
                // The query is skipped only when both old and new text are blank; going from "abc"
                // to "" still sends an empty query.
                if (!fragment.searchQuery.isBlank() || searchString.isNotBlank()) {
                    fragment.searchQuery = searchString
                    // The stored query keeps the raw text, and only the sent value is trimmed, so
                    // " a " is stored as typed but sent as "a".
                    fragment.viewModel.queryChannel.onNext(fragment.searchQuery.trim())
                }
            }
        }
    }
}
