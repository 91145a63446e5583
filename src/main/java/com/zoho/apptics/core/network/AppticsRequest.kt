package com.zoho.apptics.core.network

import android.content.Context
import com.zoho.apptics.core.getAppticsDataProcessor
import com.zoho.apptics.core.di.AppticsCoreGraph
import java.io.File
import java.net.URL
import java.net.URLEncoder

internal class AppticsRequest(val url: URL, val headers: HashMap<String, String>?, val body: String?, val multipart: AppticsMultiPartFormData?)
{
	internal data class Builder(
		var url: String,
		private var headers: HashMap<String, String>? = null,
		private var queryParams: HashMap<String, String>? = null,
		private var body: String? = null,
		private var multipart: AppticsMultiPartFormData? = null
	)
	{
		fun setBody(requestBody: String)
		{
			body = requestBody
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
			val context: Context = AppticsCoreGraph.appContext
			val requestUrl = buildString {
				append(getAppticsDataProcessor().getBaseUrl())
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
