package app.dialogs

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.widget.EditText
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import app.download.DisposableRegistry
import app.drafts.DraftListenerBase
import app.project.ProjectCreationInfo
import com.talrerel.osmose.android.activities.fragments.BaseFragment
import com.talrerel.osmose.android.sofadreams.R
import com.talrerel.osmose.android.util.ProjectFormFields
import com.talrerel.osmose.android.util.ProjectFormFields.ProjectInputField
import com.talrerel.osmose.core.model.objects.runtime.LocalTag
import com.talrerel.osmose.core.model.objects.runtime.Project
import dialogs.BaseDialog

/**
 * The project form: asks the name of the project a recap is saved under, and its customer and
 * seller (ProjectFormFields). The positive button hands the draft (the typed values; new when the
 * name or a tag changed) to the draft listener; every button is also told to the click listener.
 */
class ProjectNameDialog : BaseDialog() {
    private var draftListener: DraftListenerBase? = null

    /** Told of each button click, with the button (DialogInterface.BUTTON_*). */
    var clickListener: ((DialogInterface, Int) -> Unit)? = null

    /** The form's tag suggestions, read while the dialog lives. */
    private val suggestions = DisposableRegistry()

    fun setDraftListener(listener: DraftListenerBase?) {
        draftListener = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val arguments = requireArguments()
        val project = Project().apply {
            id = arguments.getLong(ID_KEY)
            setName(arguments.getString(NAME_KEY))
            @Suppress("UNCHECKED_CAST")
            tags().addAll(arguments.getSerializable(TAGS_KEY) as ArrayList<LocalTag>)
        }
        val form = LinearLayout(requireContext()).apply { orientation = LinearLayout.VERTICAL }
        val fields = mutableMapOf<ProjectInputField, EditText>()
        // An empty seller is offered the stored login only for a project not saved for the user.
        ProjectFormFields.setupProjectFields(project, fields, form, !project.isSavedForUser())
        // With an id, the name field keeps what was typed when the dialog is recreated.
        fields[ProjectInputField.NAME]!!.id = R.id.project_name_dialog_name
        (activity as? BaseFragment.ControllerProvider)?.let {
            ProjectFormFields.bindTagsSuggestions(suggestions, requireContext(), project, fields, it)
        }
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.project_name_dialog_title)
            .setView(form)
            .setPositiveButton(R.string.ok) { dialog, which ->
                val info = ProjectCreationInfo()
                ProjectFormFields.copyInputsToProject(info, project, fields)
                draftListener?.onDraftChanged(info)
                clickListener?.invoke(dialog, which)
            }
            .setNegativeButton(android.R.string.cancel) { dialog, which ->
                clickListener?.invoke(dialog, which)
            }
            .create()
    }

    override fun onDestroy() {
        suggestions.disposeAll()
        super.onDestroy()
    }

    override fun clearListeners() {
        super.clearListeners()
        draftListener = null
        clickListener = null
    }

    companion object {
        private const val ID_KEY = "ProjectNameDialog.id"
        private const val NAME_KEY = "ProjectNameDialog.name"
        private const val TAGS_KEY = "ProjectNameDialog.tags"

        /**
         * The dialog for [project]: its fields start with the project's name and tags. Only what the
         * form reads is kept in the arguments, which are written out with the screen (the project's
         * configurations and room are not Serializable); with no photo field, it hands back no photo,
         * and the draft keeps its own screenshot.
         */
        fun create(context: Context, project: Project): ProjectNameDialog =
            ProjectNameDialog().apply {
                arguments = Bundle().apply {
                    putLong(ID_KEY, project.id())
                    putString(NAME_KEY, project.name())
                    putSerializable(TAGS_KEY, ArrayList(project.tags()))
                }
            }
    }
}
