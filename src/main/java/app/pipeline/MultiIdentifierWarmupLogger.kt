/*
 * Consumes the warmup result and writes it to the debug log under the pipeline's tag; the result
 * is only formatted into the message.
 */
package app.pipeline

import common.PipelineContext
import core.Dispatcher
import core.Log
import core.Tracker
import core.WarmupResult
import de.infonline.lib.iomb.measurements.common.config.ConfigData

/**
 * Just log the result of the `MultiIdentifier` warmup.
 */
class MultiIdentifierWarmupLogger<C>(
    val context: BasePipeline<ConfigData<*, *>, PipelineContext, Dispatcher, Tracker>
) :
    h5.c_2<WarmupResult> {
    override fun accept(t: WarmupResult) {
        Log.forTag(context.tag).debug("MultiIdentifier warmedup: %s", t)
    }
}
