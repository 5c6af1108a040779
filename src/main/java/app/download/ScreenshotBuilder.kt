package app.download

import com.talrerel.osmose.core.model.objects.runtime.Configuration
import configurator.scripts.ScriptRun

/**
 * Screenshots of the 3D view: what a screenshot shows and the preset it is taken with.
 */
object ScreenshotBuilder {
    /** What an automatic screenshot run takes a picture of. */
    enum class ScreenshotType {
        AUTOMATIC_ACCESSORY,
        AUTOMATIC_FURNITURE,
        AUTOMATIC_CONFIGURATION,
        AUTOMATIC_THEME,
    }

    /** The output size, in pixels, of the screenshots the generator writes. */
    data class Preset(val width: Int, val height: Int)

    /**
     * Where an automatic screenshot of [configuration] is written: the sub-folder of the script
     * results ([outputFolder], null for the results folder itself) and the file name. The name is
     * [namingPrefix], then the configuration's export name, or else its product's internal
     * reference and the reference of [shownConfiguration] (the configuration the 3D view shows for
     * it: a predefined project's first one), the theme's id for a theme screenshot, the references
     * of its accessories for an accessory or configuration screenshot and the camera [view]'s name.
     * Only with [unique] is the time added, so that the path of a configuration is otherwise the
     * same from one run to the next and a script can skip the screenshots it has.
     */
    @Suppress("LongParameterList")
    fun screenshotPath(
        type: ScreenshotType,
        shownConfiguration: Configuration,
        configuration: Configuration,
        namingPrefix: String,
        outputFolder: String?,
        view: ScriptRun.CameraView?,
        unique: Boolean,
    ): kotlin.Pair<String?, String> {
        val parts = ArrayList<String>()
        parts.add(namingPrefix)
        val exportName = configuration.exportName
        if (exportName != null) {
            parts.add(exportName)
        } else {
            parts.add(configuration.furniture().internalReference())
            parts.add(shownConfiguration.reference())
        }
        if (type == ScreenshotType.AUTOMATIC_THEME) {
            configuration.themeInstance().theme()?.let { parts.add(it.id().toString()) }
        }
        if (type == ScreenshotType.AUTOMATIC_ACCESSORY || type == ScreenshotType.AUTOMATIC_CONFIGURATION) {
            configuration.accessories().values.forEach { parts.add(it.reference()) }
        }
        view?.name?.let { parts.add(it) }
        if (unique) parts.add(System.currentTimeMillis().toString())
        val fileName = parts.filter { it.isNotBlank() }.joinToString("_") { it.replace(UNSAFE_CHARACTERS, "-") }
        return outputFolder to "$fileName.png"
    }

    /** Characters a file name cannot hold on the devices' file systems */
    private val UNSAFE_CHARACTERS = Regex("[\\\\/:*?\"<>|]")
}
