/*
 * Defines a suspend lambda whose invoke follows the usual start path: create a fresh instance,
 * then run invokeSuspend with a Unit result.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.zoho.accounts.zohoaccounts

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.functions.Function2
import kotlinx.coroutines.CoroutineScope

internal class GetOAuthTokenForAuthTokenLambda1() : SuspendLambda(0), Function2<Any?, Any?, Any?> {
    /**
     * p1 must be a CoroutineScope and p2 a Continuation, or the casts throw ClassCastException.
     * After the casts, create throws NullPointerException, so the cast to this class and
     * invokeSuspend are never reached through invoke.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? =
        (create(p1 as CoroutineScope, p2 as Continuation<*>) as GetOAuthTokenForAuthTokenLambda1)
            .invokeSuspend(Result.success<Any?>(Unit))
    override fun create(value: Any?,
                        completion: Continuation<*>): Continuation<Unit> = throw NullPointerException()
    /**
     * Success(Unit) from invoke passes getOrThrow; only a failure result handed in directly would
     * surface a different exception here.
     */
    override fun invokeSuspend(result: Result<Any?>): Any? {
        result.getOrThrow()
        throw NullPointerException()
    }
}
