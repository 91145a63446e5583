/*
 * Orders tasks by their id in ascending natural order using compareValues.
 * getTaskListForFailedTasks uses it so that matched tasks come out sorted by id.
 */
package com.calvodex.sdp.ondemand.task.viewmodel

import com.calvodex.sdp.ondemand.task.model.TaskDetailsResponse
import java.util.Comparator

class TaskByIdComparator : Comparator<TaskDetailsResponse.Task> {

    override fun compare(o1: TaskDetailsResponse.Task, o2: TaskDetailsResponse.Task): Int {
        return compareValues(o1.id, o2.id)
    }

}
