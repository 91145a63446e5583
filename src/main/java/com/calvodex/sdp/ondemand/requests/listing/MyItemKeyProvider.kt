/*
 * Translates between adapter positions and String selection keys for the recyclerview-selection
 * library. getSelectableAdapter first picks the adapter to read: the RecyclerView's own adapter
 * or, under a ConcatAdapter, the first wrapped adapter of a known type. getKey reads the
 * identifying field of the row at a position, and getPosition scans from the start for the first
 * row whose field equals a key. Both pick that field by the adapter's class and fall back to null
 * or RecyclerView.NO_POSITION for any other adapter.
 */
package com.calvodex.sdp.ondemand.requests.listing

import androidx.recyclerview.selection.ItemKeyProvider
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
import com.calvodex.sdp.ondemand.asset.adapter.AcknowledgmentListAdapter
import com.calvodex.sdp.ondemand.asset.model.AssetDetailResponse
import com.calvodex.sdp.ondemand.asset.view.AssetListAdapter
import com.calvodex.sdp.ondemand.asset.view.ScannedResultFragment
import com.calvodex.sdp.ondemand.requests.addrequest.adapter.MultiSelectAdapter
import com.calvodex.sdp.ondemand.requests.addrequest.model.SDPObjectFaFr
import com.calvodex.sdp.ondemand.requests.checklist.adapter.RequestChecklistAdapter
import com.calvodex.sdp.ondemand.requests.model.RequestListResponse
import com.calvodex.sdp.ondemand.task.adapter.AddTaskPickListAdapter
import com.calvodex.sdp.ondemand.task.adapter.TaskListAdapter

/**
 * SCOPE_MAPPED declares that keys and positions can be mapped for every item in the adapter, not
 * just rows on screen, and getPosition scans the full list to meet that.
 */
class MyItemKeyProvider(private val recyclerView: RecyclerView):
    ItemKeyProvider<String>(SCOPE_MAPPED) {

    /**
     * Runs afresh on every getKey and getPosition call, so a swapped adapter takes effect on the
     * next lookup.
     */
    fun getSelectableAdapter() : RecyclerView.Adapter<*>? {
        return when (val adapter = recyclerView.adapter) {
            is ConcatAdapter -> {
                // For example, a ConcatAdapter wrapping some other adapter followed by a
                // TaskListAdapter resolves to the TaskListAdapter. RequestChecklistAdapter and
                // RequestDynamicFieldAdapter are absent from this test, so they are found only
                // when set directly. If nothing matches, the ConcatAdapter comes back and every
                // branch below misses.
                adapter.adapters.firstOrNull { subAdapter ->
                    subAdapter is RequestListAdapter ||
                            subAdapter is AssetListAdapter ||
                            subAdapter is MultiSelectAdapter ||
                            subAdapter is ScannedResultFragment.ScannedResultAdapter ||
                            subAdapter is TaskListAdapter ||
                            subAdapter is AcknowledgmentListAdapter ||
                            subAdapter is AddTaskPickListAdapter
                } ?: adapter
            }
            else -> adapter
        }
    }

        /**
         * The request, asset, task and acknowledgment branches use getOrNull, so an out-of-range
         * position gives a null key. The other branches index directly and throw instead. The
         * scanned-result branch also throws on a non-asset row, and pick-list rows that are not
         * SDPObjectFaFr give null.
         */
        override fun getKey(position: Int): String? {
            val adapter = getSelectableAdapter()
            return if (adapter is RequestListAdapter) {
                adapter.currentList.getOrNull(position)?.id
            } else if (adapter is AssetListAdapter) {
                adapter.currentList.getOrNull(position)?.id
            } else if (adapter is RequestChecklistAdapter){
                adapter.currentList[position].checklistId
            } else if (adapter is ScannedResultFragment.ScannedResultAdapter) {
                (adapter.currentList[position] as AssetDetailResponse.Asset).id
            }else if(adapter is RequestDynamicFieldAdapter){
                adapter.currentList[position].fieldKey
            }else if(adapter is MultiSelectAdapter){
                adapter.currentList[position].id
            } else if (adapter is TaskListAdapter) {
                adapter.currentList.getOrNull(position)?.id
            } else if (adapter is AcknowledgmentListAdapter) {
                adapter.currentList.getOrNull(position)?.id
            } else if (adapter is AddTaskPickListAdapter) {
                (adapter.currentList.getOrNull(position) as? SDPObjectFaFr)?.id
            } else {
                // An adapter of any other type has no key at any position.
                null
            }
        }

        /**
         * Each branch is a linear scan from index 0. With duplicate keys the lowest index wins, so
         * ids ["a","b","a"] with key "a" give 0. A key that is absent gives NO_POSITION (-1).
         */
        override fun getPosition(key: String): Int {
            val adapter = getSelectableAdapter()
            return if (adapter is RequestListAdapter) {
                for (i in 0 until adapter.itemCount) {
                    if (adapter.getItem(i).id == key) return i
                }
                RecyclerView.NO_POSITION
            } else if (adapter is AssetListAdapter) {
                for (i in 0 until adapter.itemCount) {
                    if (adapter.currentList[i].id == key) return i
                }
                RecyclerView.NO_POSITION
            }else if (adapter is RequestChecklistAdapter) {
                for (i in 0 until adapter.itemCount) {
                    if (adapter.currentList[i].checklistId == key) return i
                }
                RecyclerView.NO_POSITION
            } else if (adapter is ScannedResultFragment.ScannedResultAdapter) {
                for (i in 0 until adapter.itemCount) {
                    // Rows of other types are skipped, so only asset rows can match.
                    when (val item = adapter.currentList[i]){
                        is AssetDetailResponse.Asset -> {
                            if(item.id == key) return i
                        }
                    }
                }
                RecyclerView.NO_POSITION
            }else if (adapter is RequestDynamicFieldAdapter) {
                for (i in 0 until adapter.itemCount) {
                    val item = adapter.currentList[i]
                    // Null entries are skipped. Non-null entries are cast to RequestDynamicField
                    // and compared by fieldKey, so a row of another type would throw.
                    if (item != null) {
                        if ((item as RequestDynamicField).fieldKey == key) return i
                    }
                }
                RecyclerView.NO_POSITION
            } else if (adapter is MultiSelectAdapter){
                for (i in 0 until adapter.itemCount) {
                    if (adapter.currentList[i].id == key) return i
                }
                RecyclerView.NO_POSITION
            }else if (adapter is TaskListAdapter) {
                for (i in 0 until adapter.itemCount) {
                    if (adapter.getItem(i).id == key) return i
                }
                RecyclerView.NO_POSITION
            } else if (adapter is AcknowledgmentListAdapter) {
                for (i in 0 until adapter.itemCount) {
                    if (adapter.currentList[i].id == key) return i
                }
                RecyclerView.NO_POSITION
            } else if (adapter is AddTaskPickListAdapter) {
                for (i in 0 until adapter.itemCount) {
                    // Only UdfData rows are compared, and they are compared by value. Rows of
                    // other types never match.
                    when (val item = adapter.getItem(i)) {
                        is RequestListResponse.Request.UdfData -> if (item.value == key) return i
                    }
                }
                RecyclerView.NO_POSITION
            } else {
                // This matches getKey's fallback: an unrecognised adapter maps no key to a
                // position.
                RecyclerView.NO_POSITION
            }
        }
    }
