/*
 * Receives the results of the two editor launches of RequestResolutionActivity, chosen by the
 * index given at construction. Index 0 takes marked text, merges it into the current resolution
 * and reopens the editor on the merged HTML. Any other index takes the edited HTML and stores it
 * on the activity and the view model. It then sends that HTML as a quick update, and
 * ResolutionUpdateObserver writes the outcome to networkState. A result that is not OK, or has no
 * data, changes nothing, except that the second path still returns the pager to its first page.
 */
package com.calvodex.sdp.ondemand.requests.resolution

import android.app.Activity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.richtexteditor.RichTextEditorActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ResolutionResultCallback(private val target: RequestResolutionActivity, private val index: Int) : ActivityResultCallback<ActivityResult> {

    override fun onActivityResult(result: ActivityResult) {
        when (index) {
            0 -> {
                if (result.resultCode == Activity.RESULT_OK) {
                    result.data?.let { data ->
                        val htmlString: String? = data.getStringExtra("mark_as_resolution_output")
                        val originalResolution = target.requestResolution
                        // Put the marked text before the first closing div, or append it when there is none
                        val formattedResolution = originalResolution?.let {
                            val builder = StringBuilder(it)
                            val rawHtml = "</div>"
                            // For example, in "<div>abc</div>" the closing tag starts at 8.
                            // Inserting at 8 gives "<div>abc", then the marked text, then
                            // "</div>".
                            val index = builder.indexOf(rawHtml)
                            if (index > -1) {
                                val mutable = builder.replace(index, index, htmlString.toString())
                                return@let mutable.toString()
                            } else {
                                return@let originalResolution + htmlString
                            }
                        } ?: htmlString
                        target.secondResultLauncher.launch(
                            RichTextEditorActivity.createIntent(
                                32,
                                target,
                                formattedResolution,
                                target.getString(R.string.resolution)
                            )
                        )
                    } ?: return
                }
            }
            else -> {
                if (result.resultCode == Activity.RESULT_OK) {
                    result.data?.let { data ->
                        val htmlString =
                            data.getStringExtra("result_html_string")
                        // The fragment's web view observes this same live data, so the new text
                        // shows before the server answers.
                        target.viewModel.resolutionHtml.value = htmlString
                        target.requestResolution = htmlString
                        val requestId = target.requestId
                        target.viewModel.run {
                            // No request is sent when the network is unavailable, but the local
                            // copies set above keep the new text.
                            if (isNetworkUnAvailableErrorThrown(networkState)) {
                                return@run
                            }
                            // RUNNING is set before subscribing, so observers see the save in
                            // progress. ResolutionUpdateObserver later replaces it with SUCCESS or
                            // an error.
                            networkState.value = NetworkState.RUNNING
                            // The token is fetched first, and its value is passed as the last
                            // argument of the update call.
                            getOauthTokenFromIAM().flatMap {
                                // The request's resolution, in the shape removeResolution sends it.
                                val inputData = com.google.gson.Gson().toJson(
                                    mapOf("request" to mapOf("resolution" to mapOf("content" to htmlString)))
                                )
                                lazyOauthProvider.value
                                    .quickUpdateRequest(portalName, requestId, inputData, it)
                            }.subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread()).subscribeWith(ResolutionUpdateObserver(this)).run {
                                    // Kept in the model's disposables, which onCleared disposes,
                                    // so a pending update does not outlive the view model.
                                    disposables.add(this)
                                }
                        }
                    }
                }
                // Runs for every result, OK or not, and returns the pager to its first page
                // without animation.
                target.binding.vpRequestResolution.setCurrentItem(0, false)
            }
        }
    }
}
