/*
 * Defines a suspend-lambda class exposed as Function2 whose invoke and create entry points throw
 * NullPointerException immediately.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.zoho.accounts.zohoaccounts

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.functions.Function2

internal class GetOAuthTokenForAuthTokenLambda() : SuspendLambda(0), Function2<Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?): Any? = throw NullPointerException()
    override fun create(value: Any?,
                        completion: Continuation<*>): Continuation<Unit> = throw NullPointerException()
    /**
     * Order of checks: a Result.failure is rethrown as is by getOrThrow, and a Result.success then
     * proceeds to the NullPointerException.
     */
    override fun invokeSuspend(result: Result<Any?>): Any? {
        result.getOrThrow()
        throw NullPointerException()
    }
}
