/*
 * Stand-in for androidx.paging:paging-rxjava2, which the registry does not serve. Built on
 * paging-common (on the class path): only the members the app's callers use.
 */
@file:JvmName("PagingRx")

package androidx.paging.rxjava2

import androidx.paging.Pager
import androidx.paging.PagingData
import androidx.paging.cachedIn as flowCachedIn
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.Observable
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.launch

/** The pager's stream of PagingData as an Observable; each subscriber starts its own collection. */
val <Key : Any, Value : Any> Pager<Key, Value>.observable: Observable<PagingData<Value>>
    get() = flow.toObservable()

/** The pager's stream of PagingData as a Flowable that keeps the latest value under backpressure. */
val <Key : Any, Value : Any> Pager<Key, Value>.flowable: Flowable<PagingData<Value>>
    get() = flow.toFlowable()

/**
 * Caches the loaded pages in scope, so that a new subscriber (e.g. after a configuration change)
 * gets the pages already loaded instead of loading again; the cache ends with the scope.
 */
fun <T : Any> Observable<PagingData<T>>.cachedIn(scope: CoroutineScope): Observable<PagingData<T>> =
    toFlow().flowCachedIn(scope).toObservable()

fun <T : Any> Flowable<PagingData<T>>.cachedIn(scope: CoroutineScope): Flowable<PagingData<T>> =
    Observable.fromPublisher(this).toFlow().flowCachedIn(scope).toFlowable()

private fun <T : Any> Flow<T>.toObservable(): Observable<T> = Observable.create { emitter ->
    val job = CoroutineScope(Dispatchers.Unconfined).launch {
        try {
            collect { value -> emitter.onNext(value) }
            emitter.onComplete()
        } catch (cancelled: CancellationException) {
            throw cancelled
        } catch (error: Throwable) {
            emitter.tryOnError(error)
        }
    }
    emitter.setCancellable { job.cancel() }
}

private fun <T : Any> Flow<T>.toFlowable(): Flowable<T> =
    toObservable().toFlowable(BackpressureStrategy.LATEST)

private fun <T : Any> Observable<T>.toFlow(): Flow<T> = callbackFlow {
    val disposable = subscribe(
        { value -> trySend(value) },
        { error -> close(error) },
        { close() }
    )
    awaitClose { disposable.dispose() }
}.buffer(Channel.UNLIMITED)
