/*
 * Uploads one batch of log text for a range of log ids as a two-argument suspending function. The
 * range is parsed into a start id and an optional end id, and the text is wrapped as a JSON array
 * under "logs". The request manager then runs a SendLogsInnerLambda for those ids. An unparsable
 * range or text is answered with a success response instead of an error.
 */
package com.zoho.apptics.core.remotelogging

import com.zoho.apptics.DebugLogger
import com.zoho.apptics.core.network.AppticsResponse
import kotlin.Result
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import org.json.JSONArray
import org.json.JSONObject

internal class SendLogsLambda(
    val outer: RemoteLogsManagerImpl,
    val range: String,
    val logsText: String,
    completion: Continuation<Any?>?
) : SuspendLambda(2, completion), (Any?, Any?) -> Any? {
    var label = 0

    @Suppress("UNCHECKED_CAST")
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        // create copies the captured range and text into a fresh instance and stores the first
        // argument as scope.
        val lambda = SendLogsLambda(outer, range, logsText, completion as Continuation<Any?>)
        lambda.scope = value
        return lambda as Continuation<Unit>
    }

    override fun invoke(p1: Any?, p2: Any?): Any? {
        return (create(p1, p2
                as Continuation<*>) as SendLogsLambda).invokeSuspend(Result.success(Unit))
    }


    var scope: Any? = null

    override fun invokeSuspend(result: Result<Any?>): Any? {
        when (label) {
            0 -> {
                result.getOrThrow()
                // For example, "3-7-x" yields (3, 7) and "3-x" yields (3, -1), where -1 marks a
                // missing end id; a non-numeric id is logged and then handled like any other bad
                // range.
                val pair = try {
                    // Two parts carry only the first id; three parts carry both ids.
                    val startAndEnds = range.split("-")
                    when (startAndEnds.size) {
                        2 -> startAndEnds[0].toInt() to -1
                        3 -> startAndEnds[0].toInt() to startAndEnds[1].toInt()
                        else -> null
                    }

                } catch (e: Throwable) {
                    DebugLogger.logError("AppticsRemoteLogger", e)
                    null
                }
                if (pair == null) return AppticsResponse.createSuccessResponse()
                val content = try {
                    JSONObject().apply {
                        // Only the closing bracket is added here, so logsText must already begin
                        // with "["; otherwise parsing throws and the batch is reported as a
                        // success.
                        put("logs", JSONArray("$logsText]"))
                    }
                } catch (e: Throwable) {
                    DebugLogger.logError("AppticsRemoteLogger:\n${e.stackTraceToString()}", null)
                    return AppticsResponse.createSuccessResponse()
                }
                // The label is set before the call so that resumption returns executeWithIds'
                // result through the second branch.
                label = 1
                return outer.requestManager.executeWithIds(pair.first, pair.second,
                    SendLogsInnerLambda(
                        content,
                        outer,
                        null
                    ), this
                )


            }
            1 -> {
                return result.getOrThrow()
            }
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
    }
}
