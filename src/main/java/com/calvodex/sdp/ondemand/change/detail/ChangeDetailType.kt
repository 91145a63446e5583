package com.calvodex.sdp.ondemand.change.detail

/**
 * The kinds ChangeDetailFactory builds, by the number its `when` takes.
 */
object ChangeDetailType {
    /** The API service of the change's associated requests (source: ChangeAssociationsViewModel). */
    const val REQUESTS = 1
}
