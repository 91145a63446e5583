/*
 * Declares the callbacks that a pick list uses to report a chosen value, one per value type, each
 * carrying the tag that names the field being filled.
 */
package com.calvodex.sdp.ondemand.requests.addrequest.adapter.picklist

import com.calvodex.sdp.ondemand.requests.addrequest.model.RequestUdfReferenceEntity
import com.calvodex.sdp.ondemand.requests.addrequest.model.SDPObjectFaFr
import com.calvodex.sdp.ondemand.requests.model.RequestListResponse

interface IPickListInterface {
    fun onSdpObjectPicked(sdpObject: SDPObjectFaFr?,tag:String)
    fun onUdfPicked(item: RequestListResponse.Request.UdfData?, tag: String)
    fun onReferencePicked(item: RequestUdfReferenceEntity?, tag: String, id :String,isViewOnly:Boolean = false)
    fun onStringPicked(string: String,tag:String)

}
