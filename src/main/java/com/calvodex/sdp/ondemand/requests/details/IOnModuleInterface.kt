/*
 * Navigation contract for switching between a request's detail sections; each method takes the id
 * of the request to show.
 */
package com.calvodex.sdp.ondemand.requests.details

interface IOnModuleInterface {

    fun showDetails(requestId : String)
    fun showNotes(requestId : String)
    fun showAttachments(requestId : String)
    fun showLinks(requestId : String)
    fun showTimers(requestId : String)
    fun showHistory(requestId : String)
    fun showSummary(requestId: String)
    fun showTasks(requestId: String)
}
