/*
 * Writes the CSV header line of the results file: the seven column names, in the order in which
 * ThemesReportJob fills each row. It is handed to executionResultsStream as the header writer.
 */
package configurator.scripts

import com.talrerel.osmose.core.model.application.FileStream
import app.util.MiscUtils

object ResultsHeaderWriter : (FileStream) -> Unit {
    override fun invoke(stream: FileStream) {
        stream.append(
            MiscUtils.toCsvLine(
                listOf(
                    "Inspi reference",
                    "Client reference",
                    "Product id",
                    "Product name",
                    "Theme id",
                    "Theme name",
                    "Theme photo",
                ),
            ),
        )
    }
}
