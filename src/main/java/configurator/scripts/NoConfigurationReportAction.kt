/*
 * Builds an HTML report from the catalog, writes it to the results file, notifies the user and
 * then finishes the report. The report lists furniture without structure, furniture without a
 * default theme and themes without fabrics. Each non-empty list gets a heading and one line per
 * entry through ConfiguratorScripts. When all three lists are empty, a single no-problem heading
 * is written instead. Any exception goes to scripts.handleError, so finishReport runs only on
 * success.
 */
package configurator.scripts

import app.controller.AppController
import data.DataLayer
import failures.UserFacingException as AppException
import app.text.normalize.HtmlBuilder
import com.talrerel.osmose.core.model.application.Model
import configurator.ConfiguratorController
import java.io.File

class NoConfigurationReportAction(private val scripts: ConfiguratorScripts, private val context: ConfiguratorController) {
    suspend fun run() {
        try {
            val report = DataLayer.catalog().loadReport()
            // 2000 is only the starting capacity, and the builder grows as needed.
            val html = StringBuilder(2000).apply {
                append("<!DOCTYPE html>\n<html><head>\n<meta charset=\"UTF-8\">\n</head>\n<body>")
                var hasNoProblem = true
                if (report.furnitureWithoutStructure.isNotEmpty()) {
                    HtmlBuilder.appendH3(this, "Meubles sans structure associee", true)
                    for (part in report.furnitureWithoutStructure) {
                        ConfiguratorScripts.appendPartLine(this, part)
                    }
                    hasNoProblem = false
                }
                if (report.furnitureWithoutDefaultTheme.isNotEmpty()) {
                    HtmlBuilder.appendH3(this, "Meubles sans theme par defaut", true)
                    for (part in report.furnitureWithoutDefaultTheme) {
                        ConfiguratorScripts.appendPartLine(this, part)
                    }
                    hasNoProblem = false
                }
                if (report.themesWithoutFabrics.isNotEmpty()) {
                    HtmlBuilder.appendH3(this, "Themes sans coloris selectionnes", true)
                    for (theme in report.themesWithoutFabrics) {
                        ConfiguratorScripts.appendThemeLine(this, theme)
                    }
                    hasNoProblem = false
                }
                if (hasNoProblem) HtmlBuilder.appendH3(this, "Aucun probleme detecte", true)
                append("</body>\n</html>")
            }.toString()
            val oldFile = File(ConfiguratorScripts.resultPath("Script results.html"))
            // An existing report is deleted first, and a failed delete throws before anything is
            // written.
            if (oldFile.exists() && !oldFile.delete()) throw AppException("Could not delete old report !", 0)
            Model.files().writeStringToFile(oldFile.absolutePath, html)
            AppController.appInstance.notifier().showMessage("Rapport sur la configuration genere !", true)
            scripts.finishReport(context)
        } catch (exception: Exception) {
            scripts.handleError(context, exception)
        }
    }
}
