package app.callbacks2

import data.DataLayer
import app.project.persistence.ProjectQuery
import app.tags.ProjectRepository

/**
 * Builds the project query for the shared repository and subscribes with two consumers and one
 * action, each bound to the parent and told apart by index.
 */
internal class FurnitureLoadAction(val parent: ConfigurationOwner) : () -> Any {
    override fun invoke(): Any {
        val projectRepository: ProjectRepository = DataLayer.DataLayerInstance.projectRepository()
        val projectQuery = ProjectQuery(
            projectRepository, true
        )
        return ij.g_2(
            projectQuery, yi.a_2.BUFFER
        ).t(xj.a_2.a).n(
            xi.b_2.b()
        ).q(
            ConfigurationOwnerConsumer(parent, 0),
            ConfigurationOwnerConsumer(parent, 1),
            ConfigurationOwnerAction(parent, 0)
        )
    }
}
