package mail.generation

import app.text.normalize.HtmlBuilder
import app.text.normalize.Pair
import com.talrerel.osmose.core.model.application.Model
import com.talrerel.osmose.core.model.enums.application.Strings
import com.talrerel.osmose.core.model.enums.cart.SenderFormField
import com.talrerel.osmose.core.model.objects.runtime.SenderFormResult
import com.talrerel.osmose.core.model.objects.runtime.price.ConfigurationPrices
import com.talrerel.osmose.core.model.objects.runtime.views.configuration.ConfigurationViewAccessoryHeader
import com.talrerel.osmose.core.model.objects.runtime.views.configuration.ConfigurationViewFurniture
import com.talrerel.osmose.core.model.objects.runtime.views.configuration.ConfigurationViewPart
import com.talrerel.osmose.core.model.objects.runtime.views.configuration.ConfigurationViewShadeHeader
import com.talrerel.osmose.core.model.objects.runtime.views.configuration.generic.ConfigurationViewItem.Usage
import com.talrerel.osmose.core.model.objects.runtime.views.project.ProjectRecapView
import com.talrerel.osmose.core.model.objects.runtime.views.project.RecapViewsByProject
import java.io.File

/**
 * Groups recap views by project and writes the mail that sends them; AppController keeps one.
 */
class ProjectMapper : MailGeneration {

    /** One group a project, in the order the projects first appear in views. */
    fun toRecapViews(views: List<ProjectRecapView>): List<RecapViewsByProject> =
        views.groupBy { it.project() }.map { (project, items) -> RecapViewsByProject(project, items.toMutableList()) }

    /**
     * The mail of the views: introduction, each project's products with their parts, the total,
     * the courtesy line; sender information where the style puts it, project photos attached.
     */
    fun buildMail(projectsRecapViews: List<ProjectRecapView>, options: MailGeneration.MailOptions): MailGeneration.MailContent {
        val style = options.generationStyle
        val usage = if (style.isHtml) Usage.HTML else Usage.MAIL
        val groups = toRecapViews(projectsRecapViews)
        val photos = groups.mapNotNull { it.project().photo() }.map(::File).filter(File::exists)
        val userInfo = options.senderForm?.takeIf { options.includeUserInfo }?.let { userInfo(it, usage) }

        val body = StringBuilder()
        paragraph(body, text(Strings.CART_EMAIL_INTRODUCTION), usage)
        if (style == MailGeneration.MailStyle.MAIL_USER_INFO_AFTER_INTRO && userInfo != null) paragraph(body, userInfo, usage)
        for (group in groups) {
            if (groups.size > 1 || group.hasMultipleItems()) {
                title(body, group.project().name() ?: text(Strings.PROJECT_DEFAULT_NAME), usage)
            }
            if (style.isHtml) {
                group.project().photo()?.let(::File)?.takeIf { it in photos }?.let { photo ->
                    body.append(HtmlBuilder.imageTag(options.fileNameFunction?.invoke(photo) ?: photo.name, HtmlBuilder.CssClass("photo")))
                    body.append(lineBreak(usage))
                }
            }
            for (view in group.items()) {
                appendView(body, view, options.partGenerationStyle, usage)
            }
        }
        paragraph(body, Model.instance().capitalizedWithColon(Strings.CART_EMAIL_PRICE_TOTAL) + " " + totalPrice(groups, usage), usage)
        if (style == MailGeneration.MailStyle.MAIL_USER_INFO_BEFORE_COURTESY && userInfo != null) paragraph(body, userInfo, usage)
        paragraph(body, text(Strings.CART_EMAIL_COURTESY), usage)
        // The other styles sign with the sender information after the courtesy line.
        if (style != MailGeneration.MailStyle.MAIL_USER_INFO_AFTER_INTRO &&
            style != MailGeneration.MailStyle.MAIL_USER_INFO_BEFORE_COURTESY && userInfo != null
        ) {
            paragraph(body, userInfo, usage)
        }

        val content = if (style.isHtml) {
            "<html><head><style>" + (style.css() ?: "") + "</style></head><body>" + body + "</body></html>"
        } else {
            body.toString()
        }
        return MailGeneration.MailContent(
            subject(groups, options.subjectStyle),
            content,
            // The PDF and the print lay out the HTML recap (SenderControllerImpl's MailContent.sender).
            if (style.isHtml) content else null,
            photos
        )
    }

    /** The subject: the app's cart subject, or the names of the products sent. */
    private fun subject(groups: List<RecapViewsByProject>, subjectStyle: MailGeneration.SubjectStyle): String? = when (subjectStyle) {
        MailGeneration.SubjectStyle.CLASSIC -> text(Strings.CART_EMAIL_SUBJECT)
        MailGeneration.SubjectStyle.PRODUCT_NAMES -> groups.flatMap(RecapViewsByProject::items)
            .flatMap { it.items }
            .filterIsInstance<ConfigurationViewFurniture>()
            .map(ConfigurationViewFurniture::name)
            .distinct()
            .joinToString(", ")
    }

    /**
     * One product: its name, reference, description and price, then its parts; PART_FAMILY puts
     * the parts under their accessory or shade family titles, CLASSIC lists them alone.
     */
    private fun appendView(body: StringBuilder, view: ProjectRecapView, partStyle: MailGeneration.PartStyle, usage: Usage) {
        for (item in view.items) {
            when (item) {
                is ConfigurationViewFurniture -> {
                    title(body, item.name(), usage)
                    if (view.quantity > 1) {
                        body.append(bold(Model.instance().capitalizedWithColon(Strings.CART_EMAIL_QUANTITY), usage))
                            .append(" ").append(view.quantity).append(lineBreak(usage))
                    }
                    if (item.hasReference()) body.append(item.reference(usage))
                    if (item.hasDescription()) body.append(item.description(usage))
                    if (item.hasConfigurationPrice()) body.append(item.configurationPrice(usage))
                }
                is ConfigurationViewAccessoryHeader -> if (partStyle == MailGeneration.PartStyle.PART_FAMILY) {
                    body.append(bold(item.title(usage), usage)).append(lineBreak(usage))
                }
                is ConfigurationViewShadeHeader -> if (partStyle == MailGeneration.PartStyle.PART_FAMILY) {
                    body.append(bold(item.title(usage), usage)).append(lineBreak(usage))
                }
                is ConfigurationViewPart -> {
                    body.append(Model.instance().text(Strings.BULLET_SYMBOL)).append(" ").append(item.name()).append(lineBreak(usage))
                    if (item.hasReference()) body.append(item.reference(usage))
                    if (item.hasDescription()) body.append(item.description(usage))
                    if (item.hasUnitDetails()) body.append(item.unitDetails(usage))
                    body.append(item.quantity(usage))
                    item.price(usage)?.let(body::append)
                }
                else -> Unit
            }
        }
        body.append(lineBreak(usage))
    }

    /** The price of every product sent with its ecotax, formatted in the first product's catalogue. */
    private fun totalPrice(groups: List<RecapViewsByProject>, usage: Usage): String =
        ConfigurationPrices.priceForMailTotal(
            groups.flatMap(RecapViewsByProject::items).map { Pair(it.quantity, it.configuration) }, lineBreak(usage)
        ) ?: ""

    /** The customer, project and store the sender form holds, one a line. */
    private fun userInfo(form: SenderFormResult, usage: Usage): String? =
        listOfNotNull(
            senderName(form),
            form.stringValueOf(SenderFormField.PROJECT_NAME),
            form.stringValueOf(SenderFormField.STORE)
        ).takeIf { it.isNotEmpty() }?.joinToString(lineBreak(usage))

    /** First and last name of the customer, or null when the form has neither. */
    private fun senderName(form: SenderFormResult): String? =
        listOfNotNull(form.stringValueOf(SenderFormField.FIRST_NAME), form.stringValueOf(SenderFormField.LAST_NAME))
            .joinToString(" ").ifBlank { null }

    private fun text(key: Strings): String = Model.instance().text(key) ?: ""

    private fun paragraph(body: StringBuilder, text: String, usage: Usage) {
        if (text.isEmpty()) return
        body.append(text).append(lineBreak(usage)).append(lineBreak(usage))
    }

    private fun title(body: StringBuilder, text: String, usage: Usage) {
        if (usage == Usage.HTML) HtmlBuilder.appendH3(body, text, true) else body.append(text.uppercase()).append(lineBreak(usage))
    }

    private fun bold(text: String, usage: Usage): String =
        if (usage == Usage.HTML) HtmlBuilder.wrapInBold(text, true) else text

    private fun lineBreak(usage: Usage) = if (usage == Usage.HTML) "<br/>" else "\n"

    companion object {
        /** Writes room surfaces and what a configuration needs to cover one. */
        @JvmField
        val formatter = SurfaceFormatter()
    }
}
