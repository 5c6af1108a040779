package com.talrerel.osmose.android.util

import android.content.Context
import android.text.InputFilter
import android.text.InputType
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import com.talrerel.osmose.android.sofadreams.R
import com.talrerel.osmose.android.util.views.TextFieldFactory
import com.talrerel.osmose.core.model.objects.runtime.LocalTag
import com.talrerel.osmose.core.model.objects.runtime.Project
import app.project.ProjectCreationInfo
import helpers.TagsSuggestionsHandler
import utils.ResourceStrings.getString as string
import app.preferences.AppPreferences
import com.talrerel.osmose.android.activities.fragments.BaseFragment.ControllerProvider
import app.download.DisposableRegistry
import app.text.normalize.Pair

internal object ProjectFormFields {

    internal enum class ProjectInputField {
        CUSTOMER,
        LOGIN,
        NAME,
        TAGS,
    }

    enum class ProjectEvent {
        TAGS_SUGGESTIONS,
    }

    /**
     * Creates project fields inside of the given parent view group.
     *
     * @param project Input project.
     * @param fields the empty modifiable fields instance that will be filled
     * @param formContainer the parent view group that will receive the fields
     * @param loginEditable True if an empty login may be prefilled with the stored login
     * @param autoCorrects focus listeners for the created fields
     */
    fun setupProjectFields(
        project: Project,
        fields: MutableMap<ProjectInputField, EditText>,
        formContainer: ViewGroup,
        loginEditable: Boolean,
        vararg autoCorrects: android.view.View.OnFocusChangeListener,
    ) {
        // This resource flag, not the loginEditable parameter, decides whether CUSTOMER and LOGIN
        // fields are created.
        val loginIsEditable = formContainer.resources.getBoolean(R.bool.enable_project_customer_field)

        createInputField(ProjectInputField.NAME, project, fields, formContainer, loginEditable, *autoCorrects)
        // NAME is the last field when the others are absent, so it only gets a Next action when
        // more fields follow.
        if (loginIsEditable) fields[ProjectInputField.NAME]!!.imeOptions = EditorInfo.IME_ACTION_NEXT

        if (loginIsEditable) {
            createInputField(ProjectInputField.CUSTOMER, project, fields, formContainer, loginEditable, *autoCorrects)
            fields[ProjectInputField.CUSTOMER]!!.imeOptions = EditorInfo.IME_ACTION_NEXT
            createInputField(ProjectInputField.LOGIN, project, fields, formContainer, loginEditable, *autoCorrects)
        }
    }

    /** Fills the creation info from the project, then copies user input data into it. */
    fun copyInputsToProject(
        projectInfo: ProjectCreationInfo,
        inputProject: Project,
        fields: Map<ProjectInputField, EditText>,
    ) {
        // Fields not created in the form keep the values filled from the project.
        projectInfo.fillFrom(inputProject)
        for ((field, view) in fields) {
            when (field) {
                ProjectInputField.NAME -> {
                    val newName = view.text.toString()
                    if (projectInfo.name != newName) {
                        projectInfo.name = newName
                        // A renamed project is marked new.
                        projectInfo.isNew = true
                    }
                }

                else -> continue
            }
        }

        val customerResolution = resolveTagResult(fields, ProjectInputField.CUSTOMER, LocalTag.ProjectTagCategory.CUSTOMER_NAME, inputProject)
        projectInfo.customerNameTag = customerResolution.second
        // isNew is only ever raised here, never cleared, so an earlier name change is kept.
        projectInfo.isNew = projectInfo.isNew || customerResolution.first

        val loginResolution = resolveTagResult(fields, ProjectInputField.LOGIN, LocalTag.ProjectTagCategory.USER_LOGIN, inputProject)
        projectInfo.userLoginTag = loginResolution.second
        projectInfo.isNew = projectInfo.isNew || loginResolution.first
    }

    fun bindTagsSuggestions(
        subscriptions: DisposableRegistry,
        context: Context,
        inputProject: Project,
        fields: Map<ProjectInputField, EditText>,
        baseController: ControllerProvider,
    ) {
        // Replacing under the same event drops the previous suggestion subscription instead of
        // stacking a second one.
        subscriptions.replaceDisposables(
            ProjectEvent.TAGS_SUGGESTIONS,
            TagsSuggestionsHandler(context, inputProject, fields, baseController),
        )
    }

    /**
     * Create an EditText parametrized for the given field type and put it inside the given
     * formContainer.
     */
    fun createInputField(
        field: ProjectInputField,
        project: Project,
        fields: MutableMap<ProjectInputField, EditText>,
        formContainer: ViewGroup,
        loginEditable: Boolean,
        vararg autoCorrects: android.view.View.OnFocusChangeListener,
    ) {
        val fieldName: Int
        val inputText: String?

        when (field) {
            ProjectInputField.NAME -> {
                fieldName = R.string.name
                inputText = project.name()
            }

            ProjectInputField.CUSTOMER -> {
                fieldName = R.string.customer
                // A missing tag shows as an empty field, never the text "null".
                inputText = project.firstTagOfCategory(LocalTag.ProjectTagCategory.CUSTOMER_NAME)?.name() ?: ""
            }

            ProjectInputField.LOGIN -> {
                fieldName = R.string.seller
                // The stored login is offered only when no login tag exists and loginEditable is
                // true.
                inputText = project.firstTagOfCategory(LocalTag.ProjectTagCategory.USER_LOGIN)?.name()
                    ?: (if (loginEditable) AppPreferences.getUsername() else null)
                    ?: ""
            }

            else -> throw IllegalArgumentException("Unsuported input type : $field")
        }

        val context = formContainer.context
        val inputField = TextFieldFactory.create(formContainer, string(context, fieldName), null, *autoCorrects)
        if (field == ProjectInputField.LOGIN) {
            // This replaces the whole input type, so the text class flag is included here.
            inputField.editText().setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
        }
        inputField.editText().setText(inputText)
        // Input is capped at 50 characters; prefilled text longer than that is subject to the same
        // filter.
        inputField.editText().setFilters(
            arrayOf(InputFilter.LengthFilter(50)),
        )

        // A later call for the same field replaces the stored EditText, but the old view stays in
        // the container.
        fields[field] = inputField.editText()
        formContainer.addView(inputField.view())
    }

    /** Save the content of the given field into the give project. */
    fun saveTagField(
        fields: Map<ProjectInputField, EditText>,
        field: ProjectInputField,
        project: Project,
    ) {
        val tagCategory = when (field) {
            ProjectInputField.CUSTOMER -> LocalTag.ProjectTagCategory.CUSTOMER_NAME
            ProjectInputField.LOGIN -> LocalTag.ProjectTagCategory.USER_LOGIN
            else -> throw IllegalArgumentException("Unsuported project input : $field")
        }

        val resolution = resolveTagResult(fields, field, tagCategory, project)
        val tagWasCreatedOrUpdated = resolution.first
        val resolvedTag = resolution.second

        // Only a changed tag is written, so an unchanged name keeps the same tag instance on the
        // project.
        if (tagWasCreatedOrUpdated) {
            project.replaceUniqueTagOfCategory(resolvedTag, tagCategory)
        }
    }

    /**
     * Resolves the tag of the given field: the project's tag is reused while its name is unchanged,
     * otherwise a new tag is created (none for an empty field).
     * The first value tells whether the tag changed.
     */
    fun resolveTagResult(
        fields: Map<ProjectInputField, EditText>,
        field: ProjectInputField,
        tagCategory: LocalTag.ProjectTagCategory,
        project: Project,
    ): Pair<Boolean, LocalTag?> {
        // Fields of this Pair are reassigned below, so it is built with placeholders.
        val result = Pair<Boolean, LocalTag?>(false, null)
        val tagField = fields[field]

        if (tagField != null) {
            val projectTag = tagField.text.toString()
            val existingTag = project.firstTagOfCategory(tagCategory)

            val newTag: LocalTag? = when {
                // An empty field clears the tag: with an existing tag this reports a change to
                // null.
                projectTag.isEmpty() -> null
                // Reusing the existing instance keeps the equality check below false when the name
                // is unchanged.
                existingTag != null && existingTag.name() == projectTag -> existingTag
                else -> LocalTag(projectTag, tagCategory.dbValue)
            }

            // Compared with !=, so a new tag whose content equals the existing one may still count
            // as unchanged.
            result.first = existingTag != newTag
            result.second = newTag
        } else {
            // A field absent from the form leaves the project's tag untouched and reports no
            // change.
            result.first = false
            result.second = project.firstTagOfCategory(tagCategory)
        }

        return result
    }
}
