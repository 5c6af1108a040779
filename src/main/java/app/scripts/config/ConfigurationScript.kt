package app.scripts.config

import com.talrerel.osmose.core.model.objects.runtime.Configuration
import filter.ConfigurationFilter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOn

/** Generates all valid configurations given an input (a furniture and loaded lists). */
object ConfigurationScript {

    /**
     * Generates a [Flow] containing all configurations generated given [ConfigurationRequest].
     * @param request a [ConfigurationRequest] to generate config.
     * @return a [Flow] containing all generated [Configuration].
     */
    suspend fun generateConfigurations(request: ConfigurationRequest) =
        ConfigurationFilter(request).filterConfigurations().flowOn(Dispatchers.IO)
}
