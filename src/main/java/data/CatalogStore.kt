/*
 * Reads the catalogue from the cache database's tables with QueryBuilder queries and TypedCursor
 * reads, turning each row into a core model object through its TempData. Every furniture lookup
 * goes through furnitureQuery and readFurnitures, which also attach each furniture's videos,
 * variants, photos and target overrides. As the ConfigurationCreator, createConfiguration builds a
 * Configuration from a furniture's structure: it saves the dressing's zones as shade targets and
 * the assembly's locations as accessory targets, then puts on each given theme. createPart and the
 * ...Now methods answer with the shades or accessories linked to a target. Configuration ids come
 * from one shared atomic counter that numberAfter can only move up.
 */
package data

import android.util.Log
import app.function.Func1
import app.text.normalize.Pair
import app.util.MiscUtils
import com.talrerel.osmose.core.model.enums.TargetOverrideType
import com.talrerel.osmose.core.model.objects.server.BaseTargetOverride
import com.talrerel.osmose.core.model.enums.FillMode
import com.talrerel.osmose.core.model.enums.documents.FileType
import com.talrerel.osmose.core.model.enums.prices.Application
import com.talrerel.osmose.core.model.enums.prices.ConfigurableType
import com.talrerel.osmose.core.model.enums.prices.Variable
import com.talrerel.osmose.core.model.enums.furniture.CollisionStatus
import com.talrerel.osmose.core.model.objects.server.VolumeCheckerData
import com.talrerel.osmose.core.model.objects.server.VolumeCheckerWorkspace
import com.talrerel.osmose.core.model.enums.assembly.LocationOrientation
import com.talrerel.osmose.core.model.enums.enums_3d.ModelType
import com.talrerel.osmose.core.model.enums.shades.ShadeOpacityStyle
import com.talrerel.osmose.core.model.enums.shades.ShadeRotationStyle
import com.talrerel.osmose.core.model.interfaces.ConfigurationCreator
import com.talrerel.osmose.core.model.interfaces.Modifiable.ModifiableType
import com.talrerel.osmose.core.model.interfaces.parts.PartInstance
import com.talrerel.osmose.core.model.objects.runtime.Configuration
import com.talrerel.osmose.core.model.objects.runtime.search.shades.ShadeSearch
import com.talrerel.osmose.core.model.objects.runtime.ParametricInformation
import com.talrerel.osmose.core.model.objects.runtime.configurationconverter.ConfigurationConverter
import com.talrerel.osmose.core.model.objects.runtime.configurationconverter.ConfigurationPair
import com.talrerel.osmose.core.model.objects.runtime.configurationconverter.PartToDisplay
import com.talrerel.osmose.core.model.objects.server.Accessory
import com.talrerel.osmose.core.model.objects.server.AssemblyLocation
import com.talrerel.osmose.core.model.objects.server.BasePart
import com.talrerel.osmose.core.model.objects.server.Catalog
import com.talrerel.osmose.core.model.objects.server.Category
import com.talrerel.osmose.core.model.objects.server.Furniture
import com.talrerel.osmose.core.model.objects.server.Photo
import com.talrerel.osmose.core.model.objects.server.PriceConfiguration
import com.talrerel.osmose.core.model.objects.server.Shade
import com.talrerel.osmose.core.model.objects.server.Structure
import com.talrerel.osmose.core.model.objects.server.Theme
import com.talrerel.osmose.core.model.objects.server.ThemeLink
import com.talrerel.osmose.core.model.objects.server.Zone
import com.talrerel.osmose.core.model.enums.furniture.SearchField
import com.talrerel.osmose.core.model.objects.runtime.search.generic.Field
import com.talrerel.osmose.core.model.objects.runtime.search.generic.Search
import com.talrerel.osmose.core.model.objects.runtime.search.generic.furnitures.FurnitureField
import com.talrerel.osmose.core.model.objects.server.FurnitureDynamicField
import database.DataStore
import database.records.QueryBuilder
import database.records.TypedCursor
import database.records.TypedCursor.ColumnType.BIG_DECIMAL
import database.records.TypedCursor.ColumnType.BOOLEAN
import database.records.TypedCursor.ColumnType.LONG
import database.records.TypedCursor.ColumnType.STRING
import io.reactivex.Flowable
import io.reactivex.Single
import java.util.concurrent.atomic.AtomicLong
import services.ReportRows
import tables.FurnitureVariantTable
import tables.VideoTable

/**
 * The catalogue's furnitures, structures, themes, shades, zones, accessories and locations as the
 * sync stored them in the cache tables (tables.FurnitureTable, ShadeTable...), and the
 * [ConfigurationCreator] that builds a furniture's configuration of them for ConfigurationConverter.
 * A furniture's zones are the targets of its dressing (dressing_targets), the shades a zone takes
 * its dressing links; its locations are those of its assembly, the accessories a location takes its
 * location links.
 */
class CatalogStore(private val dataLayer: DataLayer) : ConfigurationCreator {
    /**
     * The id of the next configuration. createConfiguration takes it with getAndIncrement, so
     * concurrent builds each get their own id; it starts at 1.
     */
    private val instanceIds = AtomicLong(1L)
    /**
     * Parts the converter registers and removes, by model type and id, in insertion order; every
     * access locks on the map itself.
     */
    private val registeredParts = LinkedHashMap<Pair<ModelType, Long>, BasePart<*, *>>()

    /**
     * The default configuration of the furniture of furnitureId: its structure with its zones and
     * locations, no part placed yet; its furniture (read for it alone) holds info.
     */
    fun readConfiguration(furnitureId: Long, info: ParametricInformation?): Single<Configuration> =
        Single.fromCallable {
            // A single-id read still runs the whole furniture read, with its videos, variants,
            // photos and overrides. When no row matches, the Single fails with the exception
            // below.
            val furniture = furnitures("_id", listOf(furnitureId)).firstOrNull()
                ?: throw IllegalArgumentException("No furniture $furnitureId in the catalogue")
            // An id with no pairs names the default configuration. readConfigurationId calls back
            // into this store (createConfiguration, createPart...) to build it, and the parametric
            // information is set on the result's furniture afterwards.
            ConfigurationConverter.readConfigurationId(
                ConfigurationConverter.configurationId(furniture.catalog().id, furniture.reference(), emptyList()),
                this,
                true).also { it.furniture().setParametricInformation(info) }
        }

    /**
     * The id [ConfigurationConverter.readConfigurationId] reads configuration back from: the catalogue, the
     * furniture's reference (as [readConfiguration] gives it) and a config target and choice a placed part, each pair once.
     */
    fun configurationId(configuration: Configuration): String {
        // Keyed by "code|choice", so the same code and choice placed on several instances gives
        // one pair. For example, two instances of a zone with code SEAT, both holding choice RED,
        // give the single key "SEAT|RED". Insertion order follows the targets, then their
        // instances.
        val pairs = LinkedHashMap<String, ConfigurationPair>()
        for (target in configuration.targets.allTargets()) {
            // Only a target's first config target counts; a target without one adds no pair.
            val code = target.baseTarget.configTargets().firstOrNull() ?: continue
            // Both maps are keyed by instance: shade targets look in the placed shades, every
            // other target in the placed accessories.
            val placed = if (target.isForShades) configuration.shades() else configuration.accessories()
            for (instance in target.allInstances) {
                // An instance with no part, or whose part has no config choice, adds nothing; only
                // the part's first choice is used.
                val choice = placed[instance]?.configChoices?.firstOrNull() ?: continue
                pairs.getOrPut("$code|$choice") { ConfigurationPair(code, choice) }
            }
        }
        // Built by the same configurationId as readConfiguration, so passing this id to
        // readConfigurationId gives the configuration with these choices placed.
        return ConfigurationConverter.configurationId(
            configuration.requireCatalog().id,
            configuration.furniture().reference(),
            pairs.values.toList(),
        )
    }

    /** The default configuration of the furniture of furnitureId, read now ([readConfiguration]). */
    fun configurationFor(furnitureId: Long, info: ParametricInformation?): Configuration =
        readConfiguration(furnitureId, info).blockingGet()

    /** The furnitures of the given internal references, by their catalogue position. */
    fun findFurniture(references: List<String>): List<Furniture> = furnitures("internal_reference", references)

    /** The furnitures of the categories of categoryIds, by their catalogue position. */
    fun furnituresOf(categoryIds: List<Long>): List<Furniture> = furnitures("category_id", categoryIds)

    /** The category furniture is stored in (its row's category_id), null without one. */
    fun categoryOf(furniture: Furniture): Category? {
        // Reads only the row's category_id column.
        val query = QueryBuilder.create(100)
        query.select(FURNITURES, false, "category_id")
        query.from(FURNITURES)
        query.whereEquals(FURNITURES, "_id", furniture.id())
        // ids drops a null category_id, so a furniture without a category, or without a row, gives
        // null before any category lookup.
        return ids(query).firstOrNull()?.let(dataLayer.categories()::find)
    }

    /** The product sheet values of furniture, each with its field of the catalogue, by the field's position. */
    fun datasheetFields(furniture: Furniture): List<FurnitureDynamicField> {
        // The catalogue's sheet fields by id; a furniture value whose field is not among them is
        // dropped by mapNotNull.
        val fields = tables.ProductSheetFieldTable(DataStore.tables()).read(furniture.catalog().id).associateBy { it.id() }
        // Each Triple is destructured as field id, text value and numeric value.
        return fieldValues(furniture.id()).mapNotNull { (fieldId, text, number) ->
            val field = fields[fieldId] ?: return@mapNotNull null
            val data = FurnitureDynamicField.FurnitureDynamicFieldTempData()
            data.furnitureId = furniture.id()
            data.dynamicFieldItemId = fieldId
            data.textValue = text
            data.numericValue = number
            FurnitureDynamicField(data).also { it.setLinkedItem(field) }
        }.sorted()
    }

    /**
     * The furnitures of catalog that match every field of search that holds a value: the simple
     * search's text is in their name, reference, family or a text value of their sheet; a name or
     * reference field's text is in it; a dimension or a numeric sheet value is within the field's
     * min and max; a text sheet value holds the field's text (case ignored).
     */
    fun search(search: Search<*>, catalog: Catalog): List<Furniture> {
        // Only fields with search activated filter. With none, all() on an empty list is true, so
        // every furniture of the catalogue matches.
        val fields: List<Field<*>> = search.allFields().filter { it.isSearchActivated }
        // Runs one fieldValues query per furniture of the catalogue, before any field is checked.
        return furnitures("catalog_id", listOf(catalog.id)).filter { furniture ->
            val values = fieldValues(furniture.id())
            // A furniture stays only if every active field accepts it; the first field that fails
            // stops the check.
            fields.all { field ->
                when (field.predefined as SearchField?) {
                    // The simple text may be in the name, the reference, the family or any sheet
                    // text value. A null entry fails unless the field's text is null too.
                    SearchField.SIMPLE_SEARCH -> (listOf(furniture.name(), furniture.reference(), furniture.family()) + values.map { it.second })
                        .any { it.holdsText(field.textMainValue) }
                    SearchField.NAME -> furniture.name().holdsText(field.textMainValue)
                    SearchField.REFERENCE -> furniture.reference().holdsText(field.textMainValue)
                    // holds is false for a null dimension, so a furniture with no size on that
                    // axis never matches an active dimension field.
                    SearchField.DIMENSION_X -> field.holds(furniture.x)
                    SearchField.DIMENSION_Y -> field.holds(furniture.y)
                    SearchField.DIMENSION_Z -> field.holds(furniture.z)
                    // A field with no predefined kind is a sheet field, matched by its product
                    // sheet field's id. A furniture value with a number is compared by range,
                    // otherwise by text. A furniture with no value for that field fails.
                    null -> values.firstOrNull { it.first == (field as FurnitureField).productSheetField.id() }
                        ?.let { (_, text, number) -> if (number != null) field.holds(number) else text.holdsText(field.textMainValue) } ?: false
                    else -> false
                }
            }
        }
    }

    /** Every furniture of the store, in its order, read when subscribed. */
    /** The furnitures of [ids], read when subscribed to. */
    fun loadByIds(ids: List<Long>): Flowable<Furniture> = Flowable.fromCallable { furnitures("_id", ids) }.flatMapIterable { it }

    /**
     * No filter and no ordering is added here, unlike furnitures(), so rows come in the database's
     * order. The read runs on subscription, and the list is flattened into single items.
     */
    fun all(): Flowable<Furniture> = Flowable.fromCallable { readFurnitures(furnitureQuery()).map { it.first } }.flatMapIterable { it }

    /** The accessories the location of compatibility (an assembly and its location) takes, placed on location. */
    fun compatibleAccessories(
        configuration: Configuration,
        location: PartInstance.PartLocation?,
        compatibility: PartInstance.PartCompatibility,
        fillMode: FillMode,
    ): MutableList<Accessory> = accessories(compatibility, location?.let { PartInstance.from(null, it, compatibility) })

    /**
     * The catalogue's problems the configuration report lists: the furnitures with no structure (or
     * one the store does not hold), those whose dressing has themes none of which is the default one, and
     * the themes whose dressing links no shade.
     */
    fun loadReport(): ReportRows.Report {
        // Every stored structure id, kept as a set so each furniture's structure is checked in
        // constant time.
        val structureIds = HashSet(ids(QueryBuilder.create(60).apply { select(STRUCTURES, false, "_id"); from(STRUCTURES) }))
        // Theme id to its is_default flag; a null flag counts as false.
        val themes = HashMap<Long, Boolean>()
        val themeRows = ArrayList<ReportRows.ThemeRow>()
        val themeQuery = QueryBuilder.create(120)
        themeQuery.select(THEMES, false, "_id", "catalog_id", "dressing_id", "name", "is_default")
        themeQuery.from(THEMES)
        themeQuery.orderBy(THEMES, "position", QueryBuilder.Direction.ASC)
        // Themes in position order; a null catalog or dressing id becomes 0 in the row.
        database().query(themeQuery, LONG, LONG, LONG, STRING, BOOLEAN).use { cursor ->
            while (cursor.moveToNext()) {
                val id = cursor.getLong(0)
                themes[id] = cursor.readValue(4) as Boolean? ?: false
                themeRows.add(ReportRows.ThemeRow(id, cursor.getLongOrNull(1) ?: 0L, cursor.getLongOrNull(2) ?: 0L, cursor.getStringOrNull(3)))
            }
        }
        // The dressing ids that link at least one shade; a theme row whose dressing id is not
        // among them goes into the report's third list.
        val dressingsWithShades = HashSet(ids(QueryBuilder.create(80).apply { select(DRESSING_LINKS, true, "dressing_id"); from(DRESSING_LINKS) }))
        val withoutStructure = ArrayList<ReportRows.FurnitureRow>()
        val withoutDefaultTheme = ArrayList<ReportRows.FurnitureRow>()
        // The bare furniture query, so every furniture is checked, each paired with its
        // structure_id.
        for ((furniture, structureId) in readFurnitures(furnitureQuery())) {
            val row = ReportRows.FurnitureRow(furniture.id(), furniture.catalog()?.id ?: 0L, furniture.name(), furniture.reference())
            // Listed when structure_id is null or names a structure with no row.
            if (structureId == null || structureId !in structureIds) withoutStructure.add(row)
            // A furniture without a dressing matches no theme row, because its null id never
            // equals a row's id, so it is never listed as lacking a default theme.
            val linked = themeRows.filter { it.dressingId == furniture.dressingId() }
            // Listed only when its dressing has themes and none is default. For example, two
            // linked themes with is_default false and null are listed; a dressing with no themes
            // is not.
            if (linked.isNotEmpty() && linked.none { themes[it.id] == true }) withoutDefaultTheme.add(row)
        }
        // Every theme row is kept in position order, and those of dressings without shades are
        // filtered from it.
        return ReportRows.Report(withoutStructure, withoutDefaultTheme, themeRows.filter { it.dressingId !in dressingsWithShades })
    }

    // ConfigurationCreator

    override fun createConfiguration(
        modelInstanceId: Long,
        reference: String,
        themeListCreator: List<Func1<Configuration, Theme>>?,
        isDefaultConfiguration: Boolean,
    ): Configuration {
        // modelInstanceId is used as the catalogue id. The query has no ordering, so with
        // duplicate references the database's first row wins.
        val query = furnitureQuery()
        query.whereEquals(FURNITURES, "catalog_id", modelInstanceId)
        query.whereEquals(FURNITURES, "reference", reference)
        val (furniture, structureId) = readFurnitures(query).firstOrNull()
            ?: throw IllegalArgumentException("No furniture $reference in catalog $modelInstanceId")
        // With no structure_id, the structure is made from the furniture itself (see structure()).
        val structure = structure(furniture, structureId)
        // The 3D files are the structure's, or the furniture's when it has no structure of its own.
        structure.models().addAll(dataLayer.documents().documentsOf(if (structureId == null) furniture else structure, FileType.modelsFileTypes()))
        // Zones are saved as SHADES targets and locations as ACCESSORIES targets, the same kinds
        // targetOverridesOf keys their overrides by. A furniture without a dressing or an assembly
        // gets no targets of that kind.
        furniture.dressingId()?.let { dressingId -> zones(dressingId, furniture.catalog()).forEach { structure.saveTarget(ModifiableType.SHADES, it, false) } }
        furniture.assemblyId()?.let { assemblyId -> locations(assemblyId, furniture.catalog()).forEach { structure.saveTarget(ModifiableType.ACCESSORIES, it, false) } }
        // The next id from the shared counter, with the furniture's catalogue; a theme can only be
        // put on once the targets are saved.
        val configuration = Configuration(instanceIds.getAndIncrement(), furniture.catalog(), furniture, structure)
        // Each creator gets the configuration being built, so it can read its targets; themes are
        // worn in list order, so a later theme's shade covers an earlier one's on the same zone.
        themeListCreator?.forEach { creator ->
            val theme = creator.call(configuration)
            configuration.themeInstance().loadAtInitialization(theme)
            // A configuration made with a theme wears it, as one the theme is chosen on in the panel.
            wearTheme(configuration, theme)
        }
        return configuration
    }

    /** Numbers the configurations made from now on after [id], one a stored configuration keeps. */
    fun numberAfter(id: Long) {
        // Keeps the larger of the current counter and id + 1. For example, with the counter at 5,
        // numberAfter(9) makes it 10, while numberAfter(3) leaves it at 5.
        instanceIds.accumulateAndGet(id + 1, ::maxOf)
    }

    /**
     * Puts on each instance of each zone [theme] links the shade it names there, whether the zone
     * holds a shade yet or not: the store's, else the one the configuration holds elsewhere.
     */
    fun wearTheme(configuration: Configuration, theme: Theme) {
        // Each link names one zone (targetId) and one shade (itemId).
        for (link in theme.links()) {
            // Only shade targets whose base zone id is the link's target; a link to a zone the
            // furniture lacks places nothing.
            val zones = configuration.targets.allTargets().filter { it.isForShades && it.baseTarget.id() == link.targetId() }
            for (instance in zones.flatMap { it.allInstances }) {
                // The modifiable holding the instance's location, passed on to PartToDisplay.
                val parent = configuration.modifiableForInstanceId(instance.location().parentId, false)
                // Tries the store's shade of the link's item id first. If none, it copies, without
                // runtime info, a shade of that id already in the configuration onto this
                // instance. If neither exists, that instance is skipped.
                val shade =
                    createPart(configuration, PartToDisplay.fromItemId(ModifiableType.SHADES, instance, parent, link.itemId()))
                        ?: configuration.shades().values.firstOrNull { it.id() == link.itemId() }?.copyWithoutRuntimeInfo(instance)
                        ?: continue
                // The shade is stored as displayed whether or not the zone already held one.
                configuration.storeDisplayedPart(shade)
            }
        }
    }

    /** The part of the store the segment names (by id or config choice), placed on its instance. */
    override fun createPart(configuration: Configuration, partToDisplay: PartToDisplay): BasePart<*, *>? {
        // The instance's compatibility gives the dressing or assembly and the zone or location
        // that the link queries use.
        val instance = partToDisplay.instance
        // The parts are placed on the instance, so the returned part already carries it.
        val parts: List<BasePart<*, *>> =
            if (partToDisplay.type == ModifiableType.SHADES) shades(instance.compatibility(), instance)
            else accessories(instance.compatibility(), instance)
        // An item id wins; only without one is the reference matched against each part's config
        // choices. The first match in position order is returned.
        return parts.firstOrNull { part ->
            if (partToDisplay.itemId != null) part.id() == partToDisplay.itemId else part.configChoices.contains(partToDisplay.reference)
        }
    }

    /**
     * The parts come with no relationship, so they are not placed on the instance, unlike those of
     * createPart.
     */
    override fun getShadesForZoneNow(configuration: Configuration, instance: PartInstance, fillMode: FillMode): List<Shade> =
        shades(instance.compatibility(), null)

    /**
     * As for shades, the accessories come with no relationship, so none is placed on the instance.
     */
    override fun getAccessoriesForLocationNow(configuration: Configuration, instance: PartInstance, fillMode: FillMode): List<Accessory> =
        accessories(instance.compatibility(), null)

    /**
     * The shades the zone of instance takes, for a shade search; the cache's shades carry none of
     * the search's fields, so search and output narrow nothing here.
     */
    fun search(
        configuration: Configuration,
        output: ShadeSearch.ShadeSearchOutput,
        instance: PartInstance,
        search: ShadeSearch?,
        fillMode: FillMode,
    ): List<Shade> = getShadesForZoneNow(configuration, instance, fillMode)

    /** The theme of itemId. */
    override fun createTheme(definitiveConfiguration: Configuration, itemId: Long, furnitureName: String): Theme =
        themes(listOf(itemId)).firstOrNull() ?: throw IllegalArgumentException("No theme $itemId for $furnitureName")

    /** The themes of the dressing of the configuration's furniture. */
    override fun dressingThemes(configuration: Configuration): List<Theme> {
        // Selects only the theme ids; themes() then reads the rows and their links.
        val query = QueryBuilder.create(120)
        query.select(THEMES, false, "_id")
        query.from(THEMES)
        // A furniture without a dressing returns the empty list inside the argument, so no query
        // runs.
        query.whereEquals(THEMES, "dressing_id", configuration.furniture().dressingId() ?: return emptyList())
        return themes(ids(query))
    }

    // The parts' documents, categories and prices are not in this store: nothing more to fill.
    override fun fillConfigurationData(results: List<Configuration>) {}

    override fun fillShadesData(catalog: Catalog, shades: List<Shade>) {}

    override fun fillAccessoryData(catalog: Catalog, accessories: List<Accessory>) {}

    override fun fillConstructionData(catalog: Catalog, accessories: List<Accessory>) {}

    override fun onConfigurationReady(configuration: Configuration) {}

    /**
     * The error is only logged as a warning; the read goes on.
     */
    override fun onNonFatalError(error: Throwable?) {
        Log.w(TAG, "Configuration read with errors", error)
    }

    override fun registerNewPart(partsToAdd: Map<Pair<ModelType, Long>, BasePart<*, *>>) {
        // Adds or replaces parts under the map's lock.
        synchronized(registeredParts) { registeredParts.putAll(partsToAdd) }
    }

    override fun registerRemovedParts(partsToRemove: Map<Pair<ModelType, Long>, BasePart<*, *>>) {
        // Removes by key only; the parts given as values are not compared.
        synchronized(registeredParts) { partsToRemove.keys.forEach { registeredParts.remove(it) } }
    }

    /**
     * Runs the full shade or accessory query each time it is asked.
     */
    override fun isPartAvailable(configuration: Configuration, part: PartToDisplay): Boolean = createPart(configuration, part) != null

    /**
     * Empties the map under the same lock as the other updates.
     */
    override fun clearRegisteredParts() {
        synchronized(registeredParts) { registeredParts.clear() }
    }

    override fun needsDiff(): Boolean = false

    override fun useBatchedFill(): Boolean = false

    // Rows

    private fun database() = DataStore.tables().database!!

    /** Whether text holds part, case ignored; a search with no text holds everything. */
    private fun String?.holdsText(part: String?): Boolean =
        part == null || (this != null && this.contains(part, ignoreCase = true))

    /** Whether value is within the field's min and max (either may be left open). */
    private fun Field<*>.holds(value: java.math.BigDecimal?): Boolean =
        value != null && (numericMinValue == null || value >= numericMinValue) && (numericMaxValue == null || value <= numericMaxValue) &&
            (numericMainValue == null || value.compareTo(numericMainValue) == 0)

    /** The sheet values of the furniture of furnitureId: the field id, its text and its number. */
    private fun fieldValues(furnitureId: Long): List<Triple<Long, String?, java.math.BigDecimal?>> {
        // The sheet values of one furniture, filtered by the fieldable type "furniture" and its
        // id.
        val query = QueryBuilder.create(200)
        query.select(DYNAMIC_FIELDS, false, "product_sheet_field_id", "text_value", "numeric_value")
        query.from(DYNAMIC_FIELDS)
        query.whereEquals(DYNAMIC_FIELDS, "fieldable_type", "furniture")
        query.whereEquals(DYNAMIC_FIELDS, "fieldable_id", furnitureId)
        return database().query(query, LONG, STRING, BIG_DECIMAL).use { cursor ->
            val values = ArrayList<Triple<Long, String?, java.math.BigDecimal?>>()
            // The field id is read as non-null, while the text and the number may each be null.
            while (cursor.moveToNext()) values.add(Triple(cursor.getLong(0), cursor.getStringOrNull(1), cursor.readValue(2) as java.math.BigDecimal?))
            values
        }
    }

    /** The first column of the rows of query, as ids. */
    private fun ids(query: QueryBuilder): List<Long> =
        database().query(query, LONG).use { cursor ->
            val ids = ArrayList<Long>()
            // A null first column is skipped, so the list can be shorter than the rows.
            while (cursor.moveToNext()) cursor.getLongOrNull(0)?.let(ids::add)
            ids
        }

    /**
     * The column order is the index order readFurnitures reads: 28 columns, from _id at 0 to
     * long_press_configuration_enabled at 27, and its type list must keep the same order.
     */
    private fun furnitureQuery(): QueryBuilder {
        val query = QueryBuilder.create(400)
        query.select(FURNITURES, false, "_id", "catalog_id", "reference", "internal_reference", "reference_pattern", "name", "description",
            "family", "structure_id", "dressing_id", "assembly_id", "price", "eco_tax", "vat", "display_themes", "x", "y", "z", "position", "url",
            "collision_status", "workspace_x", "workspace_y", "workspace_z", "workspace_offset_x", "workspace_offset_y", "workspace_offset_z", "long_press_configuration_enabled")
        query.from(FURNITURES)
        return query
    }

    /**
     * Ordered by position, then by _id, so furnitures sharing a position keep a stable order.
     */
    private fun furnitures(column: String, values: List<Any>): List<Furniture> {
        val query = furnitureQuery()
        query.whereIn(FURNITURES, column, values)
        query.orderBy(FURNITURES, "position", QueryBuilder.Direction.ASC)
        query.orderBy(FURNITURES, "_id", QueryBuilder.Direction.ASC)
        return readFurnitures(query).map { it.first }
    }

    /** The furnitures of query's rows, each with its structure_id, its videos ([VideoTable]), its variants ([FurnitureVariantTable]) and its photos (its documents). */
    private fun readFurnitures(query: QueryBuilder): List<kotlin.Pair<Furniture, Long?>> =
        database().query(query, LONG, LONG, STRING, STRING, STRING, STRING, STRING, STRING, LONG, LONG, LONG,
            BIG_DECIMAL, BIG_DECIMAL, BIG_DECIMAL, BOOLEAN, BIG_DECIMAL, BIG_DECIMAL, BIG_DECIMAL, LONG, STRING, STRING,
            BIG_DECIMAL, BIG_DECIMAL, BIG_DECIMAL, BIG_DECIMAL, BIG_DECIMAL, BIG_DECIMAL, BOOLEAN).use { cursor ->
            val furnitures = ArrayList<kotlin.Pair<Furniture, Long?>>()
            // One Furniture per row, each paired with its structure_id.
            while (cursor.moveToNext()) {
                val data = Furniture.FurnitureTempData()
                data.id = cursor.getLong(0)
                // The catalogue comes from the data layer; a null catalog_id leaves the furniture
                // without one.
                data.catalog = cursor.getLongOrNull(1)?.let(dataLayer::getCatalog)
                // A null reference becomes "", and a null internal reference falls back to the
                // reference.
                data.reference = cursor.getStringOrNull(2) ?: ""
                data.internalReference = cursor.getStringOrNull(3) ?: data.reference
                data.referencePattern = cursor.getStringOrNull(4)
                data.name = cursor.getStringOrNull(5) ?: ""
                data.description = cursor.getStringOrNull(6)
                data.family = cursor.getStringOrNull(7)
                // Column 8, structure_id, is not put on the furniture; it is returned beside it
                // instead.
                data.dressingId = cursor.getLongOrNull(9)
                data.assemblyId = cursor.getLongOrNull(10)
                data.price = cursor.readValue(11) as java.math.BigDecimal?
                data.ecotax = cursor.readValue(12) as java.math.BigDecimal?
                data.vat = cursor.readValue(13) as java.math.BigDecimal?
                data.displayThemes = cursor.readValue(14) as Boolean? ?: false
                // Column 27 is read out of column order; the index, not the position of the line,
                // picks the value.
                data.isLongPressConfigurationEnabled = cursor.readValue(27) as Boolean? ?: false
                // Null dimensions stay null, and search and report then treat them as missing.
                data.x = cursor.readValue(15) as java.math.BigDecimal?
                data.y = cursor.readValue(16) as java.math.BigDecimal?
                data.z = cursor.readValue(17) as java.math.BigDecimal?
                data.position = cursor.getLongOrNull(18) ?: 0L
                // A collision value that safeFromValue does not map, or none at all, falls back to
                // BOX.
                data.url = cursor.getStringOrNull(19)
                // A furniture the back office gives no collision collides by its box, as the built records do.
                data.collisionStatus = cursor.getStringOrNull(20)?.let(CollisionStatus::safeFromValue) ?: CollisionStatus.BOX
                // The volume checker's workspace and its offset; none is an empty one at the origin.
                val workspace = VolumeCheckerWorkspace.VolumeCheckerWorkspaceTempData()
                // A null size or offset reads as zero.
                fun size(column: Int) = cursor.readValue(column) as java.math.BigDecimal? ?: java.math.BigDecimal.ZERO
                workspace.workspaceX = size(21)
                workspace.workspaceY = size(22)
                workspace.workspaceZ = size(23)
                workspace.workspaceOffsetX = size(24)
                workspace.workspaceOffsetY = size(25)
                workspace.workspaceOffsetZ = size(26)
                data.volumeCheckerWorkspace = VolumeCheckerWorkspace(workspace)
                // The structure id rides beside the furniture for createConfiguration and
                // loadReport.
                furnitures.add(Furniture(data) to cursor.getLongOrNull(8))
            }
            // The cursor is closed before the steps below, each of which runs its own queries per
            // furniture.
            furnitures
        }.onEach { (furniture, _) -> furniture.videos.addAll(VideoTable(DataStore.tables()).videosOf(furniture)) }
            .onEach { (furniture, _) -> furniture.variants.addAll(FurnitureVariantTable(DataStore.tables()).variantsOf(furniture)) }
            .onEach { (furniture, _) -> furniture.photos.addAll(dataLayer.documents().documentsOf(furniture, listOf(FileType.PHOTO)).map(::Photo)) }
            .onEach { (furniture, _) -> furniture.targetOverrides.putAll(targetOverridesOf(furniture)) }

    /**
     * The back office's overrides of furniture's zones (accessory_zone) and accessory locations
     * (accessory_location), read with MiscUtils.queryTargetConfigs, by target kind and id.
     */
    private fun targetOverridesOf(furniture: Furniture): Map<Pair<ModifiableType, Long>, BaseTargetOverride> {
        // Keyed by target kind and target id.
        val overrides = HashMap<Pair<ModifiableType, Long>, BaseTargetOverride>()
        // Zone overrides are keyed as SHADES and location overrides as ACCESSORIES, the kinds
        // createConfiguration saves those targets as.
        for ((table, type) in listOf("accessory_zone" to ModifiableType.SHADES, "accessory_location" to ModifiableType.ACCESSORIES)) {
            // Only the overrides of type FURNITURE for this furniture's id.
            MiscUtils.queryTargetConfigs(database(), table, TargetOverrideType.FURNITURE, setOf(furniture.id())).use { cursor ->
                while (cursor.moveToNext()) {
                    val temp = BaseTargetOverride.BaseTargetOverrideTemp()
                    temp.name = cursor.getStringOrNull(2)
                    temp.guidance = cursor.getStringOrNull(3)
                    temp.configTarget = cursor.getStringOrNull(4)
                    // A null rotation increment stays null.
                    temp.rotationIncrement = cursor.readValue(5) as Float?
                    temp.isVisibleInRecap = cursor.readValue(6) as Boolean? ?: true
                    // A later row with the same kind and target id replaces the earlier one.
                    overrides[Pair(type, cursor.getLong(1))] = BaseTargetOverride(temp)
                }
            }
        }
        return overrides
    }

    /** The structure of structureId, or one of the furniture itself when it names none. */
    private fun structure(furniture: Furniture, structureId: Long?): Structure {
        val data = Structure.StructureTempData()
        // With no structure, the furniture's own id, name and reference stand for the structure.
        data.id = structureId ?: furniture.id()
        data.name = furniture.name()
        data.reference = furniture.reference()
        // The catalogue id is narrowed to an Int; it is 0 without a catalogue.
        data.catalogId = furniture.catalog()?.id?.toInt() ?: 0
        // Without a structure id nothing is queried, and the optional fields keep the TempData's
        // defaults.
        if (structureId != null) {
            val query = QueryBuilder.create(200)
            query.select(STRUCTURES, false, "name", "reference", "opacity_style", "rotation_style", "is_room", "support", "is_shelf", "needs_shelf")
            query.from(STRUCTURES)
            query.whereEquals(STRUCTURES, "_id", structureId)
            database().query(query, STRING, STRING, STRING, STRING, BOOLEAN, LONG, BOOLEAN, BOOLEAN).use { cursor ->
                if (cursor.moveToNext()) {
                    // A null name or reference keeps the furniture's.
                    data.name = cursor.getStringOrNull(0) ?: data.name
                    data.reference = cursor.getStringOrNull(1) ?: data.reference
                    // The style strings go through safeFromValue, so unknown or null values are
                    // left to that method.
                    data.shadeOpacityStyle = ShadeOpacityStyle.safeFromValue(cursor.getStringOrNull(2))
                    data.shadeRotationStyle = ShadeRotationStyle.safeFromValue(cursor.getStringOrNull(3))
                    data.isRoom = cursor.readValue(4) as Boolean? ?: false
                    // A null support column is passed as 1.
                    data.support = Structure.supportFromDBFlag(cursor.getNullableInt(5) ?: 1)
                    data.isShelf = cursor.readValue(6) as Boolean? ?: false
                    data.needsShelf = cursor.readValue(7) as Boolean? ?: false
                }
            }
        }
        return Structure(data)
    }

    /** The zones of the dressing, with the flags of their dressing targets. */
    private fun zones(dressingId: Long, catalog: Catalog?): List<Zone> {
        val query = QueryBuilder.create(300)
        query.select(ZONES, false, "_id", "name", "config_target", "guidance", "material_ids", "position", "rotation_increment", "v_in_r")
        query.select(DRESSING_TARGETS, false, "override", "filterable", "auto_apply_everywhere", "auto_add", "m_t", "l_t_s_t")
        // The inner join keeps only zones that have a target row for this dressing, and it gives
        // one Zone per joined row.
        query.from("$ZONES INNER JOIN $DRESSING_TARGETS ON $DRESSING_TARGETS.zone_id = $ZONES._id")
        query.whereEquals(DRESSING_TARGETS, "dressing_id", dressingId)
        return database().query(query, LONG, STRING, STRING, STRING, STRING, LONG, BIG_DECIMAL, BOOLEAN,
            BOOLEAN, BOOLEAN, BOOLEAN, BOOLEAN, BOOLEAN, BOOLEAN).use { cursor ->
            val zones = ArrayList<Zone>()
            while (cursor.moveToNext()) {
                val data = Zone.ZoneTempData()
                data.id = cursor.getLong(0)
                data.name = cursor.getStringOrNull(1)
                data.configTarget = cursor.getStringOrNull(2)
                data.guidance = cursor.getStringOrNull(3)
                // The material ids are parsed from the stored string by
                // Zone.materialIdsFromString.
                data.materialIds = Zone.materialIdsFromString(cursor.getStringOrNull(4))
                data.position = cursor.getLongOrNull(5) ?: 0L
                // The BigDecimal is narrowed to a Float, and null stays null.
                data.rotationIncrement = (cursor.readValue(6) as java.math.BigDecimal?)?.toFloat()
                // A null visible flag means visible.
                data.isVisibleInRecap = cursor.readValue(7) as Boolean? ?: true
                // A null override, filter, auto-apply or auto-add flag means false.
                data.overridable = cursor.readValue(8) as Boolean? ?: false
                data.filterable = cursor.readValue(9) as Boolean? ?: false
                data.autoApplyEverywhere = cursor.readValue(10) as Boolean? ?: false
                data.autoAddOnTheme = cursor.readValue(11) as Boolean? ?: false
                // These two flags are true when null.
                data.isMasterTarget = cursor.readValue(12) as Boolean? ?: true
                data.isLinkedToSimilarTargets = cursor.readValue(13) as Boolean? ?: true
                // Every zone takes the furniture's catalogue, which may be null.
                data.catalog = catalog
                zones.add(Zone(data))
            }
            zones
        }
    }

    /** The accessory locations of the assembly, with whether the salesperson configures each (its assembly target). */
    private fun locations(assemblyId: Long, catalog: Catalog?): List<AssemblyLocation> {
        val query = QueryBuilder.create(300)
        query.select(LOCATIONS, false, "_id", "internal_id", "name", "config_target", "guidance", "position", "orientation", "is_modular", "v_in_r")
        query.select(ASSEMBLY_TARGETS, false, "override")
        // A left join on both location and assembly, so a location with no assembly target row is
        // still read, with a null override.
        query.from("$LOCATIONS LEFT JOIN $ASSEMBLY_TARGETS ON $ASSEMBLY_TARGETS.location_id = $LOCATIONS._id AND $ASSEMBLY_TARGETS.assembly_id = $LOCATIONS.assembly_id")
        query.whereEquals(LOCATIONS, "assembly_id", assemblyId)
        return database().query(query, LONG, STRING, STRING, STRING, STRING, LONG, STRING, BOOLEAN, BOOLEAN, BOOLEAN).use { cursor ->
            val locations = ArrayList<AssemblyLocation>()
            while (cursor.moveToNext()) {
                val data = AssemblyLocation.AssemblyLocationTempData()
                data.id = cursor.getLong(0)
                data.internalId = cursor.getStringOrNull(1)
                data.name = cursor.getStringOrNull(2)
                data.configTarget = cursor.getStringOrNull(3)
                data.guidance = cursor.getStringOrNull(4)
                data.position = cursor.getLongOrNull(5) ?: 0L
                data.orientation = cursor.getStringOrNull(6).let { LocationOrientation.fromValue(it, it) }
                data.isModular = cursor.readValue(7) as Boolean? ?: false
                // A null visible flag means visible.
                data.isVisibleInRecap = cursor.readValue(8) as Boolean? ?: true
                // A null override (no target row) means false.
                data.overridable = cursor.readValue(9) as Boolean? ?: false
                data.catalog = catalog
                locations.add(AssemblyLocation(data))
            }
            locations
        }
    }

    /**
     * The nine common columns come first (indices 0 to 8, read by readPart), and the extra columns
     * follow from index 9. Rows are ordered by position.
     */
    private fun partQuery(table: String, ids: List<Long>, vararg extraColumns: String): QueryBuilder {
        val query = QueryBuilder.create(300)
        query.select(table, false, "_id", "catalog_id", "reference", "name", "family", "position", "price", "vat", "config_choice", *extraColumns)
        query.from(table)
        query.whereIn(table, "_id", ids)
        query.orderBy(table, "position", QueryBuilder.Direction.ASC)
        return query
    }

    /** The shades the dressing links give the zone of compatibility, placed on relationship. */
    private fun shades(compatibility: PartInstance.PartCompatibility, relationship: PartInstance?): MutableList<Shade> {
        // The shade ids that the furniture's dressing links to this zone; containerId is the
        // dressing and targetId the zone.
        val links = QueryBuilder.create(160)
        links.select(DRESSING_LINKS, false, "shade_id")
        links.from(DRESSING_LINKS)
        links.whereEquals(DRESSING_LINKS, "dressing_id", compatibility.containerId)
        links.whereEquals(DRESSING_LINKS, "zone_id", compatibility.targetId)
        // The extra columns surface and unit are read at indices 9 and 10.
        return database().query(partQuery(SHADES, ids(links), "surface", "unit"),
            LONG, LONG, STRING, STRING, STRING, LONG, BIG_DECIMAL, BIG_DECIMAL, STRING, BIG_DECIMAL, STRING).use { cursor ->
            val shades = ArrayList<Shade>()
            while (cursor.moveToNext()) {
                val data = Shade.ShadeTempData()
                readPart(cursor, data, relationship)
                data.surface = cursor.readValue(9) as java.math.BigDecimal?
                data.unit = cursor.getStringOrNull(10)
                // Each shade runs its own queries for its 3D files and its price rules.
                shades.add(withModels(Shade(data)).apply { priceConfigurations().addAll(priceConfigurations(id())) })
            }
            shades
        }
    }

    /** The accessories the location links give the location of compatibility, placed on relationship. */
    private fun accessories(compatibility: PartInstance.PartCompatibility, relationship: PartInstance?): MutableList<Accessory> {
        // The accessory ids linked to this location of this assembly.
        val links = QueryBuilder.create(160)
        links.select(LOCATION_LINKS, false, "accessory_id")
        links.from(LOCATION_LINKS)
        links.whereEquals(LOCATION_LINKS, "assembly_id", compatibility.containerId)
        links.whereEquals(LOCATION_LINKS, "location_id", compatibility.targetId)
        // The extra columns is_modular, x, y and z are read at indices 9 to 12.
        return database().query(partQuery(ACCESSORIES, ids(links), "is_modular", "x", "y", "z"),
            LONG, LONG, STRING, STRING, STRING, LONG, BIG_DECIMAL, BIG_DECIMAL, STRING, BOOLEAN, BIG_DECIMAL, BIG_DECIMAL, BIG_DECIMAL).use { cursor ->
            val accessories = ArrayList<Accessory>()
            while (cursor.moveToNext()) {
                val data = Accessory.AccessoryTempData()
                readPart(cursor, data, relationship)
                data.isModular = cursor.readValue(9) as Boolean? ?: false
                (cursor.readValue(10) as java.math.BigDecimal?)?.let { data.x = it }
                (cursor.readValue(11) as java.math.BigDecimal?)?.let { data.y = it }
                (cursor.readValue(12) as java.math.BigDecimal?)?.let { data.z = it }
                // No volume box and no move of its own (the store holds none): an empty box at the origin, unmoved.
                data.volumeCheckerData = VolumeCheckerData(VolumeCheckerData.VolumeCheckerDataTempData().apply {
                    // All six values are the same ZERO instance, through sizeX.
                    sizeX = java.math.BigDecimal.ZERO; sizeY = sizeX; sizeZ = sizeX; offsetX = sizeX; offsetY = sizeX; offsetZ = sizeX
                })
                // Default-constructed vector and quaternion data.
                data.transformations = app.geometry.Transformations(geometry.Vec3Data(), geometry.QuaternionData())
                // Each accessory runs its own query for its 3D files.
                accessories.add(withModels(Accessory(data)))
            }
            accessories
        }
    }

    /** The price rules linked to the shade of id, in their ids' order. */
    private fun priceConfigurations(shadeId: Long): List<PriceConfiguration> {
        // Links filtered to the SHADE configurable type and this shade's id.
        val links = QueryBuilder.create(160)
        links.select(PRICE_CONFIGURATION_LINKS, false, "price_configuration_id")
        links.from(PRICE_CONFIGURATION_LINKS)
        links.whereEquals(PRICE_CONFIGURATION_LINKS, "price_configurable_type", ConfigurableType.SHADE.serverValue())
        links.whereEquals(PRICE_CONFIGURATION_LINKS, "price_configurable_id", shadeId)
        val query = QueryBuilder.create(120)
        query.select(PRICE_CONFIGURATIONS, false, "_id", "variable", "application")
        query.from(PRICE_CONFIGURATIONS)
        // Rules ordered by id, whatever order the links come in.
        query.whereIn(PRICE_CONFIGURATIONS, "_id", ids(links))
        query.orderBy(PRICE_CONFIGURATIONS, "_id", QueryBuilder.Direction.ASC)
        return database().query(query, LONG, STRING, STRING).use { cursor ->
            val rules = ArrayList<PriceConfiguration>()
            while (cursor.moveToNext()) {
                // Unknown or null variable and application strings go through safeFromValue.
                rules.add(PriceConfiguration(cursor.getLong(0), Variable.safeFromValue(cursor.getStringOrNull(1)), Application.safeFromValue(cursor.getStringOrNull(2))))
            }
            rules
        }
    }

    /** [part] with its 3D files (its documents), which the scene builds the part's model from. */
    private fun <P : BasePart<*, *>> withModels(part: P): P =
        part.apply { models().addAll(dataLayer.documents().documentsOf(this, FileType.modelsFileTypes())) }

    /** The columns of [partQuery] common to shades and accessories. */
    private fun readPart(cursor: TypedCursor, data: BasePart.PartTempData, relationship: PartInstance?) {
        // Indices 0 to 8 follow partQuery's common columns. A null reference or name becomes "",
        // and a null catalogue, position or price stays 0 or null.
        data.id = cursor.getLong(0)
        data.catalogId = cursor.getLongOrNull(1) ?: 0L
        data.reference = cursor.getStringOrNull(2) ?: ""
        data.name = cursor.getStringOrNull(3) ?: ""
        data.family = cursor.getStringOrNull(4)
        data.position = cursor.getLongOrNull(5) ?: 0L
        data.price = cursor.readValue(6) as java.math.BigDecimal?
        data.vat = cursor.readValue(7) as java.math.BigDecimal?
        data.configChoice = cursor.getStringOrNull(8)
        // The instance the part is placed on; null leaves it unplaced.
        data.relationship = relationship
    }

    /**
     * Returns the themes in position order, not in the order of the ids given.
     */
    private fun themes(ids: List<Long>): List<Theme> {
        val query = QueryBuilder.create(200)
        query.select(THEMES, false, "_id", "reference", "name", "position", "price", "is_default", "config_choice", "dressing_id")
        query.from(THEMES)
        query.whereIn(THEMES, "_id", ids)
        query.orderBy(THEMES, "position", QueryBuilder.Direction.ASC)
        return database().query(query, LONG, STRING, STRING, LONG, BIG_DECIMAL, BOOLEAN, STRING, LONG).use { cursor ->
            val themes = ArrayList<Theme>()
            while (cursor.moveToNext()) {
                val data = Theme.ThemeTempData()
                data.id = cursor.getLong(0)
                data.reference = cursor.getStringOrNull(1) ?: ""
                data.name = cursor.getStringOrNull(2) ?: ""
                data.position = cursor.getLongOrNull(3) ?: 0L
                data.price = cursor.readValue(4) as java.math.BigDecimal?
                data.isDefault = cursor.readValue(5) as Boolean? ?: false
                data.configChoice = cursor.getStringOrNull(6)
                // The theme's container is its dressing; it is 0 when the row has none.
                data.containerId = cursor.getLongOrNull(7) ?: 0L
                themes.add(Theme(data))
            }
            themes
        }.onEach { theme -> theme.addLinks(themeLinks(theme.id())) }
    }

    /** The links of the theme of id: the shade it puts on each zone of its dressing. */
    private fun themeLinks(themeId: Long): List<ThemeLink> {
        // One query per theme, run after the theme rows are read.
        val query = QueryBuilder.create(120)
        query.select(THEME_LINKS, false, "_id", "target_id", "item_id", "item_reference")
        query.from(THEME_LINKS)
        query.whereEquals(THEME_LINKS, "theme_id", themeId)
        return database().query(query, LONG, LONG, LONG, STRING).use { cursor ->
            val links = ArrayList<ThemeLink>()
            while (cursor.moveToNext()) {
                val data = ThemeLink.ThemeLinkTempData()
                data.id = cursor.getLong(0)
                data.themeId = themeId
                // A null target or item id becomes 0, and a null item reference becomes "".
                data.targetId = cursor.getLongOrNull(1) ?: 0L
                data.itemId = cursor.getLongOrNull(2) ?: 0L
                data.itemReference = cursor.getStringOrNull(3) ?: ""
                links.add(ThemeLink(data))
            }
            links
        }
    }

    /**
     * The table names every query here uses, and the log tag.
     */
    private companion object {
        const val TAG = "CatalogStore"
        const val FURNITURES = "furnitures"
        const val DYNAMIC_FIELDS = "dynamic_field_link"
        const val STRUCTURES = "structures"
        const val THEMES = "themes"
        const val THEME_LINKS = "theme_links"
        const val SHADES = "shades"
        const val ZONES = "zones"
        const val DRESSING_TARGETS = "dressing_targets"
        const val ASSEMBLY_TARGETS = "assembly_targets"
        const val DRESSING_LINKS = "dressing_links"
        const val PRICE_CONFIGURATIONS = "price_configuration"
        const val PRICE_CONFIGURATION_LINKS = "price_configuration_links"
        const val ACCESSORIES = "accessories"
        const val LOCATIONS = "assembly_locations"
        const val LOCATION_LINKS = "assembly_location_links"
    }
}
