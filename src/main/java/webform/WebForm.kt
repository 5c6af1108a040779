package webform

import catalog.CatalogStoreImpl
import com.talrerel.osmose.core.model.objects.runtime.views.configuration.json.ConfigurationSummary
import com.talrerel.osmose.core.model.objects.runtime.views.project.ProjectRecapView
import java.io.Serializable
import kotlinx.serialization.json.jsonArray

/** Opens the retailer's web forms with the product being sent. */
interface WebFormLauncher {

    /**
     * What the URL parameters form receives: the [query] appended to the form's link, and the
     * product and colour references it shows.
     */
    class UrlParameters(val query: String, val productReference: String, val colorReference: String) : Serializable
}

/** The app's catalogue store launches the web forms. */
typealias WebFormLauncherImpl = CatalogStoreImpl

/** A recap line as the web views receive it: the product of its configuration in the summary, with its quantity. */
object ProductSerializer : (ProjectRecapView) -> String {
    override fun invoke(view: ProjectRecapView): String =
        ConfigurationSummary.summaryOf(
            ConfigurationSummary.SummaryParameters().apply {
                setConfigurationsWithQuantity(listOf(view.configuration to view.quantity))
            },
        ).getValue("products").jsonArray.single().toString()
}
