/*
 * Binds one dimension entry to the filter and mapper interfaces. matches compares another Entry
 * with it through isSameEntry, and apply pairs it with a given BoundingBox2 through withBounds.
 */
package app.visualization;

import functional.Filters;
import functional.Mappers;
import geom.bounds.BoundingBox2;

public final class DimensionPredicate
    implements Mappers.Mapper, Filters.Filter {
  public final DefaultDimensionDisplay.Entry target;

  public DimensionPredicate(
      DefaultDimensionDisplay.Entry target, int index) {
    this.target = target;
  }

  @Override
  public boolean matches(final Object value) {
    return DefaultDimensionDisplay.isSameEntry(target, (DefaultDimensionDisplay.Entry) value);
  }

  @Override
  public Object apply(final Object box_) {
    return DefaultDimensionDisplay.withBounds(
        target, (BoundingBox2) box_
    );
  }
}
