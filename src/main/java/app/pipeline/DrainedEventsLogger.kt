/*
 * Logs at debug level how many events were drained for a dispatch.
 */
package app.pipeline

import app.core.DispatchRequest
import app.core.DispatchResponse
import app.core.Log
import app.event.Event
import de.infonline.lib.iomb.measurements.common.config.ConfigData
import h5.c_2

/**
 * Logs the amount of drained events.
 */
class DrainedEventsLogger<T>(
        val dispatcher: Dispatcher<ConfigData<*, *>, Event, DispatchRequest, DispatchResponse>
) : c_2<T> {

    override fun accept(t: T) {
        with(dispatcher) {
            // t must be a List; only its size is read, element types are not checked.
            Log.tagged(tag).debug("Drained %d events for dispatch.", (t as List<*>).size)
        }
    }
}
