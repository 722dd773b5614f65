package app.pipeline

import common.PipelineContext
import core.Dispatcher
import core.Log
import core.Tracker
import de.infonline.lib.iomb.measurements.common.config.ConfigData

/**
 * Logs errors emitted by a plugin at error level, through Log.forTags with the pipeline's tag and
 * a true flag.
 */
class PluginErrorLogger<C>(
    val context: BasePipeline<ConfigData<*, *>, PipelineContext, Dispatcher, Tracker>) : h5.c_2<Throwable> {
    override fun accept(t: Throwable) {
        Log.forTags(arrayOf(context.tag), true).error(t, "Plugin emitted error.")
    }
}
