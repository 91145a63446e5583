/*
 * Holds the locals of a suspended syncCrashesByBatches call between resumptions, and on resume
 * hands control back to that method.
 */
package com.zoho.apptics.core.exceptions

import org.json.JSONArray
import kotlin.jvm.internal.Ref

/**
 * Suspension state of [ExceptionManagerImpl.syncCrashesByBatches].
 */
internal class SyncCrashesByBatchesState(
    private val outer: ExceptionManagerImpl,
) {

    var batchesRef: Ref.ObjectRef<Any?>? = null
    var batchIndex: Int = 0
    var result: Any? = null
    var manager: ExceptionManagerImpl? = null
    /**
     * Records the point in syncCrashesByBatches where work should continue.
     */
    var label: Int = 0
    var batches: Any? = null
    var groups: Any? = null
    var batch: JSONArray? = null
    var crashes: ArrayList<*>? = null
    var nextCrashRef: Ref.ObjectRef<Any?>? = null

    suspend fun invokeSuspend(result: Any?): Any? {
        this.result = result
        // The sign bit marks a resumed call.
        this.label = label or Int.MIN_VALUE
        // The manager's method reads this state to restore its locals and continue from label.
        return outer.run { syncCrashesByBatches() }
    }
}
