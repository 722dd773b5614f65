/*
 * Writes a debug entry under the dispatcher's tag each time a dispatch attempt is signalled.
 */
package app.pipeline

import app.core.DispatchRequest
import app.core.DispatchResponse
import app.core.Log
import app.event.Event
import de.infonline.lib.iomb.measurements.common.config.ConfigData
import h5.c_2

/**
 * Logs an attempt to dispatch events.
 */
class AttemptDispatchConsumer<T>(
        val dispatcher: Dispatcher<ConfigData<*, *>, Event, DispatchRequest, DispatchResponse>
) : c_2<T> {

    /**
     * The received value t is never read; only the call itself matters.
     */
    override fun accept(t: T) {
        with(dispatcher) {
            Log.scoped(arrayOf(tag), true).debug("Attempting dispatch.")
        }
    }
}
