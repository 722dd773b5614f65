/*
 * Builds the chain for one event. The config is cast to IOMBConfigData, and an EventCallable run
 * on the processor's scheduler feeds EventFilter, ConfigMapper and IOMBPayloadMapper in turn. One
 * empty list serves both as the alternative source and as the final fallback value, and
 * EventResultHandler and ProcessingErrorHandler are wrapped around the result.
 */
package app.pipeline

import common.PipelineContext
import core.Dispatcher
import core.IolEvent
import core.Tracker
import de.infonline.lib.iomb.measurements.common.config.ConfigData
import de.infonline.lib.iomb.measurements.iomb.config.IOMBConfigData
import de.infonline.lib.iomb.measurements.iomb.processor.IOMBPayloadMapper
import processing.ConfigMapper
import processing.EventCallable
import processing.EventFilter
import processing.EventResultHandler
import processing.ProcessingErrorHandler

/**
 * Builds the processing chain for a single [IolEvent].
 */
class IombEventPipeline<C, P>(
    val context: BasePipeline<ConfigData<*, *>, PipelineContext, Dispatcher, Tracker>
) :
    h5.d_2<Pair<ConfigData<*, *>, IolEvent>, Any> {
    override fun apply(pair: Pair<ConfigData<*, *>, IolEvent>): Any {
        val cfg = pair.first
        val iomEvent = pair.second
        val processor = context.processor
        // Throws ClassCastException for any other ConfigData subtype.
        val data = cfg as IOMBConfigData
        val source = q5.f_2(EventCallable(data, iomEvent)).c(processor.scheduler)
        val filtered = n5.b_2(source, EventFilter(processor, iomEvent))
        val configured = n5.c_2(filtered, ConfigMapper(processor, data))
        val mapped = n5.f_2(configured, IOMBPayloadMapper(processor, iomEvent, data))
        // Used by both the n5.h_2 and the q5.k_2 calls below.
        val fallback = emptyList<Any>()
        val result = n5.h_2(mapped, q5.h_2(fallback))
        val handled = q5.d_2(result, EventResultHandler(processor, iomEvent))
        val guarded = q5.b_2(handled, ProcessingErrorHandler(processor))
        return q5.k_2(guarded, null, fallback)
    }
}
