package app.login;

import androidx.camera.core.processing.DefaultSurfaceProcessor;
import androidx.camera.core.processing.SurfaceEdge;
import androidx.camera.core.processing.SurfaceProcessorNode;
import androidx.camera.core.processing.concurrent.DualSurfaceProcessor;

import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.backends.TransportBackend;
import com.google.android.datatransport.runtime.scheduling.DefaultScheduler;
import com.calvodex.sdp.ondemand.utils.ChipsView;
import com.calvodex.sdp.ondemand.utils.suggestionview.SuggestionTextView;

import app.assigntechnician.ActionConsumer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

/**
 * Runs one of several deferred actions picked by kind. owner, first and second must hold the types
 * that kind casts them to, or run throws ClassCastException.
 */
public final class DispatchRunnable implements Runnable {

    public final Object owner;
    public final Object first;
    public final Object second;
    public final int kind;

    public DispatchRunnable(Object owner, Object first, Object second, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.first = first;
        this.second = second;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Object second = this.second;
        Object owner = this.owner;
        Object first = this.first;
        switch (this.kind) {
            case 0:
                SuggestionTextView.onParcel((ArrayList) owner, (SuggestionTextView) first, (String) second);
                return;
            case 1:
                // Exactly one of the two runnables runs, picked by the owner's boolean j.
                if (((DefaultSurfaceProcessor) owner).j) {
                    ((Runnable) first).run();
                    break;
                } else {
                    ((Runnable) second).run();
                    break;
                }
            case 2:
                ((SurfaceProcessorNode) owner).a((SurfaceEdge) first, (Map.Entry) second);
                break;
            case 3:
                // Same pattern as kind 1, picked by the owner's boolean f.
                if (((DualSurfaceProcessor) owner).f) {
                    ((Runnable) first).run();
                    break;
                } else {
                    ((Runnable) second).run();
                    break;
                }
            case 4:
                ChipsView.onParcel((ChipsView) owner, (List) first, (String) second);
                break;
            default:
                TransportContext transportContext = (TransportContext) first;
                Logger logger = DefaultScheduler.f;
                DefaultScheduler defaultScheduler = (DefaultScheduler) owner;
                Logger logger2 = DefaultScheduler.f;
                // Exceptions from the backend lookup or from scheduling are logged and swallowed,
                // so run returns normally.
                try {
                    TransportBackend backend = defaultScheduler.c.get(transportContext.b());
                    // With no backend registered under that name, only a warning is logged and
                    // nothing is scheduled.
                    if (backend == null) {
                        String message = "Transport backend '" + transportContext.b() + "' is not registered";
                        logger2.warning(message);
                        new IllegalArgumentException(message);
                    } else {
                        defaultScheduler.e.b(new androidx.camera.core.processing.f_2(defaultScheduler, transportContext, backend.b((EventInternal) second), 3));
                    }
                } catch (Exception e) {
                    logger2.warning("Error scheduling event " + e.getMessage());
                }
                break;
        }
    }

    /**
     * Builds a kind 5 instance, which the default branch handles. actionConsumer is not stored.
     */
    public DispatchRunnable(DefaultScheduler defaultScheduler, TransportContext transportContext, ActionConsumer actionConsumer, EventInternal eventInternal) {
        this.kind = 5;
        this.owner = defaultScheduler;
        this.first = transportContext;
        this.second = eventInternal;
    }
}
