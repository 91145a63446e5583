// Stand-in for androidx.camera (CameraX), which the registry does not serve (see ../CameraInfo.java): the
// observable that holds a camera state as a LiveData of results. A camera is a device and is not rebuilt;
// only the members the app calls exist.
package androidx.camera.core.impl;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

/** Holds the latest value or error of a camera state. */
public final class LiveDataObservable<T> {
    private final MutableLiveData<Result<T>> mLiveData = new MutableLiveData<>();

    public void postValue(@Nullable T value) {
        mLiveData.postValue(Result.fromValue(value));
    }

    public void postError(@NonNull Throwable error) {
        mLiveData.postValue(Result.fromError(error));
    }

    @NonNull
    public LiveData<Result<T>> getLiveData() {
        return mLiveData;
    }

    /** A value, or the error that took its place. */
    public static final class Result<T> {
        @Nullable private final T mValue;
        @Nullable private final Throwable mError;

        private Result(@Nullable T value, @Nullable Throwable error) {
            mValue = value;
            mError = error;
        }

        static <T> Result<T> fromValue(@Nullable T value) {
            return new Result<>(value, null);
        }

        static <T> Result<T> fromError(@NonNull Throwable error) {
            return new Result<>(null, error);
        }

        public boolean completedSuccessfully() {
            return mError == null;
        }

        @Nullable
        public T getValue() {
            if (!completedSuccessfully()) {
                throw new IllegalStateException("Result contains an error. Does not contain a value.");
            }
            return mValue;
        }

        @Nullable
        public Throwable getError() {
            return mError;
        }
    }
}
