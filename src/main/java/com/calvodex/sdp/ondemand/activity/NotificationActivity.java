/*
 * Opens the file named by the "file_name" extra in another app and then finishes. From API 24 it
 * builds a content URI through the app's FileProvider; below that it uses a file URI and grants
 * read permission to each activity matching the still-typeless view intent. The MIME type comes
 * from the file extension, and when none is known or no app can handle it, a dialog naming the
 * file closes the activity on OK. Any exception is logged and the activity finishes.
 */
package com.calvodex.sdp.ondemand.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;

import com.calvodex.sdp.ondemand.R;
import com.calvodex.sdp.ondemand.util.SDPUtil;

import java.io.File;
import java.util.List;

public class NotificationActivity extends Activity{

    SDPUtil util = SDPUtil.INSTANCE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            String fileName = getIntent().getStringExtra("file_name");
            File file = new File(fileName);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri;
            if (Build.VERSION.SDK_INT >= 24) {
                uri = FileProvider.getUriForFile(this, "com.calvodex.sdp.ondemand.provider", file);
            }else{
                uri = Uri.fromFile(file);
                // Queried before data and type are set, so the grant reaches generic view handlers
                // rather than ones for this file type.
                List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                for (ResolveInfo resolveInfo : resInfoList) {
                    this.grantUriPermission(resolveInfo.activityInfo.packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
            }
            MimeTypeMap myMime = MimeTypeMap.getSingleton();
            // Spaces become "%" before the extension is read, and the extension is lowercased so
            // "PDF" and "pdf" map to the same type.
            String extn = file.getAbsolutePath().replace(" ", "%");
            String mimeType = myMime.getMimeTypeFromExtension(myMime.getFileExtensionFromUrl(extn).toLowerCase());
            if (mimeType != null) {
                intent.setDataAndType(uri, mimeType);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                // Checking for a handler first avoids the ActivityNotFoundException startActivity
                // would throw; without one, control falls through to the dialog.
                if (getPackageManager().resolveActivity(intent, 0) != null) {
                    startActivity(intent);
                    finish();
                    return;
                }
            }
            String message = String.format(getString(R.string.sdp_no_application_found_message), fileName);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(message).setCancelable(false).setPositiveButton(getString(R.string.sdp_common_ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    finish();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }
}
