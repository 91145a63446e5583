/*
 * RecyclerView adapter that inflates the add-request-attachment list item layout for each view
 * holder. It wraps that layout's root in a plain holder that keeps no references to child views.
 */
package com.calvodex.sdp.ondemand.task.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.calvodex.sdp.ondemand.databinding.ListItemAddRequestAttachmentsBinding

class AddTaskAttachmentsAdapter: RecyclerView.Adapter<AddTaskAttachmentsAdapter.AddRequestAttachmentsViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AddRequestAttachmentsViewHolder {
        val binding = ListItemAddRequestAttachmentsBinding.inflate(LayoutInflater.from(parent.context), parent)
        return AddRequestAttachmentsViewHolder(binding.root)
    }

    override fun onBindViewHolder(holder: AddRequestAttachmentsViewHolder, position: Int) {
       throw KotlinNullPointerException()
    }

    override fun getItemCount(): Int {
       throw KotlinNullPointerException()
    }

    /**
     * The holder stores only the root view, so any binding of row content would have to look its
     * views up again.
     */
    class AddRequestAttachmentsViewHolder(view: View):RecyclerView.ViewHolder(view)

}
