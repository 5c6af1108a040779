package scene

import app.download.ConfigurationLoader
import com.talrerel.osmose.core.model.objects.runtime.Configuration
import java.util.concurrent.Callable

/**
 * Builds the scene of a configuration that comes with a predefined project: reads the project's
 * file (downloaded first when missing) into the configuration's predefined project, and gives the
 * configuration back. Run off the main thread (ConfigurationLoader's project download).
 */
class SceneBuilder(private val configuration: Configuration) : Callable<Configuration> {
    override fun call(): Configuration {
        ConfigurationLoader.loadProjectFile(configuration)
        return configuration
    }
}
