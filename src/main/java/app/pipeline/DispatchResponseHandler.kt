/*
 * Finishes one dispatch: the events drained for it, captured at construction, are removed from the
 * dispatcher's event cache, and a result combining the response is returned.
 */
package app.pipeline

import app.core.DispatchRequest
import app.core.DispatchResponse
import app.core.EventCache
import app.core.Log
import app.event.Event
import app.util.ConstantFunction
import h5.d_2
import de.infonline.lib.iomb.measurements.common.config.ConfigData
import de.infonline.lib.iomb.measurements.common.processor.StandardProcessedEvent

/**
 * Handles the result of a dispatch: removes the drained events from the event cache.
 */
class DispatchResponseHandler<T, R>(
        val dispatcher: Dispatcher<ConfigData<*, *>, Event, DispatchRequest, DispatchResponse>,
        val drainedEvents: List<Event>
) : d_2<T, R> {

    override fun apply(t: T): R {
        with(dispatcher) {
            val response = t as DispatchResponse
            Log.tagged(tag).debug("Dispatching done, response: %s", response)

            // Each element is cast to StandardProcessedEvent; an event of another type throws
            // ClassCastException, leaving earlier removals in place.
            drainedEvents.forEach { eventCache.events.remove(it as StandardProcessedEvent) }

            // Combines an EventCache.Result holding null with a ConstantFunction of the response,
            // cast to R.
            return q5.i_2(q5.h_2(EventCache.Result(null)), ConstantFunction(response)) as R
        }
    }
}
