/*
 * Stand-in for androidx.room:room-rxjava2 (not served here): builds the RxJava 2 sources that
 * the generated DAO code returns. The query runs on each subscription; an empty result for a
 * single-row query ends in EmptyResultSetException. createSingle is typed SingleCreate because
 * the DAOs of this app declare that type (the value Single.create builds).
 */
package androidx.room;

import io.reactivex.Completable;
import io.reactivex.internal.operators.single.SingleCreate;
import java.util.concurrent.Callable;

public final class RxRoom {

    private RxRoom() {
    }

    public static <T> SingleCreate<T> createSingle(final Callable<? extends T> callable) {
        return new SingleCreate<T>(emitter -> {
            try {
                emitter.onSuccess(callable.call());
            } catch (EmptyResultSetException e) {
                emitter.tryOnError(e);
            }
        });
    }

    public static Completable createCompletable(final Callable<?> callable) {
        return Completable.fromCallable(callable);
    }
}
