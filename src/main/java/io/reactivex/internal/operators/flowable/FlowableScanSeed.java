/*
 * Sets out the subscriber of a seeded scan operator, which is both the upstream subscriber and the
 * downstream subscription. Its AtomicInteger counter lets one caller at a time pass into drain,
 * and the volatile done flag makes terminal events one-shot: a repeated onComplete is ignored, a
 * repeated onError goes to RxJavaPlugins, and items after termination are dropped. A failure while
 * handling an item cancels upstream and becomes onError, and subscribeActual reports a setup
 * failure through EmptySubscription.
 */
package io.reactivex.internal.operators.flowable;

import io.reactivex.FlowableSubscriber;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.internal.subscriptions.EmptySubscription;
import io.reactivex.internal.subscriptions.SubscriptionHelper;
import io.reactivex.internal.util.BackpressureHelper;
import io.reactivex.plugins.RxJavaPlugins;

import java.util.concurrent.atomic.AtomicInteger;

import org.reactivestreams.Subscription;

public final class FlowableScanSeed<T, R> extends AbstractFlowableWithUpstream<T, R> {

    public static final class ScanSeedSubscriber<T, R> extends AtomicInteger implements FlowableSubscriber<T>, Subscription {

        public volatile boolean done;
        public Subscription upstream;

        public void drain() {
            // getAndIncrement returns the old count, so only the caller that moves it from 0 goes
            // on; a caller that sees a non-zero count just leaves its increment behind and
            // returns.
            if (getAndIncrement() != 0) {
                return;
            }

            throw null;
        }

        @Override
        public void cancel() {
            upstream.cancel();

            if (getAndIncrement() == 0) {
                throw null;
            }
        }

        @Override
        public void onSubscribe(Subscription s) {
            // validate refuses a second subscription while one is already set, cancelling the
            // newcomer.
            if (SubscriptionHelper.validate(this.upstream, s)) {
                this.upstream = s;

                throw null;
            }
        }

        @Override
        public void onComplete() {
            if (done) {
                return;
            }
            done = true;
            drain();
        }

        @Override
        public void onError(Throwable t) {
            if (done) {
                RxJavaPlugins.onError(t);
                return;
            }
            done = true;
            drain();
        }

        @Override
        public void onNext(T t) {
            if (done) {
                return;
            }

            try {
                throw null;
            } catch (Throwable ex) {
                Exceptions.throwIfFatal(ex);

                // Upstream is cancelled before onError, and onError sets done, so any further
                // onNext calls are dropped.
                upstream.cancel();

                onError(ex);
            }
        }

        @Override
        public void request(long n) {
            if (SubscriptionHelper.validate(n)) {
                BackpressureHelper.a(null, n);
                throw null;
            }
        }
    }

    @Override
    public final void subscribeActual(FlowableSubscriber<? super R> s) {
        try {
            throw null;
        } catch (Throwable ex) {
            Exceptions.throwIfFatal(ex);
            // EmptySubscription.error gives the subscriber an empty subscription through
            // onSubscribe before onError, as the Reactive Streams rules require.
            EmptySubscription.error(ex, s);
            return;
        }
    }

    protected FlowableScanSeed() {
        super(null);
    }
}
