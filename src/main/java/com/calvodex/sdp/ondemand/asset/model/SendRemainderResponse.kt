/*
 * Gson model of a reply with one response_status: an overall status and code, and a list of
 * messages, each with its own text, status code and type.
 */
package com.calvodex.sdp.ondemand.asset.model

import com.google.gson.annotations.SerializedName

data class SendRemainderResponse(
	@SerializedName("response_status")
	val responseStatus: ResponseStatus,
) {
	data class ResponseStatus(

		@SerializedName("messages")
		val messages: List<Message>,

		@SerializedName("status")
		val status: String,

		@SerializedName("status_code")
		val statusCode: Int
	) {
		data class Message(
			@SerializedName("message")
			val message: String,

			@SerializedName("status_code")
			val statusCode: Int,

			@SerializedName("type")
			val type: String
		)
	}
}
