package share

import app.dispatch.ResponseMerger
import io.reactivex.functions.BiFunction

/**
 * Hands a request-share step to RxJava as a BiFunction; kind picks how apply(p1, p2) casts
 * delegate. Kind 4 merges the share meta info and the share details (zip). A mismatched delegate
 * fails with ClassCastException when the adapter is called.
 */
class ShareFunctionAdapter(private val delegate: Any, private val kind: Int) :
    BiFunction<Any, Any, Any> {
    override fun apply(p1: Any, p2: Any): Any = when (kind) {
        4 -> (delegate as ResponseMerger).invoke(p1, p2)!!
        else -> throw IllegalArgumentException("Unknown share function kind $kind")
    }
}
