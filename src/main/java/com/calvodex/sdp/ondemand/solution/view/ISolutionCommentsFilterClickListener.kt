/*
 * Callback that reports a comments sort-order choice, ascending or descending.
 */
package com.calvodex.sdp.ondemand.solution.view

interface ISolutionCommentsFilterClickListener {
    fun onCommentsFilterClick(isAsc: Boolean)
}
