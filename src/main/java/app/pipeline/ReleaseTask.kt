/*
 * Disposes the pipeline's disposable under a lock on it; when disposable.b is already true, the
 * call throws IllegalStateException instead.
 */
package app.pipeline

import java.util.concurrent.Callable

class ReleaseTask(val context: BasePipeline<*, *, *, *>) :
    Callable<Unit> {
    override fun call() {
        synchronized(context.disposable) {
            if (context.disposable.b) {
                throw IllegalStateException("release() was already called.")
            }
            context.disposable.dispose()
        }
    }
}
