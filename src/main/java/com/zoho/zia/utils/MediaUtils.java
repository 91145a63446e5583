/*
 * Helpers for viewing a local file in another app. The MIME type is derived from the file's
 * extension. openFile wraps the file in a content URI from the SDK's FileProvider and launches a
 * view intent that grants read permission. If no app can handle the file, a toast is shown; any
 * other failure is logged.
 */
package com.zoho.zia.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.annotation.RestrictTo;
import androidx.core.content.FileProvider;

import com.zoho.zia.InternalAccess;
import com.zoho.zia.Zia;

import java.io.File;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class MediaUtils {
    public static String getMimeType(File file) {
        try {
            Uri uri = Uri.fromFile(file);
            String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
            // Returns null when the extension has no known type; only a thrown exception produces
            // the wildcard.
            return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());

        } catch (Exception exception) {
            return "*/*";
        }

    }

    public static void openFile(Activity activity, File file) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri;
            // Gives the receiving app temporary read access to the content URI placed on this
            // intent.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // reading this field makes sure InternalAccess is initialised
            int i = InternalAccess.DEFAULT_VALUE;
            // The authority is the host package name plus .zia_sdk.file_provider. It must match a
            // declared provider, or getUriForFile throws and the error is logged below.
            uri = FileProvider.getUriForFile(activity, Zia.context.getPackageName() + ".zia_sdk.file_provider", file);
            intent.setDataAndType(uri, MediaUtils.getMimeType(file));
            activity.startActivity(intent);
        } catch (ActivityNotFoundException anf) {
            Toast.makeText(activity, "No application found in your mobile to handle this file", Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            ZiaLog.logError("MediaUtils", e.getMessage());
        }
    }
}
