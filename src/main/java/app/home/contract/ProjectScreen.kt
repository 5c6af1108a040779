/*
 * Contract for the project screen. It carries a project, its configuration selection map and a
 * sender form result. It shows details, loading and the sender form, offers a recap screen, and
 * shares files. Screen listeners are added and removed through their own pair of methods, and
 * displayMode tells how the screen is laid out.
 */
package app.home.contract

import app.project.ConfigurationSession
import app.sending.SendOrigin.SendButton
import com.talrerel.osmose.core.model.objects.runtime.Configuration
import com.talrerel.osmose.core.model.objects.runtime.Project
import com.talrerel.osmose.core.model.objects.runtime.SenderFormResult
import java.io.File

interface ProjectScreen : NavigationController {

    fun init()
    fun setListener(sessionListener: ConfigurationSession)
    fun addScreenListener(screenListener: ProjectScreenListener?)
    fun removeScreenListener(screenListener: ProjectScreenListener?)
    fun showDetails ()

    fun showLoading()
    val isLoading: Boolean

    val project: Project

    val senderFormResult : SenderFormResult?

    fun setConfigurationSelected(configuration: Configuration, selected: Boolean)

    val selectedConfigurations: Map<Configuration, Boolean>
    fun showSenderForm(aSenderFormResult: SenderFormResult?)
    fun shareFile(aFile: File?, origin: SendButton)
    fun removeConfiguration(configuration: Configuration)

    val recapScreen : ProjectRecapScreen?

    val configuration : Configuration?

    fun isEditing(): Boolean
    override fun refresh()

    fun release()
    fun openCart()

    val displayMode: ProjectDisplayMode

    /**
     * Each mode fixes three flags: back button, list, and content. For example, DETAILS_FROM_LIST
     * shows a back button but no list. EMPTY is the only mode whose hasContent() is false.
     */
    enum class ProjectDisplayMode(private val displayBackButton: Boolean, private val displayList: Boolean, private val hasContent: Boolean) {
        DETAILS_FROM_LIST(true, false, true),
        DETAILS_SINGLE(false, false, true),
        EMPTY(false, false, false),
        LIST(false, true, true);

        fun displayBackButton(): Boolean {
            return displayBackButton
        }

        fun displayList(): Boolean {
            return displayList
        }

        fun hasContent(): Boolean {
            return hasContent
        }
    }
}
