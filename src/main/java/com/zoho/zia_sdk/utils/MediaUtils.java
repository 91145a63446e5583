/*
 * Builds and starts Android intents that share a local file or open it in another app. On Android
 * N and later, the file is exposed as a content URI from a FileProvider whose authority is the
 * package name plus a fixed suffix. Older versions get a plain file URI. getMimeType supplies the
 * type for the generic share and for the open intent. Exceptions are printed and swallowed, so a
 * failure ends the call with no result.
 */
package com.zoho.zia_sdk.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import java.io.File;

/**
 * MediaUtils is for common code manipulation related to media
 */

public class MediaUtils {
    /**
     * Must equal the authority of a FileProvider declared for the app. getUriForFile throws when
     * none matches or when the file lies outside the provider's paths, and the caller's catch
     * swallows that.
     */
    private static final String FILE_PROVIDER_AUTHORITY_SUFFIX = ".zia_sdk.file_provider";

    public static String getMimeType(File file) {
        String type;
        try {
            String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        } catch (Exception e) {
            type = "*/*";
        }
        return type;
    }


    public static void shareImageIntent(Activity activity, File file) {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            // Always sent as JPEG, whatever the file actually contains.
            intent.setType("image/jpeg");
            // A null or missing file launches nothing and gives the user no feedback.
            if (file != null && file.exists()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // Lets the receiving app read the content URI it is handed.
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity, CommonUtil.getContext().getPackageName() + FILE_PROVIDER_AUTHORITY_SUFFIX, file));
                } else {
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                }
                activity.startActivity(Intent.createChooser(intent, "Select"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void shareFileIntent(Activity activity, File file) {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            // Runs before the null check. That is harmless, because getMimeType catches its own
            // failures.
            intent.setType(getMimeType(file));
            if (file != null && file.exists()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity, CommonUtil.getContext().getPackageName() + FILE_PROVIDER_AUTHORITY_SUFFIX, file));
                } else {
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                }
                activity.startActivity(Intent.createChooser(intent, "Select"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void openFileIntent(Activity activity, File file) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri path;
            // Unlike the share methods, this one does not check that the file exists first.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                path = FileProvider.getUriForFile(activity, CommonUtil.getContext().getPackageName() + FILE_PROVIDER_AUTHORITY_SUFFIX, file);
            } else {
                path = Uri.fromFile(file);
            }
            intent.setDataAndType(path, getMimeType(file));
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Raised when no installed app handles this URI and type. The user sees a toast
            // instead of a crash.
            Toast.makeText(activity, "No application found in your mobile to handle this file", Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void saveImagetoGallery(Activity activity, File file) {
    }
}
