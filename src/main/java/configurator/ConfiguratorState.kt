package configurator

import com.talrerel.osmose.core.model.enums.enums_3d.Mode3d
import com.talrerel.osmose.core.model.objects.runtime.Configuration
import com.talrerel.osmose.core.model.objects.runtime.Project
import com.talrerel.osmose.core.model.objects.runtime.environments.captures.BaseCapture
import com.talrerel.osmose.core.model.objects.runtime.environments.captures.UserCapture
import com.talrerel.osmose.core.model.objects.runtime.environments.captures.WhitePageCapture

/**
 * Working state of the configurator: the project on show, the 3D view mode and the configuration
 * being edited.
 */
class ConfiguratorState {
    /** Project shown in the configurator */
    var project: Project = Project()

    /** Current 3D view mode */
    var mode: Mode3d = Mode3d.VIEWER

    /** Configuration being edited, null when none is */
    var configuration: Configuration? = null

    /**
     * Merges an edited capture into the project's environment; a capture the environment does not
     * hold (other id) is left out.
     */
    fun updateCapture(capture: BaseCapture) {
        val environment = project.environment()
        when (capture) {
            is WhitePageCapture -> environment.whitePageCaptures().merge(capture)
            is UserCapture -> environment.userCaptures().merge(setOf(capture))
        }
    }

    /**
     * Drops the project and the edited configuration, for instance before a screenshot script
     * loads its own ones.
     */
    fun release() {
        configuration = null
        project.clear(true)
    }
}
