/*
 * Sends every insertion entry point of a LinkedBlockingDeque to the tail, so take and poll return
 * elements in arrival order.
 */
package com.zoho.zia_sdk.networking.utils;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

/**
 * Queue which allows functionality of a blocking fifo queue
 */

public class BlockingFifoQueue<E> extends LinkedBlockingDeque<E> {
    private static final long serialVersionUID = -4854985351588039351L;

    @Override
    public boolean offer(E object) {
        return super.offerLast(object);
    }

    @Override
    public boolean offer(E object, long timeout, TimeUnit unit) throws InterruptedException {
        return super.offerLast(object, timeout, unit);
    }

    @Override
    public boolean add(E e) {
        // Unlike the deque's own add, which throws when full, this returns false from offerLast.
        return super.offerLast(e);
    }

    @Override
    public void put(E e) throws InterruptedException {
        super.putLast(e);
    }
}
