/*
 * checkFileSize throws when the file behind a Uri exceeds 50 MB. createSingle wraps image
 * orientation correction in an RxJava Single that emits the corrected result.
 */
package com.calvodex.sdp.ondemand.utils

import android.content.ContentResolver
import android.database.Cursor
import android.net.Uri
import android.provider.OpenableColumns

import io.reactivex.Single

import java.io.File

import kotlin.math.pow

object UploadUtil {
    @Throws(Exception::class)
    fun checkFileSize(uri: Uri, context: BaseActivity) {
        //Convert byte to MB
        var fileSize: Long = 0
        // For content Uris, the size comes from the provider's OpenableColumns.SIZE column. Other
        // schemes treat the Uri path as a local file.
        if (uri.scheme == ContentResolver.SCHEME_CONTENT) {
            val cursor: Cursor? =
                context.contentResolver.query(uri, null, null, null, null)
            try {
                // An empty cursor, a missing size column or a query error leaves fileSize at 0,
                // which passes the check.
                if (cursor != null && cursor.moveToFirst()) {
                    val sizeIndex: Int = cursor.getColumnIndex(OpenableColumns.SIZE)
                    if (sizeIndex > -1) {
                        fileSize =  cursor.getLong(sizeIndex);
                    }
                }
            } catch (e: Exception) {

            } finally {
                cursor?.close()
            }
        } else {
            val file = uri.path?.let { File(it) }
            if (file != null) {
                fileSize = file.length()
            }
        }
        val thresold = 50
        // Dividing bytes by 2^20 gives MB. 52,428,800 bytes is exactly 50.0 and passes, while one
        // more byte throws.
        if (fileSize / 2.0.pow(20.0) > thresold) {
            throw Exception("File size cannot be greater than ${thresold}MB.")
        }
    }

    /**
     * The correction runs on subscription, on whichever scheduler the subscriber uses.
     */
    fun createSingle(string: String) = Single.create {
        val orientationCorrector = ImageOrientationCorrector(string)
        it.onSuccess(orientationCorrector.correctImageOrientation())
    }
}
