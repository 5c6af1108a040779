/*
 * Wraps one payload behind several callback interfaces. The constructor overload sets kind: 0 for
 * a DefaultDimensionDisplay, 4 for a PlaneTrackingController, 6 for a Comparator and 7 for any
 * other declared type. Java picks the overload from the argument's declared type, so a display
 * passed as Object gets kind 7.
 */
package app.visualization;

import app.planes.PlaneTrackingController;
import app.scene2.ObjectPlacer;
import app.scene2.ObjectSet;
import app.scene4.Furniture2;
import app.scene4.PickableObj;
import com.talrerel.osmose.visualization.gdxengine.basics3d.model.BasicObj;
import components.ComponentRegistry;
import functional.Filters;
import functional.FoldHelpers;
import functional.Folds;
import functional.Mappers;
import geom.bounds.BoundingBox2;
import identity.Identities;
import java.util.Comparator;
import properties.ValueProperty;
import reflection.PropertyRef;
import app.spatial.Quaternion;
import app.math.Vector3;

public final class TaggedCallback
    implements Mappers.Mapper, Filters.Filter,
    PickableObj.PickListener,
    Folds.Combiner, ValueProperty {
  public final int kind;
  public final Object payload;

  public TaggedCallback(DefaultDimensionDisplay payload) {
    this.kind = 0;
    this.payload = payload;
  }

  /**
   * Kind 0 asks whether the object belongs to the display. Every other kind compares identities,
   * so the payload must be Identifiable.
   */
  @Override
  public boolean matches(final Object arg) {
    switch (kind) {
      case 0:
        return DefaultDimensionDisplay.belongsTo(
            (DefaultDimensionDisplay) this.payload, (BasicObj) arg
        );
      default:
        return Identities.isSame((Identities.Identifiable) this.payload, (Identities.Identifiable) arg);
    }
  }

  public TaggedCallback(Object payload) {
    this.kind = 7;
    this.payload = payload;
  }

  /**
   * Ignores both arguments and returns the payload as a fixed value.
   */
  @Override
  public Object getValue(Object arg, PropertyRef prop) {
    return this.payload;
  }

  /**
   * Runs whatever the kind is. The payload must be a Filter and the value an ObjectSet.ItemHandle.
   */
  @Override
  public Object apply(final Object value) {
    return ObjectSet.applyFunction(
        (Filters.Filter) this.payload, (ObjectSet.ItemHandle) value
    );
  }

  public TaggedCallback(Comparator payload) {
    this.kind = 6;
    this.payload = payload;
  }

  public Object compareWith(final Object a, final Object b) {
    return FoldHelpers.choose(
        (Comparator) this.payload, a, b
    );
  }

  public TaggedCallback(PlaneTrackingController payload) {
    this.kind = 4;
    this.payload = payload;
  }

  /**
   * With one unlocked item in the room set, centerPos becomes the box center minus half the box
   * height along its up axis. Center (0,1,0), up (0,1,0) and height 2 give (0,0,0), so a pick at
   * (3,0,4) yields a placement of (3,0,4). The box is read before setRotation, so the offset uses
   * the old orientation. In every other case all objects move by the pick point.
   */
  @Override
  public void onPick(final Vector3 point_, Quaternion rotation_) {
    final PlaneTrackingController tracker = (PlaneTrackingController) payload;
    tracker.updateState(true);

    final ObjectSet objectsInRoom = (ObjectSet) ComponentRegistry.get(ObjectSet.roomComponentId);

    if (objectsInRoom.isSingleItem() && !objectsInRoom.isLocked()) {
      final Furniture2 moved = objectsInRoom.firstItem();
      final BoundingBox2 obb = moved.getWorldBoundingBox();
      final Vector3 centerPos = new Vector3(obb.getCenter());
      Vector3 sizedAdjustment = obb.getUp();
      sizedAdjustment = new Vector3(sizedAdjustment);
      sizedAdjustment.scale(obb.getSize().y * 0.5f);
      centerPos.sub(sizedAdjustment);
      // Rotate the object
      moved.setRotation(rotation_, false);
      // Offset the picked position by the adjusted center
      final Vector3 placement = new Vector3(point_);
      placement.sub(centerPos);
      moved.setPosition(placement, true);
      ObjectPlacer.publishModels(objectsInRoom);
    } else {
      ObjectPlacer.moveAllBy(point_);
    }

    // refresh runs after either branch, once the objects have been moved.
    tracker.refresh();
  }
}
