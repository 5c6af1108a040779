/*
 * Carries a project's name, photo, customer-name tag and user-login tag. fillFrom reads these from
 * an existing project and marks the info as not new, and ConfigurationSession.applyCreationInfo
 * writes them back onto a project.
 */
package app.project

import com.talrerel.osmose.core.model.objects.runtime.LocalTag
import com.talrerel.osmose.core.model.objects.runtime.Project
import java.io.Serializable

class ProjectCreationInfo : Serializable {
    var isNew: Boolean = true
    var name: String = ""
    var photo: String? = null
    var customerNameTag: LocalTag? = null
    var userLoginTag: LocalTag? = null

    fun fillFrom(project: Project) {
        isNew = false
        photo = project.photo()
        name = project.name()
        customerNameTag = project.firstTagOfCategory(LocalTag.ProjectTagCategory.CUSTOMER_NAME)
        userLoginTag = project.firstTagOfCategory(LocalTag.ProjectTagCategory.USER_LOGIN)
    }

}
