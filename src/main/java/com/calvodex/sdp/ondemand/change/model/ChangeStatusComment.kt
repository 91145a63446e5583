package com.calvodex.sdp.ondemand.change.model

/**
 * One status comment of a change, as listed by ChangeStatusCommentsListResponse. The history
 * screen keeps the pages it has loaded as a list of these.
 */
typealias ChangeStatusComment = ChangeStatusCommentsListResponse.StatusComment
