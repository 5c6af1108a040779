package configurator.scripts

import io.reactivex.functions.Consumer

/**
 * The outcome of loading a script's configuration into the configurator: a configuration that
 * fails to load is logged as the script's non-fatal error, and the script goes on with the next one.
 */
class ConfigurationLoadedCallback(private val scripts: ConfiguratorScripts) : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        scripts.logNonFatalError(error)
    }
}
