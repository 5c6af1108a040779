package helpers

import android.content.Context
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.EditText
import com.talrerel.osmose.android.activities.fragments.BaseFragment
import com.talrerel.osmose.android.util.ProjectFormFields.ProjectInputField
import com.talrerel.osmose.core.model.objects.runtime.LocalTag
import com.talrerel.osmose.core.model.objects.runtime.Project
import data.DataLayer
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * The project form's tag suggestions: its customer and seller fields offer the customer names and
 * seller logins of the other stored projects. Invoked, it starts reading them and gives back the
 * reading's Disposable. [provider] is the screen's controllers; the suggestions need none of them.
 */
internal class TagsSuggestionsHandler(
    private val context: Context,
    private val project: Project,
    private val fields: Map<ProjectInputField, EditText>,
    @Suppress("unused") private val provider: BaseFragment.ControllerProvider,
) : () -> Disposable {

    override fun invoke(): Disposable =
        Single.fromCallable { DataLayer.projectRepository.loadAll(true, null).filter { it.id() != project.id() } }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ projects ->
                suggest(projects, ProjectInputField.CUSTOMER, LocalTag.ProjectTagCategory.CUSTOMER_NAME)
                suggest(projects, ProjectInputField.LOGIN, LocalTag.ProjectTagCategory.USER_LOGIN)
            }, {})

    /** Offers in [field], when the form has it, the names of the [category] tags of [projects]. */
    private fun suggest(projects: List<Project>, field: ProjectInputField, category: LocalTag.ProjectTagCategory) {
        val box = fields[field] as? AutoCompleteTextView ?: return
        val names = projects.mapNotNull { it.firstTagOfCategory(category)?.name() }.filter { it.isNotBlank() }.distinct().sorted()
        box.setAdapter(ArrayAdapter(context, android.R.layout.simple_dropdown_item_1line, names))
    }
}
