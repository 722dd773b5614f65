/*
 * Reports a queue-processing failure through Log.Errors under the dispatcher's tag.
 */
package app.pipeline

import app.core.DispatchRequest
import app.core.DispatchResponse
import app.core.Log
import app.event.Event
import de.infonline.lib.iomb.measurements.common.config.ConfigData
import h5.c_2

/**
 * Logs that processing the queue failed.
 */
class QueueFailureLogger<T>(
        val dispatcher: Dispatcher<ConfigData<*, *>, Event, DispatchRequest, DispatchResponse>
) : c_2<T> {

    override fun accept(t: T) {
        with(dispatcher) {
            // The cast requires t to be a Throwable; otherwise accept throws ClassCastException.
            Log.Errors.report(Log.tagged(tag), t as Throwable, "Processing queue failed.")
        }
    }
}
