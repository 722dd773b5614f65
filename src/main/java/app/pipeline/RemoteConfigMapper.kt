/*
 * Replaces the incoming value with a remote IOMB configuration derived from the measurement type
 * held by the dispatcher's configRepo.
 */
package app.pipeline

import app.core.DispatchRequest
import app.core.DispatchResponse
import app.event.Event
import h5.d_2
import de.infonline.lib.iomb.measurements.Measurement
import de.infonline.lib.iomb.measurements.common.config.ConfigData
import de.infonline.lib.iomb.measurements.iomb.config.IOMBConfigData

/**
 * Ignores the response and emits an [IOMBConfigData.Remote] built from the measurement type.
 */
class RemoteConfigMapper<T, R>(
        val dispatcher: Dispatcher<ConfigData<*, *>, Event, DispatchRequest, DispatchResponse>
) : d_2<T, R> {

    override fun apply(t: T): R {
        val repo = dispatcher.configRepo
        // The Remote flag is true only when the type is IOMB_AT and false for every other type.
        val remote = IOMBConfigData.Remote(repo.a.type == Measurement.Type.IOMB_AT)
        // t is never read; the result depends only on configRepo.
        return q5.h_2(remote) as R
    }
}
