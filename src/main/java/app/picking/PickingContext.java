package app.picking;

import app.scene4.Furniture2;
import collection.ArrayList2;
import app.controller.actions.ConfigPointState;
import app.controller.actions.ConfigurationController;
import math.Vector32;
import snapping.CollisionSolver;
import snapping.GroupMover;

/**
 * A context that encapsulate object picking step.
 */
public class PickingContext {
  public final ArrayList2<Furniture2> objects = new ArrayList2<>(16);
  public boolean needsRefresh;
  public LoadMode state;
  public int count;
  public Furniture2 currentObject;
  public ConfigurationController listener;

  public void begin(
      Vector32 background,
      Furniture2 furniture,
      ConfigurationController configurationController,
      boolean arrangeMode,
      Vector32 backgroundColor,
      ConfigPointState configPoint) {
    // Clears objects, needsRefresh and count before the new step; currentObject and listener are
    // left as they are until replaced.
    reset();
    // Every picking step starts in GETTER mode, whatever mode the previous step ended in.
    this.state = LoadMode.GETTER;
    this.currentObject = furniture;
    // The selection is cleared before this context is handed to the controller, so the step never
    // starts with an earlier selection.
    configurationController.clearSelection();
    configurationController.setPickingContext(this);
    // The listener is optional; with none set, picking starts without notification.
    if (this.listener != null) {
      this.listener.onPickingStarted(background, arrangeMode, backgroundColor, configPoint);
    }
  }

  public void reset() {
    this.objects.clear();
    this.needsRefresh = false;
    this.count = 0;
  }

  /**
   * Pushes item out of a collision by offset (alongDirection false), or (alongDirection true) by
   * offset's size on each axis, towards the side direction points to on that axis (an axis where
   * direction is zero is left). An item of the solver's members moves with all of them, any other
   * item alone, through mover; a move asks for the placement to be refreshed (needsRefresh).
   */
  public void push(
      Vector32 offset,
      Furniture2 item,
      CollisionSolver solver,
      boolean alongDirection,
      Vector32 direction,
      GroupMover mover) {
    if (item == null) {
      return;
    }
    final Vector32 move = new Vector32(offset);
    if (alongDirection) {
      move.set(
          Math.abs(offset.x) * Math.signum(direction.x),
          Math.abs(offset.y) * Math.signum(direction.y),
          Math.abs(offset.z) * Math.signum(direction.z));
    }
    if (move.isZero()) {
      return;
    }
    final ArrayList2<Furniture2> group;
    if (solver.members != null && solver.members.contains(item)) {
      group = solver.members;
    } else {
      group = new ArrayList2<>(1);
      group.add(item);
    }
    mover.moveBy(group, move, false);
    this.needsRefresh = true;
  }

  public enum LoadMode {
    CONTAIN,
    DEGREE,
    GETTER,
    GATHER
  }
}
