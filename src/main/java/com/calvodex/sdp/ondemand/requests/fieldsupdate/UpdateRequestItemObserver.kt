package com.calvodex.sdp.ondemand.requests.fieldsupdate

import android.view.View
import android.widget.Toast
import com.google.gson.Gson
import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.apiservice.model.ErrorResponse
import com.calvodex.sdp.ondemand.database.DatabaseManager
import com.calvodex.sdp.ondemand.requests.model.RequestListResponse
import com.calvodex.sdp.ondemand.requests.model.RequestQuickUpdateResponse
import com.calvodex.sdp.ondemand.utils.SDPUtil
import com.zoho.accounts.zohoaccounts.IAMOAuth2SDK
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableCompletableObserver
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers
import retrofit2.HttpException

/**
 * Handles the result of a request quick-update. On success it fetches a fresh token, then asks the
 * server whether the request still appears in the base view filter. If the list comes back empty
 * it deletes the local copy; otherwise it stores the updated request locally. Either path then
 * notifies irequestQuickModifyInterface and dismisses the dialog. Failures show a toast, hide the
 * progress bar and show the save button again. Every inner subscription is added to the dialog's
 * disposables.
 */
class UpdateRequestItemObserver(
    private val dialog: DueDateTimePickerDialog,
    private val requestId: String
) : DisposableSingleObserver<RequestQuickUpdateResponse>() {
    override fun onSuccess(statusListResponse: RequestQuickUpdateResponse) {
        // Captured before the async chain, along with the returned request, so both values are
        // fixed for the follow-up lookup and the local write.
        val baseViewFilterId = AppDelegate.appDelegate.getBaseViewFilterId()
        val request = statusListResponse.request
        // Single.create wraps the callback API; the Single settles on the first onSuccess or
        // onError from OauthTokenCallback.
        Single.create<String> { emitter ->
            IAMOAuth2SDK.getInstance(dialog.requireContext()).getToken(OauthTokenCallback(emitter))
        }
            .flatMap { oAuthToken ->
                val url = AppDelegate.appDelegate.getBaseUrl()
                // Queries the first 50 rows, sorted by display_id descending, filtered to the base
                // view and searched by this request's id, so at most this one request is expected
                // back.
                val inputData =
                    mapOf(
                        "list_info" to mapOf(
                            "start_index" to 0,
                            "row_count" to 50,
                            "sort_fields" to arrayOf(
                                mapOf(
                                    "field" to "display_id",
                                    "order" to "desc"
                                )
                            ),
                            "filter_by" to mapOf("id" to baseViewFilterId),
                            "fields_required" to SDPUtil.getFieldsRequired(),
                            "search_fields" to mapOf("id" to requestId),
                        )
                    )
                val payload = Gson().toJson(inputData)
                dialog.apiService.getRequestList(url, payload, oAuthToken)
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : DisposableSingleObserver<RequestListResponse>() {
                override fun onSuccess(requestResponse: RequestListResponse) {
                    // An empty list means the updated request no longer matches the base view
                    // filter, so the local row is removed instead of updated.
                    if (requestResponse.requests.isEmpty()) {
                        val databaseManager =
                            DatabaseManager.getInstance(
                                dialog!!.context!!
                            )
                        databaseManager!!.requestsDao().deleteRequest(requestId)
                        dialog.irequestQuickModifyInterface.onRequestQuickModified()
                        dialog.dialog?.dismiss()
                    }else {
                        // The DAO write is a Completable run on the io scheduler; the dialog is
                        // only notified and dismissed once the write completes.
                        DatabaseManager.getInstance(
                            dialog.requireContext()
                        )!!.requestsDao().updateRequest(request)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeWith(object : DisposableCompletableObserver(){
                                override fun onComplete() {
                                    dialog.irequestQuickModifyInterface.onRequestQuickModified()
                                    dialog.dialog?.dismiss()
                                }

                                override fun onError(e: Throwable) {
                                }
                            })
                            .also { dialog.disposables.add(it) }
                    }
                }

                // Reached when either the token fetch or the list query fails; the UI is reset so
                // the user can press save again.
                override fun onError(e: Throwable) {
                    Toast.makeText(
                        dialog!!.context!!,
                        e.localizedMessage,
                        Toast.LENGTH_LONG
                    ).show()
                    dialog.binding!!.progressBar.visibility = View.GONE
                    dialog.binding!!.saveButton.visibility = View.VISIBLE
                }

            }).also { dialog.disposables.add(it) }
    }

    override fun onError(e: Throwable) {
        // For HTTP errors the server's JSON error body is parsed as an ErrorResponse, and the
        // first message of the first status is shown; with no error body, no toast appears.
        if (e is HttpException) {
            val httpException = e as HttpException
            val response = httpException.response()!!
            val body = response.errorBody()
            if (body != null) {
                val errorResponse = Gson().fromJson(
                    body.string(), ErrorResponse::class.java
                )
                val status =
                    errorResponse.responseStatus[0] as ErrorResponse.ResponseStatus
                Toast.makeText(
                    dialog!!.requireContext(), status.messages!![0].message,
                    Toast.LENGTH_LONG
                ).show()
            }
        } else {
            // Non-HTTP failures show the throwable's localized message.
            Toast.makeText(
                dialog.requireContext(),
                e.localizedMessage,
                Toast.LENGTH_LONG
            ).show()
        }
        // Runs after both branches, so the save button comes back whether or not a message was
        // shown.
        dialog.binding!!.progressBar.visibility = View.GONE
        dialog.binding!!.saveButton.visibility = View.VISIBLE
    }
}
