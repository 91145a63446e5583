package com.calvodex.sdp.ondemand.requests.details.share.adapter

/**
 * Host of a RequestShareSelectionAdapter. The read-only summary is the only host and acts on no
 * row, so the interface carries no members yet.
 */
interface IRequestShareSelection
