/*
 * Posts a feedback message and a text log as a multipart/form-data request to a URL read from
 * string resources. uploadFile opens the connection, writes the opening boundary, sends the text
 * fields through writeParam and the log through writeFile, then reads the response to finish the
 * exchange. writeFile must run last because it writes the closing delimiter. The context is held
 * in a static field so that writeFile can read the file name resource.
 */
package com.calvodex.sdp.ondemand.util;

import android.content.Context;
import android.util.Log;

import com.calvodex.sdp.ondemand.R;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * Util class to upload feedback logs to the server as a multipart form.
 *
 */
public class FeedbackUtil {

	private static final String TAG = "FeedbackUtil";
	private static Context context;
	/**
	 * Shared by all uploads, which is why writeFile locks on it.
	 */
	private static final byte[] BUFFER = new byte[1024];
	private static final int BUFF_SIZE = 1024;
	/**
	 * Separates the parts, and its bytes must not occur inside any field value or the log.
	 */
	private static final String boundry = "---------------------------7d226f700d0";
	private static final String newLine = "\r\n";
	private static final String dashes = "--";

	/**
	 * @return false if the upload failed with an error
	 * @throws ResponseFailureException when the connection times out
	 */
	public static boolean uploadFile(String userFromAddress,
			String userMessage, String data, Context context, String logSubject) throws ResponseFailureException {
		// Set before any part is written, because writeFile reads the file name through this
		// field.
		FeedbackUtil.context = context;
		DataOutputStream ds = null;
		BufferedInputStream bi = null;
		// A null address or message skips the upload and falls through to return true.
		if (userFromAddress != null && userMessage != null) {
			try {
				String fromAddress = userFromAddress.trim();
				// A blank message returns true without connecting, so the finally block finds both
				// streams null.
				if(userMessage.trim().length() == 0)
					return true;
				URL postUrl = new URL(FeedbackUtil.context.getString(R.string.feedback_url));
				URLConnection con = postUrl
						.openConnection();

				// Both timeouts are 30 seconds, in milliseconds.
				con.setReadTimeout(30000);
				con.setConnectTimeout(30000);
				con.setDoOutput(true);
				con.setDoInput(true);
				con.setUseCaches(false);
				con.setRequestProperty("Content-type",
						"multipart/form-data; boundary=" + boundry);
				con.setRequestProperty("Cache-Control", "no-cache");
				ds = new DataOutputStream(con.getOutputStream());
				// Every part ends with a "--boundary" line, and the last ends with the closing
				// "--boundary--" line. The opening delimiter is written once here.
				ds.writeBytes(dashes + boundry + newLine);
				writeParam("fromAddress", fromAddress, ds, boundry);
				writeParam("informcustomer", "no", ds, boundry);
				writeParam("toAddress", FeedbackUtil.context.getString(R.string.feedback_toaddress), ds,	boundry);
				writeParam("todo", "upload", ds, boundry);
				writeParam("subject", logSubject, ds, boundry);
				writeParam("userMessage", userMessage, ds, boundry);
				writeFile(data, ds, boundry);
				ds.flush();

				// Reading the response makes the request complete. Only the first byte is read and
				// logged, and success does not depend on its value.
				InputStream is = con.getInputStream();
				bi = new BufferedInputStream(is);
				int i = bi.read();
				if (i!=-1) {
					Log.e(TAG, String.valueOf(i));
				}
				return true;
			} catch(ConnectTimeoutException e){
				throw new  ResponseFailureException(context.getString(R.string.sdp_response_request_timeout));
			} catch(SocketTimeoutException e){
				throw new  ResponseFailureException(context.getString(R.string.sdp_response_request_timeout));
			} catch(Exception e) {
				e.printStackTrace();
				return false;
			} finally {
				if (ds != null) {
					try {
						ds.close();
					} catch (Exception e) {
						Log.e(TAG, e.getMessage());
					}
				}
				if (bi != null) {
					try {
						bi.close();
					} catch (Exception e) {
						Log.e(TAG, e.getMessage());
					}
				}
			}
		}
		return true;
	}
	

	private static void writeParam(String key, String value,
			DataOutputStream ds, String boundry) throws IOException {
		ds.writeBytes("content-disposition: form-data; name=\"" + key + "\"" + newLine
				+ newLine);
		ds.write(value.getBytes("UTF-8"));
		ds.writeBytes(newLine + "--" + boundry + newLine);
	}

	/**
	 * Sends the log as a file part, encoding it as UTF-8 and copying it in chunks of up to 1024
	 * bytes.
	 */
	private static void writeFile(String data, DataOutputStream ds,
			String boundry) throws IOException {
		ds.writeBytes("content-disposition: form-data; name=\"uploadfile\"; filename=\""
				+ context.getString(R.string.feedback_filename) + "\"" + newLine);
		ds.writeBytes("content-type: application/octet-stream" + newLine + newLine);

		InputStream is = null;
		try {
			is = new ByteArrayInputStream(data.getBytes("UTF-8"));
			while (true) {
				// The lock keeps another upload from overwriting the shared buffer between read
				// and write.
				synchronized (BUFFER) {
					int read = is.read(BUFFER);
					if(read != -1)
						ds.write(BUFFER, 0, read);
					else
						break;
				}
			}
			// The trailing dashes end the multipart body.
			ds.writeBytes(newLine + "--" + boundry + "--" + newLine);
		} finally {
			if(is != null)
			try {
				is.close();
			} catch (Exception e) {
				Log.e(TAG, "Exception while closing inputstream: " + e.getMessage());
			}
		}
	}

}
