/*
 * Models one API call as an engagement record that serializes to JSON, with a blank response
 * message and zero bandwidth always written.
 */
package com.zoho.apptics.analytics.internal.api

import com.zoho.apptics.core.engage.AppticsEngagement
import com.zoho.apptics.core.engage.AppticsEngagementType
import org.json.JSONObject

internal class Api(val apiId:Long,val method:String): AppticsEngagement {
    override val type: AppticsEngagementType
        get() = AppticsEngagementType.API

    var responseCode:Int = 0
    var startTime:Long = 0
    var endTime:Long = 0
    var sessionStartTime:Long = 0
    /**
     * Until the caller sets them, networkStatus stays at -1 and the other numbers at 0.
     */
    var networkStatus:Int = -1
    var edge:String = ""

    override fun toJson(): JSONObject {
        return JSONObject().apply {
            put("apiid",apiId)
            put("method",method)
            put("responsecode",responseCode)
            put("responsemessage","")
            put("starttime",startTime)
            put("endtime",endTime)
            put("sessionstarttime",sessionStartTime)
            put("networkstatus",networkStatus)
            put("networkbandwidth",0)
            put("edge",edge)
        }
    }

    /**
     * Equality and hash use only apiId and method, so two calls differing only in times or
     * response code compare equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Api) return false

        if (apiId != other.apiId) return false
        if (method != other.method) return false

        return true
    }

    override fun hashCode(): Int {
        var result = apiId.hashCode()
        result = 31 * result + method.hashCode()
        return result
    }

    /**
     * Size is the length of the JSON text, rebuilt by serializing on each call.
     */
    override fun size(): Int {
        return toJson().toString()?.length ?: 0
    }

    override fun toString(): String {
        return "Api(apiId=$apiId, method=$method)"
    }

}
