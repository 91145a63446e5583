package com.calvodex.sdp.ondemand.util;

/**
 * Listener used to dismiss the upload dialog after the completion of upload 
 *
 */
public interface DismissUploadDialog {
	/**
	 * Called after dismissing the upload dialog 
	 */
	public void onUploadDialogDismissed();
}
