/*
 * Models a paged worklog list response that Gson fills from JSON keys named by @SerializedName.
 * WorklogResponse holds paging data in ListInfo, an untyped status element and the Worklog
 * entries. Each Worklog nests its charges, owner, time spent, type and currency. The @Parcelize
 * types let a Worklog and its nested values be written to an Android Parcel. Gson does not enforce
 * Kotlin nullability, so a non-null property can still hold null when its key is absent from the
 * JSON.
 */
package com.calvodex.sdp.ondemand.requests.worklog.model

import android.os.Parcelable
import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName
import com.calvodex.sdp.ondemand.SDPDateObject
import com.calvodex.sdp.ondemand.SDPObject
import com.calvodex.sdp.ondemand.change.model.ChangeAllowedStagesListResponse
import com.calvodex.sdp.ondemand.requests.addrequest.model.SDPObjectFaFr
import java.io.Serializable
import kotlinx.parcelize.Parcelize

/**
 * responseStatus stays a raw JsonElement, so callers must read its fields themselves.
 */
data class WorklogResponse(
    @SerializedName("list_info")
    val listInfo: ListInfo,
    @SerializedName("response_status")
    val responseStatus: JsonElement,
    @SerializedName("worklogs")
    val worklogs: List<Worklog>
) {
    /**
     * Paging values from the server: startIndex and rowCount describe this page, and hasMoreRows
     * is read as-is with no checks here.
     */
    data class ListInfo(
        @SerializedName("has_more_rows")
        val hasMoreRows: Boolean,
        @SerializedName("row_count")
        val rowCount: Int,
        @SerializedName("start_index")
        val startIndex: Int
    )

    /**
     * Charges, worklogType, currency, exchangeRate, changeStage and description are nullable, so
     * display code must handle their absence. exchangeRate is kept as a String both here and on
     * Currency.
     */
    @Parcelize
    data class Worklog(
        @SerializedName("created_by")
        val createdBy: SDPObject,
        @SerializedName("description")
        val description: String?,
        @SerializedName("end_time")
        val endTime: SDPDateObject,
        @SerializedName("id")
        val id: String,
        @SerializedName("include_nonoperational_hours")
        val includeNonoperationalHours: Boolean,
        @SerializedName("other_charge")
        val otherCharge: WorklogCharge?,
        @SerializedName("owner")
        val owner: Owner,
        @SerializedName("change_stage")
        val changeStage: ChangeAllowedStagesListResponse.AllowedStage?,
        @SerializedName("recorded_time")
        val recordedTime: SDPDateObject,
        @SerializedName("start_time")
        val startTime: SDPDateObject,
        @SerializedName("tech_charge")
        val techCharge: WorklogCharge?,
        @SerializedName("time_spent")
        val timeSpent: TimeSpent,
        @SerializedName("total_charge")
        val totalCharge: WorklogCharge?,
        @SerializedName("worklog_type")
        val worklogType: WorklogType?,
        @SerializedName("currency")
        val currency: Currency?,
        @SerializedName("exchange_rate")
        val exchangeRate: String?,
        @SerializedName("is_billable")
        val isBillable: Boolean
    ) : Parcelable {
        // Fields are var, so a holder can change a charge in place, which also changes equals and
        // hashCode.
        @Parcelize
        data class WorklogCharge(
            @SerializedName("display_value")
            var displayValue: String,
            @SerializedName("currency_symbol")
            var currencySymbol: String,
            @SerializedName("value")
            var value: Double,
            @SerializedName("secondary_currency")
            var secondaryCurrency: SecondaryCurrency?
        ) : Parcelable {
            /**
             * Has the same display value, symbol and amount fields as its outer charge, but nests
             * no further currency.
             */
            @Parcelize
            data class SecondaryCurrency(
                @SerializedName("display_value")
                var displayValue: String,
                @SerializedName("currency_symbol")
                var currencySymbol: String,
                @SerializedName("value")
                var value: Double
            ) : Parcelable
        }

        // department is typed Any, so Gson fills it with its generic JSON representation, such as
        // a map, a string or null.
        data class CreatedBy(
            @SerializedName("department")
            val department: Any,
            @SerializedName("email_id")
            val emailId: String,
            @SerializedName("id")
            val id: String,
            @SerializedName("is_technician")
            val isTechnician: Boolean,
            @SerializedName("is_vip_user")
            val isVipUser: Boolean,
            @SerializedName("mobile")
            val mobile: String,
            @SerializedName("name")
            val name: String,
            @SerializedName("phone")
            val phone: String,
            @SerializedName("photo_url")
            val photoUrl: String
        )

        // Overrides id and name from SDPObjectFaFr as var, and also carries costPerHour as a
        // nullable String.
        @Parcelize
        data class Owner(
            @SerializedName("email_id")
            val emailId: String,
            @SerializedName("id")
            override var id: String,
            @SerializedName("is_technician")
            val isTechnician: Boolean,
            @SerializedName("is_vip_user")
            var isVipUser: Boolean,
            @SerializedName("name")
            override var name: String,
            @SerializedName("photo_url")
            val photoUrl: String,
            @SerializedName("cost_per_hour")
            var costPerHour: String?
        ) : SDPObjectFaFr, Parcelable

        // Keeps hours and minutes as separate integers, and nothing here limits or normalizes
        // their ranges.
        @Parcelize
        data class TimeSpent(
            @SerializedName("hours")
            val hours: Int,
            @SerializedName("minutes")
            val minutes: Int
        ) : Parcelable

        // Uses Serializable rather than Parcelable, which @Parcelize can still write when the type
        // appears as a Worklog field.
        data class WorklogType(
            @SerializedName("name")
            override var name: String,
            @SerializedName("id")
            override var id: String
        ) : Serializable, SDPObjectFaFr

        // Overrides id and name as val. Because this compiles, SDPObjectFaFr must declare those
        // properties as val, which lets Owner and WorklogType widen them to var.
        @Parcelize
        data class Currency(
            @SerializedName("id")
            override val id: String,
            @SerializedName("name")
            override val name: String,
            @SerializedName("symbol")
            val symbol: String,
            @SerializedName("code")
            val code: String?,
            @SerializedName("exchange_rate")
            var exchangeRate: String,
            @SerializedName("deleted")
            val deleted: Boolean
        ) : Parcelable, SDPObjectFaFr
    }

}
