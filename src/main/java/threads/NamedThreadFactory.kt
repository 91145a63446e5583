package threads

import java.util.concurrent.ThreadFactory

/**
 * A [ThreadFactory] implementation that names the generated threads.
 */
class NamedThreadFactory(val threadName: String, val daemon: Boolean) : ThreadFactory {

    /**
     * Every thread from this factory gets the same name, so names cannot tell pooled threads
     * apart.
     */
    override fun newThread(runnable: Runnable): Thread {
        val result = Thread(runnable, threadName)
        result.isDaemon = daemon
        return result
    }

}
