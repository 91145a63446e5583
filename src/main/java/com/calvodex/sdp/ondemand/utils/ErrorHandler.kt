/*
 * Turns any throwable from sign-in, network or API calls into a user-facing message plus a flag
 * that says whether the user must sign in again. resolveError chooses the message by exception
 * type and recurses into CompositeException members and RuntimeException causes. For HTTP errors
 * other than 401 and 5xx, it parses the error body and hands v3 responses to
 * getResponseErrorMessage. That method uses mapFieldNames to turn failed field keys into display
 * names. Body-parsing failures are recorded as non-fatals and shown with the generic message.
 */
package com.calvodex.sdp.ondemand.utils

import android.content.Context
import com.google.gson.Gson
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.model.ErrorResponse
import com.calvodex.sdp.ondemand.apiservice.model.ErrorResponseV1
import com.calvodex.sdp.ondemand.database.DatabaseManager
import com.calvodex.sdp.ondemand.iam.IAMKitException
import com.zoho.apptics.crash.AppticsNonFatals
import io.reactivex.exceptions.CompositeException
import java.net.ConnectException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.TimeoutException
import javax.net.ssl.SSLException
import retrofit2.HttpException

object ErrorHandler {
    fun resolveError(context: Context, e: Throwable): Pair<String?, Boolean> {
        var isNoUserLoggedIn = false
        val errorMessage = when (e) {
            is IAMKitException -> {
                // For IAM errors, the flag comes straight from the exception.
                isNoUserLoggedIn = e.isNoUserError()
                e.getErrorMessage()
            }
            is TimeoutException, is SocketTimeoutException -> context.getString(R.string.internet_connection_error)
            is ConnectException, is SSLException, is SocketException, is UnknownHostException -> context.getString(
                R.string.unable_to_connect_server
            )
            is HttpException -> {
                when {
                    e.code() == 401 -> context.getString(R.string.session_expired)
                    // A 5xx uses the exception message. Otherwise emptyIfNull is given a built
                    // text such as "Http 503 - Internal Server Error".
                    e.code() >= 500 -> e.message.emptyIfNull("Http ${e.code()} - Internal Server Error")
                    else -> {
                        val response = e.response()
                        try {
                            val requestUrl = response?.raw()?.request?.url?.toString()
                            val reader = response?.errorBody()?.charStream()
                            // A null URL also takes the v3 branch. Any URL without /api/v3/ is
                            // parsed as ErrorResponseV1.
                            if (requestUrl != null && !requestUrl.contains("/api/v3/")) {
                                val errorResponseBody = Gson().fromJson(reader, ErrorResponseV1::class.java)
                                if (errorResponseBody == null) {
                                    context.getString(R.string.something_went_wrong_try_again)
                                } else {
                                    // Uses the result's message if present, otherwise its status.
                                    errorResponseBody.operation.result.message ?: errorResponseBody.operation.result.status
                                }
                            } else {
                                val errorResponseBody = Gson().fromJson(reader, ErrorResponse::class.java)
                                getResponseErrorMessage(requestUrl, context, errorResponseBody)
                            }
                        }
                        catch (exception: Exception) {
                            // Reading or parsing the body failed. It is recorded as a non-fatal,
                            // and the generic text is shown with the exception's own text on a new
                            // line.
                            AppticsNonFatals.recordNonFatalException(exception)
                            "${context.getString(R.string.something_went_wrong_try_again)}\n ${exception.localizedMessage}"
                        }
                    }
                }.also {
                    // The flag comes from comparing the final text with the session-expired
                    // string, so a server message identical to it also sets the flag.
                    isNoUserLoggedIn = it == context.getString(R.string.session_expired)
                }
            }
            is CompositeException -> {
                val exceptions = e.exceptions
                // Each member is resolved on its own through the same rules.
                val theErrorMessages = exceptions.map {
                    resolveError(context, it)
                }
                val displayMessage =
                    "Following errors occured: \n" + theErrorMessages.joinToString(separator = "\n", transform = { it.first.orEmpty() })
                val isNoUserLoggedInIndex = theErrorMessages.indexOfFirst {
                    it.second
                }
                // Messages are joined under a header, with a null message giving a blank line. The
                // flag is true if any member set it. This returns early, past the final pair.
                return Pair(
                    displayMessage, isNoUserLoggedInIndex >= 0
                )
            }
            is RuntimeException -> {
                val cause = e.cause
                // A wrapper with a cause takes both its message and its flag from the cause; for
                // example, a wrapped IAMKitException reports the IAM text. Without a cause, the
                // wrapper's own message or class name is used.
                val pair = if (cause != null) {
                    resolveError(context, cause)
                } else {
                    null
                }
                isNoUserLoggedIn = pair?.second ?: false
                pair?.first ?: e.localizedMessage ?: e.javaClass.simpleName
            }
            else -> {
                e.localizedMessage ?: e.javaClass.simpleName
            }
        }
        return Pair(errorMessage, isNoUserLoggedIn)
    }

    fun getResponseErrorMessage(requestUrl: String?, context: Context, errorResponseBody: ErrorResponse?): String {
        if (errorResponseBody == null) {
            return context.getString(R.string.something_went_wrong_try_again)
        }
        return if (errorResponseBody.responseStatus.isNullOrEmpty()) {
            context.getString(R.string.something_went_wrong_try_again)
        } else {
            var errorMessage: String? = null
            // Statuses are read in order and the last non-success one wins. A success status fills
            // the message only if nothing has set it yet. So [failure, success] keeps the
            // failure's text, and a list of only successes gives the first status.
            for (respStatus in errorResponseBody.responseStatus) {
                if (respStatus.status.equals("success", ignoreCase = true)) {
                    errorMessage = errorMessage ?: respStatus.status
                    continue
                }
                if(!respStatus.messages.isNullOrEmpty()) {
                    // Only the first message of each status is used.
                    val markedFields = mapFieldNames(context, requestUrl, respStatus.messages[0].field)
                    // Status code 7001 gets the app's missing-field text instead of the server's
                    // message.
                    val message = if (respStatus.messages[0].statusCode == 7001) {
                        context.getString(R.string.missing_field_error)
                    } else {
                        respStatus.messages[0].message
                    }
                    if (markedFields.isEmpty()) {
                        errorMessage = message ?: respStatus.status
                    }
                    else {
                        // When fields are marked, the message goes into its own format string and
                        // follows the comma-joined field names. A missing message leaves that slot
                        // empty, and trim removes the leftover space.
                        val frmtdMessage = message?.let {
                            context.getString(R.string.failed_fields_display_message).format(it)
                        }
                        val localErrMessage = context.getString(R.string.invalid_fields_error).format(
                            markedFields.joinToString(),
                            frmtdMessage.orEmpty()
                        )
                        errorMessage = localErrMessage.trim()
                    }
                }
                else{
                    errorMessage = respStatus.status
                }
            }
            errorMessage ?: context.getString(R.string.something_went_wrong_try_again)
        }
    }

    fun mapFieldNames(context: Context, requestUrl: String?, messages: List<String?>?): List<String> {
        if (messages.isNullOrEmpty()) return emptyList()

        // Without a URL, the field keys are returned unchanged.
        if (requestUrl == null) return messages as List<String>

        // Only request URLs that do not contain "tasks" are mapped. The names come from request
        // meta info read from the local database, and the read blocks the calling thread.
        if (requestUrl.contains("requests") && !requestUrl.contains("tasks")) {
            val database = DatabaseManager.getDatabase(context)!!
            val leftToIntegerMap = database.requestMetaInfoDao().getAllRequestMetaInfo().blockingGet()

            val finalList = mutableListOf<String>()
            for (i in messages.indices) {
                val message = messages[i]
                // A null key is looked up as an empty string.
                val mappedMessage = leftToIntegerMap.getFieldName(message.orEmpty())
                finalList.add(mappedMessage)
            }
            return finalList
        }

        return messages as List<String>
    }
}
