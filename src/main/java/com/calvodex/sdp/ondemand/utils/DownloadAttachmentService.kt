/*
 * Downloads an attachment on the IntentService worker thread. Callers build the intent with
 * createIntent, and onHandleIntent reads its three extras back and passes them to startDownload.
 * startDownload builds a DownloadManager request that carries the OAuth token and saves into a
 * public external directory, enqueues it, and posts a progress message to the main thread. When
 * the token fetch fails, the cause is shown as a toast and nothing is enqueued. Any other runtime
 * failure is rethrown.
 */
package com.calvodex.sdp.ondemand.utils

import android.app.DownloadManager
import android.app.IntentService
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.widget.Toast
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.OAuthTokenGetter
import com.calvodex.sdp.ondemand.iam.IAMKitException

class DownloadAttachmentService : IntentService("DownloadAttachmentService") {

    fun startDownload(downloadPath: String?, fileName: String?, environment: String?) {
        val uri = Uri.parse(downloadPath)
        val request = DownloadManager.Request(uri).apply {
            // Both Wi-Fi and mobile data are allowed, and the system notification stays visible
            // once the download completes.
            setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI or DownloadManager.Request.NETWORK_MOBILE)
            setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            // The title resource is used as a format pattern, with the file name as its argument.
            setTitle(getString(R.string.downloading_attachment).format(fileName))
            // The download request carries the current OAuth token; a failure to fetch it is
            // caught in onHandleIntent, shown to the user, and nothing is enqueued.
            addRequestHeader("Authorization", OAuthTokenGetter.getToken(applicationContext))
        }
        // environment is the public directory type under external storage, and fileName is the
        // path inside it.
        request.setDestinationInExternalPublicDir(environment, fileName)
        val downloadManager = getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        downloadManager.enqueue(request)
        val message = getString(R.string.download_in_progress)
        // Posted to the main looper because this method runs on the service's background thread.
        Handler(mainLooper).post(ChipsUpdateRunnable(
            1,
            this@DownloadAttachmentService,
            message
        ))
    }

    override fun onHandleIntent(intent: Intent?) {
        if (intent == null) {
            throw IllegalArgumentException("Download Intent cannot be null.")
        } else {
            // These keys must match the ones written by createIntent. A missing extra arrives as
            // null.
            val downloadPath = intent.getStringExtra("download_path")
            val fileName = intent.getStringExtra("file_name")
            val fileDirectoryName = intent.getStringExtra("environment")
            try {
                startDownload(downloadPath, fileName, fileDirectoryName)
            } catch (wrapped: RuntimeException) {
                // The token is fetched through a blocking Single, which hands a failed fetch's
                // IAMKitException over wrapped in a RuntimeException.
                val exception = wrapped.cause as? IAMKitException ?: throw wrapped
                exception.printStackTrace()
                // Falls back to the generic retry text when the exception has no message of its
                // own.
                val message = exception.getErrorMessage() ?: getString(R.string.something_went_wrong_try_again)
                Handler(mainLooper).post {
                    Toast.makeText(applicationContext, message, Toast.LENGTH_LONG).show()
                }
            }
        }
    }

    override fun onTimeout(startId: Int) {
        super.onTimeout(startId)
        // When the system reports a timeout, the service stops itself after the default handling.
        stopSelf()
    }

    companion object {
        const val defaultFlags = 0

        /**
         * Builds an explicit intent for this service. Its extra keys must stay in step with those
         * read in onHandleIntent.
         */
        fun createIntent(
            callingClassContext: Context,
            downloadPath: String,
            fileName: String,
            enviroment: String
        ): Intent {
            return Intent(
                callingClassContext,
                DownloadAttachmentService::class.java
            ).putExtra(
                "download_path",
                downloadPath
            ).putExtra("file_name", fileName).putExtra("environment", enviroment)
        }
    }
}
