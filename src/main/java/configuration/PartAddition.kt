package configuration

import com.talrerel.osmose.core.model.objects.runtime.Configuration
import com.talrerel.osmose.core.model.objects.runtime.PartChooserItem
import com.talrerel.osmose.core.model.objects.server.BasePart
import com.talrerel.osmose.core.model.utils.parts.AutoApplyMode
import configurator.ConfiguratorHost as ConfigPointState
import configurator.ConfiguratorController
import java.io.Serializable

/**
 * Holds an addition [Configuration].
 * Built from a controller and the id of an existing configuration.
 */
internal class PartAddition(controller: ConfigPointState, id: Long) : Serializable {
    /** The initial [Configuration]. Is never changed. */
    val originalConfig: Configuration = requireNotNull(
        (controller as ConfiguratorController).dataStore.project.getConfiguration(id, true)
    ) { "Trying to add a part on a configuration that does not exists in the current project" }

    /** The currently edited [Configuration]. */
    val workingConfig: Configuration = this.originalConfig.copy()

    /** The expected added part. */
    var selectedPart: BasePart<*, *>? = null

    /** Item picked in the part chooser. */
    var chooserItem: PartChooserItem? = null

    /** Listeners support. */
    var callbacks: Array<Runnable>? = null

    /** Mode applied to that part. */
    var autoApplyMode = AutoApplyMode.DEFAULT
}
