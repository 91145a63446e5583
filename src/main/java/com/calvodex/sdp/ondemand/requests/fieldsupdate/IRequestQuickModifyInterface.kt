package com.calvodex.sdp.ondemand.requests.fieldsupdate

/**
 * Marker interface for request quick-modify handlers; it declares no members.
 */
interface IRequestQuickModifyInterface
