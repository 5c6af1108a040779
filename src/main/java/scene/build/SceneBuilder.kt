/*
 * Turns furniture configurations, their accessories and their shades into model groups, then hands
 * those groups to a DownloadBatch. Each group carries 3D model settings and the files to download.
 * buildScene is the entry point: it runs buildFurnitures, buildAccessories and buildShades twice,
 * once with regular factories and once with parametric ones, so each part yields either a plain
 * Model3D or a Model3DWithParams. Every builder follows the same order: a factory creates the
 * group for a part or structure, the builder fills in the model from configuration data, and the
 * builder keeps the group returned by the factory's attach. buildModel and buildModelWithParams
 * work out which downloaded files back a model, and addOverrides and setVolume are finishing steps
 * shared by accessories and furniture.
 */
package scene.build

import app.controller.AppController
import app.files.FileDeleter
import app.files.ModelFileEntry
import app.scene4.Furniture2
import app.text.normalize.CommonUtils
import app.text.normalize.Pair
import attributes.DimensionAttributes
import com.badlogic.gdx.math.Quaternion
import com.badlogic.gdx.math.Vector3
import com.badlogic.gdx.utils.Array
import com.talrerel.osmose.core.model.configuration.ModelConfiguration
import com.talrerel.osmose.core.model.enums.catalog.MeasurementSystem
import com.talrerel.osmose.core.model.enums.documents.FileType
import com.talrerel.osmose.core.model.enums.enums_3d.ModelType
import com.talrerel.osmose.core.model.enums.furniture.CollisionStatus
import com.talrerel.osmose.core.model.enums.furniture.DimensionsMode
import com.talrerel.osmose.core.model.enums.typing.FurnitureClassifier
import com.talrerel.osmose.core.model.interfaces.Modifiable
import com.talrerel.osmose.core.model.interfaces.parts.FurniturePart
import com.talrerel.osmose.core.model.interfaces.parts.PartInstance
import com.talrerel.osmose.core.model.objects.runtime.Configuration
import com.talrerel.osmose.core.model.objects.runtime.InstanceState
import com.talrerel.osmose.core.model.objects.server.Accessory
import com.talrerel.osmose.core.model.objects.server.AssemblyLocation
import com.talrerel.osmose.core.model.objects.server.Document
import com.talrerel.osmose.core.model.objects.server.Shade
import com.talrerel.osmose.core.model.objects.server.Structure
import com.talrerel.osmose.core.model.objects.server.Zone
import com.talrerel.osmose.core.model.utils.parts.FloorLayout
import com.talrerel.osmose.core.model.utils.parts.PartsUtils
import com.talrerel.osmose.visualization.gdxengine.interfaces.Model3D
import com.talrerel.osmose.visualization.gdxengine.interfaces.Model3DWithParams
import configuration.DownloadBatch
import configuration.ModelGroup
import data.DataLayer
import measurementkeys.Dimensions
import app.visualization.DimensionType
import placement.SupportType
import geometry.Vec3Data
import app.download.MarkerAxisDefaults
import measurement.Measurements
import physics.CollisionMode
import java.io.File
import java.math.BigDecimal
import app.function.Func1

object SceneBuilder {

    /** Runs task on the render thread, after the frame being built; at once without a running libGDX application. */
    fun enqueue(task: Runnable) {
        val app = com.badlogic.gdx.Gdx.app
        // When Gdx.app is null the task runs synchronously on the calling thread, so the caller
        // cannot count on it being deferred.
        if (app == null) task.run() else app.postRunnable(task)
    }

    /**
     * Creates the group for one accessory or shade. buildAccessories and buildShades call
     * createForPart first, configure the model, then call attach and keep the group that attach
     * returns.
     */
    interface PartEntryFactory<T : ModelGroup<*>> {

        fun createForPart(part: FurniturePart, groupKey: String): T

        fun attach(group: T, configuration: Configuration): T
    }

    /**
     * Structure counterpart of PartEntryFactory, used by buildFurnitures with the same create,
     * fill and attach order.
     */
    interface StructureEntryFactory<T : ModelGroup<*>> {

        fun createForStructure(structure: Structure, groupKey: String): T

        fun attach(group: T, configuration: Configuration): T
    }

    /**
     * Accepts a document when its own isDownloaded flag is set or when the downloaded-documents
     * repository reports its dbId as downloaded. Because the repository answer is compared with
     * true, a null answer counts as not downloaded.
     */
    class DownloadedDocumentFilter : Func1<Document, Boolean> {

        override fun call(document: Document): Boolean {
            val repository = DataLayer.documents()
            return document.isDownloaded || repository.downloadedDocuments.isDownloaded(document.dbId()) == true
        }

        companion object {

            /**
             * Single shared filter passed to FileDeleter.groupByType by both buildModel and
             * buildModelWithParams.
             */
            val instance = DownloadedDocumentFilter()
        }
    }

    /**
     * Groups the given documents by model file type, keeping only those the filter accepts. It
     * then builds a Model3D from the best "model" and "anchor" files. Every grouped entry, of any
     * type, goes into the group's downloadable list, not just the two picked files.
     */
    fun buildModel(
        models: List<Any>,
        type: ModelType,
        groupKey: String
    ): ModelGroup<Model3D<File>> {
        val fileTypesByType = FileDeleter.groupByType(
            DownloadedDocumentFilter.instance,
            models,
            FileType.modelsFileTypes()
        )
        val downloadableFiles = ArrayList<ModelFileEntry>()
        fileTypesByType.values.forEach { downloadableFiles.addAll(it) }

        val modelFile = pickFile(fileTypesByType["model"])
        val anchorFile = pickFile(fileTypesByType["anchor"])
        val model3D = Model3D<File>(
            modelFile,
            anchorFile,
            modelFile?.path.toString(),
            when (type) {
                ModelType.furniture -> Model3D.Type.furniture
                ModelType.accessory -> Model3D.Type.accessory
                ModelType.shade -> Model3D.Type.shade
            },
            groupKey
        )

        return ModelGroup(model3D, downloadableFiles)
    }

    /**
     * Resolves files the same way as buildModel, but builds a Model3DWithParams and also attaches
     * every "param" entry as a parameter file.
     */
    fun buildModelWithParams(
        models: List<Any>,
        type: ModelType,
        groupKey: String
    ): ModelGroup<Model3DWithParams<File>> {
        val modelsByType = FileDeleter.groupByType(
            DownloadedDocumentFilter.instance,
            models,
            FileType.modelsFileTypes()
        )
        val downloadableFiles = ArrayList<ModelFileEntry>()
        modelsByType.values.forEach { downloadableFiles.addAll(it) }

        val modelFile = pickFile(modelsByType["model"])
        val anchorFile = pickFile(modelsByType["anchor"])
        val model3DParams = Model3DWithParams<File>(
            modelFile,
            anchorFile,
            modelFile?.path.toString(),
            when (type) {
                ModelType.furniture -> Model3D.Type.furniture
                ModelType.accessory -> Model3D.Type.accessory
                ModelType.shade -> Model3D.Type.shade
            },
            groupKey
        )

        // All param entries are kept in the order groupByType returned them; none is chosen by
        // priority. A missing "param" key gives an empty libGDX Array.
        val paramFiles = modelsByType["param"]?.map { it.file } ?: emptyList()

        model3DParams.params = Array.with(*paramFiles.toTypedArray())
        return ModelGroup(model3DParams, downloadableFiles)
    }

    // Picks the entry with the lowest priority value, the first one on ties
    fun pickFile(filesByType: List<ModelFileEntry>?): File? {
        return filesByType?.let { filesEntries ->
            when {
                filesEntries.isEmpty() -> null
                filesEntries.size == 1 -> filesEntries[0].file
                else -> filesEntries.minByOrNull { it.priority }?.file
            }
        }
    }

    /**
     * Copies placement data from a part instance onto the group's model and returns the same
     * group. A containerId of zero or below marks a root part: containerId 0 gives isRoot true,
     * while 12 gives false. The container is the configuration's instance id, the joint code comes
     * from the location's first anchor target, and the slot is the location's parent id.
     */
    fun <T : ModelGroup<out Model3D<File>>> applyInstance(
        group: T,
        partInstance: PartInstance,
        instanceState: InstanceState?,
        configuration: Configuration
    ): T {
        val isRoot = partInstance.compatibility().containerId <= 0L
        val model3D = group.model
        model3D.isRoot = isRoot
        model3D.container = configuration.instanceId()
        model3D.jointCode = partInstance.location().firstTargetAsAnchor().targetFor3D()
        model3D.partId = partInstance.id()
        model3D.slotId = partInstance.location().parentId
        // Selection and independence flags are written only when a state is given.
        // buildAccessories passes null, so accessory models leave these fields unchanged.
        if (instanceState != null) {
            // An instance that is not opaque is shown as selected.
            model3D.selected = !instanceState.isOpaque
            model3D.mIsIndependentFromContainer = isRoot
            model3D.mIsIndependentFromJoint = isRoot
        }
        return group
    }

    /**
     * Builds one group per accessory for every configuration in the map, following the map's
     * iteration order.
     */
    fun <T : ModelGroup<out Model3D<File>>> buildAccessories(
        accessories: Map<Configuration, List<Accessory>>,
        factory: PartEntryFactory<T>
    ): List<T> {
        val groups = ArrayList<T>()
        accessories.forEach { entry: Map.Entry<Configuration, List<Accessory>> ->
            val configuration = entry.key
            // Computed once per configuration and copied to each of its accessories as
            // mUsesFloorLayout.
            val modularSuited = FloorLayout.usesFloorLayoutGeneration(configuration)
            val accessories = entry.value
            // The list is handed to PartsUtils.sortAccessories before its items become groups.
            PartsUtils.sortAccessories(accessories)
            accessories.forEach { accessory ->
                val groupKey = accessory.toString()
                val group = factory.createForPart(accessory, groupKey)
                applyInstance(group, accessory.relationship(), null, configuration)
                setVolume(group.model, accessory.volumeCheckerData().dimensions(), accessory.volumeCheckerData().offset())
                val model = group.model
                addOverrides(model, configuration, accessory)
                // The accessory's x, y and z sizes become a dimensions attribute, stored under the
                // builder's key together with its included-in-dimensions flag.
                val dimensions = Dimensions.DimensionsBuilder()
                dimensions.isIncludedInDimensions = accessory.isIncludedInDimensions
                dimensions.setDimensions(accessory.x().toFloat(), accessory.y().toFloat(), accessory.z().toFloat())
                model.attributes.put(dimensions.key, dimensions)

                // Shell layout is off only when a modular configuration holds a non-modular
                // accessory. Every accessory of a non-modular configuration gets true.
                model.usesShellLayout = !configuration.isModular() || accessory.isModular()
                model.mUsesFloorLayout = modularSuited

                // A null classifier maps to UNDEFINED. Any string other than seat, foot or armrest
                // throws IllegalArgumentException and aborts the whole build call.
                model.furnitureType = when (val classifier = accessory.classifier) {
                    null -> Furniture2.FurnitureType.UNDEFINED
                    "seat" -> Furniture2.FurnitureType.SEAT
                    "foot" -> Furniture2.FurnitureType.FOOT
                    "armrest" -> Furniture2.FurnitureType.ARMREST
                    else -> throw IllegalArgumentException("Unsuported accessoryClassifier : $classifier")
                }
                model.mIsModular = accessory.isModular
                model.isEmpty = accessory.isEmpty
                model.extendClickableArea = accessory.extendClickableArea
                // Without a parent location, the removable, rotation, parent-rotation and
                // shade-panel flags are left unchanged.
                accessory.parentLocation()?.let {
                    model.mIsRemovable = it.isRemovable
                    model.mCanRotate = it.isRotatable
                    model.mIsAbleToFollowParentsRotation = it.allowParentRotation()
                    model.mCanReversePanelShade = it.allowShadePanel()
                }

                val transformations = accessory.transformations()
                val positionData = transformations.position
                val position = Vector3(positionData.x, positionData.y, positionData.z)
                val rotationData = transformations.rotation
                val rotation = Quaternion(rotationData.x, rotationData.y, rotationData.z, rotationData.w)
                val transformation = Model3D.Transform(position, rotation)
                // The accessory's transform is applied only when it moves or turns the part. A
                // position of (0,0,0) with rotation (0,0,0,1) leaves overrideTransformation as it
                // was.
                val hasModification = !position.isZero || !transformation.rotation.isIdentity
                if (hasModification) {
                    model.overrideTransformation = transformation
                }
                groups.add(factory.attach(group, configuration))
            }
        }
        return groups
    }

    /**
     * Builds one group per shade and instance-state pair. Unlike accessories, the state is passed
     * to applyInstance, so selection and independence flags are set.
     */
    fun <T : ModelGroup<out Model3D<File>>> buildShades(
        shades: Map<Configuration, List<Pair<Shade, InstanceState>>>,
        factory: PartEntryFactory<T>
    ): List<T> {
        val groups = ArrayList<T>()
        shades.forEach { entry ->
            val configuration = entry.key
            entry.value.forEach {
                val shade = it.first
                val state = it.second
                val groupKey = shade.toString()
                val group = factory.createForPart(shade, groupKey)
                val partInstance = shade.relationship()
                applyInstance(group, partInstance, state, configuration)
                val model = group.model
                // The compatibility targets of the shade's location become the model's member
                // list.
                model.members = CommonUtils.toStringArray(partInstance.location().targetsForCompatibility).toMutableList()
                groups.add(factory.attach(group, configuration))

                // The texture rotation is this configuration's rotation offset for the shade,
                // converted to float.
                group.model.textureRotation = configuration.rotationOffset(shade).toFloat()
            }
        }
        return groups
    }

    /**
     * Builds one group per configuration. The structure goes to the factory, while the furniture
     * supplies the group key, dimensions, collision mode and type.
     */
    fun <T : ModelGroup<out Model3D<File>>> buildFurnitures(
        configurations: List<Configuration>,
        skipIdentityConfigurations: Boolean,
        factory: StructureEntryFactory<T>
    ): List<T> {
        val groups = ArrayList<T>()
        configurations.forEach { configuration: Configuration ->
            val transformations = configuration.transformations()
            val positionData = transformations.position
            val position = Vector3(positionData.x, positionData.y, positionData.z)
            val rotationData = transformations.rotation
            val rotation = Quaternion(rotationData.x, rotationData.y, rotationData.z, rotationData.w)
            val transformation = Model3D.Transform(position, rotation)
            // The transform is dropped only when all of these hold: the configuration is not a
            // room, skipIdentityConfigurations is set, and the transform is a zero position with
            // identity rotation. Rooms always keep it, and with the flag off every configuration
            // keeps it.
            val overrideTransformationToSend = if (!configuration.isRoom
                && skipIdentityConfigurations
                && transformation.position.isZero
                && transformation.rotation.isIdentity
            ) null else transformation
            val furniture = configuration.furniture()
            val structure = configuration.structure()
            val groupKey = furniture.toString()
            val group = factory.createForStructure(structure, groupKey)
            val model = group.model
            model.isRoom = structure.isRoom
            model.partId = configuration.instanceId()
            model.overrideTransformation = overrideTransformationToSend
            // Each support type maps to the orientation of the same name.
            model.orientation = when (structure.support()) {
                SupportType.floor -> Model3D.Orientation.floor
                SupportType.wall -> Model3D.Orientation.wall
                SupportType.ceiling -> Model3D.Orientation.ceiling
                SupportType.floor_and_wall -> Model3D.Orientation.floor_and_wall
                SupportType.wall_or_ceiling -> Model3D.Orientation.wall_or_ceiling
                SupportType.floor_or_wall_or_ceiling -> Model3D.Orientation.floor_or_wall_or_ceiling
            }
            model.transformationFlag = structure.transformationFlag()
            model.isShelf = structure.isShelf
            model.needsShellLayout = structure.needsShelf()
            val configurationDimensions = Dimensions.DimensionsBuilder()
            val dimensionsFurniture = configuration.furniture()
            configurationDimensions.isIncludedInDimensions = structure.isIncludedInDimensions
            // The measurement unit follows the catalog's measurement system.
            configurationDimensions.measurementUnit = when (configuration.requireCatalog().measurementSystem()) {
                MeasurementSystem.IMPERIAL -> Measurements.MeasurementUnit.IMPERIAL
                MeasurementSystem.METRIC -> Measurements.MeasurementUnit.METRIC
            }
            // Missing furniture dimensions become zero; for example, x 80 with a null y gives a
            // size of 80 by 0.
            configurationDimensions.setDimensions(
                (dimensionsFurniture.x ?: BigDecimal.ZERO).toFloat(),
                (dimensionsFurniture.y ?: BigDecimal.ZERO).toFloat(),
                (dimensionsFurniture.z ?: BigDecimal.ZERO).toFloat()
            )
            configurationDimensions.overall.x = (dimensionsFurniture.xOverall ?: BigDecimal.ZERO).toFloat()
            configurationDimensions.overall.y = (dimensionsFurniture.yOverall ?: BigDecimal.ZERO).toFloat()
            configurationDimensions.overall.z = (dimensionsFurniture.zOverall ?: BigDecimal.ZERO).toFloat()
            // Left, front and up excess map onto x, y and z, in that order.
            configurationDimensions.excess.x = (dimensionsFurniture.leftExcess ?: BigDecimal.ZERO).toFloat()
            configurationDimensions.excess.y = (dimensionsFurniture.frontExcess ?: BigDecimal.ZERO).toFloat()
            configurationDimensions.excess.z = (dimensionsFurniture.upExcess ?: BigDecimal.ZERO).toFloat()
            model.attributes.put(configurationDimensions.key, configurationDimensions)
            model.extendClickableArea = structure.extendClickableArea
            model.isLongPressConfigurationEnabled = configuration.furniture().isLongPressConfigurationEnabled
            // Forced POI usage takes precedence over modularity. A modular configuration gets the
            // modular POI toolbar only when the in-app modular config flag is on, and any other
            // configuration gets the default toolbar.
            model.toolbar = when {
                configuration.isForcingPOIUsage -> AppController.forcedPoiToolbar.value
                configuration.isModular -> if (ModelConfiguration.isConfiguratorInAppModularConfigEnabled) {
                    AppController.modularPoiToolbar.value
                } else {
                    AppController.modularToolbar.value
                }
                else -> AppController.defaultToolbar.value
            }

            // View position markers
            val markerCenter = MarkerAxisDefaults.markerCenter
            // Every furniture model gets the same marker center, axis positions and origin from
            // MarkerAxisDefaults, whatever the configuration.
            val xAxisPosition = MarkerAxisDefaults.xAxisPosition
            val yAxisPosition = MarkerAxisDefaults.yAxisPosition
            val zAxisPosition = MarkerAxisDefaults.zAxisPosition
            val markerOrigin = MarkerAxisDefaults.origin
            model.markerCenter = markerCenter
            model.xAxisPosition = xAxisPosition
            model.yAxisPosition = yAxisPosition
            model.zAxisPosition = zAxisPosition
            model.markerOrigin = markerOrigin

            // Box maps to box collision and convex maps to hull collision, while NO_COLLISION
            // turns physics off for the model.
            model.mCollisionModelInUse = when (furniture.collisionStatus()) {
                CollisionStatus.BOX -> CollisionMode.BOX_COLLISION
                CollisionStatus.CONVEX -> CollisionMode.HULL_COLLISION
                CollisionStatus.NO_COLLISION -> CollisionMode.NO_PHYSIC
            }
            // Each dimensions mode maps to the dimension type of the same name, stored as a second
            // attribute beside the size attribute.
            val dimensionsAttribute = DimensionAttributes.DimensionsAttribute(when (configuration.dimensionsMode()) {
                DimensionsMode.FURNITURE_DIMENSION -> DimensionType.FURNITURE_DIMENSION
                DimensionsMode.FURNITURE_DIMENSION_ROTATION -> DimensionType.FURNITURE_DIMENSION_ROTATION
                DimensionsMode.MODULAR_DIMENSION -> DimensionType.MODULAR_DIMENSION
            })
            model.attributes.put(dimensionsAttribute.key, dimensionsAttribute)
            // DEFAULT is the only classifier that maps to UNDEFINED; each other classifier maps to
            // the furniture type of the same name.
            model.furnitureType = when (furniture.classifier) {
                FurnitureClassifier.DEFAULT -> Furniture2.FurnitureType.UNDEFINED
                FurnitureClassifier.ARMCHAIR -> Furniture2.FurnitureType.ARMCHAIR
                FurnitureClassifier.CARPET -> Furniture2.FurnitureType.CARPET
                FurnitureClassifier.CHAIR -> Furniture2.FurnitureType.CHAIR
                FurnitureClassifier.PARQUET -> Furniture2.FurnitureType.PARQUET
                FurnitureClassifier.ROOLS -> Furniture2.FurnitureType.ROOLS
                FurnitureClassifier.SOFA -> Furniture2.FurnitureType.SOFA
                FurnitureClassifier.TABLE -> Furniture2.FurnitureType.TABLE
                FurnitureClassifier.TILES -> Furniture2.FurnitureType.TILES
            }
            // Navigation is off when the banner recap is enabled globally or when this
            // configuration uses in-app configuration.
            model.isNavigationEnabled = !ModelConfiguration.isConfiguratorBannerRecapEnabled && !configuration.isUsingInAppConfig
            model.usesFloorLayoutGeneration = FloorLayout.usesFloorLayoutGeneration(configuration)
            // Furniture models always have mUsesFloorLayout set to false and record floor layout
            // generation in usesFloorLayoutGeneration. Accessories do the reverse and carry it in
            // mUsesFloorLayout.
            model.mUsesFloorLayout = false
            model.mIsModular = configuration.isModular()
            // The furniture's volume checker workspace becomes the model's volume.
            setVolume(model, furniture.volumeCheckerWorkspace().workspace(), furniture.volumeCheckerWorkspace().offset())
            addOverrides(model, configuration, configuration.structure())
            groups.add(factory.attach(group, configuration))
        }
        return groups
    }

    /**
     * Builds a batch for one configuration's accessories and shades only. A parametric
     * configuration sends both lists to the parametric maps, and any other sends them to the
     * regular maps, so the other pair of maps stays empty. No furniture or POI documents are
     * included, and identity transforms are kept.
     */
    fun buildConfigurationScene(
        configuration: Configuration,
        systemicAccessories: List<Accessory>,
        systemicShades: List<Pair<Shade, InstanceState>>
    ): DownloadBatch {
        val accessories = LinkedHashMap<Configuration, List<Accessory>>()
        val parametricAccessories = LinkedHashMap<Configuration, List<Accessory>>()
        val shades = LinkedHashMap<Configuration, List<Pair<Shade, InstanceState>>>()
        val parametricShades = LinkedHashMap<Configuration, List<Pair<Shade, InstanceState>>>()
        when {
            configuration.isParametric -> {
                parametricAccessories[configuration] = systemicAccessories
                parametricShades[configuration] = systemicShades
            }
            else -> {
                accessories[configuration] = systemicAccessories
                shades[configuration] = systemicShades
            }
        }
        val systemicFurnitures = emptyList<Configuration>()
        val parametricFurnitures = emptyList<Configuration>()
        val pois = emptyList<Document>()

        return buildScene(
            systemicFurnitures, accessories, shades,
            parametricFurnitures, parametricAccessories, parametricShades,
            pois, false
        )
    }

    /**
     * Each part group goes into one of two lists: regular factories build plain models, and
     * parametric factories build models with parameter files. Within each list, furniture comes
     * first, then accessories, then shades. Both lists and the POI documents are loaded into a new
     * batch.
     */
    fun buildScene(
        systemicFurnitures: List<Configuration>,
        systemicAccessories: Map<Configuration, List<Accessory>>,
        systemicShades: Map<Configuration, List<Pair<Shade, InstanceState>>>,
        parametricFurnitures: List<Configuration>,
        parametricAccessories: Map<Configuration, List<Accessory>>,
        parametricShades: Map<Configuration, List<Pair<Shade, InstanceState>>>,
        pois: List<Document>,
        skipIdentityConfigurations: Boolean
    ): DownloadBatch {
        val batch = DownloadBatch()
        val systemicEntries = ArrayList<ModelGroup<out Model3D<File>>>()

        systemicEntries.addAll(buildFurnitures(
                systemicFurnitures, skipIdentityConfigurations, RegularStructureEntryFactory()))
        systemicEntries.addAll(buildAccessories(
                systemicAccessories, RegularPartEntryFactory()))
        systemicEntries.addAll(buildShades(
                systemicShades, RegularShadeEntryFactory()))

        val parametricEntries = ArrayList<ModelGroup<out Model3DWithParams<File>>>()
        parametricEntries.addAll(buildFurnitures(
                parametricFurnitures, skipIdentityConfigurations, ParametricStructureEntryFactory()))
        parametricEntries.addAll(buildAccessories(
                parametricAccessories, ParametricPartEntryFactory()))
        parametricEntries.addAll(buildShades(
                parametricShades, ParametricShadeEntryFactory()))

        batch.load(systemicEntries, parametricEntries, pois)
        return batch
    }

    /**
     * Adds target overrides only when configuration.isUsingPOIs(false) is true.
     */
    fun <T : Model3D<File>> addOverrides(
        model: T,
        configuration: Configuration,
        modifiable: Modifiable
    ) {
        if (configuration.isUsingPOIs(false)) {
            // Assembly overrides are added only when the furniture has an assembly id; the id
            // value itself is not used.
            configuration.furniture().assemblyId()?.let {
                // Creates one override per overridable assembly location, keyed by its internal
                // id, with the second argument true and the third false. The last flag comes from
                // isModularLocation, given the accessory the configuration holds on this part at
                // that location.
                val assemblyOverrides = modifiable.overridableTargets<AssemblyLocation>(Modifiable.ModifiableType.ACCESSORIES).map { location ->
                    val inConfigurationAccessory = configuration.accessoryOnParentAndLocation(
                        modifiable.idAsParent(),
                        location.id()
                    )
                    Model3D.TargetOverride(
                        location.internalId(),
                        true,
                        false,
                        location.isModularLocation(inConfigurationAccessory)
                    )
                }
                model.addTargetOverrides(assemblyOverrides)
            }
            // With a dressing id, every material id of every overridable zone becomes an override
            // with only the third argument true. For example, two zones holding materials a, b and
            // c yield three overrides.
            configuration.furniture().dressingId()?.let {
                val materialIds = modifiable.overridableTargets<Zone>(Modifiable.ModifiableType.SHADES).flatMap { zone ->
                    zone.materialIds()
                }
                val dressingOverrides = materialIds.map { materialId: String ->
                    Model3D.TargetOverride(
                        materialId,
                        false,
                        true,
                        false
                    )
                }
                model.addTargetOverrides(dressingOverrides)
            }
        }
    }

    /**
     * Copies the workspace values into the model's volumeWorkspace as a new Vector3.
     */
    fun setVolume(model: Model3D<*>, workspace: Vec3Data, offset: Vec3Data) {
        model.volumeWorkspace = Vector3(workspace.x, workspace.y, workspace.z)

        // The offset is built but not applied to the model
        val offsetVector = Vector3(offset.x, offset.y, offset.z)
    }
}
