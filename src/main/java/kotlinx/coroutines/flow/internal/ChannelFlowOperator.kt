package kotlinx.coroutines.flow.internal

import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.internal.threadContextElements
import kotlinx.coroutines.newCoroutineContext

/**
 * Channel flow that transforms the upstream flow [flow].
 */
public abstract class ChannelFlowOperator<S, T>(
    @JvmField val flow: Flow<S>,
    context: CoroutineContext,
    capacity: Int,
    onBufferOverflow: BufferOverflow
) : ChannelFlow<T>(context, capacity, onBufferOverflow) {
    /**
     * Collects the values of this operator into [collector].
     */
    public abstract suspend fun flowCollect(collector: FlowCollector<T>)

    final override suspend fun collect(collector: FlowCollector<T>) {
        // Without a channel of its own, collect directly when the resulting context allows it
        if (capacity == Channel.OPTIONAL_CHANNEL) {
            val collectContext = coroutineContext
            // The operator's context is merged over the collector's. If the merge changes nothing,
            // flowCollect runs right here with no coroutine or channel.
            val newContext = collectContext.newCoroutineContext(context)
            if (newContext == collectContext) {
                return flowCollect(collector)
            }
            // The interceptor matches, so no thread switch is needed. Only the other context
            // elements differ, so the context is swapped without dispatching.
            if (newContext[ContinuationInterceptor] == collectContext[ContinuationInterceptor]) {
                return collectWithContextUndispatched(collector, newContext)
            }
        }
        // This is the fallback when a capacity was requested or the interceptor differs. Values
        // then pass through the channel that ChannelFlow builds.
        super.collect(collector)
    }

    /*
     * Runs [flowCollect] in [newContext] without dispatching, as its interceptor is the same as the caller's.
     */
    private suspend fun collectWithContextUndispatched(collector: FlowCollector<T>, newContext: CoroutineContext) {
        val collectContext = coroutineContext
        // The caller's context is taken before switching, so wrapped collectors emit back under
        // it.
        val safeCollector = when (collector) {
            // Passed through as is
            is SendingCollector, is NopCollector -> collector
            // Other collectors are wrapped together with the caller's context
            else -> UndispatchedContextCollector(collector, collectContext)
        }
        withContextUndispatched(newContext, safeCollector, threadContextElements(newContext)) {
            flowCollect(it)
        }
    }

    /**
     * On the channel path, every value flowCollect emits is sent into the producer scope.
     */
    final override suspend fun collectTo(scope: ProducerScope<T>) = flowCollect(SendingCollector(scope))

    final override fun toString(): String = "$flow -> ${super.toString()}"
}
