/*
 * Maps a touch on a RecyclerView to the selection details of the row under it, using String keys
 * from the recyclerview-selection library. It finds the child view at the event's coordinates and
 * tests that view's holder against a fixed chain of holder types from the request, checklist,
 * asset, dynamic-field, scanned-result, multi-select, task, acknowledgment and pick-list lists.
 * The first type that matches supplies the details. A touch on no child, or on a holder type
 * outside the chain, yields the shared EMPTY_ITEM rather than null.
 */
package com.calvodex.sdp.ondemand.requests.listing

import android.view.MotionEvent
import androidx.recyclerview.selection.ItemDetailsLookup
import androidx.recyclerview.widget.RecyclerView
import com.calvodex.sdp.ondemand.asset.adapter.AcknowledgmentListAdapter
import com.calvodex.sdp.ondemand.asset.view.AssetListAdapter
import com.calvodex.sdp.ondemand.asset.view.ScannedResultFragment
import com.calvodex.sdp.ondemand.requests.addrequest.adapter.MultiSelectAdapter
import com.calvodex.sdp.ondemand.requests.checklist.adapter.RequestChecklistAdapter
import com.calvodex.sdp.ondemand.task.adapter.AddTaskPickListAdapter
import com.calvodex.sdp.ondemand.task.adapter.TaskListAdapter

class MyItemDetailsLookup(private val recyclerView: RecyclerView) :
    ItemDetailsLookup<String>() {

    companion object {
        // Returned when the touched view is not a selectable item.
        object EMPTY_ITEM : ItemDetails<String>() {
            /**
             * Int.MAX_VALUE lies beyond any index a real adapter row can have, so this placeholder
             * never reports the position of a bound item.
             */
            override fun getPosition(): Int = Int.MAX_VALUE
            /**
             * The key is long so that it is unlikely to equal a real id, checklist id or field key
             * that MyItemKeyProvider returns for an actual row.
             */
            override fun getSelectionKey(): String =
                "empty_item_selection_key_that_should_be_unique_somehow_that_is_why_i_made_it_so_long"
        }
    }

    /**
     * Returns on the first matching holder type. A new selectable list needs a branch here and a
     * matching case in MyItemKeyProvider, or its rows fall through to EMPTY_ITEM.
     */
    override fun getItemDetails(event: MotionEvent): ItemDetails<String> {
        // findChildViewUnder returns null over padding, gaps between rows or empty space below the
        // last row, which leads straight to EMPTY_ITEM.
        val view = recyclerView.findChildViewUnder(event.x, event.y)
        if(view != null){
            if (recyclerView.getChildViewHolder(view) is RequestListAdapter.RequestViewHolder) {
                val viewHolder = recyclerView.getChildViewHolder(view) as RequestListAdapter.RequestViewHolder
                return viewHolder.getItemDetails()
            } else if (recyclerView.getChildViewHolder(view) is RequestChecklistAdapter.RequestChecklistViewHolder) {
                val viewHolder = recyclerView.getChildViewHolder(view) as RequestChecklistAdapter.RequestChecklistViewHolder
                return viewHolder.getItemDetails()
            } else if (recyclerView.getChildViewHolder(view) is AssetListAdapter.AssetViewHolder) {
                // bindingAdapter is the adapter that bound this holder, which inside a
                // ConcatAdapter is the wrapped adapter rather than the ConcatAdapter itself.
                val viewHolder = recyclerView.getChildViewHolder(view) as AssetListAdapter.AssetViewHolder
                // The asset holder is a nested class without its adapter, so the details are built here.
                return com.calvodex.sdp.ondemand.asset.view.AssetItemDetails(viewHolder, viewHolder.bindingAdapter as AssetListAdapter)
            } else if(recyclerView.getChildViewHolder(view) is RequestDynamicFieldAdapter.RequestDynamicFieldViewholder){
                val viewHolder = recyclerView.getChildViewHolder(view) as RequestDynamicFieldAdapter.RequestDynamicFieldViewholder
                return viewHolder.getItemDetails()
            }else if (recyclerView.getChildViewHolder(view) is ScannedResultFragment.ScannedResultAdapter.AssetViewHolder){
                // ScannedResultAdapter's AssetViewHolder is a separate class from
                // AssetListAdapter.AssetViewHolder despite the shared simple name, so each needs
                // its own branch.
                val viewHolder = recyclerView.getChildViewHolder(view) as ScannedResultFragment.ScannedResultAdapter.AssetViewHolder
                return viewHolder.getItemDetails()
            }else if (recyclerView.getChildViewHolder(view) is MultiSelectAdapter.ConfigurationViewHolder){
                // MultiSelectAdapter has four holder types, and each is tested separately.
                val viewHolder = recyclerView.getChildViewHolder(view) as MultiSelectAdapter.ConfigurationViewHolder
                return viewHolder.getItemDetails()
            }else if (recyclerView.getChildViewHolder(view) is MultiSelectAdapter.SpaceViewHolder){
                val viewHolder = recyclerView.getChildViewHolder(view) as MultiSelectAdapter.SpaceViewHolder
                return viewHolder.getItemDetails()
            }else if (recyclerView.getChildViewHolder(view) is MultiSelectAdapter.AssetViewHolder){
                val viewHolder = recyclerView.getChildViewHolder(view) as MultiSelectAdapter.AssetViewHolder
                return viewHolder.getItemDetails()
            }else if (recyclerView.getChildViewHolder(view) is MultiSelectAdapter.ListItemViewHolder){
                val viewHolder = recyclerView.getChildViewHolder(view) as MultiSelectAdapter.ListItemViewHolder
                return viewHolder.getItemDetails()
            } else if (recyclerView.getChildViewHolder(view) is TaskListAdapter.TaskListViewHolder) {
                val viewHolder = recyclerView.getChildViewHolder(view) as TaskListAdapter.TaskListViewHolder
                return viewHolder.getItemDetails()
            } else if (recyclerView.getChildViewHolder(view) is AcknowledgmentListAdapter.AcknowledgmentViewHolder) {
                val viewHolder = recyclerView.getChildViewHolder(view) as AcknowledgmentListAdapter.AcknowledgmentViewHolder
                return viewHolder.getItemDetails()
            } else if (recyclerView.getChildViewHolder(view) is AddTaskPickListAdapter.MultiSelectUdfViewHolder) {
                val viewHolder = recyclerView.getChildViewHolder(view) as AddTaskPickListAdapter.MultiSelectUdfViewHolder
                return viewHolder.getItemDetails()
            }
        }
        // Callers always receive a details object, and its position and key match no real row.
        return EMPTY_ITEM
    }

}
