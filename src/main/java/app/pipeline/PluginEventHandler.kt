/*
 * Routes each plugin event that arrives paired with the current config. A Dispatch request starts
 * a dispatch on the pipeline, while a Tracking event goes to track unless the config's auto-event
 * settings block it for the current mode.
 */
package app.pipeline

import common.PipelineContext
import core.Dispatcher
import core.Log
import core.Tracker
import de.infonline.lib.iomb.measurements.common.config.ConfigData

class PluginEventHandler<C>(
    val context: BasePipeline<ConfigData<*, *>, PipelineContext, Dispatcher, Tracker>
) : h5.c_2<Pair<EventSource.Event, ConfigData<*, *>>> {
    override fun accept(payload: Pair<EventSource.Event, ConfigData<*, *>>) {
        val ev = payload.first

        // A Dispatch event triggers the dispatch and skips the auto-event checks below.
        if (ev is EventSource.Event.Dispatch) {
            context.dispatch()
            return
        }

        val audit = context.audit
        if (audit != null) {
            val c = payload.second
            val regularSendAuto = c.options().sendAutoEvents?.regular ?: false
            // Absent settings default differently: a missing regular flag blocks events in regular
            // mode, while a missing audit flag lets them through in audit mode. These checks apply
            // to every Tracking event, whatever its isAutoEvent flag says.
            val auditSendAuto = c.options().sendAutoEvents?.audit ?: true

            val isAuditMode = audit.sessionId() != null
            Log.forTag(context.tag).debug("sendAutoEvents: %s", c.options().sendAutoEvents)
            if (!isAuditMode && !regularSendAuto) {
                Log.forTag(context.tag).debug("Regular AutoEvent not send: %s", ev)
                return
            }
            if (isAuditMode && !auditSendAuto) {
                Log.forTag(context.tag)
                    .debug("Audit AutoEvent not send: %s", ev)
                return
            }
        }

        Log.forTags(arrayOf(context.tag), true).debug("Processing new plugin event: %s", ev)

        // Any event other than Dispatch is cast to Tracking, which is the sealed class's only
        // other subtype.
        context.track((ev as EventSource.Event.Tracking).iolEvent)
    }
}
