/*
 * Works out how many events a dispatch needs, empties the pipeline queue into a list, and wraps
 * that list in a chain of handlers that ends in a BatchDispatcher for the given config.
 */
package app.pipeline

import common.PipelineContext
import core.Dispatcher
import core.Tracker
import de.infonline.lib.iomb.measurements.common.config.ConfigData
import de.infonline.lib.iomb.measurements.common.processor.StandardProcessedEvent
import dispatching.BatchDispatcher

/**
 * Drains the events currently queued in the pipeline and builds the chain that handles them.
 */
class EventPipelineBuilder<C, P>(
    val context: BasePipeline<ConfigData<*, *>, PipelineContext, Dispatcher, Tracker>
) : h5.d_2<Pair<Boolean, ConfigData<*, *>>, Any> {
    override fun apply(dataPair: Pair<Boolean, ConfigData<*, *>>): Any {
        val (forceMinimum, data) = dataPair
        val audit = context.audit
        // Example: forceMinimum true gives 1. An audit with a non-empty session id uses the
        // cache's maxBulkEventsAuditMode, falling back to batchSize when the cache or that value
        // is null. An audit whose session id is null or empty uses batchSize.
        val minimumEventCount =
            if (forceMinimum) 1 else if (audit != null && !audit.sessionId().isNullOrEmpty())
                data.options().cache?.maxBulkEventsAuditMode
                    ?: data.options().batchSize
            else if (audit != null)
                data.options().batchSize
            else {
                data.options().configuration
                // Without an audit session a fixed minimum of 50 events applies.
                50
            }

        val queue = context.queue
        val drained = ArrayList<StandardProcessedEvent>()
        // Takes events until peek finds none, so events added while draining are taken too;
        // queue.events is read anew on each pass.
        while (true) {
            val pending = queue.events
            if (pending.peek() == null) {
                break
            }
            drained.add(pending.poll()!!)
        }

        // Each stage wraps the previous one in the order handle, map, error-handle, count-filter,
        // dispatch; MinimumCountFilter gets the count and force flag computed above.
        val stored = q5.c_2(q5.h_2(drained), DrainedEventsHandler(context))
        val processed = q5.d_2(stored, DrainedEventsMapper(context))
        val guarded = q5.b_2(processed, DrainedEventsErrorHandler(context))
        val filtered = n5.b_2(guarded, MinimumCountFilter(minimumEventCount, forceMinimum, context))
        val dispatched = n5.d_2(filtered, BatchDispatcher(context, data))
        return n5.g(dispatched)
    }
}
