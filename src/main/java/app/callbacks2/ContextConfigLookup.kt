package app.callbacks2

import android.content.Context
import config.ConfigHolder

/**
 * Returns the configuration loaded by the [ConfigHolder].
 */
object ContextConfigLookup : (Context) -> Any? {
    /**
     * Loads through the provider on every call.
     */
    override fun invoke(context: Context): Any? = ConfigHolder.provider.load(context).config
}
