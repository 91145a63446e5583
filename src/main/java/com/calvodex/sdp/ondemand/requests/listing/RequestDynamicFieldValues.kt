/*
 * Room entity holding one portal's listing settings: two field keys with their display labels,
 * plus flags for the landing page, custom scripts and web-form rendering. Because portalId is the
 * only primary key, each portal has at most one row. create builds the default row for a new
 * portal.
 */
package com.calvodex.sdp.ondemand.requests.listing

import androidx.room.Entity
import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.R

@Entity(primaryKeys = ["portalId"])
data class RequestDynamicFieldValues(
    val portalId: String,
    var field1Key: String,
    var field1DisplayValue: String,
    var field2Key: String,
    var field2DisplayValue: String,
    var showRequestAsLandingPage: Boolean,
    var isCustomScriptEnabled: Boolean,
    var renderAddRequestAsWebForm: Boolean,
    var dontShowRenderAddRequestAsWebFormPopup: Boolean
) {
    companion object {
        /**
         * Defaults to impact and due_by_time with labels taken from string resources. The labels
         * are stored in the current locale's text, and every flag starts false.
         */
        fun create(context: AppDelegate, portalId: String): RequestDynamicFieldValues {
            return RequestDynamicFieldValues(
                portalId = portalId,
                field1Key = "impact",
                field1DisplayValue = context.getString(R.string.impact),
                field2Key = "due_by_time",
                field2DisplayValue = context.getString(R.string.due_by),
                showRequestAsLandingPage = false,
                isCustomScriptEnabled = false,
                renderAddRequestAsWebForm = false,
                dontShowRenderAddRequestAsWebFormPopup = false
            )
        }
    }
}
