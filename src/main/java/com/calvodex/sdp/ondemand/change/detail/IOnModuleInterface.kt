/*
 * Callbacks for opening a change's related modules, each given the change id, plus a notice that
 * the modules view was hidden.
 */
package com.calvodex.sdp.ondemand.change.detail

interface IOnModuleInterface {
    fun onRequestsOpened(changeId: String)

    fun onTasksOpened(changeId: String)

    fun onNotesOpened(changeId: String)

    fun onAttachmentsOpened(changeId: String)

    fun onWorklogOpened(changeId: String)

    fun onCabOpened(changeId: String)

    fun onModulesHidden()
}
