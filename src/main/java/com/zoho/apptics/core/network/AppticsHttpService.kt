/*
 * Builds the AppticsRequest for each SDK endpoint and holds no state, so calls can come in any
 * order. Each method creates a Builder with a path that starts with /sdk/v1 or /hsdk/v1 and is
 * followed by two caller-supplied segments. It then fills in query parameters, headers and a body,
 * and returns the result of build(). Most methods send appversionid and frameworkid and put mapid
 * and apid in the headers. Sending the request is left to the caller.
 */
package com.zoho.apptics.core.network

internal object AppticsHttpService {

    /**
     * This is the one token request that never sets an Authorization header. It is identified only
     * by the mapid, apid and uuid headers, and its body is passed through unchanged.
     */
    fun createBearerTokenRequest(
        mapid: String,
        apid: String,
        uuid: String,
        requestBody: String,
        portalId: String,
        projectID: String,
        frameworkId: String,
        appVersionId: String
    ): AppticsRequest {
        // The path is filled in by string templates, so portalId "p" and projectID "7" give
        // "/sdk/v1/p/7/app/bearertoken". Neither value is escaped.
        val request = AppticsRequest.Builder(
            "/sdk/v1/$portalId/$projectID/app/bearertoken"
        )
        request.setQueryParams(
            hashMapOf(
                "appversionid" to appVersionId,
                "frameworkid" to frameworkId
            )
        )
        request.setHeaders(
            hashMapOf(
                "mapid" to mapid,
                "apid" to apid,
                "uuid" to uuid
            )
        )
        request.setBody(requestBody)
        return request.build()
    }

    /**
     * The token request with the app's credentials: authKey is the RSA-encrypted random id of the
     * install and jwtToken the signed request body; the caller's authToken (or client id) goes in
     * the Authorization header when it is set. The request goes to the configured server, which
     * apiUrl names by default.
     */
    fun getBearerToken(
        apiUrl: String,
        authToken: String,
        authKey: String,
        jwtToken: String,
        appliedTime: String,
        accountId: String,
        appKey: String,
        platformName: String
    ): AppticsRequest {
        // appliedTime and accountId take the two path slots that the other methods fill with
        // portalId and projectID. The suffix is the same one createBearerTokenRequest uses.
        val request = AppticsRequest.Builder(
            "/sdk/v1/$appliedTime/$accountId/app/bearertoken"
        )
        // Unlike every other method here, this one sets no query parameters. Everything it sends
        // travels in the headers and the body.
        val headers = hashMapOf(
            "authkey" to authKey,
            "appkey" to appKey,
            "platform" to platformName
        )
        // An empty authToken leaves the Authorization header out entirely rather than sending it
        // blank.
        if (authToken.isNotEmpty()) headers["Authorization"] = authToken
        request.setHeaders(headers)
        request.setBody(jwtToken)
        return request.build()
    }

    /**
     * Registers a device. The required identifiers go in the query and headers, while serverId is
     * optional.
     */
    fun addDevice(
        authToken: String,
        mapid: String,
        apid: String,
        uuid: String,
        isAnonRequired: Boolean,
        deviceStatus: String,
        serverId: String?,
        requestBody: String,
        portalId: String,
        projectID: String,
        frameworkId: String,
        appVersionId: String
    ): AppticsRequest {
        val request = AppticsRequest.Builder(
            "/sdk/v1/$portalId/$projectID/device/add"
        )
        val queryParamMap = hashMapOf(
            "appversionid" to appVersionId,
            "frameworkid" to frameworkId,
            "isanonrequired" to isAnonRequired.toString(),
            "devicestatus" to deviceStatus
        )
        // deviceid is added only when serverId is non-null. With null, the query carries just the
        // four fixed keys.
        serverId?.let {
            queryParamMap.put("deviceid", it)
        }
        request.setQueryParams(
            queryParamMap
        )
        request.setHeaders(
            hashMapOf(
                "Authorization" to authToken,
                "mapid" to mapid,
                "apid" to apid,
                "uuid" to uuid
            )
        )
        request.setBody(requestBody)
        return request.build()
    }

    /**
     * Unlike addDevice, deviceId here is non-null and always sent. No uuid header is included.
     */
    fun addUserToServer(
        authToken: String,
        mapid: String,
        apid: String,
        deviceId: String,
        requestBody: String,
        portalId: String,
        projectID: String,
        frameworkId: String,
        appVersionId: String
    ): AppticsRequest {
        val request = AppticsRequest.Builder(
            "/sdk/v1/$portalId/$projectID/user/register"
        )
        request.setQueryParams(
            hashMapOf(
                "appversionid" to appVersionId,
                "frameworkid" to frameworkId,
                "deviceid" to deviceId
            )
        )
        request.setHeaders(
            hashMapOf(
                "Authorization" to authToken,
                "mapid" to mapid,
                "apid" to apid
            )
        )
        request.setBody(requestBody)
        return request.build()
    }

    fun getUpdates(
        authToken: String,
        mapid: String,
        apid: String,
        deviceId: String,
        requestBody: String,
        portalId: String,
        projectID: String,
        frameworkId: String,
        appVersionId: String,
        groupServerId: String?
    ): AppticsRequest {
        val request = AppticsRequest.Builder(
            "/sdk/v1/$portalId/$projectID/getupdates"
        )
        val queryParamMap = hashMapOf(
            "appversionid" to appVersionId,
            "frameworkid" to frameworkId,
            "deviceid" to deviceId
        )
        // customergroupid is appended only for a non-null groupServerId. Otherwise the query keeps
        // its three fixed keys.
        groupServerId?.let {
            queryParamMap.put("customergroupid", it)
        }
        request.setQueryParams(
            queryParamMap
        )
        request.setHeaders(
            hashMapOf(
                "Authorization" to authToken,
                "mapid" to mapid,
                "apid" to apid
            )
        )
        request.setBody(requestBody)
        return request.build()
    }

    /**
     * anondeviceid is mandatory here. It is the only identifier in the query besides the version
     * and framework ids.
     */
    fun updateAnonDevice(
        authToken: String,
        mapid: String,
        apid: String,
        anonDeviceId: String,
        requestBody: String,
        portalId: String,
        projectID: String,
        frameworkId: String,
        appVersionId: String
    ): AppticsRequest {
        val request = AppticsRequest.Builder(
            "/sdk/v1/$portalId/$projectID/anondevice/update"
        )
        request.setQueryParams(
            hashMapOf(
                "appversionid" to appVersionId,
                "frameworkid" to frameworkId,
                "anondeviceid" to anonDeviceId
            )
        )
        request.setHeaders(
            hashMapOf(
                "Authorization" to authToken,
                "mapid" to mapid,
                "apid" to apid
            )
        )
        request.setBody(requestBody)

        return request.build()

    }

    fun createExceptionRequest(
        isAnrRequest: Boolean,
        exceptionType: String,
        authToken: String,
        mapid: String,
        apid: String,
        identifier: String,
        deviceServerId: String?,
        anonDeviceServerId: String?,
        groupServerId: String?,
        userServerId: String?,
        requestBody: String,
        portalId: String,
        projectID: String,
        frameworkId: String,
        appVersionId: String
    ): AppticsRequest {
        // With isAnrRequest true, portal "p", project "7" and type "x", the path is
        // "/hsdk/v1/p/7/debug/exception/x". With false, it is the same without "debug/". Both
        // branches use the /hsdk prefix instead of /sdk.
        val request = AppticsRequest.Builder(
            if (isAnrRequest) "/hsdk/v1/$portalId/$projectID/debug/exception/$exceptionType" else "/hsdk/v1/$portalId/$projectID/exception/$exceptionType"
        )
        // identifier is always present. The four server ids that follow are independent, and each
        // one null is simply omitted, so any mix of them can be sent.
        val queryParamMap = hashMapOf("identifier" to identifier)

        deviceServerId?.let {
            queryParamMap.put("deviceid", it)
        }
        anonDeviceServerId?.let {
            queryParamMap.put("anondeviceid", it)
        }
        groupServerId?.let {
            queryParamMap.put("customergroupid", it)
        }
        userServerId?.let {
            queryParamMap.put("userid", it)
        }
        // A HashMap keeps no insertion order, so adding these last does not place them last in the
        // query. Because the keys are unique, they also cannot overwrite the optional ids.
        queryParamMap.put("appversionid", appVersionId)
        queryParamMap.put("frameworkid", frameworkId)
        request.setQueryParams(
            queryParamMap
        )
        // This is the only request in the object that adds a Content-Encoding header.
        request.setHeaders(
            hashMapOf(
                "Authorization" to authToken,
                "mapid" to mapid,
                "apid" to apid,
                "Content-Encoding" to "application/gzip"
            )
        )
        request.setBody(requestBody)

        return request.build()
    }

    /**
     * feedId is a Long that is sent as its decimal string, so 42L becomes "42". This is the only
     * method here that takes multipart data instead of a string body.
     */
    fun uploadAttachment(
        authToken: String,
        mapid: String,
        apid: String,
        feedId: Long,
        portalId: String,
        projectID: String,
        attachment: AppticsRequest.AppticsMultiPartFormData,
        frameworkId: String,
        appVersionId: String
    ): AppticsRequest {
        val request = AppticsRequest.Builder(
            "/sdk/v1/$portalId/$projectID/feedback/addattachment"
        )

        request.setQueryParams(
            hashMapOf(
                "appversionid" to appVersionId,
                "frameworkid" to frameworkId,
                "feedid" to feedId.toString()
            )
        )
        request.setHeaders(
            hashMapOf(
                "Authorization" to authToken,
                "mapid" to mapid,
                "apid" to apid
            )
        )
        // The attachment is set with setMultiPartFile, and setBody is never called, so the form
        // data is the whole payload.
        request.setMultiPartFile(attachment)
        return request.build()
    }
}
