/*
 * Callbacks for the project screen's edit mode and for its save, cancel and back actions.
 */
package app.home.contract

interface ProjectScreenListener {
    fun setEditMode(enabled: Boolean)
    fun onSaveClick()
    fun onCancelClick ()
    fun onBackClick()
}
