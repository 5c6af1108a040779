package configurator.scripts

import data.DataLayer
import com.talrerel.osmose.core.model.objects.runtime.Configuration
import com.talrerel.osmose.core.model.objects.runtime.configurationconverter.ConfigurationConverter
import kotlinx.coroutines.flow.FlowCollector

class ConfigurationLoadJob(private val batch: DriverBatch, private val collector: FlowCollector<Configuration>, private val onError: (Throwable) -> Unit) {
    suspend fun run() {
        // Each run consumes the first queued id, even when loading fails, so one failure does not
        // block later ids.
        val info = batch.configurationIds.removeAt(0)
        try {
            val configuration = ConfigurationConverter.readConfigurationId(
                info.configurationId,
                DataLayer.configurations(),
                false,
            )
            // With no output name, the name is the reference plus the index, for example reference
            // "A1" and index 3 give "A1_3".
            configuration.exportName = info.outputName ?: "${configuration.reference()}_${info.index}"
            collector.emit(configuration)
        } catch (exception: Throwable) {
            // The original cause is replaced by a message carrying only the configuration id.
            onError(
                IllegalArgumentException("Cloud not load configuration id: ${info.configurationId}"),
            )
        }
    }
}
