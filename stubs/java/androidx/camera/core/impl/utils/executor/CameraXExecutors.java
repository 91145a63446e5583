// Stand-in for androidx.camera (CameraX), which the registry does not serve (see ../../../CameraInfo.java):
// the executors CameraX hands out. Only the members the app calls exist.
package androidx.camera.core.impl.utils.executor;

import android.os.Handler;
import android.os.Looper;
import androidx.annotation.NonNull;
import java.util.concurrent.Executor;

public final class CameraXExecutors {
    private static volatile Executor sMainThreadExecutor;

    private CameraXExecutors() {
    }

    /** Runs each command on the main thread, after what is already queued there. */
    @NonNull
    public static Executor mainThreadExecutor() {
        Executor executor = sMainThreadExecutor;
        if (executor == null) {
            Handler handler = new Handler(Looper.getMainLooper());
            executor = handler::post;
            sMainThreadExecutor = executor;
        }
        return executor;
    }
}
