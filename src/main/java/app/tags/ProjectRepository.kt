package app.tags

import app.capture.CaptureRepository
import com.talrerel.osmose.core.model.application.Model
import com.talrerel.osmose.core.model.enums.application.Strings
import com.talrerel.osmose.core.model.enums.project.EnvironmentType
import com.talrerel.osmose.core.model.objects.runtime.Configuration
import com.talrerel.osmose.core.model.objects.runtime.ParametricInformation
import com.talrerel.osmose.core.model.objects.runtime.Project
import com.talrerel.osmose.core.model.objects.runtime.configurationconverter.ConfigurationConverter
import data.DataLayer
import data.DataLayerRepository
import database.DataStore
import database.records.MappingResult
import database.records.QueryBuilder
import database.records.RecordBuilder
import database.records.TypedCursor.ColumnType
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Single
import storage.Database
import storage.ProjectDatabase.Companion.CONFIGURATION_TABLE
import storage.ProjectDatabase.Companion.PROJECT_TABLE
import tables.ServerCaptureTable
import java.util.Date

/**
 * The user's projects. Each one is a row of the `project` table (name, photo, update date,
 * environment type) with its captures in [captures], its tags in the tag store and its furnitures'
 * configurations in the `furniture_configuration` table (each one's configuration id, which the
 * catalogue reads back, the theme it wears and a made-to-measure furniture's dimensions and doors);
 * the whole project is kept in memory once saved or loaded.
 */
class ProjectRepository(
    dataLayer: DataLayer,
    private val database: Database,
    private val captures: CaptureRepository,
) : DataLayerRepository(dataLayer) {

    /** Copies of the projects saved or loaded, by id. */
    private val projects = HashMap<Long, Project>()

    /** Stores project as a new project and emits it with its new id. */
    fun createProject(project: Project): Flowable<Project> = insertProject(project).toFlowable()

    /** Stores project as a new project, whatever its id; gives it back with its new id. */
    fun insertProject(project: Project): Single<Project> = Single.fromCallable { insert(project) }

    /** Stores project: its row is rewritten, or added when the project has no id yet. */
    fun updateProject(project: Project): Single<Project> = Single.fromCallable { store(project) }

    /** Same as [updateProject], emitting the stored project once. */
    fun saveProject(project: Project): Flowable<Project> = Flowable.fromCallable { store(project) }

    /**
     * Stores project after some of its configurations were added, changed or removed: inserted
     * and updated are the ones it holds, deleted the ones it no longer holds.
     */
    fun saveConfigurations(
        project: Project,
        inserted: List<Configuration>,
        updated: List<Configuration>,
        deleted: Collection<Configuration>,
    ): Flowable<Project> = Flowable.fromCallable { store(project) }

    /**
     * Adds the configurations of project to currentProject and stores the result: as a new project
     * in addMode, else only when currentProject is saved (null otherwise).
     */
    fun save(project: Project, currentProject: Project, addMode: Boolean): Project? {
        if (!addMode && !currentProject.isSaved) {
            return null
        }
        val target = currentProject.copy()
        target.addConfigurations(project.basicConfigurations())
        // A new project has a name, as ProjectService.saveAsNew makes sure.
        if (addMode && target.name().isEmpty()) target.setName(Model.instance().text(Strings.PROJECT_DEFAULT_NAME))
        return if (addMode) insert(target) else store(target)
    }

    /** Marks the stored project of id deleted (its row stays, see ProjectDatabase): lists skip it. */
    fun deleteProject(id: Long): Completable = Completable.fromAction {
        val record = RecordBuilder().apply { putBoolean("deleted", true) }
        database.updateRows(
            listOf(MappingResult(PROJECT_TABLE, listOf(record))),
            QueryBuilder.factory.idEquals(PROJECT_TABLE, "_id", id),
        )
        synchronized(projects) { projects.remove(id) }
    }

    /** Emits the stored projects of ids, in that order; ids of no project are skipped. */
    fun loadProjects(ids: List<Long>): Flowable<Project> =
        Flowable.defer { Flowable.fromIterable(ids.mapNotNull { load(it) }) }

    /** Every stored project, the latest updated first, deleted ones too unless skipDeleted. */
    fun loadAll(skipDeleted: Boolean, filter: ((Project) -> Boolean)?): List<Project> {
        val query = QueryBuilder.create(64)
        query.select(PROJECT_TABLE, false, "_id")
        query.from(PROJECT_TABLE)
        if (skipDeleted) {
            query.whereEquals(PROJECT_TABLE, "deleted", false)
        }
        query.orderBy(PROJECT_TABLE, "last_update", QueryBuilder.Direction.DESC)
        val ids = mutableListOf<Long>()
        database.query(query, ColumnType.LONG).use { cursor ->
            while (cursor.moveToNext()) {
                ids.add(cursor.getLong(0))
            }
        }
        val all = ids.mapNotNull { load(it) }
        return if (filter == null) all else all.filter(filter)
    }

    /** A copy of the stored project of id, or null when there is none. */
    private fun load(id: Long): Project? {
        // Under the lock a save also holds, so a project being stored is not read half written.
        synchronized(projects) {
            // A capture is saved to its own rows (an edited photo, CaptureRepository.saveCapture): read again.
            projects[id]?.let {
                return it.copy().apply {
                    environment().userCaptures().clear()
                    environment().whitePageCaptures().clear()
                    captures.loadCaptures(this)
                }
            }
            val query = QueryBuilder.create(128)
            query.select(PROJECT_TABLE, false, "_id", "name", "photo", "last_update", "environment_type", "server_capture")
            query.from(PROJECT_TABLE)
            query.whereEquals(PROJECT_TABLE, "_id", id)
            val project = database.query(query, ColumnType.LONG, ColumnType.STRING, ColumnType.STRING, ColumnType.LONG, ColumnType.STRING, ColumnType.LONG)
                .use { cursor ->
                    if (!cursor.moveToNext()) return null
                    Project().apply {
                        setId(cursor.getLong(0))
                        setName(cursor.getString(1))
                        setPhoto(cursor.getStringOrNull(2))
                        lastUpdateDate = cursor.getLongOrNull(3)?.let { Date(it) }
                        cursor.getStringOrNull(4)?.let { environment().setType(EnvironmentType.valueOf(it)) }
                        cursor.getLongOrNull(5)?.let { ServerCaptureTable(DataStore.tables()).capture(it) }?.let { environment().serverCaptures().set(it) }
                    }
                }
            captures.loadCaptures(project)
            loadConfigurations(project)
            dataLayer.tagRepository().loadTags(listOf(project), TagRepository.TagLoadMode.FILL)
            keep(project)
            return project
        }
    }

    /** Stores project under its id, or as a new one when it has none. */
    private fun store(project: Project): Project {
        return synchronized(projects) {
            if (!project.isSaved) {
                return insert(project)
            }
            project.lastUpdateDate = Date()
            giveConfigurationIds(project)
            val changed = database.updateRows(
                listOf(MappingResult(PROJECT_TABLE, listOf(projectRecord(project)))),
                QueryBuilder.factory.idEquals(PROJECT_TABLE, "_id", project.id()),
            )
            check(changed == 1) { "No stored project has the id ${project.id()}" }
            captures.storeCaptures(project.id(), project)
            storeConfigurations(project)
            TagSync(project, dataLayer.tagRepository()).invoke()
            keep(project)
            project
        }
    }

    private fun insert(project: Project): Project = synchronized(projects) {
        project.lastUpdateDate = Date()
        project.setId(database.insert(PROJECT_TABLE, projectRecord(project)))
        giveConfigurationIds(project)
        captures.storeCaptures(project.id(), project)
        storeConfigurations(project)
        TagSync(project, dataLayer.tagRepository()).invoke()
        keep(project)
        project
    }

    /** Writes the configurations project holds, in place of the rows it had. */
    private fun storeConfigurations(project: Project) {
        database.delete(CONFIGURATION_TABLE, "project_id = ?", project.id())
        for (configuration in project.basicConfigurations()) {
            database.insert(CONFIGURATION_TABLE, RecordBuilder().apply {
                putLong("project_id", project.id())
                putLong("configuration_id", configuration.id)
                putString("configuration", DataLayer.configurations().configurationId(configuration))
                putLong("theme_id", configuration.themeInstance().theme()?.id())
                configuration.parametricInformation()?.let {
                    putFloat("width", it.width)
                    putFloat("height", it.height)
                    putFloat("depth", it.depth)
                    putFloat("door_count", it.doorPanelCount)
                }
            })
        }
    }

    /**
     * Reads back the stored configurations of project from the catalogue, each with its id (the
     * store numbers the next ones after it), its parts, the theme it wore (loaded alone: the stored
     * shades stand, a shade picked after the theme among them) and a made-to-measure furniture's
     * dimensions.
     */
    private fun loadConfigurations(project: Project) {
        database.query("SELECT configuration_id, configuration, theme_id, width, height, depth, door_count FROM $CONFIGURATION_TABLE " +
            "WHERE project_id = ? ORDER BY configuration_id", listOf(project.id()), ColumnType.LONG, ColumnType.STRING, ColumnType.LONG,
            ColumnType.FLOAT, ColumnType.FLOAT, ColumnType.FLOAT, ColumnType.FLOAT).use { cursor ->
            val store = DataLayer.configurations()
            while (cursor.moveToNext()) {
                // A furniture a sync has since removed from the catalogue leaves its configuration out.
                val configuration = try {
                    ConfigurationConverter.readConfigurationId(cursor.getString(1), store, false)
                } catch (removed: IllegalArgumentException) {
                    continue
                }
                configuration.id = cursor.getLong(0)
                store.numberAfter(configuration.id)
                cursor.getNumber(3)?.let { width ->
                    configuration.furniture().setParametricInformation(ParametricInformation(width.toFloat(),
                        cursor.getNumber(4)!!.toFloat(), cursor.getNumber(5)!!.toFloat(), cursor.getNumber(6)!!.toFloat()))
                }
                cursor.getLongOrNull(2)?.let { themeId ->
                    store.dressingThemes(configuration).firstOrNull { it.id() == themeId }
                        ?.let { configuration.themeInstance().loadFrom(it) }
                }
                project.addConfiguration(configuration)
            }
        }
    }

    /**
     * Numbers the configurations of project that have no id, after the highest one it holds; the
     * project keeps its configurations by id, so they are filed again under their ids.
     */
    private fun giveConfigurationIds(project: Project) {
        val configurations = project.allConfigurations()
        var next = (configurations.maxOfOrNull { it.id } ?: 0L).coerceAtLeast(0L)
        for (configuration in configurations) {
            if (configuration.id <= 0L) {
                configuration.id = ++next
            }
        }
        val basic = project.basicConfigurations()
        project.configurations.clear()
        basic.forEach { project.configurations[it.id] = it }
    }

    private fun projectRecord(project: Project): RecordBuilder = RecordBuilder().apply {
        putString("name", project.name())
        putString("photo", project.photo())
        putLong("last_update", project.lastUpdateDate?.time)
        putString("environment_type", project.environment().type()?.name)
        putLong("server_capture", project.environment().serverCaptures().capture()?.id())
    }

    private fun keep(project: Project) {
        val copy = project.copy()
        synchronized(projects) { projects[project.id()] = copy }
    }

    /** The project table's id query, read by app.callbacks2.ActionRunnable (its last kind) and the cart's items (a_2). */
    val dao: ProjectDao = ProjectDao(database)

    class ProjectDao(private val database: Database) {
        /** The ids of the stored projects that are not deleted, the latest updated first. */
        fun queryIds(): database.Cursor {
            val query = QueryBuilder.create(64)
            query.select(PROJECT_TABLE, false, "_id")
            query.from(PROJECT_TABLE)
            query.whereEquals(PROJECT_TABLE, "deleted", false)
            query.orderBy(PROJECT_TABLE, "last_update", QueryBuilder.Direction.DESC)
            return database.query(query, ColumnType.LONG)
        }
    }

    /** Reads the projects of ids (ActionRunnable gives the latest updated one) into memory. */
    fun handleIds(ids: List<Long>) {
        ids.forEach { load(it) }
    }

    companion object
}
