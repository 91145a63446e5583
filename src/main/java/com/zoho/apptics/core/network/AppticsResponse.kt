/*
 * Parses a server reply body as JSON and sorts it into a success flag, a StatusCodes value and a
 * data object. A null or unparseable body, or a result that is neither "success" nor "failure",
 * gives UNKNOWN_FAILURE. On "failure" the error_code string picks the status. The companion
 * factories build fixed responses without parsing any body.
 */
package com.zoho.apptics.core.network

import org.json.JSONObject

internal class AppticsResponse(response: String?) {
	var statusCode: StatusCodes = StatusCodes.NONE
	var data: JSONObject = JSONObject()
	var success: Boolean = false

	init {
		try {
			if (response == null) {
				success = false
				statusCode = StatusCodes.UNKNOWN_FAILURE
			} else {
				val jsonObject = JSONObject(response)
				val result = jsonObject.optString("result")
				if (result == "success") {
					success = true
					statusCode = StatusCodes.SUCCESS
					// A success reply with no data object still leaves data as an empty
					// JSONObject, so data is never null.
					data = jsonObject.optJSONObject("data") ?: JSONObject()
				} else if (result == "failure") {
					success = false
					// INVALID_TOKEN maps to REFRESH_TOKEN_EXPIRED, and any unrecognised or missing
					// code falls back to UNKNOWN_FAILURE.
					statusCode = when (jsonObject.optString("error_code")) {
						"INVALID_DATA" -> StatusCodes.INVALID_DATA
						"INVALID_UUID" -> StatusCodes.INVALID_UUID
						"INVALID_TOKEN" -> StatusCodes.REFRESH_TOKEN_EXPIRED
						"URL_ROLLING_THROTTLES_LIMIT_EXCEEDED" -> StatusCodes.URL_THROTTLING_ERROR
						"SESSION_TOKEN_EXPIRED" -> StatusCodes.SESSION_TOKEN_EXPIRED
						else -> StatusCodes.UNKNOWN_FAILURE
					}
				} else {
					success = false
					statusCode = StatusCodes.UNKNOWN_FAILURE
				}
			}
		} catch (e: Exception) {
			success = false
			statusCode = StatusCodes.UNKNOWN_FAILURE
		}
	}

	internal enum class StatusCodes {
		NONE,
		SUCCESS,
		UNKNOWN_HOST,
		UNKNOWN_FAILURE,
		URL_THROTTLING_ERROR,
		SESSION_TOKEN_EXPIRED,
		REFRESH_TOKEN_EXPIRED,
		INVALID_UUID,
		INVALID_DATA
	}

	companion object {
		fun createFailureResponse() = AppticsResponse(null).apply {
			success = false
			statusCode = StatusCodes.UNKNOWN_FAILURE
		}

		fun createSuccessResponse() = AppticsResponse(null).apply {
			success = true
			statusCode = StatusCodes.SUCCESS
		}
	}
}
