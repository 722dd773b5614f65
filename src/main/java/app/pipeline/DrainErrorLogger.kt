/*
 * Counts and logs failures while draining events; errorCount lives on the dispatcher, so it is
 * shared across consumers holding it.
 */
package app.pipeline

import app.core.DispatchRequest
import app.core.DispatchResponse
import app.core.Log
import app.event.Event
import de.infonline.lib.iomb.measurements.common.config.ConfigData
import h5.c_2

/**
 * Increments the error count and logs which error occurred.
 */
class DrainErrorLogger<T>(
        val dispatcher: Dispatcher<ConfigData<*, *>, Event, DispatchRequest, DispatchResponse>
) : c_2<T> {

    override fun accept(t: T) {
        with(dispatcher) {
            // Incremented before logging, so the logged count includes this error.
            errorCount++
            Log.scoped(arrayOf(tag), true).error(t as Throwable, "Error while draining events (errorCount=%d).", errorCount)
        }
    }
}
