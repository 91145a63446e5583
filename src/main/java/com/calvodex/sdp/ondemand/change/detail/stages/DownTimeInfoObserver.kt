/*
 * Receives LiveData values for the down-time fragment through one class, and kind selects which
 * stream an instance serves. Kind 0 feeds the down-time list, kind 1 maps pagination states onto
 * the loader, list, empty card and footer, and kind 2 redraws one row with a payload. Any other
 * kind builds the schedule field list from the change template. Every branch writes to the
 * fragment's binding, adapters or view model, so values can be handled only while these exist.
 */
package com.calvodex.sdp.ondemand.change.detail.stages

import androidx.core.view.isVisible
import com.calvodex.sdp.ondemand.apiservice.PaginationNetworkState
import com.calvodex.sdp.ondemand.apiservice.PaginationStatus
import com.calvodex.sdp.ondemand.change.listing.model.ChangeListResponse
import com.calvodex.sdp.ondemand.change.model.ChangeDownTimeUiModel
import com.calvodex.sdp.ondemand.change.model.ChangeTemplateFieldItem
import com.calvodex.sdp.ondemand.utils.BaseActivity

/**
 * Implements the function type (Any?) -> Unit so an instance can be passed where an observer
 * lambda is expected, and each branch casts the value to its own type.
 */
class DownTimeInfoObserver(
    private val fragment: DownTimeInfoFragment,
    private val kind: Int,
) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        when (kind) {
            0 -> {
                // A null list clears the adapter.
                val downTimes = p1 as List<ChangeDownTimeUiModel>?
                fragment.downTimeAdapter.submitList(downTimes)
            }

            1 -> {
                val relatedChangesLoadNetworkState = p1 as PaginationNetworkState?
                with(fragment.binding) {
                    // A null state matches only the empty branch and leaves every view unchanged.
                    when (relatedChangesLoadNetworkState?.status) {
                        PaginationStatus.INITIAL_LOADING -> {
                            // During a pull-to-refresh the list stays shown and the full-screen
                            // loader stays hidden; without a refresh the loader replaces the list.
                            // The empty card stays only if a refresh is running and the card was
                            // already visible.
                            layLoading.root.isVisible = !swipeRefresh.isRefreshing
                            rvDownTimes.isVisible = swipeRefresh.isRefreshing
                            cvEmptyMessage.isVisible =
                                swipeRefresh.isRefreshing && cvEmptyMessage.isVisible
                        }

                        PaginationStatus.SUCCESS,
                        PaginationStatus.ENDED -> {
                            swipeRefresh.isRefreshing = false
                            layLoading.root.isVisible = false
                            rvDownTimes.isVisible = true
                            cvEmptyMessage.isVisible = false
                            // The footer receives the state as its only item.
                            fragment.footerAdapter.submitList(
                                listOf(
                                    relatedChangesLoadNetworkState
                                )
                            )
                        }

                        PaginationStatus.NO_RESULTS,
                        PaginationStatus.UNAUTHORIZED_ORGANIZATION,
                        PaginationStatus.CLIENT_ERROR -> {
                            swipeRefresh.isRefreshing = false
                            layLoading.root.isVisible = false
                            rvDownTimes.isVisible = false
                            cvEmptyMessage.isVisible = true
                            // These statuses replace the list with the empty card, using the
                            // state's image and message; the !! holds because a matched status
                            // implies a non-null state.
                            ivEmpty.setImageResource(relatedChangesLoadNetworkState!!.imageRes)
                            tvEmptyMessage.text =
                                relatedChangesLoadNetworkState.message
                        }

                        PaginationStatus.REFRESH_FAILED -> {
                            swipeRefresh.isRefreshing = false
                            layLoading.root.isVisible = false
                            rvDownTimes.isVisible = true
                            cvEmptyMessage.isVisible = false
                            // A failed refresh reaches the footer only when rows exist; with zero
                            // rows the footer is left as it was.
                            if (fragment.downTimeAdapter.itemCount > 0) {
                                fragment.footerAdapter.submitList(mutableListOf(relatedChangesLoadNetworkState))
                            }
                        }

                        PaginationStatus.AUTHENTICATION_FAILED -> {
                            swipeRefresh.isRefreshing = false
                            layLoading.root.isVisible = false
                            rvDownTimes.isVisible = true
                            cvEmptyMessage.isVisible = false
                            (fragment.activity as BaseActivity).handleAuthenticationFailure(
                                relatedChangesLoadNetworkState!!.message,
                                true
                            )
                        }

                        null -> {

                        }
                    }
                }
            }

            2 -> {
                // Expects a Pair of row index and payload; for example, (2, model) redraws row 2
                // through a payload bind instead of a full rebind.
                val updatedIndex = (p1 as Pair<*, *>).first as Int
                val updatedDownTime = p1.second
                fragment.downTimeAdapter.notifyItemChanged(updatedIndex, updatedDownTime)
            }

            else -> {
                val changeDetails = p1 as ChangeListResponse.Change
                val changeStage = fragment.changeStage

                val visibleFields =
                    mutableListOf<ChangeTemplateFieldItem>()

                // Only layouts tied to this fragment's change stage and named schedule_layout
                // contribute, and items are added in layout, section and field order.
                fragment.viewModel.changeTemplateDetailResponse.changeTemplate.layouts.forEach { layout ->
                    if (layout.stage?.id == changeStage.id && layout.name == "schedule_layout") {
                        layout.sections.forEach { section ->
                            val sectionName = fragment.viewModel.getSectionName(section)
                            // A header is added only for a non-blank name other than "-1", but the
                            // section's fields are added regardless, so a section without a usable
                            // name adds its fields with no header.
                            if (!sectionName.isNullOrBlank() && sectionName != "-1") {
                                visibleFields.add(
                                    ChangeTemplateFieldItem(
                                        fieldName = sectionName,
                                        displayName = sectionName,
                                        fieldValue = null,
                                        fieldType = ChangeTemplateFieldItem.FieldType.SECTION_HEADER
                                    )
                                )
                            }

                            // Each field's label, value and type come from the view model, and the
                            // value is read from the observed change.
                            visibleFields.addAll(
                                section.fields.map { field ->
                                    val fieldName = field.name
                                    val displayName =
                                        fragment.viewModel.getFieldDisplayName(fieldName)
                                    val value =
                                        fragment.viewModel.getFieldValue(
                                            fieldName,
                                            changeDetails
                                        )
                                    val fieldType =
                                        fragment.viewModel.getFieldType(
                                            section,
                                            fieldName
                                        )

                                    ChangeTemplateFieldItem(
                                        fieldName = fieldName,
                                        displayName = displayName,
                                        fieldValue = value,
                                        fieldType = fieldType
                                    )
                                }
                            )
                        }
                    }
                }

                fragment.fieldItemsAdapter.run {
                    // The adapter's items are replaced in place and fully redrawn, because no
                    // diffing is used here.
                    items.clear()
                    items.addAll(visibleFields)
                    notifyDataSetChanged()
                }
                // The schedule card is hidden when nothing was collected, but the content
                // container is shown in every case.
                fragment.binding.cvScheduleLayout.isVisible = visibleFields.isNotEmpty()
                fragment.binding.lyContent.isVisible = true
            }
        }
    }
}
