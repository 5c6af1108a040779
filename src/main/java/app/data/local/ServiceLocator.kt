package app.data.local

import app.data.source.DataSources
import data.DataLayer

/** Where the controllers find the sources of the stored data. */
class ServiceLocator {
    val daos = DataSources()

    companion object {
        /** The app's locator. */
        @JvmStatic
        val instance: ServiceLocator? = ServiceLocator()

        private val catalogDao by lazy { CatalogDao(DataLayer.getInstance()) }

        /** The catalogues' companies. */
        @JvmStatic
        fun catalogDao(): CatalogDao = catalogDao
    }
}
