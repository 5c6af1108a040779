package data

import android.content.Context
import app.cache.sync.CacheManager
import app.capture.CaptureRepository
import app.preferences.AppPreferences
import com.talrerel.osmose.core.model.enums.furniture.AccessoryConfig
import com.talrerel.osmose.core.model.enums.furniture.ShadeConfig
import com.talrerel.osmose.core.model.enums.project.EnvironmentType
import com.talrerel.osmose.core.model.objects.server.Catalog
import app.tags.PreferenceRepository
import app.tags.ProjectRepository
import factory.MaterialFactory
import database.DataStore
import database.records.RecordBuilder
import storage.CacheDatabase
import storage.DatabasePreferenceStore
import storage.ProjectDatabase
import java.util.EnumMap

/**
 * The app's data access layer, one instance per [DataLayerType]; repositories
 * ([DataLayerRepository]) read and write through it.
 */
class DataLayer(val type: DataLayerType) {

    /** The stores a data layer can stand for. */
    enum class DataLayerType { PRIMARY, IMPORT }

    /** The kinds of repository a data layer gives. */
    enum class Kind { PROJECTS }

    /**
     * Closes this data layer after its tables were reset or reloaded: the next [getInstance] of
     * its type gives a new one, so nothing read before the reset is kept.
     */
    fun close() {
        synchronized(instances) {
            if (instances[type] === this) {
                instances.remove(type)
            }
        }
    }

    /** A signed-in user; [id] is null before the first login. */
    class User(private val id: String?) {
        fun id(): String? = id
    }

    /** The user of the stored credentials, named by their login. */
    fun currentUser(): User = User(AppPreferences.getUsername())

    // Catalogue

    private val catalogs = CatalogRepository()
    private val accessoryConfigs = DressingConfigs(AccessoryConfig.NO_CONFIG)
    private val shadeConfigs = DressingConfigs(ShadeConfig.NO_CONFIG)

    fun catalogs(): CatalogRepository = catalogs

    /** The catalogue the app shows, null before the first download. */
    fun catalog(translated: Boolean): Catalog? = catalogs.current(translated)

    fun getCurrentCatalog(translated: Boolean): Catalog? = catalogs.current(translated)

    fun getCatalog(id: Long): Catalog? = catalogs.find(id)

    /** The catalogue of that id (see [getCatalog]), looked up by the cache's lookup functions. */
    fun find(id: Long): Catalog? = getCatalog(id)

    /** What each dressing lets the user change on its accessories. */
    fun accessoryConfigs(): DressingConfigs<AccessoryConfig> = accessoryConfigs

    /** What each dressing lets the user change on its shades. */
    fun shadeConfigs(): DressingConfigs<ShadeConfig> = shadeConfigs
    /** The user's projects: [Companion.projectRepository]. */
    fun projectRepository(): ProjectRepository = projectRepository

    // Preferences

    private val preferences = PreferenceRepository(this)

    /** The app's preferences of the local store. */
    fun preferences(): PreferenceRepository = preferences

    fun putString(key: PreferenceRepository.PreferenceKey, value: String?) = preferences.putString(key, value)

    // Documents

    private val documents = DocumentRepository()

    /** The catalogue's document rows of the cache database. */
    fun documents(): DocumentRepository = documents

    // Cache tables

    private val categories = CategoryRepository(this)
    private val versions = VersionRepository()

    /** The catalogue's categories of the cache database. */
    fun categories(): CategoryRepository = categories

    /** The back office's version settings of the cache database. */
    fun versions(): VersionRepository = versions

    /** The features the back office's version settings turn on. */
    fun features(): Features = Features(versions.currentSettings())

    /** Whether the back office shows the points of interest of configuration (POIC) buttons. */
    fun isPoicEnabled(): Boolean = versions.currentSettings().displayPoic

    /** Calls the sync found while mapping tables, registered with it by batch. */
    val apiCalls = ApiCallQueue()

    /** The signed-in account the quote connectors use. */
    fun accountInfo(): AccountInfo = AccountInfo

    companion object {
        private val instances = EnumMap<DataLayerType, DataLayer>(DataLayerType::class.java)

        /** The data layer of type, created on first use. */
        @JvmStatic
        fun getInstance(type: DataLayerType): DataLayer =
            synchronized(instances) { instances.getOrPut(type) { DataLayer(type) } }

        /** The primary data layer. */
        @JvmStatic
        fun getInstance(): DataLayer = getInstance(DataLayerType.PRIMARY)

        fun instance(): DataLayer = getInstance()

        @get:JvmName("instanceProperty")
        val instance: DataLayer
            get() = getInstance()

        val shared: DataLayer
            get() = getInstance()

        val primary: DataLayer
            get() = getInstance()

        val DataLayerInstance: DataLayer
            get() = getInstance()

        // Catalogue, of the primary data layer

        fun catalogs(): CatalogRepository = getInstance().catalogs()

        fun catalogRepository(): CatalogRepository = getInstance().catalogs()

        fun shadeConfigs(): DressingConfigs<ShadeConfig> = getInstance().shadeConfigs()

        /** The document rows of the primary data layer. */
        fun documents(): DocumentRepository = getInstance().documents()

        fun features(): Features = getInstance().features()

        // Cache tables, of the primary data layer

        fun categories(): CategoryRepository = getInstance().categories()

        fun versions(): VersionRepository = getInstance().versions()

        // Projects: the session, the project store and the capture store, set by openProjects.

        /** The app's user session. */
        lateinit var session: Session
            private set

        /** The user's projects. */
        lateinit var projectRepository: ProjectRepository
            private set

        /** The captures of the user's projects. */
        lateinit var captureRepository: CaptureRepository
            private set

        /** Opens the project store of the app of context; done once at start, before a project is read. */
        @JvmStatic
        fun openProjects(context: Context) {
            val database = ProjectDatabase(context).database
            session = Session(context.applicationContext)
            MaterialFactory.open(DatabasePreferenceStore(database))
            captureRepository = CaptureRepository(database)
            projectRepository = ProjectRepository(getInstance(), database, captureRepository)
        }

        /** Opens the cache database of the app of context as the app's store ([DataStore]); done once at start. */
        @JvmStatic
        fun openCache(context: Context) {
            DataStore.open(CacheManager(CacheDatabase(context).database))
        }

        /** The back office's settings of the stored version, or their defaults. */
        @JvmStatic
        fun settings(): VersionSettings = versions().currentSettings()

        // Catalogue parts, of the primary data layer

        /** The furnitures' configurations of the cache database. */
        fun configurations(): CatalogStore = getInstance().catalogStore()

        /** The accessories of the cache database, by the location they go on. */
        fun accessories(): CatalogStore = getInstance().catalogStore()

        /** The shades of the cache database, by the zone they go on. */
        fun shades(): CatalogStore = getInstance().catalogStore()

        /** The furnitures of the cache database. */
        fun catalog(): CatalogStore = getInstance().catalogStore()

        /** The configurations of the project on show in the configurator, found by instance id. */
        fun configurationStore(): configurator.ConfiguratorState.ConfigurationFinder =
            app.controller.AppController.getInstance().data().toolbox

        private val partCache = PartCache()

        /** The part chooser items the user picked. */
        fun partCache(): PartCache = partCache

        /** The cart, kept in the project store opened by openProjects. */
        fun cartRepository(): app.cart.CartRepository = app.cart.CartRepository(captureRepository.database)

        /**
         * A data layer over an import source (a predefined project's file): its projects are the
         * rows of the source's project store (provider's session), copied into a project store of
         * its own in memory, which its [repository] of [Kind.PROJECTS] reads; their tags are the
         * app's, which the source's session shares. An import source calls no API, so controller
         * is not called.
         */
        @JvmStatic
        fun create(provider: app.catalog.CatalogProvider, controller: DataLayerController): DataLayer =
            DataLayer(DataLayerType.IMPORT).also { it.importProjects(provider.session.context) }
    }

    /** The catalogue's home pages, which the home screen's slides show. */
    val homePages = HomePageRepository()

    /** The catalogue's trends, the home screen's other slides. */
    val trends = TrendRepository()

    /** The companies of the catalogues. */
    val companies = CompanyRepository()

    // Tags

    private val tags = app.tags.TagRepository(this)

    /** The tags made on the device, of the local store. */
    fun tagRepository(): app.tags.TagRepository = tags

    // Catalogue parts

    private val catalogStore = CatalogStore(this)

    /** The catalogue's furnitures, themes, shades and accessories of the cache database. */
    fun catalogStore(): CatalogStore = catalogStore

    /** The emptying of the cart, run when the user confirms it. */
    fun pendingTask(): io.reactivex.Completable = cartRepository().clear()

    // Import sources

    /** The projects of the import source of a data layer made by [create]; null for the app's. */
    private var importedProjects: ProjectRepository? = null

    /** The repository of kind: the import source's for a data layer made by [create], else the app's. */
    fun repository(kind: Kind): DataLayerRepository = when (kind) {
        Kind.PROJECTS -> importedProjects ?: projectRepository()
    }

    /**
     * Copies the projects of store (id, name and environment type of each: the rows of its
     * resultsFor, deleted ones included) into a project store in memory, read by [importedProjects].
     */
    private fun importProjects(store: storage.ProjectStore) {
        val database = ProjectDatabase(AppPreferences.appContext, null).database
        store.resultsFor(showArchived = true, showDeleted = true, addedBy = null, search = null).use { rows ->
            while (rows.moveToNext()) {
                val record = RecordBuilder()
                record.putLong("_id", rows.getLong(0))
                record.putString("name", rows.getStringOrNull(1) ?: "")
                record.putString(
                    "environment_type",
                    rows.getStringOrNull(3)?.let { EnvironmentType.safeFromValue(it).name }
                )
                database.insert(ProjectDatabase.PROJECT_TABLE, record)
            }
        }
        importedProjects = ProjectRepository(this, database, CaptureRepository(database))
    }

    /** The store of the current catalogue's parts, which builds the furnitures' configurations. */
    fun current(): CatalogStore = catalogStore

    // Search fields

    /** The data layer the catalogue screens read what is built from the server's data through. */
    fun serverInterface(): DataLayer = this

    /** The search fields of each catalogue, by catalogue id, built once by a server.FurnitureFieldsLoader. */
    val furnitureFieldsCache: com.google.common.cache.Cache<Long, com.talrerel.osmose.core.model.objects.runtime.search.generic.furnitures.FurnitureFields> =
        com.google.common.cache.CacheBuilder.newBuilder().build()

    /** The configuration the cart last applied (a part removed from it, before its recap opens). */
    var appliedConfiguration: com.talrerel.osmose.core.model.objects.runtime.Configuration? = null
        private set

    /** Keeps [configuration] as the one the screen opened next works on ([appliedConfiguration]). */
    fun applyConfiguration(configuration: com.talrerel.osmose.core.model.objects.runtime.Configuration) {
        appliedConfiguration = configuration
    }
}

/** The primary data layer, for callers that import it on its own. */
val DataLayerInstance: DataLayer
    get() = DataLayer.getInstance()
