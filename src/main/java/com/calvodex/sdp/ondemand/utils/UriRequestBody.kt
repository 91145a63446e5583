/*
 * An OkHttp request body that streams a Uri's content from the ContentResolver into the request
 * sink.
 */
package com.calvodex.sdp.ondemand.utils

import android.content.ContentResolver
import android.net.Uri

import okhttp3.MediaType
import okhttp3.RequestBody

import okio.BufferedSink
import okio.source

/**
 * Request body that streams the content of a [Uri]
 * read through a [ContentResolver]
 */
class UriRequestBody(
    private val contentType: MediaType?,
    private val contentResolver: ContentResolver,
    private val uri: Uri
) : RequestBody() {

    override fun contentType(): MediaType? {
        return contentType
    }

    override fun contentLength(): Long {
        // -1 tells OkHttp the length is unknown.
        return -1
    }

    override fun writeTo(sink: BufferedSink) {
        val stream = contentResolver.openInputStream(uri)
        // If openInputStream returns null, the body is empty. use closes the source after copying.
        stream?.source()?.use { source ->
            sink.writeAll(source)
        }
    }
}
