/*
 * Consumes errors raised while triggering a dispatch and writes them to the error log under the
 * pipeline's tag, with nothing rethrown.
 */
package app.pipeline

import common.PipelineContext
import core.Dispatcher
import core.Log
import core.Tracker
import de.infonline.lib.iomb.measurements.common.config.ConfigData

class DispatchErrorLogger<C>(val context: BasePipeline<ConfigData<*, *>, PipelineContext, Dispatcher, Tracker>) :
    h5.c_2<Throwable> {
    override fun accept(error: Throwable) {
        Log.forTag(context.tag).error(error, "Error during dispatch trigger!")
    }
}
