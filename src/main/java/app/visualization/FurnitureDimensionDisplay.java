/*
 * Measures a piece of furniture, or one chosen piece of its composition once selected, and labels
 * the box size in the current unit. rebuildGeometry reads selectedRoot to choose the objects to
 * measure and the box orientation. It then fills the box through collectBounds, rebuilds the mesh
 * and sets the label. The item and child change callbacks lead into toggleSelection. That method
 * moves selectedRoot between null (the whole composition) and a chosen piece, rebuilds, and moves
 * the group-1 highlight to that piece's shadable children.
 */
package app.visualization;

import app.poi.FunctionSwitch;
import app.scene4.Furniture2;
import app.scene4.ItemUpdate;
import bounding.BoundsComponents;
import collection.ArrayList2;
import com.talrerel.osmose.visualization.gdxengine.basics3d.model.BasicObj;
import com.talrerel.osmose.visualization.gdxengine.basics3d.model.Shadable;
import dimensions.DimensionSettings;
import geom.bounds.BoundingBox2;
import java.util.Map;
import com.badlogic.gdx.math.Matrix4;
import measurement.Measurements;
import measurementkeys.Dimensions;
import scene.SceneNode;
import app.color.ColorSource;
import transform.TransformComponent;
import transform.TransformComponents;
import com.badlogic.gdx.math.Vector3;

public class FurnitureDimensionDisplay extends BaseDimensionDisplay {

  @Override
  public void rebuildGeometry() {
    final Matrix4 referenceFromWorld;
    final ArrayList2<Furniture2> furnitureList;

    // With a selection, the box uses the selected piece's world transform with its translation
    // zeroed. It covers everything that collectAll gathers under that piece.
    if (selectedRoot != null) {
      final Matrix4 selectedWorldFromObject = ((TransformComponent
      ) selectedRoot.getComponent(
          TransformComponents.TRANSFORM
      )).worldTransform;

      referenceFromWorld = new Matrix4(selectedWorldFromObject);
      referenceFromWorld.setTranslation(0, 0, 0);
      furnitureList = new ArrayList2<>(16);
      selectedRoot.collectAll(furnitureList);
    } else {
      final Matrix4 worldFromObject = ((TransformComponent
      ) rootObject.getComponent(
          TransformComponents.TRANSFORM
      )).worldTransform;

      referenceFromWorld = new Matrix4(worldFromObject);
      referenceFromWorld.setTranslation(0, 0, 0);
      furnitureList = rootObject.getRootParent()
          .filter(
              DisplayFactory.HAS_MEASURE_COMPONENT
          );
    }
    collectBounds(furnitureList, referenceFromWorld);

    rebuildDisplay(viewport);

    if (rootObject != null) {
      final Measurements measureComponent =
          (Measurements) rootObject.getComponent(Dimensions.MEASUREMENTS);
      final Measurements.MeasurementUnit unit =
          measureComponent.current.unit;
      // The box size is scaled by the unit's conversionFromMm, so 1200 with a factor of 0.1 gives
      // a label of 120.
      final Vector3 m = boundingBox.getSize();
      final Vector3 unittedDimensions = new Vector3(m);
      unittedDimensions.scl(
          unit.conversionFromMm);

      setLabel(
          unittedDimensions,
          unit.symbol);
    }

  }

  public FurnitureDimensionDisplay(final DimensionSettings settings, final Furniture2 object, final SceneNode viewport) {
    super(settings, object, viewport);
  }


  /**
   * True when the external model box is null or empty.
   */
  public static boolean hasNoExternalBounds(final BasicObj object) {
    final BoundingBox2 bb = object.getExternalModelBB();
    return (bb == null) || bb.isEmpty();
  }

  public static boolean hasMeasureComponent(final BasicObj object) {
    return object.hasComponent(BoundsComponents.BOUNDS);
  }

  @Override
  public void onItemChanged(
      final ItemUpdate update,
      final boolean selected
  ) {
    final Furniture2 parent = rootObject;

    // A change to an unselected item under this root toggles the selection of the root itself.
    if ((!selected) && (parent != null)) {
      if (update.getRootParent() == parent) {
        toggleSelection(rootObject);
      }
    }
  }

  @Override
  public void onChildrenChanged(
      final Map<Furniture2, ArrayList2<ItemUpdate>> updates
  ) {
    // Calls toggleSelection once for each changed key whose top-level parent is this root.
    for (final Furniture2 change : updates.keySet()) {
      if (change.getRootParent() == this.rootObject) {
        toggleSelection(this.rootObject);
      }
    }
  }

  /**
   * Null while the whole composition is measured. Otherwise it holds the piece whose bounds and
   * highlight are shown.
   */
  public Furniture2 selectedRoot = null;

  @Override
  public void toggleSelection(Furniture2 selected) {
    if (selected == null) {
      return;
    }
    // Pieces that are neither the root nor paired with it are ignored.
    if (!((rootObject == selected) || rootObject.isPairedWith(
        selected))) {
      return;
    }
    if (!selected.getSettings().selectable) {
      return;
    }

    final ArrayList2<Furniture2> children = new ArrayList2<>(16);
    boolean compositionIsNowDeselected = false;
    // Choosing a piece that is already inside the current selection clears the selection.
    if (selectedRoot != null) {
      selectedRoot.collectAll(children);
      compositionIsNowDeselected = children.contains(selected);
    }
    final ArrayList2<Furniture2> selectedChildren = new ArrayList2<>(16);
    selected.collectAll(selectedChildren);
    // The selection is also cleared when every collected child passes the FunctionSwitch.KIND_6
    // filter.
    final boolean hasNonRoomChild =
        selectedChildren.all(
            FunctionSwitch.KIND_6);
    if (compositionIsNowDeselected
        || hasNonRoomChild) {
      selectedRoot = null;
      rebuildGeometry();
      // Both branches drop the root's group-1 highlight. The select branch then puts it back only
      // on the new selection.
      rootObject.deselect(ColorSource.ColorTarget.SELECTION_GROUP_1);
    } else { // we select it
      // children still holds the previous selection's objects, so it is cleared before being
      // reused for the new one.
      children.clear();
      // Set before rebuildGeometry, because rebuildGeometry reads it to choose the objects and the
      // orientation.
      selectedRoot = selected.asRoomOrNull();
      rebuildGeometry();
      rootObject.deselect(ColorSource.ColorTarget.SELECTION_GROUP_1);

      selectedRoot.collectAll(children);
      for (BasicObj child : children) {
        if (child instanceof Shadable) {
          child.select(ColorSource.ColorTarget.SELECTION_GROUP_1);
        }
      }
    }
  }
}
