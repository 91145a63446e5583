/*
 * Stand-in for androidx.paging:paging-rxjava2, which the registry does not serve. Built on
 * paging-common (on the class path): only the members the app's callers use.
 */
package androidx.paging.rxjava2

import androidx.paging.PagingSource
import io.reactivex.Single
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * A PagingSource whose pages are loaded by a Single. The Single is subscribed once for each load
 * and disposed of when paging cancels the load.
 */
abstract class RxPagingSource<Key : Any, Value : Any> : PagingSource<Key, Value>() {

    abstract fun loadSingle(params: LoadParams<Key>): Single<LoadResult<Key, Value>>

    final override suspend fun load(params: LoadParams<Key>): LoadResult<Key, Value> =
        suspendCancellableCoroutine { continuation ->
            val disposable = loadSingle(params).subscribe(
                { result -> if (continuation.isActive) continuation.resume(result) },
                { error -> if (continuation.isActive) continuation.resumeWithException(error) }
            )
            continuation.invokeOnCancellation { disposable.dispose() }
        }
}
