package app.pipeline

import app.core.DispatchRequest
import app.core.DispatchResponse
import app.core.Log
import app.event.Event
import de.infonline.lib.iomb.measurements.common.config.ConfigData
import h5.c_2

/**
 * Logs an exception thrown while reading the events from the event cache.
 */
class EventsErrorLogger<T>(
        val dispatcher: Dispatcher<ConfigData<*, *>, Event, DispatchRequest, DispatchResponse>
) : c_2<T> {

    override fun accept(t: T) {
        with(dispatcher) {
            // Only reports; the error is not rethrown here. The input must be a Throwable or the
            // cast fails.
            Log.Errors.report(Log.tagged(tag), t as Throwable, "eventCache.events() threw an exception!")
        }
    }
}
