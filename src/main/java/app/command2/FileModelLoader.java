/*
 * Turns a Model3D whose content and anchor are java.io.File objects into furniture, item updates,
 * placement models and material requests for the scene loader. createRoom and createItem choose
 * the room or plain variant from the isRoom flag, add one component per attribute, and then attach
 * a model asset built from the content file. createPlacement loads an override model through the
 * entity's model component when the anchor file has a path, and otherwise returns a model with an
 * empty path. Every file path is made absolute and its separators are changed to '/' before use.
 */
package app.command2;

import app.asset.AssetDescriptor;
import task.AssetLoadTask;
import app.asset.AssetRequest;
import app.component.ModelComponent;
import app.component.ModelComponents;
import components.Attribute2;
import components.ComponentRegistry;
import app.entity.Entity;
import components.LayoutContext;
import app.model.ModelHandle;
import app.modeldata.ModelData;
import app.room.RoomFurniture;
import app.room.RoomItemUpdate;
import app.scene4.Furniture2;
import app.scene4.ItemUpdate;
import com.talrerel.osmose.visualization.gdxengine.interfaces.Model3D;

import java.io.File;
import java.util.regex.Matcher;

public class FileModelLoader extends ModelSceneLoader<File> {

  /** The model files are Draco-compressed. */
  public boolean draco;

  public FileModelLoader() {
    this.description = "CmdLoad";
  }

  @Override
  public Furniture2 createRoom(final Model3D<? extends File> modelParam) {
    // Content must be non-null here, because this method does not check it. On Windows,
    // quoteReplacement turns "\" into "\\", which as a regex matches one backslash, so
    // "C:\m\a.obj" becomes "C:/m/a.obj". Where the separator is already '/', the call changes
    // nothing.
    final String modelPath =
            modelParam
                    .content
                    .getAbsolutePath()
                    .replaceAll(Matcher.quoteReplacement(File.separator), "/");
    final AssetLoadTask modelAssetDesc =
            AssetLoadTask.of(modelPath, modelParam.assetParams, false);
    Furniture2 model;

    // Room models get the RoomFurniture subtype, while all other models use plain Furniture2 with
    // the same arguments.
    if (modelParam.isRoom) {
      model = new RoomFurniture(null, modelParam.id,modelParam.transform, modelParam.options, new ModelHandle(modelParam));

    } else {
      model = new Furniture2(null, modelParam.id, modelParam.transform, modelParam.options, new ModelHandle(modelParam));
    }

    // Components are added from the attributes before the model asset is set.
    for (final Attribute2.AttributeValue attrValue : modelParam.getAttributes()) {
      ComponentRegistry.addComponent(model, attrValue);
    }

    model.setModelSafely(modelAssetDesc);
    return model;
  }

  @Override
  public ModelData createPlacement(
          final LayoutContext entity, final Model3D<? extends File> modelParam) {
    ModelData overrideModel;
    // The override applies only when an anchor file exists and its absolute path is not empty.
    if (modelParam.anchor != null && !((File) modelParam.anchor).getAbsolutePath().isEmpty()) {
      final String overrideModelPath =
              modelParam
                      .anchor
                      .getAbsolutePath()
                      .replaceAll(Matcher.quoteReplacement(File.separator), "/");
      overrideModel =
              ((ModelComponent) ((Entity) entity)
                      .getComponent(ModelComponents.MODEL))
                      .load(ModelData.class, AssetRequest.create(overrideModelPath, false));
    } else {
      // With no usable anchor, a ModelData with an empty-path descriptor is returned instead of
      // null.
      overrideModel = new ModelData(new AssetDescriptor("", ModelData.class, false));
    }
    return overrideModel;
  }

  @Override
  public AssetRequest createMaterial(final Model3D<? extends File> modelParam) {
    String materialPath;
    // If there is no content, the path stays null and no request is built.
    if (modelParam.content != null)
      materialPath =
              modelParam
                      .content
                      .getAbsolutePath()
                      .replaceAll(Matcher.quoteReplacement(File.separator), "/");
    else materialPath = null;

    // Even with content present, the result can still be null because AssetLoadTask.ofOrNull may
    // return null.
    final AssetRequest materialRequest =
            modelParam.content != null
                    ? AssetLoadTask.ofOrNull(materialPath, modelParam.assetParams, false)
                    : null;
    return materialRequest;
  }

  @Override
  public ItemUpdate createItem(
          final Model3D<? extends File> modelParam, final Furniture2 parentFurniture2) {
    ItemUpdate update;
    // Room models go through the RoomItemUpdate.create factory, and other models use the
    // ItemUpdate constructor directly.
    if (modelParam.isRoom) {
      update = RoomItemUpdate.create(parentFurniture2, modelParam.id, modelParam.origin, modelParam.transform, modelParam.options);
    } else {
      update = new ItemUpdate(parentFurniture2, modelParam.id, modelParam.origin, modelParam.transform, modelParam.options);
    }
    for (final Attribute2.AttributeValue attrValue : modelParam.getAttributes()) {
      ComponentRegistry.addComponent(update, attrValue);
    }

    // An update without content keeps its attributes and transform but gets no model asset.
    if (modelParam.content != null) {
      final String modelPath =
              ((File) modelParam.content)
                      .getAbsolutePath()
                      .replaceAll(Matcher.quoteReplacement(File.separator), "/");
      final AssetLoadTask modelAsset =
              AssetLoadTask.of(modelPath, modelParam.assetParams, false);
      update.setModelSafely(modelAsset);
    }

    return update;
  }
}
