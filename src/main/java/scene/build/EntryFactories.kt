package scene.build

import com.talrerel.osmose.core.model.enums.catalog.MeasurementSystem
import com.talrerel.osmose.core.model.enums.enums_3d.ModelType
import com.talrerel.osmose.core.model.interfaces.parts.FurniturePart
import com.talrerel.osmose.core.model.objects.runtime.Configuration
import com.talrerel.osmose.core.model.objects.server.Structure
import com.talrerel.osmose.visualization.gdxengine.interfaces.Model3D
import com.talrerel.osmose.visualization.gdxengine.interfaces.Model3DWithParams
import app.cupboarditem.CupboardData
import configuration.ModelGroup
import org.json.JSONObject
import java.io.File

/*
 * The entry factories of the scene builder: each builds the model group of a structure or a part
 * from its model documents (a plain model, or a parametric one with its param files) and attaches
 * it to its configuration: a structure's model is the configuration's instance, a part's model
 * names that instance as its parent (the furniture it is found under once loaded).
 */

/** A structure's entry: its models built by build as a furniture, whose model is the configuration's instance. */
open class StructureEntries<M : Model3D<File>>(
    private val build: (List<Any>, ModelType, String) -> ModelGroup<M>
) : SceneBuilder.StructureEntryFactory<ModelGroup<M>> {
    override fun createForStructure(structure: Structure, groupKey: String): ModelGroup<M> =
        build(structure.models(), ModelType.furniture, groupKey)

    override fun attach(group: ModelGroup<M>, configuration: Configuration): ModelGroup<M> {
        group.model.id = configuration.instanceId()
        return group
    }
}

/** A part's entry: its models built by build as type, whose model names the configuration's instance as its parent. */
open class PartEntries<M : Model3D<File>>(
    private val type: ModelType,
    private val build: (List<Any>, ModelType, String) -> ModelGroup<M>
) : SceneBuilder.PartEntryFactory<ModelGroup<M>> {
    override fun createForPart(part: FurniturePart, groupKey: String): ModelGroup<M> =
        build(part.models(), type, groupKey)

    override fun attach(group: ModelGroup<M>, configuration: Configuration): ModelGroup<M> {
        group.model.id = group.model.partId
        group.model.parentId = configuration.instanceId()
        return group
    }
}

class RegularStructureEntryFactory : StructureEntries<Model3D<File>>(SceneBuilder::buildModel)

class RegularPartEntryFactory : PartEntries<Model3D<File>>(ModelType.accessory, SceneBuilder::buildModel)

class RegularShadeEntryFactory : PartEntries<Model3D<File>>(ModelType.shade, SceneBuilder::buildModel)

/**
 * A parametric structure's entry: its cupboard also takes the configuration's chosen dimensions
 * (its ParametricInformation: width, height, depth as its size) and their door panel count (its extra).
 */
class ParametricStructureEntryFactory : StructureEntries<Model3DWithParams<File>>(SceneBuilder::buildModelWithParams) {
    override fun attach(group: ModelGroup<Model3DWithParams<File>>, configuration: Configuration): ModelGroup<Model3DWithParams<File>> {
        configuration.parametricInformation()?.let {
            // The catalogue's sizes are in its unit (cm, or inches); the scene is in mm.
            val toMm = if (configuration.requireCatalog().measurementSystem() == MeasurementSystem.IMPERIAL) 25.4f else 10f
            group.model.sizeX = it.width * toMm
            group.model.sizeY = it.height * toMm
            group.model.sizeZ = it.depth * toMm
            group.model.extra = JSONObject().put(CupboardData.DOOR_PANEL_COUNT, it.doorPanelCount.toInt()).toString()
        }
        return super.attach(group, configuration)
    }
}

class ParametricPartEntryFactory : PartEntries<Model3DWithParams<File>>(ModelType.accessory, SceneBuilder::buildModelWithParams)

class ParametricShadeEntryFactory : PartEntries<Model3DWithParams<File>>(ModelType.shade, SceneBuilder::buildModelWithParams)
