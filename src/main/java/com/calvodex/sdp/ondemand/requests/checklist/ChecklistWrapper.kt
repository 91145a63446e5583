/*
 * Bundles one checklist, its id and its summary into a single Parcelable value that can be passed
 * between Android components; summary is var, so it can be replaced in place.
 */
package com.calvodex.sdp.ondemand.requests.checklist

import android.os.Parcelable
import com.calvodex.sdp.ondemand.requests.model.RequestChecklistResponse
import com.calvodex.sdp.ondemand.requests.model.RequestChecklistSummaryResponse
import kotlinx.parcelize.Parcelize

@Parcelize
data class ChecklistWrapper(
    val checklistId: String,
    val checklist: RequestChecklistResponse.Checklists,
    var summary: RequestChecklistSummaryResponse.ChecklistsSummary
) : Parcelable
