package app.dialogs

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import app.drafts.DraftListenerBase
import app.project.ProjectCreationInfo
import com.talrerel.osmose.android.sofadreams.R
import com.talrerel.osmose.core.model.objects.runtime.Project
import dialogs.BaseDialog

/**
 * Asks the name of the project a recap is saved under. The positive button hands the draft (the
 * typed name; new when the project is not saved for the user) to the draft listener; every button
 * is also told to the click listener.
 */
class ProjectNameDialog : BaseDialog() {
    private var draftListener: DraftListenerBase? = null

    /** Told of each button click, with the button (DialogInterface.BUTTON_*). */
    var clickListener: ((DialogInterface, Int) -> Unit)? = null

    fun setDraftListener(listener: DraftListenerBase?) {
        draftListener = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val arguments = requireArguments()
        val nameField = EditText(requireContext())
        nameField.setSingleLine()
        nameField.setText(arguments.getString(NAME_KEY).orEmpty())
        // With an id, the field keeps what was typed when the dialog is recreated.
        nameField.id = R.id.project_name_dialog_name
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.project_name_dialog_title)
            .setView(nameField)
            .setPositiveButton(R.string.ok) { dialog, which ->
                val info = ProjectCreationInfo()
                info.isNew = arguments.getBoolean(NEW_KEY)
                info.name = nameField.text.toString().trim()
                draftListener?.onDraftChanged(info)
                clickListener?.invoke(dialog, which)
            }
            .setNegativeButton(android.R.string.cancel) { dialog, which ->
                clickListener?.invoke(dialog, which)
            }
            .create()
    }

    override fun clearListeners() {
        super.clearListeners()
        draftListener = null
        clickListener = null
    }

    companion object {
        private const val NAME_KEY = "ProjectNameDialog.name"
        private const val NEW_KEY = "ProjectNameDialog.new"

        /** The dialog for [project]: its field starts with the project's name. */
        fun create(context: Context, project: Project): ProjectNameDialog =
            ProjectNameDialog().apply {
                arguments = Bundle().apply {
                    putString(NAME_KEY, project.name().orEmpty())
                    putBoolean(NEW_KEY, !project.isSavedForUser())
                }
            }
    }
}
