/*
 * For each IolEvent, passes to q5.i_2 the pipeline's io scheduler, converted by
 * SchedulerAdapter.toSingle, together with a MenuConfig built from 2 and the event. The pipeline
 * state itself is not read beyond the schedulers.
 */
package app.pipeline

import common.PipelineContext
import core.Dispatcher
import core.IolEvent
import core.Tracker
import de.infonline.lib.iomb.measurements.common.config.ConfigData
import interop.SchedulerAdapter
import menu.MenuConfig

/**
 * Maps the pipeline's current state together with the given `iolEvent`.
 */
class EventWrapMapper<C, P>(
    val context: BasePipeline<ConfigData<*, *>, PipelineContext, Dispatcher, Tracker>
) : h5.d_2<IolEvent, Any> {
    override fun apply(iolEvent: IolEvent): Any {
        return q5.i_2(
            SchedulerAdapter.toSingle(context.schedulers.io()),
            MenuConfig(
                2,
                iolEvent
            )
        )
    }
}
