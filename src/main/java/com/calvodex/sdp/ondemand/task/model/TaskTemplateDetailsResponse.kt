/*
 * Maps a task template details reply onto Gson types: a paging summary in ListInfo and one
 * Template nesting layouts, then sections, then fields, with an optional task. Template, Layout
 * and Section each expose id and name through SDPObjectFaFr.
 */
package com.calvodex.sdp.ondemand.task.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.calvodex.sdp.ondemand.requests.addrequest.model.SDPObjectFaFr

data class TaskTemplateDetailsResponse(
    @SerializedName("list_info")
    val listInfo: ListInfo,
    @SerializedName("task_template")
    val template: Template,
) {
    /**
     * Paging summary for the reply; only totalCount is nullable, so it may be absent or null while
     * the other two are expected.
     */
    @Keep
    data class ListInfo(
        @SerializedName("has_more_rows")
        val hasMoreRows: Boolean,
        @SerializedName("row_count")
        val rowCount: Int,
        @SerializedName("total_count")
        val totalCount: Int?,
    )

    /**
     * The task is nullable, so a template may carry no preset task; Gson sets fields by
     * reflection, so a missing key is not rejected here.
     */
    data class Template(
        @SerializedName("id")
        override val id: String,
        @SerializedName("default")
        val default: Boolean,
        @SerializedName("name")
        override val name: String,
        @SerializedName("layouts")
        val layouts: List<Layout>,
        @SerializedName("task")
        val task: TaskDetailsResponse.Task?,
    ) : SDPObjectFaFr {

        data class Layout(
            @SerializedName("comments")
            val comments: String,
            @SerializedName("name")
            override val name: String,
            @SerializedName("id")
            override val id: String,
            @SerializedName("sections")
            val sections: List<Section>,
        ) : SDPObjectFaFr {

            data class Section(
                @SerializedName("name")
                override val name: String,
                @SerializedName("id")
                override val id: String,
                @SerializedName("predefined_section_id")
                val predefined_section_id: String,
                @SerializedName("fields")
                val fields: List<Field>,
            ) : SDPObjectFaFr {

                /**
                 * Field is the only nested level not implementing SDPObjectFaFr; it holds just a
                 * name and a mandatory flag.
                 */
                data class Field(
                    @SerializedName("name")
                    val name: String,
                    @SerializedName("mandatory")
                    val mandatory: Boolean,
                )
            }
        }
    }
}
