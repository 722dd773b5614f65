/*
 * Turns every configuration-change signal into a dispatch request on the dispatcher, logging first
 * under its tag; the new configuration itself is not inspected.
 */
package app.pipeline

import app.core.DispatchRequest
import app.core.DispatchResponse
import app.core.Log
import app.event.Event
import h5.c_2
import de.infonline.lib.iomb.measurements.common.config.ConfigData

/**
 * Starts a dispatch when the configuration changes.
 */
class ConfigChangeConsumer<T>(
        val dispatcher: Dispatcher<ConfigData<*, *>, Event, DispatchRequest, DispatchResponse>
) : c_2<T> {

    override fun accept(t: T) {
        with(dispatcher) {
            Log.tagged(tag).debug("Configuration changed, triggering dispatch.")
            // Resolved on the dispatcher through the with scope, not on this consumer.
            triggerDispatch()
        }
    }
}
