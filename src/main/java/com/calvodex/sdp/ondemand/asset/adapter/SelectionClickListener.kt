/*
 * One click listener with two behaviours, and the constructor that built it decides which one
 * runs. The chooser constructor stores a row's binding, its adapter, view holder and option. A
 * click then either toggles the option in the adapter's selectedItems, when multi-select is on, or
 * forwards it to the adapter's item click listener. The activity constructor stores field names
 * and a title. A click clears focus and opens a paginated picker for a fixed set of lookup fields,
 * once the field they depend on is set, or a non-paginated picker for any other field. The stored
 * values are typed Any? and cast back per mode, so each listener must only be used with the mode
 * its constructor set.
 */
package com.calvodex.sdp.ondemand.asset.adapter

import android.os.Bundle
import android.view.View
import android.widget.Toast
import com.google.gson.Gson
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.databinding.ListItemChooserLayoutBinding
import com.calvodex.sdp.ondemand.requests.addrequest.model.SDPObjectFaFr
import com.calvodex.sdp.ondemand.requests.addrequest.view.AddRequestActivity
import com.calvodex.sdp.ondemand.requests.addrequest.view.PickListNonPaginationBottomSheet
import com.calvodex.sdp.ondemand.requests.addrequest.view.PickListPaginationBottomSheet
import com.calvodex.sdp.ondemand.utils.getThemeColor
import org.json.JSONObject

// Handles clicks on chooser list items (mode 0) and on picker fields of the add request screen (mode 1).
class SelectionClickListener : View.OnClickListener {
    /**
     * The four stored values change meaning with the mode: in chooser mode they are the view
     * holder, row binding, adapter and option; in picker mode they are the dependency field name,
     * activity, field name and title.
     */
    private val holder: Any?
    private val target: Any?
    private val field: Any?
    private val value: Any?
    private val mode: Int
    /**
     * Used only in chooser mode to pick between toggling and single selection, and in picker mode
     * only passed to the non-paginated sheet.
     */
    private val multiSelect: Boolean

    constructor(multiSelect: Boolean, target: ListItemChooserLayoutBinding, field: AssetFieldOptionChooserAdapter, holder: AssetFieldOptionChooserAdapter.ViewHolder, value: SDPObjectFaFr) {
        this.mode = DEFAULT_VIEW_TYPE
        this.multiSelect = multiSelect
        this.target = target
        this.field = field
        this.holder = holder
        this.value = value
    }

    /**
     * holder names the field that must already have a value before field can be picked; an empty
     * string means there is no dependency.
     */
    constructor(target: AddRequestActivity, field: String, holder: String, value: String, multiSelect: Boolean) {
        this.mode = DEFAULT_CODE
        this.multiSelect = multiSelect
        this.target = target
        this.field = field
        this.holder = holder
        this.value = value
    }

    override fun onClick(v: View) {
        when (mode) {
            DEFAULT_VIEW_TYPE -> {
                if (multiSelect) {
                    val binding = target as ListItemChooserLayoutBinding
                    // The chevron's visibility serves as the row's selection state, so the
                    // visibility check, the selectedItems update and the chevron change must stay
                    // in step.
                    val chevronVisibility = binding.chevronIcon.visibility
                    val itemView = (holder as AssetFieldOptionChooserAdapter.ViewHolder).itemView
                    // Deselecting removes every selectedItems entry with the same id as this
                    // option, hides the chevron and restores the primary text colour.
                    if (chevronVisibility == View.VISIBLE) {
                        (field as AssetFieldOptionChooserAdapter)
                            .selectedItems.removeAll { it.id == (value as SDPObjectFaFr).id }
                        binding.chevronIcon.visibility = View.GONE
                        binding.subtitleText.setTextColor(getThemeColor(itemView.context, android.R.attr.textColorPrimary))

                    } else {
                        (field as AssetFieldOptionChooserAdapter).selectedItems.add((value as SDPObjectFaFr))
                        // Selecting appends the option and marks the row with the chevron and the
                        // on-primary text colour.
                        binding.chevronIcon.visibility = View.VISIBLE
                        binding.subtitleText.setTextColor(getThemeColor(itemView.context, R.attr.colorOnPrimary))

                    }
                }
                else {
                    (field as AssetFieldOptionChooserAdapter).onItemClickListener.onItemClick((value as SDPObjectFaFr))
                }
            }

            DEFAULT_CODE -> {
                (target as AddRequestActivity).let {
                    // Focus is cleared from the activity's current view before any sheet or toast
                    // appears.
                    it.currentFocus?.clearFocus()
                    // Only these field names use the paginated sheet; every other field goes to
                    // the non-paginated sheet below.
                    val filedSet =
                        setOf("category", "subcategory", "item", "site", "group", "technician", "service_category", "requester", "on_behalf_of", "editor")
                    if (filedSet.contains(field as String)) {
                        // The sheet opens when there is no dependency or the dependency already
                        // has an entry in addRequestDataMap; for example, field "subcategory" with
                        // holder "category" opens only once a category has been chosen.
                        if ((holder == "" || it.addRequestViewModel.addRequestDataMap.containsKey(holder as String))) {
                            // The request metadata fields are round-tripped through Gson into a
                            // JSONObject so that this field's entry and its href can be read by
                            // name.
                            val updateProperty = JSONObject(Gson().toJson(it.addRequestViewModel.requestMetaInfo?.fields) ?: "{}")
                            val href =
                                updateProperty.optJSONObject(field as String)?.optString("href")
                            val requirementType = it.addRequestViewModel.getCustomerId()
                            val addRequestData = it.addRequestViewModel.addRequestDataMap[field as String]
                            // The id of any value already stored for this field is passed along,
                            // or null when there is none.
                            val id = addRequestData?.addRequestObjectItem?.id
                            PickListPaginationBottomSheet.newInstance(
                                requirementType,
                                field as String,
                                (value as String),
                                id,
                                href!!,
                                null,
                                null,
                                false,
                                null
                            ).show(it.supportFragmentManager, null)
                        } else {
                            // Only the site, category, group and subcategory holders have a
                            // message, and any other holder leaves the toast text empty.
                            var toastMessage = ""
                            when (holder) {
                                "site" -> {
                                    toastMessage = it.getString(R.string.error_message_select_site)
                                }

                                "category" -> {
                                    toastMessage = it.getString(R.string.error_msg_select_category)
                                }

                                "group" -> {
                                    toastMessage = it.getString(R.string.error_msg_select_group)
                                }

                                "subcategory" -> {
                                    toastMessage = it.getString(R.string.error_msg_select_subcategory)
                                }

                            }
                            it.showToast(toastMessage, Toast.LENGTH_SHORT)
                        }
                    } else {
                        val pickListBottomSheet = PickListNonPaginationBottomSheet()
                        // Field name, title and multi-select flag are passed to the sheet as
                        // fragment arguments under these key strings, and the sheet is shown with
                        // the "non_pagination_bottomsheet" tag.
                        val bundle = Bundle().apply {
                            putString("filed_to_be_updated", field as String)
                            putString("title", (value as String))
                            putBoolean("isMultiSelect", multiSelect)
                        }
                        pickListBottomSheet.arguments = bundle
                        pickListBottomSheet.show(it.supportFragmentManager, "non_pagination_bottomsheet")
                    }
                }
            }
        }
    }

    /**
     * Mode codes, compared only inside onClick.
     */
    companion object {
        private const val DEFAULT_CODE = 1
        private const val DEFAULT_VIEW_TYPE = 0
    }
}
