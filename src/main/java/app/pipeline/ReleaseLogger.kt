/*
 * Writes "release()" at info level under the pipeline's tag on each f5.b_2 received, without
 * reading it.
 */
package app.pipeline

import common.PipelineContext
import core.Dispatcher
import core.Log
import core.Tracker
import de.infonline.lib.iomb.measurements.common.config.ConfigData

class ReleaseLogger<C>(val context: BasePipeline<ConfigData<*, *>, PipelineContext, Dispatcher, Tracker>) :
    h5.c_2<f5.b_2> {
    override fun accept(d: f5.b_2) {
        Log.forTag(context.tag).info("release()")
    }
}
