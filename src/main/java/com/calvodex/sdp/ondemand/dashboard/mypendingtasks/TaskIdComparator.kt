/*
 * Orders tasks by id using compareValues, which sorts a null id before any non-null id.
 */
package com.calvodex.sdp.ondemand.dashboard.mypendingtasks

import com.calvodex.sdp.ondemand.task.model.TaskDetailsResponse

class TaskIdComparator<T> : Comparator<T?> {

    override fun compare(o1: T?, o2: T?): Int {
        val id1 = (o1 as TaskDetailsResponse.Task).id
        val id2 = (o2 as TaskDetailsResponse.Task).id

        return compareValues(id1, id2)
    }
}
