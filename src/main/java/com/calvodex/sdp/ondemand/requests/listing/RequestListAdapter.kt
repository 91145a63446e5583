/*
 * Binds each request row: display key, subject, requester with a VIP mark for technicians, status
 * with a color dot and an optional close action, priority with a color square, and two
 * configurable fields resolved by key from AppDelegate. Items are diffed on a background thread.
 * They are matched by request id and compared by equality, and stable ids come from the id's hash.
 * Highlighting reads a SelectionTracker keyed by request id, which must be assigned before
 * binding. A tap on a row card opens the detail screen for its request when the network reports
 * connected; otherwise the fragment shows a toast.
 */
package com.calvodex.sdp.ondemand.requests.listing

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.net.ConnectivityManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.view.isVisible
import androidx.recyclerview.selection.ItemDetailsLookup
import androidx.recyclerview.selection.SelectionTracker
import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.GsonBuilder
import com.google.gson.JsonParseException
import com.google.gson.JsonPrimitive
import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.databinding.ListItemRequestsBinding
import com.calvodex.sdp.ondemand.msp.MspUtils
import com.calvodex.sdp.ondemand.requests.details.RequestDetailActivity
import com.calvodex.sdp.ondemand.requests.fieldsupdate.MultiActionClickListener
import com.calvodex.sdp.ondemand.requests.model.RequestListResponse
import com.calvodex.sdp.ondemand.utils.PermissionHandler
import com.calvodex.sdp.ondemand.utils.resolveThemeColor
import com.calvodex.sdp.ondemand.utils.valueOrDefault
import kotlin.TypeCastException


/**
 * Only row taps use the fragment, and they require it to be non-null. The list differ runs
 * diffCallback off the main thread through AsyncDifferConfig.
 */
class RequestListAdapter constructor(
    private val fragment: RequestFragment?
) : ListAdapter<RequestListResponse.Request, RequestListAdapter.RequestViewHolder>(
    AsyncDifferConfig.Builder(diffCallback).build()


) {

    /**
     * Must be assigned before the first bind, because onBindViewHolder reads it for every row and
     * an unassigned lateinit throws UninitializedPropertyAccessException.
     */
    lateinit var tracker: SelectionTracker<String>


    init {
        GsonBuilder().apply { serializeNulls() }.create()
        // RecyclerView throws if stable ids change while observers are registered, so setting them
        // in init, before any attachment, meets that rule.
        setHasStableIds(true)
    }

    /**
     * Ids come from the request id, so a row keeps its id when rows above it are inserted or
     * removed.
     */
    override fun getItemId(position: Int): Long = getItem(position).id.hashCode().toLong()

    /**
     * Widens ListAdapter's protected getItem to public. It still throws for a position outside the
     * current list.
     */
    public override fun getItem(position: Int): RequestListResponse.Request = super.getItem(position)

    override fun onBindViewHolder(holder: RequestViewHolder, position: Int) {
        val request = getItem(position)
        // Selection is looked up by request id, the same key RequestItemDetails reports, so the
        // highlight follows the request across list updates.
        val isSelected = tracker.isSelected(request.id)

        val binding = holder.binding

        val context = binding.contentCard.context

        // A null isOverdue hides the overdue marker, just as false does.
        binding.ivIsOverdue.isVisible = request.isOverdue == true
        // display values and label
        val titleText = binding.titleText.apply {
            text = request.displayKey?.displayValue

        }
        val firstDetailText = binding.firstDetailText.apply {
            text = request.subject
        }

        val secondDetailText = binding.secondDetailText.apply {
            text = request.requester?.name?.trim()
            // The VIP icon needs both a technician viewer and a VIP requester. Otherwise the plain
            // requester icon is set, which also resets a recycled row that showed VIP.
            if (PermissionHandler.isTechnicianUser() && request.requester?.isVipUser == true) {
                setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_vip_status_small, 0, 0, 0)
            } else

            setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_requester_large_small, 0, 0, 0)
        }


        val status = request.status
        // A request without a status shows the localized none text instead of a blank.
        val statusName = status?.name ?: holder.itemView.context.getString(R.string.sdp_requests_status_none)

        val thirdDetailText = binding.thirdDetailText.apply {
            text = statusName
        }

        // Both branches set the title icon, so a recycled row never keeps the previous request's
        // type icon.
        if (request.isServiceRequest) {
            titleText.setCompoundDrawablesRelativeWithIntrinsicBounds(
                context.getDrawable(R.drawable.ic_service_status_small), null, null, null
            )
        } else {
            titleText.setCompoundDrawablesRelativeWithIntrinsicBounds(
                context.getDrawable(R.drawable.ic_incident_status_small), null, null, null
            )
        }

        // Creating circular drawable with color from status color
        val statusColorInt = request.status
            ?.color
            .takeIf { !it.isNullOrBlank() && it!!.startsWith("#") }
            ?.let { Color.parseColor(it) }
            ?: Color.parseColor("#CBCBCB")

        // statusColorInt is parsed only when the color is non-blank and starts with '#'; any other
        // value uses the fixed fallback color. A null status gives statusIcon null, so no dot is
        // drawn at the start of the status text.
        val statusIcon = request.status?.let {
            GradientDrawable().apply {
                // The size comes from an integer resource, the same one used for the priority
                // square below.
                val size = holder.itemView.context.resources.getInteger(R.integer.list_item_widget_size)
                setSize(size, size)
                shape = GradientDrawable.OVAL
            }
                .mutate().apply { setTint(statusColorInt) }

        }
        // With modifyRequests true, a status named Closed passes only if editingClosedRequest is
        // true, and Canceled never passes; both comparisons ignore case. A null status passes both
        // name checks, because a null receiver never equals a non-null literal.
        fun isClosePermissionAllowed() =
            PermissionHandler.getPermissions()?.userPermissions?.modifyRequests == true &&
                !status?.name.equals("canceled", true) &&
                (!status?.name.equals("closed", true) ||
                    PermissionHandler.getPermissions()?.userPermissions?.editingClosedRequest == true)
        // The close icon and the status tap action appear only when the filter is neither trash
        // nor the customer-unresolved view. The viewer must also be a technician,
        // MspUtils.isDeleted must be false for the request's customer, and
        // isClosePermissionAllowed must hold.
        val closeableDrawable = if ((AppDelegate.getInstance().requestFilterInternalName != "trash") && (AppDelegate.getInstance().requestFilterInternalName != "sdp.requests.viewrequest.customerunresolvedrequests") &&
                    !MspUtils.isDeleted(request.customer) && PermissionHandler.isTechnicianUser()
                    && isClosePermissionAllowed() ) {
            // mutate comes before tinting because drawables loaded from the same resource share
            // state, and an unmutated tint would change every other user of that icon.
            holder.itemView.context.getDrawable(
                R.drawable.ic_close
            )!!.mutate().apply {
                setTint(holder.itemView.context.resolveThemeColor(R.attr.colorOnPrimary))
            }.also {

                // The status tap opens this version's status chooser (MultiActionClickListener kind 4).
                thirdDetailText.setOnClickListener(MultiActionClickListener(4, request, holder))
            }
        } else {
            // Clearing the listener matters on recycled holders, which may still carry the status
            // action from a request that allowed closing. The branch yields null, so no end icon
            // is drawn.
            thirdDetailText.apply { setOnClickListener(null) }.let {
                null
            }
        }


        thirdDetailText.apply {
            // One call sets both ends: the status dot, or nothing, at the start, and the close
            // icon, or nothing, at the end.
            setCompoundDrawablesRelativeWithIntrinsicBounds(statusIcon, null, closeableDrawable, null)
        }
        // Priority
        val priority = request.priority
        // A missing priority shows the localized none priority text.
        val priorityName = priority?.name ?: context.getString(R.string.sdp_common_priority_none)
        val statusText = binding.statusText
        statusText.text = priorityName

        // Creating square drawable with color from priority color
        statusText.setCompoundDrawablesRelativeWithIntrinsicBounds(
            GradientDrawable()
                .apply {
                    val size = holder.itemView.context.resources.getInteger(R.integer.list_item_widget_size)
                    setSize(size, size)
                    shape = GradientDrawable.RECTANGLE
                }.mutate().apply {
                    // Unlike the status color, no leading '#' is checked here, so any non-blank
                    // priority color goes straight to Color.parseColor. A blank or null color uses
                    // the fixed fallback.
                    setTint(
                            priority
                            ?.color
                            .takeIf { !it.isNullOrBlank() }
                            ?.let { Color.parseColor(it) }
                            ?: Color.parseColor("#CBCBCB")
                    )
                }, null, null, null
        )

        // Selected
        val contentCard = binding.contentCard
        if (isSelected) {
            contentCard.strokeColor = context.getColor(R.color.primaryColor)
        } else {
            // A zero color int is fully transparent, so unselected cards show no visible outline.
            contentCard.strokeColor = 0
        }

        // Configurable detail fields
        val (fourthFieldKey, fourthFieldName) = AppDelegate.getInstance().requestDynamicFieldValues.field1Key to AppDelegate.getInstance().requestDynamicFieldValues.field1DisplayValue
        // Label and value use the same key. A key that only getFieldValue knows, such as customer,
        // therefore shows the configured display name as its label.
        binding.fourthDetailText.text = holder.getFieldLabel(context, fourthFieldKey, fourthFieldName)
        binding.fifthDetailText.text = holder.getFieldValue(fourthFieldKey, request, context)

        val (fifthFieldKey, fifthFieldName) = AppDelegate.getInstance().requestDynamicFieldValues.field2Key to AppDelegate.getInstance().requestDynamicFieldValues.field2DisplayValue
        binding.sixthDetailText.text = holder.getFieldLabel(context, fifthFieldKey, fifthFieldName)
        binding.seventhDetailText.text = holder.getFieldValue(fifthFieldKey, request, context)

        // Content Descriptions

        val requestDescription = if (request.isServiceRequest) {
            // The descriptions are formatted from text set earlier in this method, so they must
            // stay after those text assignments.
            holder.itemView.context.getString(
                R.string.sdp_content_description_service_request,
                titleText.text
            )

        } else {
            holder.itemView.context.getString(
                R.string.sdp_content_description_request,
                titleText.text
            )
        }
        titleText.contentDescription = requestDescription

        firstDetailText.contentDescription =
            holder.itemView.context.getString(R.string.sdp_common_label_subject, firstDetailText.text)
        secondDetailText.contentDescription =
            holder.itemView.context.getString(R.string.sdp_common_technician_or_group, secondDetailText.text)
        statusText.contentDescription =
            holder.itemView.context.getString(R.string.sdp_common_status, statusText.text)
        thirdDetailText.contentDescription =
            holder.itemView.context.getString(
                R.string.sdp_requests_actions_view,
                thirdDetailText.text
            )


        // Mirrors the tracker state on the view's selected flag, alongside the card stroke set
        // above.
        holder.itemView.isSelected = isSelected

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RequestViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // The binding is kept by the holder, so later binds reuse these views without looking them
        // up again.
        val binding = ListItemRequestsBinding.inflate(inflater, parent)

        return RequestViewHolder(binding, fragment)
    }


    interface Interaction {

    }

    /**
     * Inner, so onClick can read the adapter's current items. The card is both the item view and
     * the click target, and the listener is wired once at creation.
     */
    inner class RequestViewHolder(
        val binding: ListItemRequestsBinding, val fragment: RequestFragment?
    ) : RecyclerView.ViewHolder(binding.contentCard), View.OnClickListener {

        init {
            binding.contentCard.setOnClickListener(this)
        }

        /** The selection key and position of this row, for the selection tracker. */
        fun getItemDetails(): ItemDetailsLookup.ItemDetails<String> =
            RequestItemDetails(this, this@RequestListAdapter)

        // Labels and values for the configurable detail fields
        fun getFieldLabel(context: Context, key: String, label: String) = when (key) {
            "category" -> context.getString(R.string.sdp_requests_filter_category)
            "created_time" -> context.getString(R.string.sdp_common_created_time)
            "due_by_time" -> context.getString(R.string.sdp_common_due_by)
            "group" -> context.getString(R.string.sdp_requests_filter_group)
            "impact" -> context.getString(R.string.sdp_requests_filter_impact)
            "mode" -> context.getString(R.string.sdp_requests_filter_mode)
            "site" -> context.getString(R.string.sdp_requests_filter_site)
            "subcategory" -> context.getString(R.string.sdp_requests_filter_subcategory)
            "technician" -> context.getString(R.string.sdp_requests_filter_technician)
            "template" -> context.getString(R.string.sdp_common_label_template)
            "urgency" -> context.getString(R.string.sdp_requests_filter_urgency)
            else -> label
        }

        /**
         * Known keys map to a property of the request, and any other key is treated as a
         * user-defined field in udfFields. A null from a known key, for example a request without
         * a category, is handed to valueOrDefault with the not-available text.
         */
        fun getFieldValue(
            key: String,
            request: RequestListResponse.Request,
            context: Context
        ) = when (key) {
            "category" -> request.category?.name
            "created_time" -> request.createdTime?.displayValue
            "due_by_time" -> request.dueByTime?.displayValue
            "group" -> request.group?.name
            "impact" -> request.impacts?.name
            "last_updated_by" -> request.lastUpdatedBy?.name
            "last_updated_time" -> request.lastUpdatedTime?.displayValue
            "mode" -> request.mode?.name
            "resolved_time" -> request.resolvedTime?.displayValue
            "site" -> request.site?.name
            "subcategory" -> request.subCategory?.name
            "technician" -> request.technician?.name
            "template" -> request.template?.name
            "urgency" -> request.urgency?.name
            "customer" -> {
                request.customer?.name.valueOrDefault(context.getString(R.string.sdp_common_not_available))
            }
            else -> {
                // Not-available marks a key that is absent, or a udfFields that is null or JSON
                // null. The empty-value text below marks a field that exists but has no usable
                // value.
                if (request.udfFields?.isJsonNull == false && request.udfFields!!.asJsonObject.has(key)) {
                    try {
                        val udfValue = request.udfFields!!.asJsonObject.get(key)
                        // The JsonNull branch must be tested first, since reading a JSON null as
                        // text throws.
                        when {
                            udfValue.isJsonNull -> context.getString(R.string.sdp_common_empty_value)
                            udfValue.isJsonObject -> {
                                val udfObject = udfValue.asJsonObject
                                // Precedence is cm_attributes.txt_name, then display_value, then
                                // name. For example, {"display_value":"High","name":"h"} shows
                                // High, while {"name":"h"} shows h.
                                val udfText = if (udfObject.has("cm_attributes")) {
                                    // If cm_attributes is not an object, asJsonObject throws
                                    // IllegalStateException, which the catch below turns into the
                                    // empty-value text.
                                    udfObject.get("cm_attributes")?.asJsonObject?.get("txt_name")?.asString
                                } else if (udfObject.has("display_value")) {
                                    udfObject.get("display_value")?.asString
                                } else {
                                    udfObject.get("name")?.asString
                                }
                                udfText.valueOrDefault(context.getString(R.string.sdp_common_empty_value))
                            }

                            udfValue.isJsonArray -> {
                                val udfArray = udfValue.asJsonArray
                                // An empty array gives null and therefore the empty-value text.
                                // The first element alone decides which mapper is used for all
                                // elements, and the results are joined with joinToString's default
                                // comma-and-space separator.
                                val udfText = if (udfArray.size() != 0) {
                                    if (udfArray.get(0) is JsonPrimitive) {
                                        udfArray.joinToString(transform = { ListItemTextMapper(0)(it) as CharSequence })
                                    } else {
                                        udfArray.joinToString(transform = { ListItemTextMapper(1)(it) as CharSequence })
                                    }
                                } else null
                                udfText.valueOrDefault(context.getString(R.string.sdp_common_empty_value))
                            }

                            udfValue.isJsonPrimitive -> {
                                // Booleans become the localized yes or no. Numbers and strings are
                                // shown in their string form.
                                if (udfValue.asJsonPrimitive.isBoolean) {
                                    if (udfValue.asBoolean) {
                                        context.getString(R.string.sdp_common_label_yes)
                                    } else {
                                        context.getString(R.string.sdp_common_label_no)
                                    }
                                } else udfValue.asJsonPrimitive.asString
                                    .valueOrDefault(context.getString(R.string.sdp_common_empty_value))
                            }

                            else -> context.getString(R.string.sdp_common_empty_value)
                        }
                    } catch (ignored: IllegalStateException) {
                        // IllegalStateException comes from reading an element as a kind it is not,
                        // such as asJsonObject on a primitive.
                        context.getString(R.string.sdp_common_empty_value)
                    }
                    catch (ignored: TypeCastException) {
                        context.getString(R.string.sdp_common_empty_value)
                    }catch (ignored: JsonParseException) {
                        context.getString(R.string.sdp_common_empty_value)

                    } catch (ignored: UnsupportedOperationException) {
                        // A JSON null or a nested object read as text, such as a null
                        // display_value, also shows the empty-value text.
                        context.getString(R.string.sdp_common_empty_value)
                    }
                } else context.getString(R.string.sdp_common_not_available)
            }
        }.valueOrDefault(context.getString(R.string.sdp_common_not_available))

        override fun onClick(v: View) {
            // A tap can arrive after the row was removed or before layout assigns a position; such
            // taps are ignored.
            if (bindingAdapterPosition == RecyclerView.NO_POSITION) return
            // Requires the adapter to have been created with a fragment; a null one throws here on
            // the first tap.
            val fragment = this.fragment!!
            // The item is read at tap time, so a holder rebound to another request opens that
            // request.
            val request = getItem(bindingAdapterPosition)

            val connectivityManager =
                fragment.requireContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?

            val isNetworkConnected = connectivityManager?.activeNetworkInfo?.isConnected

            // A missing connectivity service or no active network gives null, which counts as
            // offline like false and shows the toast.
            if (isNetworkConnected == true) {
                val intent = Intent(fragment.requireContext(), RequestDetailActivity::class.java)
                // Only the id is passed to the detail screen, with is_online_data set to false.
                intent.putExtra("request_id", request.id)
                intent.putExtra("is_online_data",false)
                fragment.startActivity(intent)
            } else {
                fragment.showToast(fragment.getString(R.string.discard_post_continue_offline), Toast.LENGTH_SHORT)

            }
        }


    }
}

/**
 * Identity is the request id, so a changed request keeps its row. Contents are compared with
 * equals, and a false result rebinds that row in place.
 */
val diffCallback = object : DiffUtil.ItemCallback<RequestListResponse.Request>() {
    override fun areContentsTheSame(
        oldItem: RequestListResponse.Request,
        newItem: RequestListResponse.Request
    ): Boolean = oldItem == newItem

    override fun areItemsTheSame(
        oldItem: RequestListResponse.Request,
        newItem: RequestListResponse.Request
    ): Boolean =
        oldItem.id == newItem.id
}
