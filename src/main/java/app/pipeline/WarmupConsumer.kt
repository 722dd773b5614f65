/*
 * Writes an info-level log line under the dispatcher's tag each time it is invoked; the received
 * value is ignored.
 */
package app.pipeline

import app.core.DispatchRequest
import app.core.DispatchResponse
import app.core.Log
import app.event.Event
import de.infonline.lib.iomb.measurements.common.config.ConfigData
import h5.c_2

/**
 * Logs the MultiIdentifier warmup.
 */
class WarmupConsumer<T>(
        val dispatcher: Dispatcher<ConfigData<*, *>, Event, DispatchRequest, DispatchResponse>
) : c_2<T> {

    override fun accept(t: T) {
        with(dispatcher) {
            // Info level rather than debug, unlike the other pipeline loggers.
            Log.tagged(tag).info("MultiIdentifier warmup...")
        }
    }
}
