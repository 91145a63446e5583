/*
 * Shows each template field of a request as one RecyclerView row, and picks one of three row
 * layouts from the field's name. getItemViewType sends "description" and "resolution.content" to a
 * web-view row, "requester" to a requester row, and every other name to a label/value row.
 * onCreateViewHolder inflates the matching binding, and onBindViewHolder fills it from
 * requestDetails, using metainfo for labels and field types. Plain fields become one display
 * string, read from the request object or from its udf_fields JSON. An empty result falls back to
 * placeholder text chosen by the field's declared type.
 */
package com.calvodex.sdp.ondemand.requests.properties.adapter

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.databinding.ListItemPropertiesBinding
import com.calvodex.sdp.ondemand.databinding.ListItemPropertiesDescriptionBinding
import com.calvodex.sdp.ondemand.databinding.ListItemPropertiesRequesterDetailsBinding
import com.calvodex.sdp.ondemand.requests.model.MetaInfoResponse
import com.calvodex.sdp.ondemand.requests.model.RequestListResponse
import com.calvodex.sdp.ondemand.requests.model.TemplateDetailResponse
import com.calvodex.sdp.ondemand.utils.PermissionHandler
import com.calvodex.sdp.ondemand.utils.SDPUtil
import com.calvodex.sdp.ondemand.utils.SDPWebViewClient
import com.calvodex.sdp.ondemand.utils.getJsonObjectOrNull
import com.calvodex.sdp.ondemand.utils.getJsonString
import com.calvodex.sdp.ondemand.utils.orDefault

/**
 * The order and size of fields set the rows, while requestDetails and metainfo are only read to
 * fill them in at bind time.
 */
class RequestPropertiesChildAdapter(
    private val requestDetails: RequestListResponse.Request,
    private val metainfo: MetaInfoResponse.RequestMetainfo,
    private val fields: ArrayList<TemplateDetailResponse.RequestTemplate.Layout.Section.Field>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun getItemCount(): Int = fields.size

    /**
     * The layout depends only on the field name, so a name always gets the same row type. The
     * returned ints must match the viewType constants that onCreateViewHolder checks.
     */
    override fun getItemViewType(position: Int): Int {
        return when (fields[position].name) {
            "description", "resolution.content" -> PropertiesChildViewHolderWebView.viewType

            "requester" -> PropertiesChildViewHolderRequesterDetails.viewType

            else -> PropertiesChildViewHolder.viewType
        }
    }

    /**
     * Any viewType other than the web-view and requester constants falls through to the
     * label/value layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            PropertiesChildViewHolderWebView.viewType -> {
                PropertiesChildViewHolderWebView(
                    ListItemPropertiesDescriptionBinding.inflate(
                        inflater,
                        parent,
                        false
                    )
                )
            }

            PropertiesChildViewHolderRequesterDetails.viewType -> {
                PropertiesChildViewHolderRequesterDetails(
                    ListItemPropertiesRequesterDetailsBinding.inflate(
                        inflater,
                        parent,
                        false
                    )
                )
            }

            else -> {
                PropertiesChildViewHolder(ListItemPropertiesBinding.inflate(inflater, parent, false))
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is PropertiesChildViewHolder -> {
                // The key is read through the holder's bindingAdapterPosition rather than the
                // position parameter.
                val key =
                    fields[holder.bindingAdapterPosition].name

                with(holder.binding) {
                    // The label is metainfo's display name for the key, not the raw key.
                    labelText.text = metainfo.getFieldName(key)
                    // Each known key maps to a nullable string, and a missing nested object gives
                    // null through the safe calls. List fields are joined with the default ", "
                    // separator, and null names become empty strings, so two assets named "A" and
                    // null show as "A, ".
                    val value = requestDetails.run {
                        when (key) {
                            "subject" -> subject
                            "editor" -> editor?.name
                            "priority" -> priority?.name
                            "urgency" -> urgency?.name
                            "impact" -> impacts?.name
                            "level" -> level?.name
                            "service_category" -> serviceCategory?.name
                            "category" -> category?.name
                            "subcategory" -> subCategory?.name
                            "item" -> item?.name
                            "group" -> group?.name
                            "technician" -> technician?.name
                            "customer" -> customer?.name
                            "site" -> site?.name
                            "space" -> space?.joinToString(transform = { it.name.orEmpty() })
                            "assets" -> assets?.joinToString(transform = { it.name.orEmpty() })
                            "configuration_items" -> configurationItems?.joinToString(transform = { it.name.orEmpty() })
                            "on_behalf_of" -> onBehalfOf?.name
                            "created_time" -> createdTime?.displayValue
                            "scheduled_start_time" -> scheduledStartTime?.displayValue
                            "scheduled_end_time" -> scheduledEndTime?.displayValue
                            "due_by_time" -> dueByTime?.displayValue
                            "sla" -> sla?.name
                            "first_response_due_by_time" -> firstResponseDueByTime?.displayValue
                            "responded_time" -> respondedTime?.displayValue
                            "resolved_time" -> resolvedTime?.displayValue
                            "completed_time" -> completedTime?.displayValue
                            "status" -> status?.name
                            "is_billable" -> if (isBillable == true) root.context.getString(R.string.yes) else root.context.getString(
                                R.string.no
                            )

                            "mode" -> mode?.name
                            "workflow" -> workFlow?.name
                            "request_type" -> requestType?.name
                            "lifecycle" -> lifecycle?.name
                            "impact_details" -> impactDetails
                            "last_updated_time" -> lastUpdatedTime?.displayValue
                            "last_updated_by" -> lastUpdatedBy?.name
                            "template" -> template?.name
                            "email_ids_to_notify" -> emailIdsToNotify?.joinToString()

                            else -> {
                                // Keys with the "udf_fields." prefix look up the rest of the key
                                // in the request's udfFields JSON; for example
                                // "udf_fields.udf_char1" reads "udf_char1". An unknown key without
                                // the prefix gives null and ends in a placeholder.
                                if (key.startsWith("udf_fields.")) {
                                    val udfKey = key.substringAfter("udf_fields.")
                                    val udfFields = this.udfFields?.asJsonObject?.get(udfKey)
                                    // For an object value, "cm_attributes" wins and its "txt_name"
                                    // is shown. Otherwise the first key present among
                                    // "display_value", "value" and "name" is used, even if that
                                    // key's value is empty.
                                    if (udfFields is JsonObject) {
                                        if (udfFields.has("cm_attributes")) {
                                            udfFields.getJsonObjectOrNull("cm_attributes")
                                                ?.getJsonString("txt_name")
                                        } else {
                                            if (udfFields.has("display_value")) {
                                                udfFields.getJsonString("display_value")
                                            } else if (udfFields.has("value")) {
                                                udfFields.getJsonString("value")
                                            } else {
                                                udfFields.getJsonString("name")
                                            }
                                        }
                                    } else if (udfFields is JsonArray) {
                                        // An empty array gives null, so the placeholder is shown
                                        // instead of an empty string.
                                        if (udfFields.size() != 0) {
                                            // Only the first element is checked. Primitive arrays
                                            // are joined by their string form, and any other array
                                            // is joined by each element's "name", for example
                                            // ["x","y"] gives "x, y".
                                            if (udfFields[0] is JsonPrimitive) {
                                                udfFields.joinToString(transform = { it.asString })
                                            } else {
                                                udfFields.joinToString(transform = {
                                                    it.asJsonObject.getJsonString("name").orEmpty()
                                                })
                                            }
                                        } else {
                                            null
                                        }
                                    } else if (udfFields is JsonPrimitive) {
                                        if (udfFields.isBoolean) {
                                            if (udfFields.asBoolean) {
                                                root.context.getString(R.string.yes)
                                            } else root.context.getString(R.string.no)
                                        } else udfFields.asString
                                    } else null
                                } else null
                            }
                        }
                    }
                    // Null and "" are treated the same here. The type is looked up in metainfo:
                    // udf keys in getUdfFields() without the prefix, other keys in fields. Only
                    // "datetime" gets the invalid-date text, and every other type, including an
                    // unknown one, gets the empty default text.
                    valueText.text = if (value.isNullOrEmpty()) {
                        val type =
                            if (key.startsWith("udf_fields.")) {
                                metainfo.getUdfFields()[key.substringAfter("udf_fields.")]
                                    ?.getJsonString("type")
                            } else {
                                metainfo.fields[key]?.getJsonString("type")
                            }
                        if (type == "datetime") {
                            holder.emptyDateText
                        } else holder.emptyText
                    } else value
                }
            }

            is PropertiesChildViewHolderWebView -> {
                val key = fields[holder.bindingAdapterPosition].name
                // Only "description" and "resolution.content" reach this holder, so any other key
                // binds nothing.
                val isDescription = key == "description"
                with(holder.itemView) {
                    when {
                        isDescription -> {
                            // A non-null description is passed on through toString(), and a null
                            // description shows the localised "content null" text instead.
                            holder.showSection(
                                context.getString(R.string.res_0x7f1501ed_requests_description),
                                if (requestDetails.description != null) requestDetails.description.toString() else context.getString(
                                    R.string.res_0x7f1403ef_udf_field_content_null
                                )
                            )
                        }

                        key == "resolution.content" -> {
                            // Without a resolution or its content the localised "content null"
                            // text is rendered in place of HTML.
                            holder.showSection(
                                context.getString(R.string.res_0x7f1501cb_requests_resolution),
                                requestDetails.resolution?.content?.toString() ?: context.getString(
                                    R.string.res_0x7f1403ef_udf_field_content_null
                                )
                            )
                        }
                    }
                }
            }

            is PropertiesChildViewHolderRequesterDetails -> {
                // The requester's name goes into valueText and the email into labelText. Each
                // falls back to the common empty default text when the requester or the value is
                // missing.
                with(holder.binding) {
                    valueText.text = requestDetails.requester?.name.orDefault(
                        holder.itemView.context.getString(R.string.res_0x7f1401d7_common_empty_string_default_text)
                    )

                    labelText.text = requestDetails.requester?.emailId.orDefault(
                        holder.itemView.context.getString(R.string.res_0x7f1401d7_common_empty_string_default_text)
                    )

                    // The VIP icon needs both a technician user and isVipUser exactly true, so
                    // null counts as not VIP.
                    if (PermissionHandler.isTechnicianUser() && requestDetails.requester?.isVipUser == true) {
                        valueText.setCompoundDrawablesRelativeWithIntrinsicBounds(
                            R.drawable.ic_asset_vip_0xffe9b400,
                            0, 0, 0
                        )
                    } else {
                        // The else branch clears the drawable because holders are recycled, and a
                        // reused row would otherwise keep the icon from an earlier VIP requester.
                        valueText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
                    }
                }
            }
        }
    }

    class PropertiesChildViewHolder(val binding: ListItemPropertiesBinding) :
        RecyclerView.ViewHolder(binding.root) {
        /**
         * Both placeholder strings are resolved once per holder from its context and reused on
         * every bind.
         */
        val emptyText = itemView.context.getString(R.string.res_0x7f1401d7_common_empty_string_default_text)
        val emptyDateText = itemView.context.getString(R.string.res_0x7f140221_common_invalid_date_text)

        companion object {
            // The three viewType constants (0, 1, 2) must stay distinct, since getItemViewType and
            // onCreateViewHolder tell layouts apart only by them.
            const val viewType = 0
        }
    }

    class PropertiesChildViewHolderWebView(val binding: ListItemPropertiesDescriptionBinding) :
        RecyclerView.ViewHolder(binding.root) {
        /**
         * Called on each bind. It installs a fresh SDPWebViewClient, applies SDPUtil's WebView
         * setup, loads the formatted HTML, and re-registers the long-press listener for the
         * current value.
         */
        fun showSection(title: String?, value: String) {
            with(binding) {
                titleText.text = title
                with(descriptionWebView) {
                    val webViewClient = SDPWebViewClient()
                    setWebViewClient(webViewClient)
                    SDPUtil.configureWebView(this)
                    // The domain URL and the value are the two format arguments, in that order,
                    // for the show_resource_image_url template. The result is loaded as UTF-8
                    // "text/html" with a null base URL.
                    loadDataWithBaseURL(
                        null,
                        String.format(
                            itemView.context.getString(R.string.show_resource_image_url),
                            AppDelegate.getInstance().domainUrl,
                            value
                        ),
                        "text/html",
                        "UTF-8",
                        null
                    )
                    // Long press copies the section content to the clipboard
                    setOnLongClickListener {
                        val clipboard =
                            itemView.context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                        // The clipboard gets the same string that was inserted into the template,
                        // as plain text, not the rendered page. Returning true marks the long
                        // press as consumed.
                        clipboard.setPrimaryClip(ClipData.newPlainText(null, value))
                        true
                    }
                }
            }
        }

        companion object {
            /**
             * This constant pairs with the "description" and "resolution.content" keys in
             * getItemViewType.
             */
            const val viewType = 1
        }
    }

    class PropertiesChildViewHolderRequesterDetails(val binding: ListItemPropertiesRequesterDetailsBinding) :
        RecyclerView.ViewHolder(binding.root) {
        companion object {
            /**
             * This constant pairs with the "requester" key. The holder only exposes its binding,
             * and all filling happens in onBindViewHolder.
             */
            const val viewType = 2
        }
    }
}
