package com.calvodex.sdp.ondemand.utils;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

/**
 * Forwards at most one pending event from a [NullableSingleLiveEvent] or [SingleLiveEvent]
 * to the delegated Observer.
 *
 * Required arguments (in this order):
 * - MutableLiveData liveData  — the single live event
 * - Observer observer         — receives the event
 * - int type                  — 0 for [NullableSingleLiveEvent], otherwise [SingleLiveEvent]
 */
public final class SingleEventObserver implements Observer {
    public final int type;
    public final MutableLiveData liveData;
    public final Observer observer;

    public SingleEventObserver(MutableLiveData liveData, Observer observer, int type) {
        this.type = type;
        this.liveData = liveData;
        this.observer = observer;
    }

    @Override
    public final void onChanged(Object t) {
        switch (type) {
            case 0:
                NullableSingleLiveEvent nullableSingleLiveEvent = (NullableSingleLiveEvent) this.liveData;
                // compareAndSet clears the flag atomically, so only the first observer to see a
                // pending value forwards it. Later observers, and re-delivery after a config
                // change, get nothing until pending is set true again.
                if (nullableSingleLiveEvent.pending.compareAndSet(true, false)) {
                    Observer observer = this.observer;
                    // For the nullable variant, t may be null and is forwarded as is.
                    observer.onChanged(t);
                }
                return;
            default:
                SingleLiveEvent singleLiveEvent = (SingleLiveEvent) this.liveData;
                if (singleLiveEvent.pending.compareAndSet(true, false)) {
                    Observer observer = this.observer;
                    observer.onChanged(t);
                }
                return;
        }
    }
}
