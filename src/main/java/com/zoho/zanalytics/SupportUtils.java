/*
 * Static helpers and shared state for the support screens: the detail maps and lists read by
 * SupportDialogModel and SupportActivity, plus file helpers for attachments. getRealPathFromUri
 * turns a document, content or file URI into a path, using the _data column lookup of
 * getDataColumnPath and falling back to the URI's own path. The other helpers read a name, size or
 * bitmap from a URI, or write image data into the app's files directory. Several of them log or
 * swallow exceptions and return null, an empty string, or a path even when writing failed.
 */
package com.zoho.zanalytics;

import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.widget.Toast;

import com.calvodex.sdp.ondemand.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

class SupportUtils extends Utils {

	/**
	 * ConcurrentHashMap gives no insertion order, so the detail entries built from these maps come
	 * out in no fixed order.
	 */
	public static ConcurrentHashMap<String, String> userDetails = new ConcurrentHashMap<String, String>();
	public static ConcurrentHashMap<String, String> deviceDetails = new ConcurrentHashMap<String, String>();
	/**
	 * Replaced as a whole by SupportDialogModel and read under the class lock by SupportActivity.
	 */
	public static ArrayList<String> detailEntries = new ArrayList<>();
	/**
	 * Read through getDetailLines and joined into detailsText.
	 */
	public static ArrayList<String> detailLines = new ArrayList<>();
	/**
	 * Must be non-empty for SupportDialog to build the report dialog.
	 */
	public static String draftText = "";
	public static String detailsText = "";
	public static ArrayList<Rect> screenRegions = new ArrayList<>();

	public SupportUtils() {
	}

	/**
	 * Locks on the class but returns the live list, so callers go on to use it outside the lock.
	 */
	public static synchronized ArrayList<String> getDetailLines() {
		return detailLines;
	}

	public static Context getContext() {
		// Throws a NullPointerException when no shake engine is set.
		return Singleton.shakeEngine.getContext();
	}

	@SuppressLint("NewApi")
	public static String getRealPathFromUri(Context context, Uri uri) {
		String filePath = null;
		String[] tokens;
		Uri contentUri = null;
		String selection = null;
		String[] selectionArgs = null;
		// Document URIs are resolved by provider authority; a docId such as "primary:DCIM/a.png"
		// gives the external storage root plus "/DCIM/a.png", and a non-primary volume falls
		// through and returns null.
		if (DocumentsContract.isDocumentUri(context, uri)) {
			if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
				final String docId = DocumentsContract.getDocumentId(uri);
				tokens = docId.split(":");
				final String type = tokens[0];
				if ("primary".equalsIgnoreCase(type)) {
					return Environment.getExternalStorageDirectory() + "/" + tokens[1];
				}
			} else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
				// The id must be numeric: a non-numeric id throws NumberFormatException, a
				// subclass of IllegalArgumentException, and the URI's own path is used instead.
				final String id = DocumentsContract.getDocumentId(uri);
				try {
					final Uri contentUri1 = ContentUris.withAppendedId(
							Uri.parse("content://downloads/public_downloads"), Long.parseLong(id));
					filePath = getDataColumnPath(context, contentUri1, null, null);
					if (filePath == null) {
						filePath = uri.getPath();
					}
				} catch (IllegalArgumentException iae) {
					filePath = uri.getPath();
				}
			} else if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
				// A docId such as "image:42" picks the image table and queries _id=42; an unknown
				// type leaves contentUri null.
				final String docId = DocumentsContract.getDocumentId(uri);
				final String[] split = docId.split(":");
				final String type = split[0];
				if ("image".equals(type)) {
					contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				} else if ("video".equals(type)) {
					contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
				} else if ("audio".equals(type)) {
					contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
				}
				selection = "_id=?";
				selectionArgs = new String[]{
						split[1]
				};
				String path = getDataColumnPath(context, contentUri, selection, selectionArgs);
				if (path == null) {
					path = uri.getPath();
				}
				return path;
			}
		} else if ("content".equalsIgnoreCase(uri.getScheme())) {
			// Plain content URIs query _data directly, file URIs use their path, and any other
			// scheme returns null.
			filePath = getDataColumnPath(context, uri, null, null);
			if (filePath == null) {
				filePath = uri.getPath();
			}
		} else if ("file".equalsIgnoreCase(uri.getScheme())) {
			filePath = uri.getPath();
		}
		return filePath;
	}

	/**
	 * Returns the _data value of the first row, or null when there is no cursor, no row or any
	 * error; a non-null cursor is closed in finally.
	 */
	public static String getDataColumnPath(Context context, Uri uri, String selection,
											String[] selectionArgs) {
		Cursor cursor = null;
		final String column = "_data";
		final String[] projection = {
				column
		};
		try {
			cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs,
					null);
			if (cursor != null && cursor.moveToFirst()) {
				final int column_index = cursor.getColumnIndexOrThrow(column);
				return cursor.getString(column_index);
			}
		} catch (Throwable t) {
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	public static String getDisplayName(Context context, Uri uri) {
		String filePath = null;
		// For content URIs the provider's display name is used; otherwise, or when that is null,
		// the text after the last '/' is taken, so "/x/y/photo.jpg" gives "photo.jpg".
		if (uri.getScheme().equals("content")) {
			Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
			try {
				if (cursor != null && cursor.moveToFirst()) {
					filePath = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));

				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		if (filePath == null) {
			filePath = uri.getPath();
			int cut = filePath.lastIndexOf('/');
			if (cut != -1) {
				filePath = filePath.substring(cut + 1);
			}
		}
		return filePath;
	}

	/**
	 * Returns the size in bytes as a string, or "" on failure or for other schemes. For content
	 * URIs it uses available(), which can be smaller than the full size. The stream is closed afterwards.
	 */
	public static String getFileSize(Context context, Uri uri) {
		String fileSize = "";
		if (uri.getScheme().equals("content")) {
			try {
				InputStream inputStream = context.getContentResolver().openInputStream(uri);
				try {
					fileSize = fileSize + inputStream.available();
				} finally {
					inputStream.close();
				}
			} catch (Exception e) {
				Utils.logException(e);
			}
		} else if (uri.getScheme().equals("file")) {
			String temp = uri.getPath();
			try {
				File file = new File(temp);
				// A missing file gives "0", since File.length returns 0 for it.
				fileSize = fileSize + file.length();
			} catch (Exception e) {
				Utils.logException(e);
			}
		}
		return fileSize;
	}

	/**
	 * Returns null for a null URI or a failed decode; catching Throwable also covers running out
	 * of memory while decoding.
	 */
	public static Bitmap getBitmapFromUri(Context context, Uri fileUri) {
		if (fileUri != null) {
			try {
				return MediaStore.Images.Media.getBitmap(context.getApplicationContext().getContentResolver(), fileUri);
			} catch (IOException e1) {
				Utils.logException(e1);
			} catch (Throwable e) {
				Utils.logException(e);
			}
		}
		return null;
	}

	/**
	 * Writes a PNG under the given name in the files directory, replacing any file of that name;
	 * write errors are ignored and the path is returned either way.
	 */
	public static String saveBitmapToFile(Context context, String fileName, Bitmap screenshot) {
		File temp = context.getFilesDir();
		if (!temp.exists()) {
			temp.mkdir();
		}
        File file = new File(temp, fileName);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            screenshot.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException ignored) {
            }
        }
		return file.getAbsolutePath();
	}

	/**
	 * Reads the whole stream into memory in 1024-byte chunks, then writes it under picName in an
	 * images subfolder of the files directory. Any Throwable while copying shows the file-size
	 * toast, and an IOException is logged. The path is returned even when nothing was written.
	 */
	public static String copyUriToFile(Context context, String picName, Uri uri) {
		String filePath;
		String temp = context.getFilesDir() + "/";
		String temp1 = temp + "ZAnalytics Images/";
		File dest = new File(temp1);
		if (!dest.exists()) {
			dest.mkdir();
		}
		File file = new File(temp1 + picName);
        try {
            InputStream inputStream = context.getContentResolver().openInputStream(uri);
            try {
                ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
                int bufferSize = 1024;
                byte[] buffer = new byte[bufferSize];
                int len = 0;
                while ((len = inputStream.read(buffer)) != -1) {
                    byteBuffer.write(buffer, 0, len);
                }
                byte[] imageBytes = byteBuffer.toByteArray();
                // createNewFile does nothing when the file already exists; the FileOutputStream
                // then truncates it before writing.
                file.createNewFile();
                FileOutputStream outputStream = new FileOutputStream(file);
                try {
                    outputStream.write(imageBytes);
                } finally {
                    outputStream.close();
                }
                inputStream.close();
            } catch (Throwable e) {
                Toast.makeText(context, context.getResources().getString(R.string.zanalytics_file_size_exceeded), Toast.LENGTH_SHORT).show();
                inputStream.close();
            }
        } catch (IOException e) {
            Utils.logException(e);
        }
        filePath = file.getAbsolutePath();
		return filePath;
	}
}
