/*
 * Writes each submitted IolEvent to the debug log under the pipeline's tag and passes nothing on.
 */
package app.pipeline

import common.PipelineContext
import core.Dispatcher
import core.IolEvent
import core.Log
import core.Tracker
import de.infonline.lib.iomb.measurements.common.config.ConfigData

/**
 * Logs each event submitted to this pipeline.
 */
class SubmissionLogger<C>(val context: BasePipeline<ConfigData<*, *>, PipelineContext, Dispatcher, Tracker>) :
    h5.c_2<IolEvent> {
    override fun accept(sub: IolEvent) {
        Log.forTag(context.tag).debug("Processing submission: %s", sub)
    }
}
