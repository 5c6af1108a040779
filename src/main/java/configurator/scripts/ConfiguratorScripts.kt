/*
 * Runs batch scripts for the configurator in screenshot-generator mode. A script request is parsed
 * into a script type and a driver type, and each batch builds a lazy flow of configurations from
 * the current configuration, the whole catalog or the run's batches. Report and export types
 * stream that flow into jobs on an IO scope. Screenshot and dimension types fill a queue that
 * processNextConfiguration walks one configuration at a time, loading each one and then shooting
 * or checking it. finishReport relaunches while batches remain, then writes the execution report,
 * closes the results stream, zips the main folder and resets the state. Failures either stop the
 * script through handleError or are recorded and skipped through logNonFatalError.
 */
package configurator.scripts

import app.controller.AppController
import com.badlogic.gdx.math.Vector3
import com.talrerel.osmose.core.model.application.FileStream
import com.talrerel.osmose.core.model.application.Model
import com.talrerel.osmose.core.model.configuration.ModelConfiguration
import com.talrerel.osmose.core.model.enums.FillMode
import com.talrerel.osmose.core.model.enums.application.DirectoryType
import com.talrerel.osmose.core.model.enums.catalog.MeasurementSystem
import com.talrerel.osmose.core.model.enums.references.ReferencesMode
import com.talrerel.osmose.core.model.interfaces.Modifiable
import com.talrerel.osmose.core.model.interfaces.parts.PartInstance
import com.talrerel.osmose.core.model.objects.runtime.Configuration
import com.talrerel.osmose.core.model.objects.runtime.PartChooserItem
import com.talrerel.osmose.core.model.objects.runtime.search.shades.ShadeSearch
import com.talrerel.osmose.core.model.objects.server.Furniture
import com.talrerel.osmose.core.model.objects.server.Theme
import app.command2.SetFovFactorCommand
import configurator.ConfiguratorController
import configurator.ControllerBase
import configurator.ChooserModel as PartChooser
import data.DataLayer
import components.ComponentRegistry as Services
import kotlinx.coroutines.Dispatchers
import errors.ErrorMapper
import app.sync.Creator
import math.Vector32
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flatMapMerge
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.reactive.asFlow
import markers.PointOfInterest
import scene.build.ProcessingState
import app.scripts.config.ConfigurationRequest
import app.scripts.config.ConfigurationScript
import app.scene2.ObjectSet as SceneObjects
import services.ReportRows
import app.project.ConfigurationSession
import storage.FileChecks
import app.download.DisposableRegistry
import app.download.ScreenshotBuilder
import app.download.ScopedJobs as ScriptFlowScope
import app.download.ProjectRequests.loadConfiguration
import app.text.normalize.Pair as ErrorPair
import java.io.File
import java.io.IOException
import java.io.PrintWriter
import java.io.StringWriter
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.SimpleDateFormat
import java.util.Date
import java.util.LinkedHashSet
import java.util.Locale
import kotlin.math.abs
import kotlin.math.max

/**
 * Implements ScriptCallback. isReady, isFinished and reportOutput are its overrides here.
 */
class ConfiguratorScripts : ControllerBase(), ScriptCallback {
    /**
     * Jobs launched here run on the IO dispatcher, and every launch uses the SCRIPT key of
     * ScriptDispatch.
     */
    private val scriptScope = ScriptFlowScope(CoroutineScope(Dispatchers.IO))
    /**
     * Receives the project save task and the configuration loads. The same instance is passed to
     * loadConfiguration for every queued configuration.
     */
    private val dispatcher = DisposableRegistry()

    companion object {
        // 24-hour clock format used in the timing lines of the execution report, for example
        // 14:05:09.
        private val TIME_FORMAT = SimpleDateFormat("HH:mm:ss", Locale.ENGLISH)

        // Lists the accessories compatible with the part's location and compatibility inside the
        // configuration, with FillMode.NOTHING passed to the accessory search.
        internal fun accessoriesFor(
            configuration: Configuration,
            partInstance: PartInstance,
        ) = DataLayer.accessories().compatibleAccessories(
            configuration,
            partInstance.location(),
            partInstance.compatibility(),
            FillMode.NOTHING,
        )

        // Appends one HTML line for a furniture row: the id, then the name and reference. The name
        // and reference are wrapped in a back-office link only when catalogId is positive; with
        // catalogId 0 or below they stay plain text. Each row ends with two line breaks, so rows
        // are separated by a blank line.
        internal fun appendPartLine(
            builder: StringBuilder,
            item: ReportRows.FurnitureRow,
        ) {
            builder.append(item.id)
            builder.append(" - ")
            if (item.catalogId > 0L) {
                builder.append("<a target=\"_blank\" href=\"https://backoffice.example/admin/catalogs/")
                builder.append(item.catalogId)
                builder.append("/furnitures/")
                builder.append(item.id)
                builder.append("\">")
            }
            builder.append(item.name)
            builder.append(" ( Ref : ")
            builder.append(item.reference)
            builder.append(")")
            if (item.catalogId > 0L) {
                builder.append("</a>")
            }
            builder.append("<br/>")
            builder.append("<br/>")
        }

        // Appends an HTML line for a theme row. The theme name links to the theme inside its
        // dressing, and the "Habillage du theme" text links to the dressing inside the catalog.
        // Both links appear only when catalogId is positive. The dressing id appears in both links
        // and in the text.
        internal fun appendThemeLine(
            builder: StringBuilder,
            item: ReportRows.ThemeRow,
        ) {
            builder.append(item.id)
            builder.append(" - ")
            if (item.catalogId > 0L) {
                builder.append("<a target=\"_blank\" href=\"https://backoffice.example/admin/dressings/")
                builder.append(item.dressingId)
                builder.append("/themes/")
                builder.append(item.id)
                builder.append("\">")
            }
            builder.append(item.name)
            if (item.catalogId > 0L) {
                builder.append("</a>")
            }
            builder.append(" -- ")
            if (item.catalogId > 0L) {
                builder.append("<a target=\"_blank\" href=\"https://backoffice.example/admin/catalogs/")
                builder.append(item.catalogId)
                builder.append("/dressings/")
                builder.append(item.dressingId)
                builder.append("\">")
            }
            builder.append(" Habillage du theme (")
            builder.append(item.dressingId)
            builder.append(")")
            if (item.catalogId > 0L) {
                builder.append("</a>")
            }
            builder.append("<br/>")
            builder.append("<br/>")
        }

        // The folder that is zipped at the end and, unless the run keeps files, deleted
        // afterwards.
        private fun scriptMainFolder(): String = Model.files().directoryFor(DirectoryType.SCRIPT_MAIN_FOLDER)

        // The zip name carries the current catalog's name when there is one: a catalog named X
        // gives "Script result - X.zip", and no catalog gives "Script result.zip". isReady,
        // isFinished and zipResults all test this same path.
        private fun outputZipPath(): String {
            val catalog = DataLayer.catalogs().current(true)
            val fileName = (if (catalog != null) "Script result - ${catalog.name}" else "Script result") + ".zip"
            return File(outputZipFolder(), fileName).absolutePath
        }

        // Absolute path of a file in the results folder. It is used for the results stream and for
        // screenshot files.
        fun resultPath(fileName: String): String = File(resultsFolder(), fileName).absolutePath

        private fun resultsFolder(): String = Model.files().directoryFor(DirectoryType.SCRIPT_RESULTS)

        // Searches the shades available to the part, starting from an empty search output with
        // null passed as the fourth argument.
        internal fun shadesFor(
            configuration: Configuration,
            partInstance: PartInstance,
        ) = DataLayer.shades().search(
            configuration,
            ShadeSearch.ShadeSearchOutput.empty(),
            partInstance,
            null,
            FillMode.NOTHING,
        )

        /** Adds a timestamped line to [lines] and returns the current time in milliseconds. */
        internal fun appendTimingLog(
            lines: MutableList<String>,
            message: String? = null,
            since: Long? = null,
            sinceMessage: String? = null,
        ): Long {
            val builder = StringBuilder()
            if (message != null) {
                builder.append("$message ${TIME_FORMAT.format(Date())}.")
            }
            // The time is read even when nothing is logged, so callers can use the return value as
            // a start mark, as processNextConfiguration does with startTime.
            val now = System.currentTimeMillis()
            if (since != null && sinceMessage != null) {
                if (builder.isNotEmpty()) {
                    builder.append(" ")
                }
                // Elapsed time uses integer division, so 2999 ms logs as 2 seconds. This part is
                // written only when both since and sinceMessage are given. With neither part,
                // nothing is added, but the current time is still returned.
                builder.append("$sinceMessage ${(now - since) / 1000} seconds.")
            }
            if (builder.isNotEmpty()) {
                lines.add(builder.toString())
            }
            return now
        }

        // Places the zip folder, Script_zips, under the temp directory and creates it on first
        // use.
        private fun outputZipFolder(): String {
            val outputZipFolder = File(Model.files().directoryFor(DirectoryType.TEMP), "Script_zips")
            if (!outputZipFolder.exists()) {
                outputZipFolder.mkdirs()
            }
            return outputZipFolder.absolutePath
        }
    }

    /**
     * Ready as soon as the result zip named after the current catalog exists.
     */
    override val isReady: Boolean
        get() = File(outputZipPath()).exists()
    /**
     * Errors collected by logNonFatalError, each paired with its context text, and written out in
     * the execution report.
     */
    private val errors: MutableList<ErrorPair<String, Throwable>> = ArrayList()
    /**
     * Queue for screenshot and dimension scripts. processNextConfiguration reads the head, which
     * stays in place while more camera views remain.
     */
    private val pendingConfigurations: MutableList<Configuration> = ArrayList()
    /**
     * Set to the time the first configuration is processed. finishReport uses it as the base of
     * the per-configuration average.
     */
    private var startTime: Long? = null
    /**
     * Counts each queue step that takes an item, so one configuration shot from three views counts
     * three times.
     */
    private var configCount: Int = 0
    /**
     * finishReport uses it as the base of the "Time from script start" line, and the first queue
     * step uses it for "Time from start".
     */
    internal var firstConfigTime: Long? = null
    internal val logLines: MutableList<String> = ArrayList()
    /**
     * Absolute screenshot paths already checked by needsScreenshot, kept in insertion order.
     * setScript clears the set, so each path is judged missing at most once per script.
     */
    private val report: MutableSet<String> = LinkedHashSet()
    /**
     * While false, reportOutput stores the request in pendingScript instead of starting it.
     */
    internal var screenshotModeActive = false
    internal var pendingScript: String? = null
    /**
     * The configuration being loaded or shot. It is compared with the queue head to decide whether
     * a reload is needed.
     */
    internal var currentConfiguration: Configuration? = null
        private set
    private var currentTheme: Theme? = null

    /**
     * Clears the run's counters, timings, queue and error list. It leaves script, scriptRun, the
     * checked-path set and the results stream alone; those are cleared by setScript, finishReport
     * and handleError.
     */
    fun resetState() {
        errors.clear()
        logLines.clear()
        pendingConfigurations.clear()
        configCount = 0
        firstConfigTime = null
        startTime = null
        currentConfiguration = null
        currentTheme = null
    }

    /**
     * The results stream. executionResultsStream creates it lazily, and finishReport and
     * handleError clear the field before closing it.
     */
    private var processedPaths: FileStream? = null
    var script: ScriptType? = null
    var driverType: DriverType? = null
    var scriptRun: ScriptRun? = null

    /**
     * Each flag deletes one folder: zip removes the whole zip folder, and folder removes the main
     * script folder.
     */
    internal fun deleteReports(zip: Boolean, folder: Boolean) {
        zip.takeIf { it }?.let {
            Model.files().deleteIfExist(outputZipFolder())
        }
        folder.takeIf { it }?.let {
            Model.files().deleteIfExist(scriptMainFolder())
        }
    }

    /** Tells whether at least one screenshot of [configuration] has not been produced yet. */
    private fun needsScreenshot(configuration: Configuration): Boolean {
        // With no script, nothing counts as missing. A run with no camera views checks one file
        // with a null view. With views A and B, where A's file exists and B's does not, the result
        // is true. A path already in report counts as not missing, so a second call for the same
        // configuration returns false.
        val currentScript = script
        var missing = false
        if (currentScript != null) {
            val views = scriptRun?.cameraViews() ?: listOf(null)
            for (view in views) {
                val file = screenshotFile(configuration, view)
                val absolutePath = file.absolutePath
                if (!report.contains(absolutePath)) {
                    report.add(absolutePath)
                    if (!file.exists()) {
                        missing = true
                    }
                }
            }
        }
        return missing
    }

    /** The file of the screenshot of [configuration] from [view], in the results folder. */
    internal fun screenshotFile(
        configuration: Configuration,
        view: ScriptRun.CameraView?,
    ): File {
        // Requires a script with a screenshot type; both are asserted with !!.
        val currentScript = script!!
        // For a configuration with a loaded predefined project, the first basic configuration of
        // that project names the file. If the project has none, the configuration itself is used.
        val screenshotConfiguration =
            if (configuration.hasLoadedPredefinedProject()) {
                configuration.predefinedProject().loadedProject.basicConfigurations().firstOrNull()
                    ?: configuration
            } else {
                configuration
            }
        // The batch's output folder applies only while a script is active.
        val outputFolder = if (isScriptActive()) scriptRun?.batch?.outputFolder else null
        val (folder, fileName) =
            ScreenshotBuilder.screenshotPath(
                currentScript.screenshot!!,
                screenshotConfiguration,
                configuration,
                namingPrefix(),
                outputFolder,
                view,
                false,
            )
        // When ScreenshotBuilder returns no folder, the file goes straight into the results
        // folder.
        val directory = if (folder != null) File(resultsFolder(), folder) else File(resultsFolder())
        return File(directory, fileName)
    }

    /**
     * Copies the filters onto the request. Lists are appended to whatever the request already
     * holds, and a null list leaves that filter unchanged. exactMatch is always overwritten.
     */
    @Suppress("LongParameterList")
    internal fun applyFilters(
        request: ConfigurationRequest,
        references: List<String>?,
        exactMatch: Boolean,
        excludedReferences: List<String>?,
        shades: List<String>?,
        excludedShades: List<String>?,
    ) {
        request.exactMatch = exactMatch
        if (references != null) {
            request.references.addAll(references)
        }
        if (excludedReferences != null) {
            request.excludedRefs.addAll(excludedReferences)
        }
        if (shades != null) {
            request.shades.addAll(shades)
        }
        if (excludedShades != null) {
            request.excludedShades.addAll(excludedShades)
        }
    }

    /**
     * Builds the lazy flow of configurations a script runs over. Filters and the limit come from
     * the driver's current batch when the type uses a driver. Otherwise they come from the type's
     * flags, with no filters, exactMatch true and no limit. With flatten set, only configurations
     * that still miss a screenshot pass.
     */
    @Suppress("LongMethod", "ComplexMethod")
    @OptIn(FlowPreview::class)
    private fun buildConfigurations(
        configurator: ConfiguratorController,
        type: DriverType,
        flatten: Boolean = false,
    ): Flow<Configuration> {
        // Read once, when the flow is built. The current-item types work from this snapshot.
        val current = configurator.manager.state.currentConfiguration()
        var possibilities = false
        var combinations = false
        var detailed = false
        var references: List<String>? = null
        var excludedReferences: List<String>? = null
        var exactMatch = true
        var childPossibilities = false
        var childDetailed = false
        var shades: List<String>? = null
        var excludedShades: List<String>? = null
        // Screenshot filtering follows flatten, except in the single-current-configuration case
        // below, which turns it off.
        var filterExisting = flatten
        val furnitures: Flow<Furniture>?
        val limit: Int?
        var configurations: Flow<Configuration>?
        if (type.usesDriver) {
            // Driver types need a run. Callers must check hasNextProducts first, and the check
            // below enforces this.
            val run = scriptRun!!
            val onNonFatalError: (Throwable) -> Unit = { nonFatalError ->
                logNonFatalError(nonFatalError, false, false)
            }
            check(run.hasNextProducts()) { "Make sure to check hasNextProducts before trying to load products" }
            // Skips exhausted batches. With the current batch empty and two batches pending,
            // nextBatch is called until a batch has work or no batch remains.
            while (!run.batch.hasNextBatch() && run.pendingBatches.isNotEmpty()) {
                run.nextBatch()
            }
            val flows: Pair<Flow<Furniture>?, Flow<Configuration>?> =
                if (run.batch.hasNextBatch()) {
                    val batch = run.batch
                    // A batch that has already started and has no ids left means the caller asked
                    // for a batch with nothing in it.
                    if (batch.started && batch.furnitureIds.isEmpty() && batch.configurationIds.isEmpty()) {
                        throw IllegalStateException("Make sure to check hasNextBatch before trying to load a batch")
                    }
                    batch.started = true
                    // Source priority: explicit configuration ids give a configuration flow
                    // directly, else furniture ids give a furniture flow, else the whole catalog
                    // is filtered by the batch. Only the first two sources load on the IO
                    // dispatcher.
                    if (batch.configurationIds.isNotEmpty()) {
                        Pair(null, flow { ConfigurationLoadJob(batch, this, onNonFatalError).run() }.flowOn(Dispatchers.IO))
                    } else if (batch.furnitureIds.isNotEmpty()) {
                        Pair(flow { FurnitureLoadJob(batch, this, onNonFatalError).run() }.flowOn(Dispatchers.IO), null)
                    } else {
                        Pair(FilteredFurnitureFlow(DataLayer.catalog().all().asFlow(), batch), null)
                    }
                } else {
                    // With no batch that has work, the furniture flow is empty and the script
                    // finds nothing.
                    Pair(emptyFlow(), null)
                }
            // At most one side of the pair is non-null.
            furnitures = flows.first
            configurations = flows.second
            val batch = run.batch
            limit = batch.limit
            possibilities = batch.possibilities
            combinations = batch.combinations
            detailed = batch.detailed
            references = batch.references
            exactMatch = batch.exactMatch
            excludedReferences = batch.excludedReferences
            childPossibilities = batch.childPossibilities
            childDetailed = batch.childDetailed
            shades = batch.shades
            excludedShades = batch.excludedShades
        } else {
            // Non-driver types read every catalog product, or only the current configuration's
            // furniture. With no current configuration the flow is empty.
            furnitures =
                if (type.allProducts) {
                    DataLayer.catalog().all().asFlow()
                } else {
                    current?.let { flowOf(it.furniture()) } ?: emptyFlow()
                }
            possibilities = type.forPossibilities
            combinations = false
            detailed = type.isDetailed
            childPossibilities = type.forPossibilities
            childDetailed = type.isDetailed
            configurations = null
            limit = null
        }
        // When the driver supplied configurations directly, this block is skipped and they are
        // used as they are. Branch order matters: forAccessories wins over forPossibilities, then
        // themes, then the single current configuration, then one configuration per product.
        if (furnitures != null) {
            if (type.forAccessories) {
                // flatMapMerge runs the per-product flows concurrently, so configurations of
                // different products may interleave.
                configurations =
                    furnitures.flatMapMerge(
                        transform = AccessoryConfigurationsTransform(
                            childPossibilities,
                            this,
                            references,
                            exactMatch,
                            excludedReferences,
                            shades,
                            excludedShades,
                        ),
                    )
            } else if (type.forPossibilities) {
                configurations =
                    furnitures.flatMapMerge(
                        transform = PossibilityConfigurationsTransform(
                            possibilities,
                            combinations,
                            detailed,
                            childPossibilities,
                            childDetailed,
                            this,
                            references,
                            exactMatch,
                            excludedReferences,
                            shades,
                            excludedShades,
                        ),
                    )
            } else if (type.forThemes) {
                configurations = furnitures.flatMapMerge(transform = ThemeConfigurationsTransform())
            } else if (!type.usesDriver && !type.allProducts) {
                // Reached by current-only types with none of the earlier flags,
                // CURRENT_LEVEL_1_ACCESSORIES among them. The current configuration is passed on
                // without the screenshot filter.
                configurations = current?.let { flowOf(it) } ?: emptyFlow()
                filterExisting = false
            } else {
                configurations = ConfiguratorScriptsImpl.ConfigurationMappedFlow(furnitures)
            }
        }
        // Null here means neither source was set, which the branches above do not produce.
        var result: Flow<Configuration> =
            configurations
                ?: throw IllegalStateException("This should never happen: it means the driver has neither furnitures nor configurations")
        // For level-1 accessory types, each configuration is expanded into its possibilities one
        // level deep over all locations, using the same filters.
        if (type.forLevel1Accessories) {
            result =
                result.flatMapMerge { configuration ->
                    val request =
                        ConfigurationRequest(
                            configuration.requireCatalog().id,
                            configuration.furniture().internalReference(),
                            ConfigurationRequest.ConfigurationType.POSSIBILITIES,
                            Creator.creator(),
                            Creator.constructionOnly(),
                        )
                    request.locationsMode = ConfigurationRequest.LocationsMode.ALL_LOCATIONS
                    request.depth = 1L
                    applyFilters(request, references, exactMatch, excludedReferences, shades, excludedShades)
                    ConfigurationScript.generateConfigurations(request)
                }
        }
        // A limit of zero or below means no limit. A limit of 50 stops after 50 configurations,
        // counted after the expansions above but before the screenshot filter.
        if (limit != null && limit > 0) {
            result = result.take(limit)
        }
        return if (filterExisting) result.filter { needsScreenshot(it) } else result
    }

    /**
     * Prefix passed to screenshot naming. It is the batch's prefix while a script is active, else
     * the default.
     */
    private fun namingPrefix(): String =
        (if (isScriptActive()) scriptRun?.batch?.namingPrefix else null) ?: "NAMING_DEFAULT"

    /**
     * Output looks like " configuration Chair (12) , theme Oak (3)", or " an unknown item" when
     * neither is set. The leading space lets callers append it directly after "for".
     */
    private fun describeCurrentItem(): String {
        val builder = StringBuilder(50)
        currentConfiguration?.let {
            if (builder.isNotEmpty()) builder.append(" ,")
            builder.append(" configuration ")
            builder.append(it.furniture().name())
            builder.append(" (")
            builder.append(it.furniture().id())
            builder.append(')')
        }
        currentTheme?.let {
            if (builder.isNotEmpty()) builder.append(" ,")
            builder.append(" theme ")
            builder.append(it.name())
            builder.append(" (")
            builder.append(it.id())
            builder.append(')')
        }
        if (builder.isEmpty()) {
            builder.append(" an unknown item")
        }

        return builder.toString()
    }

    private fun updateRemainingLabel() {
        AppController.getAppImplementation().logMessage(
            (
                scriptRun?.let {
                    // When the script takes screenshots, each queued configuration counts once per
                    // camera view, so 4 queued with 3 views shows "Remaining : 12". An empty or
                    // missing view list still counts 1.
                    val count = if (script?.screenshot != null) max(1, it.cameraViews()?.size ?: 1) else 1
                    var t = "Remaining : ".plus(pendingConfigurations.size * count)
                    // The current batch's remaining ids and the number of pending batches are
                    // appended. Configuration ids are also labelled as products.
                    if (it.batch.furnitureIds.isNotEmpty()) {
                        t += " ( + ${it.batch.furnitureIds.size} products)"
                    }
                    if (it.batch.configurationIds.isNotEmpty()) {
                        t += " ( + ${it.batch.configurationIds.size} products)"
                    }
                    if (it.pendingBatches.isNotEmpty()) {
                        t += " ( + ${it.pendingBatches.size} batches)"
                    }
                    t
                } ?: "Remaining : ${pendingConfigurations.size}"
            ),
            false,
        )
    }

    @Suppress("LongMethod", "NestedBlockDepth")
    fun finishReport(configurator: ConfiguratorController) {
        // More products or batches remain. The next batch is launched instead of writing the
        // report, so finishReport runs once per batch and completes only on the last one.
        if (scriptRun?.hasNextProducts() == true) {
            launchScript(configurator, driverType!!)
            return
        }
        // Restores the reference mode that launchScript set for the batch.
        Model.instance().resetReferenceMode()
        // Without a script, only the state below is reset.
        script?.let { currentScript ->
            appendTimingLog(
                logLines,
                "Script ended at",
                startTime,
                "Time from first configuration:",
            )
            // Average example: start at 10000 ms, end at 40000 ms, 12 configurations. That is
            // 30000 / 1000 = 30 s, then / 12 = 2.5, shown as "2.5 seconds per configuration". An
            // average of 3.00 is shown as "3".
            if (configCount > 0) {
                val builder =
                    StringBuilder().apply {
                        append("Processed ").append(configCount).append(" configurations")
                        startTime?.let { nonNull ->
                            val last = BigDecimal(System.currentTimeMillis())
                            val precedent = BigDecimal(nonNull)
                            last.subtract(precedent)
                                .divide(BigDecimal(1000), 5, RoundingMode.HALF_EVEN)
                                .divide(BigDecimal(configCount), 5, RoundingMode.HALF_EVEN)
                                .setScale(2, RoundingMode.HALF_EVEN)
                                .stripTrailingZeros().toPlainString().let { formattedTime ->
                                    append(" ").append("(").append(formattedTime).append(" seconds per configuration)")
                                }
                        }
                        append(".")
                    }
                logLines.add(builder.toString())
            }
            // This line is skipped when firstConfigTime is null.
            appendTimingLog(logLines, null, firstConfigTime, "Time from script start:")
            logLines.add("")

            // Execution report
            File(scriptMainFolder(), "Script execution report.txt").let {
                // A report file that cannot be replaced is not written. The script still closes
                // the stream, zips and resets.
                var deletionSucceeded = true
                if (it.exists()) {
                    if (!it.delete()) {
                        println("ScriptEngine : Could not delete the old error report file")
                        deletionSucceeded = false
                    }
                }
                if (deletionSucceeded) {
                    val stringBuilder = StringBuilder(2000)
                    logLines.forEach {
                        stringBuilder.append(it).append('\n')
                    }
                    if (errors.isEmpty()) {
                        stringBuilder
                            .append("No error occured during script : ")
                            .append(currentScript.readableName)
                    } else {
                        stringBuilder
                            .append(errors.size)
                            .append(if (errors.size > 1) " errors" else " error")
                            .append(" occured during script : ")
                            .append(currentScript.readableName)

                        // Each error lists its context, then its localized message. When the
                        // message is null or blank, the full stack trace is written instead.
                        errors.forEach {
                            stringBuilder
                                .append('\n')
                                .append('\n')
                                .append(it.first)
                                .append('\n')
                                .append(if (it.second.localizedMessage.isNullOrBlank()) StringWriter().also { w -> it.second.printStackTrace(PrintWriter(w)) }.toString() else it.second.localizedMessage)
                        }
                    }

                    // Write the execution report
                    try {
                        // A write failure goes to handleError, which clears the script. The steps
                        // below still run because currentScript was captured.
                        Model.files().writeStringToFile(it.absolutePath, stringBuilder.toString())
                    } catch (e: Exception) {
                        handleError(configurator, e)
                    }
                }
            }
            try {
                processedPaths?.let {
                    // The field is cleared before closing. A close that throws then still leaves
                    // no stale stream, and the next executionResultsStream creates a new file.
                    processedPaths = null
                    it.close()
                    // The message appears only when a results stream had been opened.
                    AppController.getAppImplementation().logMessage("Report generated !", true)
                }
            } catch (e: Exception) {
                handleError(configurator, e)
            }

            // Zip result
            File(outputZipPath()).let { zipFile ->
                Model.files().createZip(
                    scriptMainFolder(),
                    zipFile.absolutePath,
                )
            }
            // Clean folders
            deleteReports(zip = false, folder = scriptRun?.keepFiles != true)

            // Hands over the zip, which was built from the main folder before that folder was
            // deleted; the folder is deleted unless the run keeps files.
            zipResults(false)
        }
        // Runs whether or not a script was set. setScript with null ends the processing state.
        resetState()
        setScript(configurator, null)
        scriptRun = null
    }

    /**
     * Opens the results file on the first call, deleting any old one first, and runs block only
     * then, so block suits headers. Later calls return the same stream and ignore block. Throws
     * IOException when the old file cannot be deleted.
     */
    fun executionResultsStream(block: ((FileStream) -> Unit)? = null): FileStream {
        if (processedPaths == null) {
            File(resultPath("Script results.txt")).let { reportFile ->
                if (reportFile.exists()) {
                    if (!reportFile.delete()) {
                        throw IOException("ScriptEngine : Could not delete the old report file")
                    }
                }
                processedPaths =
                    Model.files().createFileStream(
                        reportFile.absolutePath,
                    )
            }
            block?.invoke(processedPaths!!)
        }
        return processedPaths!!
    }

    /**
     * Finished when the zip exists, or otherwise when the main folder holds content.
     */
    override val isFinished: Boolean
        get() {
            File(outputZipPath()).let {
                return if (it.exists()) true else FileChecks.hasContent(File(scriptMainFolder()))
            }
        }

    /**
     * Acts only in screenshot-generator mode; elsewhere the request is ignored. Parsing failures
     * and unknown names are passed to handleError on the controller.
     */
    override fun reportOutput(report: String) {
        if (ModelConfiguration.isScreenshotGenerator) {
            if (!screenshotModeActive) {
                // Only the latest held request is kept.
                pendingScript = report
                return
            }

            @Suppress("TooGenericExceptionCaught")
            try {
                val run = ScriptRun(report)

                val _script: ScriptType
                val _driverType: DriverType
                // Several script names share a ScriptType and differ only by driver. Unknown names
                // are reported through handleError below.
                when (run.name) {
                    "export_furnitures" -> {
                        _script = ScriptType.EXPORT_CONFIFURATION
                        _driverType = DriverType.DRIVER_FURNITURE
                    }

                    "export_accessories" -> {
                        _script = ScriptType.EXPORT_ACCESSORIES
                        _driverType = DriverType.DRIVER_ACCESSORIES
                    }

                    "export_possibilities" -> {
                        _script = ScriptType.EXPORT_CONFIFURATION
                        _driverType = DriverType.DRIVER_POSSIBILITIES
                    }

                    "report_configuration_ids" -> {
                        _script = ScriptType.REPORT_CONFIGURATION_IDS
                        _driverType = DriverType.DRIVER_POSSIBILITIES
                    }

                    "report_themes" -> {
                        _script = ScriptType.REPORT_THEMES
                        _driverType = DriverType.DRIVER_THEMES
                    }

                    "report_themes_configuration_ids" -> {
                        _script = ScriptType.REPORT_CONFIGURATION_IDS
                        _driverType = DriverType.DRIVER_THEMES
                    }

                    "report_possibilities" -> {
                        _script = ScriptType.REPORT_POSSIBILITIES
                        _driverType = DriverType.DRIVER_FURNITURE
                    }

                    "report_possibilities_detailed" -> {
                        _script = ScriptType.REPORT_POSSIBILITIES
                        _driverType = DriverType.DRIVER_FURNITURE_DETAILED
                    }

                    "report_config_choices" -> {
                        _script = ScriptType.REPORT_CONFIG_CHOICES
                        _driverType = DriverType.DRIVER_FURNITURE_DETAILED
                    }

                    "screenshot_accessories" -> {
                        _script = ScriptType.SCREENSHOT_ACCESSORIES
                        _driverType = DriverType.DRIVER_ACCESSORIES
                    }

                    "screenshot_furnitures" -> {
                        _script = ScriptType.SCREENSHOT_FURNITURES
                        _driverType = DriverType.DRIVER_FURNITURE
                    }

                    "screenshot_possibilities" -> {
                        _script = ScriptType.SCREENSHOT_POSSIBILITIES
                        _driverType = DriverType.DRIVER_POSSIBILITIES
                    }

                    "screenshot_themes" -> {
                        _script = ScriptType.SCREENSHOT_THEMES
                        _driverType = DriverType.DRIVER_THEMES
                    }

                    else -> throw IllegalArgumentException("Unsupported script ${run.name}")
                }

                // scriptRun must be set before launchScript, which reads its batch for the
                // reference mode. A running script keeps its own: StartScriptOp ignores this start.
                if (script == null) scriptRun = run
                // StartScriptOp receives the script type and driver type chosen above.
                controllerOp(StartScriptOp(this, _script, _driverType))
            } catch (t: Throwable) {
                controllerOp {
                    handleError(this, t)
                }
            }
        }
    }

    /**
     * Applies only to active scripts whose type converts to empty models. It returns the first
     * non-blank of the two configured empty-model paths, preferring screenshotatorEmptyI3db, and
     * null when both are blank.
     */
    fun emptyModelsPath(): String? =
        if (isScriptActive() && script!!.convertToEmptyModels) {
            ModelConfiguration.screenshotatorEmptyI3db.takeIf { !it.isNullOrBlank() }
                ?.let { ModelConfiguration.screenshotatorEmptyI3db }
                ?: run {
                    ModelConfiguration.screenshotatorEmptyG3dj.takeIf { !it.isNullOrBlank() }
                        ?.let { ModelConfiguration.screenshotatorEmptyG3dj }
                }
        } else {
            null
        }

    /**
     * Active means generator mode plus a set script. Most entry points return early or do nothing
     * otherwise.
     */
    fun isScriptActive(): Boolean = ModelConfiguration.isScreenshotGenerator && null != script

    /** Runs [op] on the configurator, for the work that ends off the script's own flow. */
    fun post(op: (ConfiguratorController) -> Unit) = controllerOp(op)

    /** The configurations a screenshot script queues, processed in order by finishScreenshots. */
    fun getScriptSteps(): MutableList<Configuration> = pendingConfigurations

    /** The configurations to shoot: those with a screenshot still missing when [isOptic]. */
    fun startScreenshotFlow(
        configurator: ConfiguratorController,
        type: DriverType,
        isOptic: Boolean,
    ): Flow<Configuration> = buildConfigurations(configurator, type, isOptic)

    /** Every configuration of the themes of the products [type] names. */
    fun startThemesFlow(
        configurator: ConfiguratorController,
        type: DriverType,
    ): Flow<Configuration> = buildConfigurations(configurator, type)

    /** Starts on the queued configurations; with none left the script finishes. */
    fun finishScreenshots(configurator: ConfiguratorController) = processNextConfiguration(configurator)

    /**
     * Acts on the loaded configuration. Screenshot scripts take a picture. The dimension checker
     * compares sizes, writes an entry for mismatches and moves on to the next queued
     * configuration. Other script types do nothing here.
     */
    @Suppress("ComplexMethod")
    fun applyScreenshot(configurator: ConfiguratorController) {
        script?.let {
            if (null != it.screenshot) {
                val extras =
                    scriptRun?.let { run ->
                        val project = configurator.manager.state.project
                        val settings = run.cameraSettings()
                        // Target ids start at -1 and stay so when no part location is given or no
                        // configuration resolves it.
                        settings.target.configurationId = -1L
                        settings.target.partId = -1L
                        val partLocation = settings.partLocation
                        if (null != partLocation) {
                            // The first project configuration that can turn the raw location into
                            // an accessory part supplies the target. Configurations that throw are
                            // passed over.
                            for (configuration in project.allConfigurations()) {
                                try {
                                    val part =
                                        configuration.convert
                                            .rawLocationToPartInstance(
                                                Modifiable.ModifiableType.ACCESSORIES,
                                                partLocation,
                                            )
                                    settings.target.configurationId = configuration.instanceId()
                                    settings.target.partId = part.id()
                                    break
                                } catch (th: Throwable) {
                                }
                            }
                        }

                        Pair(settings.target, settings.fov)
                    }
                // The run's fov is truncated to an int. Without a run, the configured camera FOV
                // applies.
                SetFovFactorCommand().fovFactor = extras?.second?.toInt() ?: ModelConfiguration.cameraFOV

                // Without a run, the manager's own camera target is used.
                val selection = extras?.first ?: configurator.manager.cameraTarget()

                configurator.viewer.takeScreenshot(
                    it.screenshot,
                    null,
                    selection,
                    scriptRun?.batch?.dimensionMode ?: AppController.getAppImplementation().dimensionMode,
                )
            } else if (it === ScriptType.REPORT_DIMENSION_CHECKER) {
                // Requires a current configuration.
                val d = currentConfiguration!!
                // The scene object with the configuration's instance id gives the 3D size. When no
                // object is found, the size is zero on every axis.
                val boundingBox =
                    (Services.get(SceneObjects.KEY) as SceneObjects).findObject(d.instanceId())
                        ?.getWorldBoundingBox()?.dimensions ?: Vector32(0.0f)

                // Server dimensions are read as x, z, y, so y and z are swapped relative to the
                // furniture fields. Missing values count as zero.
                val dimensions =
                    Vector3(
                        (d.furniture().x ?: BigDecimal.ZERO).toFloat(),
                        (d.furniture().z ?: BigDecimal.ZERO).toFloat(),
                        (d.furniture().y ?: BigDecimal.ZERO).toFloat(),
                    )

                // The 3D box is scaled in place by a factor chosen by the catalog's measurement
                // system. Any other system throws.
                when (d.requireCatalog().measurementSystem()) {
                    MeasurementSystem.IMPERIAL -> boundingBox.scale(0.0393701f)
                    MeasurementSystem.METRIC -> boundingBox.scale(0.1f)
                    else -> throw IllegalArgumentException("Unsupported measurement system : ${d.requireCatalog().measurementSystem()}")
                }

                val dimensionsDelta =
                    Vector3(
                        abs(boundingBox.x - dimensions.x),
                        abs(boundingBox.y - dimensions.y),
                        abs(boundingBox.z - dimensions.z),
                    )

                val threshold = 0.1f
                // The header block runs only when this call creates the stream.
                val fileStream = executionResultsStream(DimensionReportHeader(d))

                // The threshold is relative, per axis. A server x of 100 with a 3D x of 112 gives
                // a delta of 12, above 10, so the entry is written; 108 would not be. A zero
                // server dimension flags any nonzero delta.
                if (dimensionsDelta.x > dimensions.x * threshold || dimensionsDelta.y > dimensions.y * threshold || dimensionsDelta.z > dimensions.z * threshold) {
                    val builder =
                        StringBuilder().apply {
                            append(d.furniture().toString()).append(" :\n")
                            append("dimension server : ").append(dimensions.toString()).append("\n")
                            append("dimension 3D     : ").append(boundingBox.toString()).append("\n")
                            append("error            : ").append(dimensionsDelta.toString()).append("\n")
                            // A blank line separates entries while more configurations remain.
                            if (pendingConfigurations.isNotEmpty()) append("\n")
                        }
                    fileStream.append(builder.toString())
                }

                // Called whether or not a mismatch was written.
                processNextConfiguration(configurator)
            }
        }
    }

    /**
     * Stops the script. It clears the script and ends processing, closes the results stream while
     * ignoring close failures, and shows the mapped message. It neither resets counters nor writes
     * a report.
     */
    fun handleError(
        configurator: ConfiguratorController,
        t: Throwable,
    ) {
        setScript(configurator, null)
        processedPaths?.let {
            processedPaths = null
            runCatching { it.close() }
        }
        AppController.getAppImplementation().showError(ErrorMapper.map(t).message)
    }

    /**
     * Acts only during an active script. logInErrors adds the current item's description to the
     * console line and to the recorded text. With finish, the run skips its current item and the
     * next configuration is processed on the controller.
     */
    @JvmOverloads
    fun logNonFatalError(
        t: Throwable,
        logInErrors: Boolean = true,
        finish: Boolean = true,
    ) {
        if (isScriptActive()) {
            if (logInErrors) {
                println("ScriptEngine : Non fatal error for${describeCurrentItem()}")
            } else {
                println("ScriptEngine : Non fatal error")
            }

            if (logInErrors) {
                errors.add(ErrorPair("An error occured for${describeCurrentItem()}: ", t))
            } else {
                errors.add(ErrorPair("An error occured: ", t))
            }

            if (finish) {
                scriptRun?.skipCurrent()
                controllerOp {
                    processNextConfiguration(this)
                }
            }
        }
    }

    fun setScript(
        configurator: ConfiguratorController,
        type: ScriptType?,
    ) {
        // Clearing report lets needsScreenshot check every path again for the new script. A null
        // type ends the PROCESSING state, and any other type begins processing.
        report.clear()
        script = null
        if (null == type) {
            configurator.processing.end(ProcessingState.Kind.PROCESSING)
        } else {
            configurator.processing.begin(false)
        }

        script = type
    }

    /**
     * Acts only when the zip exists; split is passed through to saveFile.
     */
    fun zipResults(split: Boolean = false) {
        File(outputZipPath()).let {
            if (it.exists()) {
                AppController.getAppImplementation().saveFile(it, split)
            }
        }
    }

    /**
     * isPrefixed is true only for REPORT_CONFIG_CHOICES.
     */
    private fun startPossibilitiesReport(
        configurator: ConfiguratorController,
        type: DriverType,
        isPrefixed: Boolean = false,
    ) {
        // The report streams every configuration into the collector and then finishes. Any
        // exception stops the script through handleError.
        scriptScope.launchReplacing(ScriptDispatch.SCRIPT, Dispatchers.IO) {
            try {
                buildConfigurations(configurator, type, false)
                    .collect(PossibleCollector(type, this@ConfiguratorScripts, isPrefixed))
                // finishReport runs inside the IO job and may relaunch the next batch from there.
                finishReport(configurator)
            } catch (t: Throwable) {
                handleError(configurator, t)
            }
        }
    }

    /**
     * Entry point for each batch: sets the reference mode, then dispatches on the script type. It
     * acts only in generator mode. finishReport calls it again while products remain. A missing
     * script or any failure while starting goes to handleError.
     */
    @Suppress("LongMethod")
    internal fun launchScript(
        configurator: ConfiguratorController,
        type: DriverType,
    ) {
        if (!ModelConfiguration.isScreenshotGenerator) {
            return
        }
        @Suppress("TooGenericExceptionCaught")
        try {
            val scriptCheck = checkNotNull(script) { "No script to launch" }

            // A batch can override the reference mode for its duration. finishReport resets it.
            Model.instance().setReferenceMode(scriptRun?.batch?.referencesMode ?: ReferencesMode.DEFAULT)
            // Every screenshot type goes through ScreenshotsJob. Report and export types go
            // through their own jobs on the IO scope, and SAVE_PROJECT goes through the
            // dispatcher.
            when (scriptCheck) {
                ScriptType.SCREENSHOT_POSSIBILITIES, ScriptType.SCREENSHOT_ACCESSORIES, ScriptType.SCREENSHOT_FURNITURES, ScriptType.SCREENSHOT_THEMES -> screenshotScript(configurator, type)

                ScriptType.EXPORT_ACCESSORIES, ScriptType.EXPORT_CONFIFURATION -> exportScript(configurator, type)

                ScriptType.REPORT_POSSIBILITIES -> startPossibilitiesReport(configurator, type, false)

                ScriptType.REPORT_CONFIG_CHOICES -> startPossibilitiesReport(configurator, type, true)

                ScriptType.REPORT_THEMES -> reportThemes(configurator, type)

                ScriptType.REPORT_CONFIGURATION_IDS -> reportConfigurationIds(configurator, type)

                ScriptType.REPORT_NO_CONFIGURATION -> reportNoConfiguration(configurator)

                ScriptType.REPORT_DIMENSION_CHECKER -> reportDimensions(configurator)

                ScriptType.SAVE_PROJECT -> saveProject(configurator)
            }
        } catch (t: Throwable) {
            handleError(configurator, t)
        }
    }

    private fun processNextConfiguration(configurator: ConfiguratorController) {
        if (!isScriptActive()) {
            return
        }
        // The first step logs the time since firstConfigTime and fixes startTime.
        if (null == startTime) {
            startTime =
                appendTimingLog(
                    logLines,
                    "First configuration received at",
                    firstConfigTime,
                    "Time from start:",
                )
        }
        // Only the queue-driven types act here; the other types only record the start time.
        when (script) {
            ScriptType.EXPORT_CONFIFURATION, ScriptType.EXPORT_ACCESSORIES -> {
            }

            ScriptType.REPORT_CONFIG_CHOICES -> {
            }

            ScriptType.REPORT_THEMES -> {
            }

            ScriptType.REPORT_POSSIBILITIES, ScriptType.REPORT_CONFIGURATION_IDS, ScriptType.REPORT_NO_CONFIGURATION, ScriptType.SAVE_PROJECT -> {
            }

            ScriptType.SCREENSHOT_ACCESSORIES, ScriptType.SCREENSHOT_FURNITURES, ScriptType.SCREENSHOT_POSSIBILITIES, ScriptType.REPORT_DIMENSION_CHECKER, ScriptType.SCREENSHOT_THEMES -> {
                // An empty queue means the batch is done. finishReport may relaunch for further
                // batches.
                if (pendingConfigurations.isEmpty()) {
                    finishReport(configurator)
                    return
                }
                configCount += 1
                updateRemainingLabel()

                val configuration = pendingConfigurations[0]
                // While more camera views are to come, the head stays queued. The next step then
                // sees the same configuration and shoots again without reloading.
                if (scriptRun?.hasNextView() != true) {
                    pendingConfigurations.removeAt(0)
                }
                // A repeat of the current configuration goes straight to the shot.
                if (currentConfiguration == configuration) {
                    applyScreenshot(configurator)
                    return
                } else {
                    currentConfiguration = configuration

                    println("ScriptEngine : Will load${describeCurrentItem()}")

                    val dataConfiguration = configurator.manager.state.currentConfiguration()
                    // For theme drivers, when the loaded configuration has the same furniture, the
                    // theme is applied through the part chooser on that configuration instead of
                    // reloading, and the method returns.
                    if (driverType?.forThemes == true) {
                        val theme = configuration.themeInstance().theme()
                        currentTheme = theme
                        if (theme != null) {
                            val furniture = dataConfiguration?.furniture()
                            if (dataConfiguration != null && furniture != null && furniture.id() == configuration.furniture().id()) {
                                val target =
                                    PartChooser.Target(
                                        dataConfiguration.instanceId(),
                                        PointOfInterest.Style.POI_CLASSIC,
                                        PartChooser.Target.Type.CONFIGURATION,
                                    ).apply { instanceIds.add(dataConfiguration.instanceId()) }
                                configurator.chooser.choose(
                                    PartChooserItem(theme),
                                    PartChooser.SectionState.create(PartChooser.Section.THEMES, target, emptyList()),
                                )

                                return
                            }
                        }
                    } else currentTheme = null

                    // Any other case does a clean load of the configuration, passing a
                    // ConfigurationLoadedCallback for this object.
                    loadConfiguration(
                        dispatcher,
                        configuration,
                        ConfigurationSession.ConfigurationAction.CLEAN_LOAD_CONFIG,
                        ConfigurationLoadedCallback(this),
                    )
                }
            }

            else -> throw IllegalArgumentException("Unsupported script type : $script")
        }
    }

    private fun exportScript(
        configurator: ConfiguratorController,
        type: DriverType,
    ) {
        // Replaces whatever runs under the SCRIPT key with the export job.
        scriptScope.launchReplacing(ScriptDispatch.SCRIPT, Dispatchers.IO) { ExportScriptJob(this@ConfiguratorScripts, configurator, type).run() }
    }

    private fun reportConfigurationIds(
        configurator: ConfiguratorController,
        type: DriverType,
    ) {
        scriptScope.launchReplacing(ScriptDispatch.SCRIPT, Dispatchers.IO) { ConfigurationIdsReportJob(this@ConfiguratorScripts, configurator, type).run() }
    }

    private fun reportThemes(
        configurator: ConfiguratorController,
        type: DriverType,
    ) {
        scriptScope.launchReplacing(ScriptDispatch.SCRIPT, Dispatchers.IO) { ThemesReportJob(this@ConfiguratorScripts, configurator, type).run() }
    }

    private fun reportDimensions(configurator: ConfiguratorController) {
        scriptScope.launchReplacing(ScriptDispatch.SCRIPT, Dispatchers.IO) { DimensionsReportJob(this@ConfiguratorScripts, configurator).run() }
    }

    private fun reportNoConfiguration(configurator: ConfiguratorController) {
        scriptScope.launchReplacing(ScriptDispatch.SCRIPT, Dispatchers.IO) { NoConfigurationReportAction(this@ConfiguratorScripts, configurator).run() }
    }

    private fun saveProject(configurator: ConfiguratorController) {
        // The save task receives project.copy() rather than the live project.
        val project = configurator.manager.state.project.copy()
        dispatcher.submit(ScriptDispatch.SCRIPT, ProjectSaveTask(project, this, configurator))
    }

    private fun screenshotScript(
        configurator: ConfiguratorController,
        type: DriverType,
    ) {
        scriptScope.launchReplacing(ScriptDispatch.SCRIPT, Dispatchers.IO) { ScreenshotsJob(this@ConfiguratorScripts, configurator, type).run() }
    }

    /**
     * The flags choose the source and the expansion in buildConfigurations. allProducts reads the
     * catalog, usesDriver reads the run's batches, and otherwise the current configuration is
     * used. forAccessories, forPossibilities, forThemes and forLevel1Accessories choose how each
     * product is expanded, and isDetailed sets the detailed options.
     */
    enum class DriverType(
        val allProducts: Boolean = false,
        val forAccessories: Boolean = false,
        val forLevel1Accessories: Boolean = false,
        val forPossibilities: Boolean = false,
        val forThemes: Boolean = false,
        val isDetailed: Boolean = false,
        val usesDriver: Boolean = false,
    ) {
        ALL_ACCESSORIES(allProducts = true, forAccessories = true),
        ALL_LEVEL_1_ACCESSORIES(allProducts = true, forLevel1Accessories = true),
        ALL_FURNITURES(allProducts = true),
        ALL_FURNITURES_DETAILED(allProducts = true, isDetailed = true),
        ALL_FURNITURE_THEMES(allProducts = true, forThemes = true),
        ALL_POSSIBILITIES(allProducts = true, forPossibilities = true),
        ALL_POSSIBILITIES_COMBINATORICS(allProducts = true, forPossibilities = true, isDetailed = true),
        CURRENT_ACCESSORIES(forAccessories = true),
        CURRENT_FURNITURE,
        CURRENT_FURNITURE_DETAILED(isDetailed = true),
        CURRENT_FURNITURE_THEMES(forThemes = true),
        CURRENT_LEVEL_1_ACCESSORIES(forLevel1Accessories = true),
        CURRENT_POSSIBILITIES(forPossibilities = true),
        CURRENT_POSSIBILITIES_COMBINATORICS(forPossibilities = true, isDetailed = true),
        /**
         * For driver types, the batch supplies the possibilities and detailed options, so among
         * these flags only forAccessories, forPossibilities and forThemes change the result.
         */
        DRIVER_ACCESSORIES(forAccessories = true, usesDriver = true),
        DRIVER_FURNITURE(usesDriver = true),
        DRIVER_FURNITURE_DETAILED(isDetailed = true, usesDriver = true),
        DRIVER_POSSIBILITIES(forPossibilities = true, isDetailed = true, usesDriver = true),
        DRIVER_THEMES(forThemes = true, usesDriver = true),
    }

    /**
     * screenshot marks the types that take pictures and is the type handed to the viewer.
     * convertToEmptyModels enables emptyModelsPath. readableName appears in the execution report.
     */
    enum class ScriptType(
        val readableName: String,
        val screenshot: ScreenshotBuilder.ScreenshotType? = null,
        val loadsIn3D: Boolean = false,
        val convertToEmptyModels: Boolean = false,
    ) {
        EXPORT_ACCESSORIES(
            "Export accessories",
            convertToEmptyModels = true,
        ),
        EXPORT_CONFIFURATION("Export configurations"),
        REPORT_CONFIGURATION_IDS("Create a report containing configuration ids"),
        REPORT_THEMES("Create a report containing themes"),
        REPORT_DIMENSION_CHECKER("Create a report about dimensions problems", loadsIn3D = true),
        REPORT_CONFIG_CHOICES("Create a report about config targets and config choices"),
        REPORT_NO_CONFIGURATION("Create a report about configuration problems"),
        REPORT_POSSIBILITIES("Create a report about possibilities"),
        SAVE_PROJECT("Save the current project"),
        SCREENSHOT_ACCESSORIES(
            "Take a screenshot of accessories with an empty structure",
            ScreenshotBuilder.ScreenshotType.AUTOMATIC_ACCESSORY,
            convertToEmptyModels = true,
            loadsIn3D = true,
        ),
        SCREENSHOT_FURNITURES(
            "Take a screenshot of furnitures",
            ScreenshotBuilder.ScreenshotType.AUTOMATIC_FURNITURE,
            loadsIn3D = true,
        ),
        SCREENSHOT_POSSIBILITIES(
            "Take a screenshot of all the possibilities",
            ScreenshotBuilder.ScreenshotType.AUTOMATIC_CONFIGURATION,
            loadsIn3D = true,
        ),
        SCREENSHOT_THEMES(
            "Take a screenshot themes",
            ScreenshotBuilder.ScreenshotType.AUTOMATIC_THEME,
            loadsIn3D = true,
        ),
    }

    /**
     * Keys for launches on scriptScope and the dispatcher; only SCRIPT is used here.
     */
    enum class ScriptDispatch {
        ASYNCH_SCREENSHOT,
        SCRIPT,
    }
}

/** Finishes the script's report on the configurator once the report's work is done. */
class ReportFinishAction(private val scripts: ConfiguratorScripts) : (ConfiguratorController) -> Unit {
    /**
     * Calling it may relaunch the next batch instead of finishing, as finishReport does while
     * products remain.
     */
    override fun invoke(controller: ConfiguratorController) = scripts.finishReport(controller)
}

/** Ends the script on the configurator with [error]. */
class ErrorHandlerAction(private val scripts: ConfiguratorScripts, private val error: Throwable) : (ConfiguratorController) -> Unit {
    override fun invoke(controller: ConfiguratorController) = scripts.handleError(controller, error)
}
