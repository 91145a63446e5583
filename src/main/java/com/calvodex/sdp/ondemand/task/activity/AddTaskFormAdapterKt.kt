/*
 * Defines how a list of form items is diffed: two items count as the same entry when their jsonKey
 * values match, and their contents count as unchanged only when the items are fully equal.
 */
package com.calvodex.sdp.ondemand.task.activity

import androidx.recyclerview.widget.DiffUtil

import com.calvodex.sdp.ondemand.task.model.TaskFormEntity

val diffCallback = object : DiffUtil.ItemCallback<TaskFormEntity>() {

    override fun areItemsTheSame(oldItem: TaskFormEntity, newItem: TaskFormEntity): Boolean {
        return oldItem.jsonKey == newItem.jsonKey
    }

    override fun areContentsTheSame(
        oldItem: TaskFormEntity,
        newItem: TaskFormEntity
    ): Boolean = oldItem == newItem
}
