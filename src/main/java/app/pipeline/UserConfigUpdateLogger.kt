/*
 * Logs each new ConfigData at info level under the pipeline's tag, with the data formatted into
 * the message.
 */
package app.pipeline

import common.PipelineContext
import core.Dispatcher
import core.Log
import core.Tracker
import de.infonline.lib.iomb.measurements.common.config.ConfigData

class UserConfigUpdateLogger<C>(val context: BasePipeline<ConfigData<*, *>, PipelineContext, Dispatcher, Tracker>) :
    h5.c_2<ConfigData<*, *>> {
    override fun accept(data: ConfigData<*, *>) {
        Log.forTag(context.tag).info("UserConfig updated to: %s", data)
    }
}
