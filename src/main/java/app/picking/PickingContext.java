package app.picking;

import app.scene4.Furniture2;
import collection.ArrayList2;
import app.controller.actions.ConfigPointState;
import app.controller.actions.ConfigurationController;
import math.Vector32;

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

  public enum LoadMode {
    CONTAIN,
    DEGREE,
    GETTER,
    GATHER
  }
}
