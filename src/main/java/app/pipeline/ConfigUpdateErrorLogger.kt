/*
 * Logs a failed config update at error level under the pipeline's tag; the Throwable is only
 * logged and is neither rethrown nor passed on.
 */
package app.pipeline

import common.PipelineContext
import core.Dispatcher
import core.Log
import core.Tracker
import de.infonline.lib.iomb.measurements.common.config.ConfigData

class ConfigUpdateErrorLogger<C>(
    val context: BasePipeline<ConfigData<*, *>, PipelineContext, Dispatcher, Tracker>
) : h5.c_2<Throwable> {
    override fun accept(t: Throwable) {
        Log.forTag(context.tag).error(t, "Config update failed.")
    }
}
