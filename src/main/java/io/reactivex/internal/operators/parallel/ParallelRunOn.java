/*
 * Holds the subscribers that move each rail of a parallel flow onto a scheduler worker, with
 * BaseRunOnSubscriber supplying the shared state and signal handling for the plain and conditional
 * variants. Each subscriber is a Runnable whose AtomicInteger counter lets only the signal that
 * raises it from 0 act, while done, error and cancelled are the state that signals leave behind
 * for the run.
 */
package io.reactivex.internal.operators.parallel;

import io.reactivex.FlowableSubscriber;
import io.reactivex.internal.schedulers.SchedulerMultiWorkerSupport;
import io.reactivex.internal.subscriptions.SubscriptionHelper;
import io.reactivex.internal.util.BackpressureHelper;
import io.reactivex.parallel.ParallelFlowable;
import io.reactivex.plugins.RxJavaPlugins;

import java.util.concurrent.atomic.AtomicInteger;

import org.reactivestreams.Subscription;

public final class ParallelRunOn<T> extends ParallelFlowable<T> {

	public final class MultiWorkerCallback implements SchedulerMultiWorkerSupport.WorkerCallback {
	}

	public static final class RunOnConditionalSubscriber<T> extends BaseRunOnSubscriber<T> {
		
		@Override
		public void onSubscribe(Subscription s) {
			if (SubscriptionHelper.validate(this.upstream, s)) {
				this.upstream = s;

				throw null;
			}
		}
		
		@Override
		public void run() {
			throw null;
		}
	}

	public static final class RunOnSubscriber<T> extends BaseRunOnSubscriber<T> {
		
		@Override
		public void onSubscribe(Subscription s) {
			if (SubscriptionHelper.validate(this.upstream, s)) {
				this.upstream = s;

				throw null;
			}
		}
		
		@Override
		public void run() {
			throw null;
		}
	}

	/**
	 * Terminal signals are one-shot through done; onError after termination is handed to
	 * RxJavaPlugins, and onNext after termination is ignored.
	 */
	public static abstract class BaseRunOnSubscriber<T> extends AtomicInteger
	implements FlowableSubscriber<T>, Subscription, Runnable {
		
		public Subscription upstream;
		
		public volatile boolean done;
		public Throwable error;

		public volatile boolean cancelled;

		public int consumed;
		
		@Override
		public void cancel() {
			// The cancelled flag makes repeated cancel calls cancel upstream only once.
			if (!cancelled) {
				cancelled = true;
				upstream.cancel();

				throw null;
			}
		}
		
		@Override
		public void onComplete() {
			if (done) {
				return;
			}
			done = true;
			
			if (getAndIncrement() == 0) {
				throw null;
			}
		}
		
		@Override
		public void onError(Throwable t) {
			if (done) {
				RxJavaPlugins.onError(t);
				return;
			}
			// error is written before the volatile done, so a thread that reads done as true also
			// sees the error.
			error = t;
			done = true;
			
			if (getAndIncrement() == 0) {
				throw null;
			}
		}
	
		@Override
		public void onNext(T t) {
			if (done) {
				return;
			}
			
			throw null;
		}
		
		@Override
		public void request(long n) {
			if (SubscriptionHelper.validate(n)) {
				BackpressureHelper.a(null, n);
				
				if (getAndIncrement() == 0) {
					throw null;
				}
			}
		}
	}
}
