/*
 * Shows the requests linked to a change as cards in a RecyclerView. ListAdapter diffs each
 * submitted list with diffCallback and calls onBindViewHolder, which fills one card from one
 * RequestListResponse.Request: overdue icon, key, subject, requester, status with a round colour
 * dot, priority with a square colour chip, and two configurable fields. The two fields come from
 * the shared AppDelegate.instance.requestDynamicFieldValues, so every row shows the same keys. The
 * companion helpers turn each key into a label and a value, and read custom fields from the
 * request's udfFields JSON. A tap on a card passes the bound request to the fragment's
 * onRequestClick.
 */
package com.calvodex.sdp.ondemand.change.detail

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.JsonNull
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.databinding.ListItemRequestsBinding
import com.calvodex.sdp.ondemand.requests.model.RequestListResponse
import com.calvodex.sdp.ondemand.utils.orDefault
import com.calvodex.sdp.ondemand.utils.resolveThemeColor

/**
 * Rows are submitted through ListAdapter and compared with diffCallback, and clicks go straight to
 * the fragment passed in.
 */
class ChangeAssociatedRequestsListAdapter(val interaction: ChangeRequestAssociationsFragment) :
    ListAdapter<RequestListResponse.Request, ChangeAssociatedRequestsListAdapter.RequestViewHolder>(diffCallback) {

    interface Interaction {
        fun onRequestClick(request: RequestListResponse.Request)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RequestViewHolder {
        val binding: ListItemRequestsBinding =
            ListItemRequestsBinding.inflate(LayoutInflater.from(parent.context), parent)
        return RequestViewHolder(binding)
    }

    override fun onBindViewHolder(holder: RequestViewHolder, position: Int) {
        // A missing item leaves the row unbound rather than failing.
        val request = getItem(position) ?: return
        holder.binding.apply {
            val context: Context = rootCard.context
            holder.itemView.apply {
                // Rows are recycled, so the icon is hidden explicitly when the request is not
                // overdue, and a null isOverdue counts as not overdue.
                if (request.isOverdue == true) {
                    ivIsOverdue.visibility = View.VISIBLE
                } else {
                    ivIsOverdue.visibility = View.GONE
                }
                titleText.text = request.displayKey?.displayValue
                firstDetailText.text = request.subject
                secondDetailText.text = request.requester?.name
                // A request with no status shows the no_status string, and no dot is drawn further
                // down.
                thirdDetailText.text = request.status?.name ?: holder.itemView.context.getString(R.string.no_status)
                // The title's leading icon tells service requests apart from incidents.
                if (request.isServiceRequest) {
                    titleText.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        context.getDrawable(R.drawable.service_request_list_item_icon), null, null, null
                    )
                } else {
                    titleText.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        context.getDrawable(R.drawable.incident_list_item_icon), null, null, null
                    )
                }
                val defaultStatusColor: String = "#CBCBCB"
                // The status colour is used only when it is non-blank and starts with '#'. For
                // example, "#2E7D32" is parsed, while "green", "" or a missing colour falls back
                // to the grey default.
                val statusColor: Int = request.status?.color?.let { color ->
                    if (color.isNotBlank() && color.startsWith("#")) {
                        Color.parseColor(color)
                    } else {
                        Color.parseColor(defaultStatusColor)
                    }
                } ?: Color.parseColor(defaultStatusColor)
                // This stays null when the request has no status, so the null drawable clears any
                // dot left on a recycled row.
                var statusDrawable: Drawable? = null
                request.status?.let {
                    val shape: GradientDrawable = GradientDrawable().apply {
                        // The integer resource gives both width and height, so the dot is a circle
                        // of that size.
                        val size = holder.itemView.context.resources.getInteger(R.integer.list_item_color_icon_size)
                        setSize(size, size)
                        setShape(GradientDrawable.OVAL)
                    }
                    // The dot takes its colour only from this tint on the mutated shape, because
                    // the shape is given no fill of its own.
                    statusDrawable = shape.mutate().apply {
                        setTint(statusColor)
                    }
                }
                thirdDetailText.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    statusDrawable, null, null, null
                )
                statusText.text =
                    request.priority?.name ?: rootCard.context.getString(R.string.no_priority)

                // Unlike the status dot, the priority chip is always drawn, even when the request
                // has no priority.
                statusText.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    (GradientDrawable().apply {
                        val size = holder.itemView.context.resources.getInteger(R.integer.list_item_color_icon_size)
                        setSize(size, size)
                        shape = GradientDrawable.RECTANGLE
                    }.mutate().apply {
                        // The priority colour is checked only for blank, so a null or blank colour
                        // gives the grey default, and no '#' check is made here.
                        setTint(
                            Color.parseColor(
                                request.priority?.color?.let {
                                    if (it.isNotBlank()) it else defaultStatusColor
                                } ?: defaultStatusColor
                            )
                        )
                    }), null, null, null
                )
                // The card's stroke colour and background are set on every bind, and the
                // background comes from the theme attribute.
                contentCard.strokeColor = 0
                contentCard.setCardBackgroundColor(context.resolveThemeColor(R.attr.r_3_pane_card_background_color))
                // The label and value for each slot use the same key, so the fourth and fifth
                // texts form one label-value pair and the sixth and seventh form the second.
                fourthDetailText.text = RequestViewHolder.getFieldLabel(
                    context,
                    AppDelegate.instance.requestDynamicFieldValues.field1Key,
                    AppDelegate.instance.requestDynamicFieldValues.field1DisplayValue,
                )
                fifthDetailText.text =
                    RequestViewHolder.getFieldValue(AppDelegate.instance.requestDynamicFieldValues.field1Key, request, context)
                sixthDetailText.text = RequestViewHolder.getFieldLabel(
                    context,
                    AppDelegate.instance.requestDynamicFieldValues.field2Key,
                    AppDelegate.instance.requestDynamicFieldValues.field2DisplayValue,
                )
                seventhDetailText.text =
                    RequestViewHolder.getFieldValue(AppDelegate.instance.requestDynamicFieldValues.field2Key, request, context)
                // The listener is set on the item view and captures this row's request, so each
                // rebind replaces the previous request.
                setOnClickListener {
                    interaction.onRequestClick(request)
                }
            }
        }
    }

    /**
     * The holder keeps the binding so that the adapter can reach the row's views, and the root
     * card serves as itemView.
     */
    class RequestViewHolder(val binding: ListItemRequestsBinding) :
        RecyclerView.ViewHolder(binding.rootCard) {
        companion object {
            /**
             * Built-in keys read the matching named property of the request, with the
             * not_specified string as the default passed to orDefault. Any other key is looked up
             * in udfFields, and when udfFields is null, JSON null or lacks the key, the result is
             * not_specified.
             */
            fun getFieldValue(designationID: String, model: RequestListResponse.Request, context: Context): String =
                when (designationID) {
                    "technician" -> orDefault(model.technician?.name, context.getString(R.string.not_specified))
                    "group" -> orDefault(model.group?.name, context.getString(R.string.not_specified))
                    "site" -> orDefault(model.site?.name, context.getString(R.string.not_specified))
                    "category" -> orDefault(model.category?.name, context.getString(R.string.not_specified))
                    "subcategory" -> orDefault(model.subCategory?.name, context.getString(R.string.not_specified))
                    "mode" -> orDefault(model.mode?.name, context.getString(R.string.not_specified))
                    "urgency" -> orDefault(model.urgency?.name, context.getString(R.string.not_specified))
                    "impact" -> orDefault(model.impacts?.name, context.getString(R.string.not_specified))
                    "template" -> orDefault(
                        model.template?.name,
                        context.getString(R.string.not_specified)
                    )

                    "due_by_time" -> orDefault(
                        model.dueByTime?.displayValue,
                        context.getString(R.string.not_specified)
                    )

                    else -> {
                        // Custom fields hold an object with display_value, a list of strings or a plain value
                        if (model.udfFields != null && model.udfFields !is JsonNull &&
                            model.udfFields!!.asJsonObject.has(designationID)
                        ) {
                            // An IllegalStateException, TypeCastException or JsonParseException
                            // thrown during the lookup yields not_specified instead of failing the
                            // bind.
                            try {
                                // A key that is present but holds JSON null counts as not
                                // specified.
                                if (model.udfFields!!.asJsonObject.get(designationID).isJsonNull) {
                                    context.getString(R.string.not_specified)
                                } else if (model.udfFields!!.asJsonObject.get(designationID).isJsonObject &&
                                    model.udfFields!!.asJsonObject.get(designationID).asJsonObject.has("display_value")
                                ) {
                                    // Object values that hold display_value are read into UdfData
                                    // through Gson. For example, {"display_value":"High"} shows
                                    // High.
                                    val udfData =
                                        Gson().fromJson<RequestListResponse.Request.UdfData>(
                                            model.udfFields!!.asJsonObject.get(designationID).asJsonObject,
                                            object : TypeToken<RequestListResponse.Request.UdfData>() {}.type
                                        )
                                    orDefault(
                                        udfData?.displayValue,
                                        context.getString(R.string.not_specified)
                                    )
                                } else if (model.udfFields!!.asJsonObject.get(designationID).isJsonArray) {
                                    // Array values are joined with commas and no spaces, so
                                    // ["A","B"] shows "A,B", and an empty array gives an empty
                                    // string to orDefault.
                                    TextUtils.join(
                                        ",",
                                        Gson().fromJson<ArrayList<String>>(
                                            model.udfFields!!.asJsonObject.get(designationID).asJsonArray,
                                            object : TypeToken<ArrayList<String>>() {}.type
                                        )
                                    ).let {
                                        orDefault(
                                            it,
                                            context.getString(R.string.not_specified)
                                        )
                                    }
                                } else if (model.udfFields!!.asJsonObject.get(designationID).isJsonPrimitive) {
                                    // Primitive values are shown through asString, so the number 5
                                    // shows "5" and true shows "true".
                                    orDefault(
                                        model.udfFields!!.asJsonObject.get(designationID).asString,
                                        context.getString(R.string.not_specified)
                                    )
                                } else {
                                    // An object without display_value falls through to
                                    // not_specified.
                                    context.getString(R.string.not_specified)
                                }
                            } catch (e: IllegalStateException) {
                                context.getString(R.string.not_specified)
                            } catch (e: TypeCastException) {
                                context.getString(R.string.not_specified)
                            } catch (e: JsonParseException) {
                                context.getString(R.string.not_specified)
                            }
                        } else {
                            context.getString(R.string.not_specified)
                        }
                    }
                }

            /**
             * Built-in keys get localized labels from resources. Any other key returns the
             * caller's designationName unchanged, which may be null.
             */
            fun getFieldLabel(context: Context, designationID: String, designationName: String?): String? =
                when (designationID) {
                    "technician" -> context.getString(R.string.technicians)
                    "group" -> context.getString(R.string.group)
                    "site" -> context.getString(R.string.site)
                    "category" -> context.getString(R.string.category)
                    "subcategory" -> context.getString(R.string.subcategory)
                    "mode" -> context.getString(R.string.mode)
                    "urgency" -> context.getString(R.string.urgency)
                    "impact" -> context.getString(R.string.impact)
                    "due_by_time" -> context.getString(R.string.due_by_time)
                    "template" -> context.getString(R.string.template)
                    else -> designationName
                }
        }
    }
}

// The request row is read under these names; ListItemRequestsBinding (list_item_requests) holds the
// card as its root and the leading icon as iconImage.
private val ListItemRequestsBinding.rootCard get() = root
private val ListItemRequestsBinding.ivIsOverdue get() = iconImage
