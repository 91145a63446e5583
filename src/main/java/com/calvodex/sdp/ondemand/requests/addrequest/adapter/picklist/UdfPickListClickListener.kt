/*
 * Handles a tap on one row of a pick list in a bottom sheet and reports the choice back to that
 * sheet through IPickListInterface. Each constructor fixes mode and fills the untyped fields, and
 * onClick casts them back to the types that constructor took, so mode and field contents must stay
 * paired. Mode 0 reports a reference entity, and mode 1 reports a UDF value in single- or
 * multi-select style. Tapping the item that is already selected reports null, which lets the
 * callback clear the choice.
 */
package com.calvodex.sdp.ondemand.requests.addrequest.adapter.picklist

import android.view.View
import com.calvodex.sdp.ondemand.requests.addrequest.model.RequestUdfReferenceEntity
import com.calvodex.sdp.ondemand.requests.addrequest.model.SDPObjectFaFr
import com.calvodex.sdp.ondemand.requests.model.RequestListResponse
import com.calvodex.sdp.ondemand.utils.BaseBottomSheetDialogFragment

class UdfPickListClickListener : View.OnClickListener {
    val selectedId: String
    val data: Any
    val multiSelect: Boolean
    /**
     * Both constructors cast the given IPickListInterface to BaseBottomSheetDialogFragment, so a
     * listener that is not also that fragment throws ClassCastException at construction.
     */
    val dialog: BaseBottomSheetDialogFragment
    val payload: Any
    val value: Any
    /**
     * Set to 1 by the UDF constructor and 0 by the reference constructor; onClick sends any value
     * other than 0 to the UDF branch.
     */
    val mode: Int

    constructor(
        multiSelect: Boolean,
        payload: UdfViewHolder,
        dialog: IPickListInterface,
        value: RequestListResponse.Request.UdfData,
        selectedId: String,
        data: List<String>
    ) {
        this.multiSelect = multiSelect
        this.payload = payload
        this.dialog = dialog as BaseBottomSheetDialogFragment
        this.value = value
        this.selectedId = selectedId
        this.data = data
        mode = 1
    }

    constructor(
        selectedId: String,
        data: SDPObjectFaFr,
        dialog: IPickListInterface,
        payload: String,
        value: String,
        multiSelect: Boolean
    ) {
        mode = 0
        this.selectedId = selectedId
        this.data = data
        this.dialog = dialog as BaseBottomSheetDialogFragment
        this.payload = payload
        this.value = value
        this.multiSelect = multiSelect
    }

    override fun onClick(v: View) {
        when (mode) {
            0 -> {
                val callback = dialog as IPickListInterface
                val view = UdfReferenceEntityViewHolder.viewType
                // An id equal to the current selection gives null, so a repeat tap clears it;
                // otherwise the item is used as is when it already is a RequestUdfReferenceEntity,
                // else one is built from its id and name with null as the third value.
                val response =
                    when (selectedId) {
                        (data as SDPObjectFaFr).id -> null

                        else -> (data as SDPObjectFaFr) as? RequestUdfReferenceEntity
                            ?: RequestUdfReferenceEntity(
                                (data as SDPObjectFaFr).id,
                                (data as SDPObjectFaFr).name,
                                null
                            )
                    }
                callback.onReferencePicked(response, payload as String, value as String, multiSelect)
            }
            else -> {
                // In multi-select, setSelectedState gets true when the row's icon is not visible
                // and false when it is, and the value is always passed on, leaving add-or-remove
                // to the callback.
                if (multiSelect) {
                    (payload as UdfViewHolder).run {
                        binding.iconImage.run {
                            setSelectedState(visibility != View.VISIBLE)
                        }
                    }
                    (dialog as IPickListInterface).onUdfPicked(value as RequestListResponse.Request.UdfData, selectedId)
                } else {
                    val callback = dialog as IPickListInterface
                    val view = UdfViewHolder.viewType
                    // In single select, a value whose displayValue is already in data is reported
                    // as null, clearing it; e.g. data ["High"] and displayValue "High" give
                    // onUdfPicked(null, selectedId).
                    val response =
                        when ((value as RequestListResponse.Request.UdfData).displayValue) {
                            in (data as List<String>) -> {
                                null
                            }
                            else -> {
                                value as RequestListResponse.Request.UdfData
                            }
                        }
                    callback.onUdfPicked(response, selectedId)
                }
            }
        }

    }
}
