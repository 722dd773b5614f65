package app.pipeline

import common.PipelineContext
import core.Dispatcher
import core.Log
import core.Tracker
import de.infonline.lib.iomb.measurements.common.config.ConfigData

/**
 * Logs at debug level that the pipeline listens to the given plugin; the received f5.b_2 value is
 * not read.
 */
class PluginListenLogger<C>(
    val context: BasePipeline<ConfigData<*, *>, PipelineContext, Dispatcher, Tracker>,
    val plugin: EventSource
) : h5.c_2<f5.b_2> {
    override fun accept(listening: f5.b_2) {
        Log.forTag(context.tag).debug("Listening to plugin %s", plugin)
    }
}
