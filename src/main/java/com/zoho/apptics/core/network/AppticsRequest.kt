package com.zoho.apptics.core.network

import com.zoho.apptics.core.getAppticsDataProcessor
import java.io.File
import java.net.URL
import java.net.URLEncoder

internal class AppticsRequest(val url: URL, val headers: HashMap<String, String>?, val body: String?, val multipart: AppticsMultiPartFormData?)
{
	internal data class Builder(
		var url: String,
		var headers: HashMap<String, String>? = null,
		var queryParams: HashMap<String, String>? = null,
		var body: String? = null,
		var multipart: AppticsMultiPartFormData? = null
	)
	{
		// JvmName: the fields are open (callers set them in apply blocks), and their setters
		// have these functions' JVM names.
		@JvmName("putBody")
		fun setBody(requestBody: String)
		{
			body = requestBody
		}

		@JvmName("putHeaders")
		fun setHeaders(requestHeaders: HashMap<String, String>)
		{
			headers = requestHeaders
		}

		@JvmName("putQueryParams")
		fun setQueryParams(params: HashMap<String, String>)
		{
			queryParams = params
		}

		@JvmName("putMultiPartFile")
		fun setMultiPartFile(formData: AppticsMultiPartFormData)
		{
			multipart = formData
		}

		/**
		 * Query values are URL-encoded but keys are not. Calling build twice appends the query
		 * string again, because url is overwritten in place.
		 */
		fun build(): AppticsRequest {
			queryParams?.let { params ->
				url = buildString {
					append(url)
					append("?")
					params.entries.forEachIndexed { index, entry ->
						append("${entry.key}=${URLEncoder.encode(entry.value)}")
						if (index != params.size - 1)
							append("&")
					}
				}
			}
			val baseUrl = getAppticsDataProcessor().getBaseUrl()
			// With no server configured the request keeps only its path (file: URL) and
			// AppticsNetworkImpl does not send it.
			val requestUrl = buildString {
				append(if (baseUrl.isBlank()) "file:" else baseUrl)
				append(url)
			}
			return AppticsRequest(URL(requestUrl), headers, body, multipart)
		}
	}

	internal data class AppticsMultiPartFormData(
		val name: String,
		val fileName: String,
		val contentType: String,
		val file: File
	)
}
