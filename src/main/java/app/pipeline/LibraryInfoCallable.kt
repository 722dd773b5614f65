/*
 * Builds a LibraryInfoBuilder.Info from the fixed string "1.1.0", the config's configVersion, and
 * the offer, hybrid and customer fields of the builder's setup, with null as the last field.
 */
package app.pipeline

import core.Version
import de.infonline.lib.iomb.measurements.common.LibraryInfoBuilder
import de.infonline.lib.iomb.measurements.common.config.ConfigData

import java.util.concurrent.Callable

class LibraryInfoCallable(
    val configData: ConfigData<*, *>,
    val infoBuilder: LibraryInfoBuilder
) : Callable<LibraryInfoBuilder.Info> {
    override fun call(): LibraryInfoBuilder.Info {
        // The value is read but not used.
        Version.VALUE
        val setup = infoBuilder.setup
        return LibraryInfoBuilder.Info(
            "1.1.0",
            configData.options().configVersion,
            setup.offerIdentifier,
            setup.hybridIdentifier,
            setup.customerData,
            null
        )
    }
}
