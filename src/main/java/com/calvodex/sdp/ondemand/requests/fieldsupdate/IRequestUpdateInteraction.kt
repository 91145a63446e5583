package com.calvodex.sdp.ondemand.requests.fieldsupdate

/**
 * Marker interface for request update interactions; it declares no members.
 */
interface IRequestUpdateInteraction
