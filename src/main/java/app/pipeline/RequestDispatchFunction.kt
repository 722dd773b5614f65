/*
 * Turns one send request into a chain of IombSendTask, IombSendStep and IombSendCompletion, each
 * given the dispatcher's iombSender and the same request, and returns it with the dispatcher's
 * scheduler applied.
 */
package app.pipeline

import app.core.DispatchRequest
import app.core.DispatchResponse
import app.core.IombSendCompletion
import app.core.IombSendStep
import app.core.IombSendTask
import app.core.IombSender
import app.core.Log
import app.event.Event
import h5.d_2
import de.infonline.lib.iomb.measurements.common.config.ConfigData
import de.infonline.lib.iomb.measurements.iomb.config.IOMBConfigData

/**
 * Builds the single that sends an IOMB [DispatchRequest] on the dispatcher's scheduler.
 */
class RequestDispatchFunction<T, R>(
        val dispatcher: Dispatcher<ConfigData<*, *>, Event, DispatchRequest, DispatchResponse>,
        val config: ConfigData<*, *>
) : d_2<T, R> {

    override fun apply(t: T): R {
        with(dispatcher) {
            Log.tagged(tag).debug("Dispatching request: %s", t)
            val sender = iombSender
            // Throws ClassCastException if t is not an IombSender.Request.
            val request = t as IombSender.Request
            // Makes apply throw ClassCastException when config is not IOMBConfigData.
            config as IOMBConfigData
            val task = q5.f_2(IombSendTask(sender, request))
            // Each stage takes the previous one: task feeds step, and step feeds completion below.
            val step = q5.b_2(task, IombSendStep(sender, request))
            return q5.d_2(step, IombSendCompletion(sender, request)).c(scheduler) as R
        }
    }
}
