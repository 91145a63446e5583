/*
 * Declares no members, so implementing it adds no behavior.
 */
package com.calvodex.sdp.ondemand.requests.addrequest.adapter.picklist

interface OnMultiSelectCompletionListener {
}
