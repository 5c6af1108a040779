/*
 * Takes the first queued entry off the batch, loads that configuration from the data layer, sets
 * its export name and emits it. The entry is removed even when loading fails, and a failure goes
 * to onError instead of being thrown.
 */
package configurator.scripts

import data.DataLayer
import com.talrerel.osmose.core.model.objects.runtime.Configuration
import com.talrerel.osmose.core.model.objects.runtime.configurationconverter.ConfigurationConverter
import kotlinx.coroutines.flow.FlowCollector
import kotlin.coroutines.cancellation.CancellationException

class ConfigurationLoadJob(private val batch: DriverBatch, private val collector: FlowCollector<Configuration>, private val onError: (Throwable) -> Unit) {
    suspend fun run() {
        val info = batch.configurationIds.removeAt(0)
        val configuration = try {
            ConfigurationConverter.readConfigurationId(
                info.configurationId,
                DataLayer.configurations(),
                false,
            ).also {
                // Without an outputName, a reference R with index 3 gives the export name R_3.
                it.exportName = info.outputName ?: "${it.reference()}_${info.index}"
            }
        } catch (exception: Throwable) {
            // Cancellation must keep going up, so it is not reported as a failed load.
            if (exception is CancellationException) throw exception
            // The original cause is wrapped in a message carrying the configuration id.
            onError(
                IllegalArgumentException("Cloud not load configuration id: ${info.configurationId}", exception),
            )
            return
        }
        collector.emit(configuration)
    }
}
