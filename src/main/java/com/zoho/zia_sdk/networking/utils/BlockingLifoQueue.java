/*
 * Sends every insertion entry point of a LinkedBlockingDeque to the head, so take and poll return
 * the most recently added element first.
 */
package com.zoho.zia_sdk.networking.utils;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

/**
 * Queue which allows functionality of a blocking lifo queue.
 */

public class BlockingLifoQueue<E> extends LinkedBlockingDeque<E>{
    private static final long serialVersionUID = -4854985351588039351L;

    @Override
    public boolean offer(E object) {
        return super.offerFirst(object);
    }

    @Override
    public boolean offer(E object, long timeout, TimeUnit unit) throws InterruptedException {
        return super.offerFirst(object, timeout, unit);
    }

    @Override
    public boolean add(E e) {
        // Unlike the deque's own add, which throws when full, this returns false from offerFirst.
        return super.offerFirst(e);
    }

    @Override
    public void put(E e) throws InterruptedException {
        super.putFirst(e);
    }
}
