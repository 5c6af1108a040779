/*
 * Lists the kinds of dimension display, each paired with the constructor that builds it, and
 * construct passes its arguments through unchanged. FURNITURE_DIMENSION's factory ignores its kind
 * and returns a DefaultDimensionDisplay.
 */
package app.visualization;

import app.poi.FunctionSwitch;
import app.scene4.Furniture2;
import dimensions.DimensionSettings;
import scene.SceneNode;

public enum DimensionType {
  FURNITURE_DIMENSION(DisplayFactory.FURNITURE_DIMENSION_FACTORY),
  FURNITURE_DIMENSION_ROTATION(FunctionSwitch.KIND_5),
  MODULAR_DIMENSION(androidx.constraintlayout.core.state.c_2.N);

  private final DisplayConstructor constructor;

  DimensionType(final DisplayConstructor constructor) {
    this.constructor = constructor;
  }

  public BaseDimensionDisplay construct(
      final DimensionSettings settings,
      final Furniture2 object,
      final SceneNode viewport
  ) {
    return constructor.construct(
        settings, object, viewport);
  }

  public interface DisplayConstructor {
    BaseDimensionDisplay construct(
        DimensionSettings settings, Furniture2 object,
        SceneNode viewport
    );
  }
}
