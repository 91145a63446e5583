/*
 * Declares the callback for loading one page of a searchable pick list.
 */
package com.calvodex.sdp.ondemand.task.bottomsheet

interface AddTaskPickListNetworkHandler {
    fun loadPickList(page: Int, searchText:String, showProgress: Boolean = false, shouldResetFilter: Boolean = false)
}
