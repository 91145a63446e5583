/*
 * Shows a three-option upload dialog (file, gallery, camera) and either asks for runtime
 * permissions or starts a picker or the camera with request code 1, 3 or 2. The activity's result
 * is then passed to onActivityResult, activityResult or onActivityResultForCamera. Each returns a
 * success or cancelled message and stores the pick in static fields: uploadObject, which holds a
 * Uri or a Bitmap, and fileName. Callers read these back through getUploadObject and
 * getUploadFileName. Because the state is static, only the latest pick is kept. Camera captures go
 * through one fixed file path shared by startCamera and the result handlers.
 */
package com.calvodex.sdp.ondemand.util;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.widget.GridView;

import com.calvodex.sdp.ondemand.R;
import com.calvodex.sdp.ondemand.activity.Actions;
import com.calvodex.sdp.ondemand.adapter.AttachmentAdapter;
import com.mivarix.paneslayout.PanesActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class UploadUtil {
    public static final int BYTE_SIZE = 1024;

    static SDPUtil sdpUtil = SDPUtil.INSTANCE;
    /**
     * The last picked item: a Uri from activityResult or onActivityResult, or a decoded Bitmap
     * from onActivityResultForCamera, so readers must check its type.
     */
    private static Object uploadObject;
    private static String fileName;
    private static Uri cameraImageUri;

    /**
     * Options are built from string resources, and the click handler tells them apart by comparing
     * label text rather than the index.
     */
    public static void onUpdateMenuHandle(Activity activity, View view) {
        final Activity context = activity;
        final String items[] = {context.getString(R.string.sdp_upload_option_file),
                context.getString(R.string.sdp_upload_option_gallery),
                context.getString(R.string.sdp_upload_option_camera)};
        AlertDialog.Builder builder;
        // Below API 21 the Holo light theme is used; from 21 on the device default light theme is
        // used.
        if (Build.VERSION.SDK_INT < 21) {
            builder = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT);
        } else {
            builder = new AlertDialog.Builder(activity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        }
        builder.setTitle(context.getString(R.string.sdp_upload_from));
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                String option = items[item];
                if (option.equals(context.getString(R.string.sdp_upload_option_gallery))) {
                    // On API 23 and later without storage permission this only requests it (code
                    // 7); the picker is not opened in this pass and must be chosen again after the
                    // grant.
                    if (Build.VERSION.SDK_INT >= 23
                            && context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(context,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                7);
                    } else {
                        Intent intent = getGeneralIntentChooser();
                        context.startActivityForResult(intent, 1);
                    }
                } else if (option.equals(context.getString(R.string.sdp_upload_option_camera))) {

                    // Camera permission is checked before storage permission, with one request per
                    // tap. The camera starts only once both are held, or directly below API 23,
                    // where permissions are granted at install.
                    if (Build.VERSION.SDK_INT >= 23) {
                        if (context.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.CAMERA},
                                    11);
                        } else if (context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(context,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    20);
                        } else {
                            startCamera(context);
                        }

                    } else {
                        startCamera(context);
                    }
                } else if (option.equals(context.getString(R.string.sdp_upload_option_file))) {
                    if (Build.VERSION.SDK_INT >= 23
                            && context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(context,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                7);
                    } else {
                        Intent intent;
                        // The manufacturer check switches to a chooser listing every handler
                        // separately plus an extra pick action; other devices get the plain
                        // GET_CONTENT intent.
                        if (isSamSungMobile()) {
                            intent = getIntentChoosers(context);
                        } else {
                            intent = getGeneralIntentChooser();
                        }
                        // Unlike the gallery path, this goes through startIntent, so a device with
                        // no handler shows a message instead of throwing.
                        startIntent(intent, context, view);
                    }
                }
            }
        });
        final AlertDialog alertDialog = builder.create();
        // Dialogs built with setItems dismiss themselves after a choice, so this runs on every
        // close, picked or cancelled. It notifies the fragment in pane 1 or the action fragment if
        // that fragment implements DismissUploadDialog.
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Fragment fragment = null;
                if (activity instanceof PanesActivity) {
                    fragment = ((PanesActivity) activity).getFragment(1);
                } else if (activity instanceof Actions) {
                    fragment = ((Actions) activity).getActionFragment();
                }
                if (fragment != null && fragment instanceof DismissUploadDialog) {
                    DismissUploadDialog dismissUploadDialog =
                            (DismissUploadDialog) fragment;
                    dismissUploadDialog.onUploadDialogDismissed();
                }
            }
        });
        alertDialog.show();
    }

    /**
     * The camera app writes the full image to the fixed capture path given in EXTRA_OUTPUT, and
     * the result comes back under request code 2.
     */
    public static void startCamera(final Activity activity) {
        Intent cameraIntent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        String filepath = getCameraCaptureFilePath();
        File file = new File(filepath);
        Uri imageUri;
        if (Build.VERSION.SDK_INT >= 24) {
            imageUri = FileProvider.getUriForFile(activity, "com.calvodex.sdp.ondemand.provider", file);
        } else {
            imageUri = Uri.fromFile(file);
        }
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        activity.startActivityForResult(cameraIntent, 2);
    }

    /**
     * Fixed file the camera app writes each capture to; the results read the capture back from it.
     */
    private static String getCameraCaptureFilePath() {
        // Every capture overwrites this same file.
        return Environment.getExternalStorageDirectory() + File.separator + "captureimage.jpg";
    }

    private static void startIntent(final Intent intent, final Activity context, View view) {
        try {
            context.startActivityForResult(intent, 3);
        } catch (ActivityNotFoundException e) {
            sdpUtil.displayMessage(R.string.sdp_upload_noactivity_error, view);
        }
    }

    /**
     * Case-insensitive match on the build manufacturer; a null manufacturer yields false.
     */
    private static boolean isSamSungMobile() {
        String manufacturer = android.os.Build.MANUFACTURER;
        if (manufacturer != null && manufacturer.equalsIgnoreCase("Samsung")) {
            return true;
        }
        return false;
    }

    /**
     * Asks for any openable item of any MIME type.
     */
    private static Intent getGeneralIntentChooser() {
        Intent intent = new Intent();
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        return intent;
    }

    /**
     * Builds one package-targeted GET_CONTENT intent per exported handler and appends the extra
     * pick action. The first intent becomes the chooser's main intent and the rest go to
     * EXTRA_INITIAL_INTENTS. With handlers A and B, the main intent is A and the initial list is
     * [B, pick action]. The appended action keeps the list non-empty, so remove(0) always has an
     * element.
     */
    private static Intent getIntentChoosers(Activity context) {
        final List<Intent> intents = new ArrayList<>();

        Intent allFiles = new Intent();
        allFiles.addCategory(Intent.CATEGORY_OPENABLE);
        allFiles.setType("*/*");
        allFiles.setAction(Intent.ACTION_GET_CONTENT);

        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> listInfo = packageManager.queryIntentActivities(allFiles, 0);
        for (ResolveInfo info : listInfo) {
            // Activities that are not exported cannot be started by the chooser on this app's
            // behalf.
            if (!info.activityInfo.exported) {
                continue;
            }
            String packageName = info.activityInfo.packageName;
            Intent targetedIntent = new Intent();
            targetedIntent.addCategory(Intent.CATEGORY_OPENABLE);
            targetedIntent.setType("*/*");
            targetedIntent.setAction(Intent.ACTION_GET_CONTENT);
            targetedIntent.setPackage(packageName);
            intents.add(targetedIntent);
        }

        Intent ssrs = new Intent();
        ssrs.setAction("com.sec.android.app.myfiles.PICK_DATA");
        intents.add(ssrs);

        Intent mainIntent = intents.remove(0);
        Intent chooseIntent = Intent.createChooser(mainIntent, context.getString(R.string.sdp_upload_choose_file));

        // Add the rest of the intents
        chooseIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents.toArray(new Parcelable[]{}));

        return chooseIntent;
    }

    /**
     * A null intent means cancelled. Otherwise the name is resolved and success is returned, but
     * uploadObject keeps its previous value when the intent carries no data.
     */
    public static String onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {

        if (intent == null) {
            return activity.getString(R.string.sdp_upload_cancelled);
        }

        fileName = getImageName(activity, intent);

        if (intent.getDataString() != null) {
            uploadObject = intent.getData();
        }

        return activity.getString(R.string.sdp_common_success);
    }

    /**
     * Fields are concatenated without zero padding, and Calendar.MONTH counts from 0; hour 9,
     * minute 5, second 7 give "_957".
     */
    private static String fetchPicName() {
        Calendar calendar = Calendar.getInstance();
        String day = String.valueOf(calendar.get(Calendar.DATE));
        String month = String.valueOf(calendar.get(Calendar.MONTH));
        String year = String.valueOf(calendar.get(Calendar.YEAR));
        String hrs = String.valueOf(calendar.get(Calendar.HOUR_OF_DAY));
        String mins = String.valueOf(calendar.get(Calendar.MINUTE));
        String secs = String.valueOf(calendar.get(Calendar.SECOND));
        return "IMG_" + year + month + day + "_" + hrs + mins + secs + ".jpg";
    }

    /**
     * Entered with a returned intent, or with a successful camera result whose intent is null;
     * request code 2 always takes the camera branch.
     */
    public static String activityResult(Activity activity, int requestCode, int resultCode, Intent intent) {

        String dataPath = null;
        if (intent != null || (requestCode == 2 && resultCode == Activity.RESULT_OK)) {
            // Camera results are read from the fixed capture file, not from the returned intent,
            // which may be null when the capture succeeded.
            if (requestCode == 2) {
                String filepath = getCameraCaptureFilePath();
                File file = new File(filepath);
                if (Build.VERSION.SDK_INT >= 24) {
                    uploadObject = FileProvider.getUriForFile(activity, "com.calvodex.sdp.ondemand.provider", file);
                } else {
                    uploadObject = Uri.fromFile(file);
                }
                fileName = fetchPicName();
                dataPath = file.getPath();
            } else {
                // Non-camera picks take both the name and the Uri from the returned intent;
                // without a data string the call ends as cancelled.
                fileName = getImageName(activity, intent);
                dataPath = intent.getDataString();
                if (dataPath != null) {
                    uploadObject = intent.getData();
                }
            }
        }
        // Once past the check above, success depends only on whether a path was found.
        if (dataPath != null) {
            return sdpUtil.getString(R.string.sdp_common_success);
        } else {
            return sdpUtil.getString(R.string.sdp_upload_cancelled);
        }
    }

    /**
     * requestCode and resultCode are not consulted; the outcome depends only on whether the
     * capture file decodes.
     */
    public static String onActivityResultForCamera(Activity context, int requestCode, int resultCode) {
        fileName = getImageNameForCamera(context);
        // The capture is read from the fixed file that startCamera passes to the camera app.
        String filepath = getCameraCaptureFilePath();
        Bitmap bitmap;
        bitmap = BitmapFactory.decodeFile(filepath);
        // A missing or unreadable capture file decodes to null and the method reports cancelled.
        if (bitmap == null) {
            return context.getString(R.string.sdp_upload_cancelled);
        }
        // Holds the whole decoded image in memory as the upload object.
        uploadObject = bitmap;
        return context.getString(R.string.sdp_common_success);
    }


    /**
     * Reads the DATA column of the first row. managedQuery ties the cursor to the activity's
     * lifecycle, so it is not closed here.
     */
    public static String getRealPathFromURI(Activity activity, Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = activity.managedQuery(contentUri, proj, null, null, null);
        int column_index = cursor
                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }

    public static Object getUploadObject() {
        return uploadObject;
    }

    public static String getUploadFileName() {
        return fileName;
    }

    /**
     * A file Uri gives its last path segment and a content Uri gives its DISPLAY_NAME from the
     * resolver. Other schemes, or no Uri, keep the "title" sentinel, which getImageName(String)
     * replaces with a timestamp name.
     */
    public static String getImageName(Activity activity, Intent intent) {
        String fileName = "title";
        Uri uri;
        Cursor cursor;
        int column_index;
        uri = intent.getData();
        if (uri != null) {
            String scheme = uri.getScheme();
            Log.e("Schema: ", scheme);
            if (scheme.equalsIgnoreCase("file")) {
                fileName = uri.getLastPathSegment();
            } else if (scheme.equalsIgnoreCase("content")) {
                // The video and image DISPLAY_NAME constants name the same media column, so
                // projecting one and looking up the other agree.
                String proje[] = {MediaStore.Video.Media.DISPLAY_NAME};
                cursor = activity.getContentResolver().query(uri, proje, null,
                        null, null);
                // Logs every returned column name before reading the display name.
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    Log.e("get details", cursor.getColumnName(i));
                }
                column_index = cursor
                        .getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME);
                cursor.moveToFirst();
                fileName = cursor.getString(column_index);
                cursor.close();
            }
        }
        return getImageName(fileName);
    }

    public static String getImageNameForCamera(Activity activity) {
        String fileName = "title";
        Cursor cursor;
        int column_index;
        // With no camera Uri set, the sentinel stays and a timestamp name is returned.
        if (cameraImageUri != null) {
            String scheme = cameraImageUri.getScheme();
            Log.e("Schema: ", scheme);
            if (scheme.equalsIgnoreCase("file")) {
                fileName = cameraImageUri.getLastPathSegment();
            } else if (scheme.equalsIgnoreCase("content")) {
                String proje[] = {MediaStore.Video.Media.DISPLAY_NAME};
                cursor = activity.getContentResolver().query(cameraImageUri, proje, null,
                        null, null);
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    Log.e("get details", cursor.getColumnName(i));
                }
                column_index = cursor
                        .getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME);
                cursor.moveToFirst();
                fileName = cursor.getString(column_index);
            }
        }
        return getImageName(fileName);
    }

    /**
     * Any name equal to "title", ignoring case, is replaced, including a real file with that name.
     * getYear counts from 1900 and getMonth from 0, and parts are not padded.
     */
    private static String getImageName(String fileName) {
        if (fileName.equalsIgnoreCase("title")) {
            long millis = System.currentTimeMillis();
            Date date = new Date(millis);
            fileName = "IMG_" + (date.getYear() + 1900) + date.getMonth() + date.getDate() + "_"
                    + date.getHours() + date.getMinutes() + date.getSeconds() + ".jpg";
        }
        return fileName;
    }

    /**
     * Wraps the name and id as a JSON object. It appends to an existing adapter and refreshes it,
     * or creates a one-item adapter and binds it to the grid. The caller must keep the returned
     * adapter so later calls append instead of rebinding.
     */
    public static AttachmentAdapter addAttachmentView(String fileName, String fileId, Activity mActivity,
                                                      AttachmentAdapter attachmentAdapter, GridView gvAttachments, View.OnClickListener clickListener) {
        try {
            JSONObject attachmentObject = new JSONObject();
            attachmentObject.put("file_name", fileName);
            attachmentObject.put("file_id", fileId);
            if (attachmentAdapter != null) {
                attachmentAdapter.add(attachmentObject);
                attachmentAdapter.notifyDataSetChanged();
            } else {
                ArrayList<JSONObject> attachments = new ArrayList<>();
                attachments.add(attachmentObject);
                attachmentAdapter = new AttachmentAdapter(mActivity,
                        R.layout.list_item_attachment_item, attachments, clickListener);
                gvAttachments.setAdapter(attachmentAdapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return attachmentAdapter;
    }
}
