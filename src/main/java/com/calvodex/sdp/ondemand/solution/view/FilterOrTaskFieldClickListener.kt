/*
 * Handles clicks in two different lists, chosen by type: 0 reports a picked comment filter and
 * closes the chooser, and any other value empties task form field data. Each branch casts the
 * adapter to the type it expects, so a mismatched type and adapter throws a ClassCastException.
 */
package com.calvodex.sdp.ondemand.solution.view

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.calvodex.sdp.ondemand.task.activity.AddTaskFormAdapter
import com.calvodex.sdp.ondemand.task.model.TaskFormEntity

class FilterOrTaskFieldClickListener(
    val adapter: RecyclerView.Adapter<*>,
    val position: Int,
    val type: Int,
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (type) {
            // A comment filter was picked in the filter chooser
            0 -> {
                adapter as SolutionCommentFilterChooserAdapter
                val item = adapter.items[position]
                // Only the exact entry "All comments" counts as selecting all; every other entry
                // passes false.
                val selectedAll = item == "All comments"
                with(adapter.clickListener) {
                    filterClickListener.onCommentsFilterClick(selectedAll)
                    dismiss()
                }
            }

            // Clears the data of every task form field with the clicked field's key
            else -> {
                adapter as AddTaskFormAdapter
                val jsonKey = (adapter.currentList[position] as TaskFormEntity).jsonKey
                with(adapter.interaction) {
                    // Every entity sharing the key is cleared and redrawn, not just the clicked
                    // position; a null list does nothing.
                    viewModel.formEntities.value?.forEachIndexed { index, entity ->
                        if (entity.jsonKey == jsonKey) {
                            entity.data = null
                            formAdapter.notifyItemChanged(index)
                        }
                    }
                }
            }
        }
    }
}
