package app.drafts

import app.project.ProjectCreationInfo

/**
 * Told when a dialog that edits a project draft (its name, photo, tags) is confirmed, with the
 * draft as the dialog left it.
 */
abstract class DraftListenerBase {
    abstract fun onDraftChanged(info: ProjectCreationInfo?)
}
