/*
 * Specialises the file loader for ParamModel parameters that describe cupboards. createRoom builds
 * a CupboardFurniture from the parameter's sizes, offsets, id, content file, extras and anchor
 * file. createPlacement always returns an empty model, and createMaterial is inherited unchanged.
 * createItem looks up the parent cupboard by parentId in the room's ObjectSet, builds new cupboard
 * data from the parent's data plus the parameter's extras, and wraps it in a CupboardItemUpdate.
 * Any other Model3D passed to createRoom raises a GdxRuntimeException.
 */
package app.command2;

import com.badlogic.gdx.utils.GdxRuntimeException;
import com.talrerel.osmose.visualization.gdxengine.interfaces.Model3D;
import com.talrerel.osmose.visualization.gdxengine.interfaces.ParamModel;
import app.asset.AssetDescriptor;
import collection.ArrayList2;
import app.cupboard.CupboardFurniture;
import app.cupboard.CupboardFurnitureData;
import app.cupboarditem.CupboardData;
import app.cupboarditem.CupboardItemUpdate;
import components.ComponentRegistry;
import components.LayoutContext;
import app.error.ExecutionException2;
import app.error.ValidationException;
import app.model.ModelHandle;
import app.modeldata.ModelData;
import app.scene2.ObjectSet;
import app.scene4.Furniture2;
import app.scene4.ItemUpdate;

import java.io.File;
import java.util.Objects;

public class ParamModelLoader extends FileModelLoader {

  public ParamModelLoader() {
    this.description = "CmdLoadParam";
  }

  @Override
  public Furniture2 createRoom(final Model3D<? extends File> modelParam) {
    Furniture2 model;

    // The type is checked before the cast so that a plain Model3D fails with a clear message.
    if (!(modelParam instanceof ParamModel)) {
      throw new GdxRuntimeException("Not a valid ModelParam instance");
    }

    final ParamModel extendedModel = (ParamModel) modelParam;

    final CupboardFurnitureData cupboard = new CupboardFurnitureData(
            extendedModel.sizeX,
            extendedModel.sizeY,
            extendedModel.sizeZ,
            extendedModel.offsetX,
            extendedModel.offsetY,
            extendedModel.id,
            (File) extendedModel.content,
            extendedModel.extra,
            (File) extendedModel.anchor);

    model = new CupboardFurniture(null, cupboard, modelParam.transform,modelParam.options, new ModelHandle(modelParam));
    return model;
  }

  @Override
  public ModelData createPlacement(
          final LayoutContext entity, final Model3D<? extends File> modelParam) {

    // The anchor file is already passed into the cupboard data, so no separate override model is
    // loaded.
    return new ModelData(new AssetDescriptor( "", ModelData.class, false));
  }

  @Override
  public ItemUpdate createItem(
          final Model3D<? extends File> modelParam, final Furniture2 parentInstance) {
    final ObjectSet objectSet = (ObjectSet) ComponentRegistry.get(ObjectSet.roomComponentId);

    /* Extend the parent Cupboard furniture description. */
    final Furniture2 cupboard = objectSet.findById(modelParam.parentId);
    // instanceof is also false for null, so an unknown parentId raises the same exception.
    if (!(cupboard instanceof CupboardFurniture)) {
      throw new GdxRuntimeException(
              "Not a valid parentInstanceID : should match" + " a Cupboard instance ID");
    }

    final CupboardData sourceData = ((CupboardFurniture) cupboard).cupboard.data;
    // A parent cupboard without data fails here with a NullPointerException.
    Objects.requireNonNull(sourceData);

    // Copy of the parent data, so the parent itself stays untouched.
    final CupboardData extendedCupboardData = new CupboardData();
    // Sizes and offsets are set into the new object's own fields, and the items and extras go into
    // new lists. The list elements and property values themselves are still shared with the
    // parent.
    extendedCupboardData.size.set(sourceData.size);
    extendedCupboardData.offset.set(sourceData.offset);
    extendedCupboardData.mode = sourceData.mode;
    extendedCupboardData.items = new ArrayList2<>(sourceData.items);
    extendedCupboardData.properties.putAll(sourceData.properties);
    extendedCupboardData.extras = new ArrayList2<>(sourceData.extras);

    // Only a ParamModel contributes extras, so any other Model3D gets a plain duplicate of the
    // parent's data.
    if (modelParam instanceof ParamModel) {
      extendedCupboardData.merge(((ParamModel) modelParam).extra);
    }

    final CupboardItemUpdate update =
            new CupboardItemUpdate(
                    (CupboardFurniture) cupboard,
                    extendedCupboardData,
                    modelParam.content,
                    modelParam.anchor,
                    modelParam.id,
                        modelParam.origin,
                    modelParam.transform,
                    modelParam.options);

    return update;
  }

  @Override
  public void attachAccessory(
          final Furniture2 furniture,
          final ItemUpdate entity,
          final boolean revert,
          final Model3D.SpawnPoint options)
          throws ExecutionException2, ValidationException {
    // Delegates with the same arguments, so behaviour matches the file loader.
    super.attachAccessory(furniture, entity, revert,  options);
  }
}
