/*
 * Gson model for the widget data response. @Keep preserves the classes and fields that Gson fills
 * by reflection when code is shrunk. Only dataSet is declared nullable.
 */
package com.calvodex.sdp.ondemand.dashboard.slaviolated

import androidx.annotation.Keep

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

@Keep
data class SlaViolatedWidgetDataResponse(
    @SerializedName("response_status")
    var responseStatus: JsonElement,
    @SerializedName("widget")
    var widget: Widget
) {
    @Keep
    data class Widget(
        @SerializedName("chart_series")
        var chartSeries: String,
        @SerializedName("dataSet")
        var dataSet: ArrayList<DataSet>?,
        @SerializedName("entity_path")
        var entityPath: String,
        @SerializedName("title")
        var title: String,
        @SerializedName("type")
        var type: String,
        @SerializedName("widgetId")
        var widgetId: Long,
        @SerializedName("widgetName")
        var widgetName: String
    ) {
        @Keep
        data class DataSet(
            @SerializedName("criteria")
            var criteria: String,
            @SerializedName("label")
            var label: String,
            @SerializedName("value")
            var value: String
        )
    }
}
