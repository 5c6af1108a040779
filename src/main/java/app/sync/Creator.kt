package app.sync

import com.talrerel.osmose.core.model.interfaces.ConfigurationCreator
import com.talrerel.osmose.core.model.objects.runtime.Configuration
import com.talrerel.osmose.core.model.objects.server.Theme
import data.DataLayer
import app.function.Func1

/**
 * The creators a configuration request builds its configurations with, both over the cached
 * catalogue.
 */
object Creator {
    /** Builds whole configurations: construction, parts and themes */
    @JvmStatic
    fun creator(): ConfigurationCreator = DataLayer.configurations()

    /** Builds the construction only: the configurations and their parts, without themes */
    @JvmStatic
    fun constructionOnly(): ConfigurationCreator = ConstructionOnly(DataLayer.configurations())

    private class ConstructionOnly(private val store: ConfigurationCreator) : ConfigurationCreator by store {
        override fun createConfiguration(
            modelInstanceId: Long,
            reference: String,
            themeListCreator: List<Func1<Configuration, Theme>>?,
            isDefaultConfiguration: Boolean,
        ): Configuration = store.createConfiguration(modelInstanceId, reference, null, isDefaultConfiguration)

        override fun dressingThemes(configuration: Configuration): List<Theme> = emptyList()
    }
}
