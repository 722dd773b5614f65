package app.pipeline

import de.infonline.lib.iomb.measurements.common.config.ConfigData

/**
 * A consumer of ConfigData.Options whose accept does nothing, offered through one shared instance.
 */
class NoOpConfigConsumer<C> : h5.c_2<ConfigData.Options> {
    override fun accept(t: ConfigData.Options) {}

    companion object {
        val instance = NoOpConfigConsumer<Any?>()
    }
}
