package app.pipeline

import common.PipelineContext
import core.Dispatcher
import core.StoreTask
import core.Tracker
import de.infonline.lib.iomb.measurements.common.config.ConfigData

/**
 * Stores the given events in the pipeline's queue and then emits the same list.
 */
class StoreListMapper<C, P>(
    val context: BasePipeline<ConfigData<*, *>, PipelineContext, Dispatcher, Tracker>
) : h5.d_2<List<*>, Any> {
    override fun apply(ppEvents: List<*>): Any {
        val queue = context.queue
        // Stores the events through StoreTask with the queue, then hands on the same list; an
        // empty list is the other value given.
        val stored = m5.g(m5.c_2(StoreTask(0, queue, ppEvents)), ppEvents)
        return q5.k_2(stored, null, emptyList<Any>())
    }
}
