@file:JvmName("FileExtensions")

package com.calvodex.sdp.ondemand.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.OpenableColumns
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import java.io.File

/** The authority of the app's FileProvider (the files it shares live in its cache and files directories). */
private const val FILE_PROVIDER_AUTHORITY = "com.calvodex.sdp.ondemand.fileprovider"

/* ---------- files as content uris (for uploads and for other apps) ---------- */

fun getUriForFile(file: File, context: Context): Uri = FileProvider.getUriForFile(context, FILE_PROVIDER_AUTHORITY, file)

fun getFileUri(file: File, context: Context): Uri = getUriForFile(file, context)

fun File.toContentUri(context: Context): Uri = getUriForFile(this, context)

fun File.fileToUri(context: Context): Uri = getUriForFile(this, context)

/** The uri an upload reads this file from. */
fun File.prepareForUpload(context: Context): Uri = getUriForFile(this, context)

fun File.toUploadableFile(context: Context): Uri = getUriForFile(this, context)

/* ---------- runtime permissions ---------- */

/**
 * True when [permission] is granted. Otherwise it is asked for through [launcher] (its callback
 * carries on) and false is returned; when the system says the user should be told why, a dialog
 * with [title] and [message] comes first and the request follows its positive button.
 */
fun checkOrRequestPermission(
    activity: Activity,
    permission: String,
    title: String,
    message: String,
    launcher: ActivityResultLauncher<Array<String>>
): Boolean {
    if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) return true
    if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
        AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok) { dialog, _ ->
                dialog.dismiss()
                launcher.launch(arrayOf(permission))
            }
            .setNegativeButton(android.R.string.cancel) { dialog, _ -> dialog.dismiss() }
            .show()
    } else {
        launcher.launch(arrayOf(permission))
    }
    return false
}

fun Activity.requestPermission(
    permission: String,
    message: String,
    permissionHeading: String,
    launcher: ActivityResultLauncher<Array<String>>
): Boolean = checkOrRequestPermission(this, permission, permissionHeading, message, launcher)

@JvmName("requestPermissionOf")
fun requestPermission(
    activity: Activity,
    permission: String,
    message: String,
    permissionHeading: String,
    launcher: ActivityResultLauncher<Array<String>>
): Boolean = checkOrRequestPermission(activity, permission, permissionHeading, message, launcher)

/** The display name of the document this result intent points at, or null when it has none. */
fun Intent.getFileNameForUri(context: Context): String? {
    val uri = data ?: return null
    context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use { cursor ->
        if (cursor.moveToFirst()) {
            val index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
            if (index >= 0) return cursor.getString(index)
        }
    }
    return uri.lastPathSegment
}
