/*
 * Holds an initial and an updated mandatory flag as mutable properties, both false by default.
 */
package com.calvodex.sdp.ondemand.requests.addrequest.model

data class MandatoryState(var initialMandatoryState: Boolean = false, var updatedMandatoryState: Boolean = false)
