/*
 * Gates a dispatch on the size of the drained event list, logging under the dispatcher's tag
 * whenever it rejects the list.
 */
package app.pipeline

import app.core.DispatchRequest
import app.core.DispatchResponse
import app.core.Log
import app.event.Event
import de.infonline.lib.iomb.measurements.common.config.ConfigData
import h5.e_2

/**
 * Tests if minimums are reached.
 */
class MinimumCountPredicate<T>(
        val minimumCount: Int,
        val ignoreMinimum: Boolean,
        val dispatcher: Dispatcher<ConfigData<*, *>, Event, DispatchRequest, DispatchResponse>
) : e_2<T> {

    override fun test(t: T): Boolean {
        // Passes when the list is non-empty and either ignoreMinimum is set or size is at least
        // minimumCount; for example minimumCount=5 with 3 events fails, and an empty list always
        // fails.
        return (t as List<*>).let { events ->
            (ignoreMinimum || events.size >= minimumCount) && events.isNotEmpty()
        }.also { minCountReached ->
            if (minCountReached.not()) with(dispatcher) {
                Log.scoped(arrayOf(tag), true).debug("Skipping dispatch, minimums not reached (want=%d, got=%d).", minimumCount,
                    t.size)
            }
        }
    }
}
