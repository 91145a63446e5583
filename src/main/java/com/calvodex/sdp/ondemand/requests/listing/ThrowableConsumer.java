/*
 * RxJava consumer whose accept takes any value and returns without acting on it.
 */
package com.calvodex.sdp.ondemand.requests.listing;

import io.reactivex.functions.Consumer;

public final class ThrowableConsumer implements Consumer {

    @Override // io.reactivex.functions.Consumer
    public final void accept(Object obj) {
        // The error is ignored.
    }
}
