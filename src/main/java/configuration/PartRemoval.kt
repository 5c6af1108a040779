package configuration

import com.talrerel.osmose.core.model.objects.runtime.Configuration
import com.talrerel.osmose.core.model.objects.runtime.PartChooserItem
import com.talrerel.osmose.core.model.objects.server.BasePart
import configurator.ConfiguratorHost as ConfigPointState
import configurator.ConfiguratorController
import java.io.Serializable

/**
 * Holds a removal [Configuration].
 */
internal class PartRemoval : Serializable {
    /** The initial [Configuration]. Is never changed. */
    val originalConfig: Configuration

    /** The currently edited [Configuration]. */
    val workingConfig: Configuration

    /** The expected removed part. */
    var selectedPart: BasePart<*, *>? =
        null

    /** Item picked in the part chooser. */
    var chooserItem: PartChooserItem? =
        null

    /** IDs selected for this removal. */
    var selectedIds: List<Long> = emptyList()

    /**
     * Removal confirmation status.
     */
    var isConfirmed: Boolean =
        false

    /**
     * Whether or not the removal has been applied.
     */
    var isApplied: Boolean =
        false

    /**
     * Builds a [PartRemoval] sharing the configurations of a [PartAddition].
     */
    constructor(addition: PartAddition) {
        // Both removal and addition then refer to the same configuration objects, so edits made
        // through either one are seen by the other.
        originalConfig = addition.originalConfig
        workingConfig = addition.workingConfig
    }

    /**
     * Builds from a controller and existing configuration.
     */
    constructor(controller: ConfigPointState, id: Long) {
        // Fails with an IllegalArgumentException when the project has no configuration with this
        // id.
        originalConfig = requireNotNull(
            (controller as ConfiguratorController).dataStore.project.getConfiguration(id, true)
        ) { "Trying to remove a part on a configuration that does not exists in the current project" }
        // Edits go to this copy so that originalConfig stays as loaded.
        workingConfig = originalConfig.copy()
    }
}
