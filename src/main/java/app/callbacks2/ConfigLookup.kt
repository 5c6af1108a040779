package app.callbacks2

import android.content.Context
import config.AltConfigHolder

/**
 * Returns the configuration loaded by the [AltConfigHolder].
 */
object ConfigLookup : (Context) -> Any? {
    /**
     * Same as ContextConfigLookup, but from the alternate holder.
     */
    override fun invoke(context: Context): Any? = AltConfigHolder.provider.load(context).config
}
