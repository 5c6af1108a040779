package scene.build

import com.talrerel.osmose.core.model.enums.enums_3d.ModelType
import com.talrerel.osmose.core.model.interfaces.parts.FurniturePart
import com.talrerel.osmose.core.model.objects.runtime.Configuration
import com.talrerel.osmose.core.model.objects.server.Structure
import com.talrerel.osmose.visualization.gdxengine.interfaces.Model3D
import com.talrerel.osmose.visualization.gdxengine.interfaces.Model3DWithParams
import configuration.ModelGroup
import java.io.File

/*
 * The entry factories of the scene builder: each builds the model group of a structure or a part
 * from its model documents (a plain model, or a parametric one with its param files) and attaches
 * it to its configuration: a structure's model is the configuration's instance, a part's model
 * names that instance as its parent (the furniture it is found under once loaded).
 */

private fun <T : ModelGroup<out Model3D<File>>> attachStructure(group: T, configuration: Configuration): T {
    group.model.id = configuration.instanceId()
    return group
}

private fun <T : ModelGroup<out Model3D<File>>> attachPart(group: T, configuration: Configuration): T {
    group.model.id = group.model.partId
    group.model.parentId = configuration.instanceId()
    return group
}

class RegularStructureEntryFactory : SceneBuilder.StructureEntryFactory<ModelGroup<Model3D<File>>> {
    override fun createForStructure(structure: Structure, groupKey: String): ModelGroup<Model3D<File>> =
        SceneBuilder.buildModel(structure.models(), ModelType.furniture, groupKey)

    override fun attach(group: ModelGroup<Model3D<File>>, configuration: Configuration) = attachStructure(group, configuration)
}

class RegularPartEntryFactory : SceneBuilder.PartEntryFactory<ModelGroup<Model3D<File>>> {
    override fun createForPart(part: FurniturePart, groupKey: String): ModelGroup<Model3D<File>> =
        SceneBuilder.buildModel(part.models(), ModelType.accessory, groupKey)

    override fun attach(group: ModelGroup<Model3D<File>>, configuration: Configuration) = attachPart(group, configuration)
}

class RegularShadeEntryFactory : SceneBuilder.PartEntryFactory<ModelGroup<Model3D<File>>> {
    override fun createForPart(part: FurniturePart, groupKey: String): ModelGroup<Model3D<File>> =
        SceneBuilder.buildModel(part.models(), ModelType.shade, groupKey)

    override fun attach(group: ModelGroup<Model3D<File>>, configuration: Configuration) = attachPart(group, configuration)
}

class ParametricStructureEntryFactory : SceneBuilder.StructureEntryFactory<ModelGroup<Model3DWithParams<File>>> {
    override fun createForStructure(structure: Structure, groupKey: String): ModelGroup<Model3DWithParams<File>> =
        SceneBuilder.buildModelWithParams(structure.models(), ModelType.furniture, groupKey)

    override fun attach(group: ModelGroup<Model3DWithParams<File>>, configuration: Configuration) = attachStructure(group, configuration)
}

class ParametricPartEntryFactory : SceneBuilder.PartEntryFactory<ModelGroup<Model3DWithParams<File>>> {
    override fun createForPart(part: FurniturePart, groupKey: String): ModelGroup<Model3DWithParams<File>> =
        SceneBuilder.buildModelWithParams(part.models(), ModelType.accessory, groupKey)

    override fun attach(group: ModelGroup<Model3DWithParams<File>>, configuration: Configuration) = attachPart(group, configuration)
}

class ParametricShadeEntryFactory : SceneBuilder.PartEntryFactory<ModelGroup<Model3DWithParams<File>>> {
    override fun createForPart(part: FurniturePart, groupKey: String): ModelGroup<Model3DWithParams<File>> =
        SceneBuilder.buildModelWithParams(part.models(), ModelType.shade, groupKey)

    override fun attach(group: ModelGroup<Model3DWithParams<File>>, configuration: Configuration) = attachPart(group, configuration)
}
