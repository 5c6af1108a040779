package app.callbacks2

import io.reactivex.functions.Action

/** Tells [owner] a reading ended: kind 0 every project (FurnitureLoadAction), kind 1 one project (ProjectLoadAction). */
internal class ConfigurationOwnerAction(
    private val owner: ConfigurationOwner,
    val kind: Int,
) : Action {
    override fun run() {
        owner.onProjectsLoadComplete(kind)
    }
}
