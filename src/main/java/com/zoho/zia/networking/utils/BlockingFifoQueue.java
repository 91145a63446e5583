/*
 * Turns a linked blocking deque into a first-in first-out queue: every insertion method overridden
 * here adds at the tail, while take and poll read the head, so the oldest element comes out first.
 */
package com.zoho.zia.networking.utils;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

public final class BlockingFifoQueue<E> extends LinkedBlockingDeque<E> {
    @Override
    public final boolean offer(final E e

    ) {
        return this.offerLast(e);
    }

    @Override
    public final boolean offer(final E e, final long timeout


            , final TimeUnit unit

    ) throws InterruptedException {
        return this.offerLast(e, timeout, unit);
    }

    @Override
    public final boolean add(final E e) {
        return this.offerLast(e);
    }

    @Override
    public final void put(final E e) throws InterruptedException {
        this.putLast(e);
    }

}
