/*
 * Turns a linked blocking deque into a last-in first-out stack: every insertion method overridden
 * here adds at the head, which take and poll also read, so the newest element comes out first.
 */
package com.zoho.zia.networking.utils;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

public final class BlockingLifoQueue<E> extends LinkedBlockingDeque<E> {
    @Override
    public final boolean offer(final E e

    ) {
        return this.offerFirst(e);
    }

    @Override
    public final boolean offer(final E e, final long timeout


            , final TimeUnit unit

    ) throws InterruptedException {
        return this.offerFirst(e, timeout, unit);
    }

    @Override
    public final boolean add(final E e) {
        return this.offerFirst(e);
    }

    @Override
    public final void put(final E e) throws InterruptedException {
        this.putFirst(e);
    }

}
