/*
 * Reacts to each cache-update signal by logging under the dispatcher's tag and then asking the
 * dispatcher to start a dispatch; the signal's value is unused.
 */
package app.pipeline

import app.core.DispatchRequest
import app.core.DispatchResponse
import app.core.Log
import app.event.Event
import de.infonline.lib.iomb.measurements.common.config.ConfigData
import h5.c_2

/**
 * Starts a dispatch when the cache updates.
 */
class CacheUpdateConsumer<T>(
        val dispatcher: Dispatcher<ConfigData<*, *>, Event, DispatchRequest, DispatchResponse>
) : c_2<T> {

    override fun accept(t: T) {
        with(dispatcher) {
            Log.tagged(tag).debug("Event cache updated, triggering dispatch.")
            // Called on every accept, so each cache update triggers its own dispatch.
            triggerDispatch()
        }
    }
}
