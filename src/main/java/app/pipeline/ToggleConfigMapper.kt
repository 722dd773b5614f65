package app.pipeline

import common.PipelineContext
import core.Dispatcher
import core.Tracker
import de.infonline.lib.iomb.measurements.common.config.ConfigData
import interop.SchedulerAdapter

/**
 * Maps the pipeline's current state together with the force-dispatch flag of the incoming pair.
 */
class ToggleConfigMapper<C, P>(
    val context: BasePipeline<ConfigData<*, *>, PipelineContext, Dispatcher, Tracker>
) : h5.d_2<Pair<Boolean, ConfigData<*, *>>, Any> {
    override fun apply(it: Pair<Boolean, ConfigData<*, *>>): Any {
        // Only the first component, the force flag, is read; the config data in the pair is not
        // used here.
        val (forceDispatch) = it
        val source = SchedulerAdapter.toSingle(context.schedulers.io())
        val mapper = ForceFlagMapper()
        mapper.forceDispatch = forceDispatch
        return q5.i_2(source, mapper)
    }
}
