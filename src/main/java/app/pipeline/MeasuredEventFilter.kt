/*
 * Keeps or drops a pair of config and event. When an audit object is present, the event passes
 * only if the config reports it as measured for the current mode, and each outcome is logged at
 * debug level.
 */
package app.pipeline

import common.PipelineContext
import core.Dispatcher
import core.IolEvent
import core.Log
import core.Tracker
import de.infonline.lib.iomb.measurements.common.config.ConfigData

/**
 * Check whether the current combination of [ConfigData] and [IolEvent] allows to measure
 * the event based on the current `auditMode` of the pipeline.
 */
class MeasuredEventFilter<C>(
    val context: BasePipeline<ConfigData<*, *>, PipelineContext, Dispatcher, Tracker>
) : h5.e_2<Pair<ConfigData<*, *>, IolEvent>> {
    override fun test(pair: Pair<ConfigData<*, *>, IolEvent>): Boolean {
        val audit = context.audit
        if (audit != null) {
            // Audit mode here means any non-null session id, even an empty one, whereas
            // EventPipelineBuilder needs a non-empty id before it uses the audit batch size.
            val isAuditMode = audit.sessionId() != null
            val configData = pair.first
            val iolEvent = pair.second
            if (isAuditMode && configData.isMeasuredAudit(iolEvent)) {
                Log.forTag(context.tag).debug(
                    "AuditMode is active and isMeasuredAudit is true for %s", iolEvent
                )
            } else if (!isAuditMode && configData.isMeasuredRegular(iolEvent)) {
                Log.forTag(context.tag).debug(
                    "AuditMode is disabled and isMeasuredRegular is true for %s", iolEvent
                )
            } else {
                Log.forTag(context.tag).debug(
                    "Event is not measured due to configuration (isAuditMode = %s): %s",
                    isAuditMode, iolEvent
                )
                return false
            }
        }
        // Without an audit object no configuration check is made, and every event passes.
        return true
    }
}
