package com.talrerel.osmose.core.model.objects.runtime;

import com.talrerel.osmose.core.model.interfaces.Modifiable;
import com.talrerel.osmose.core.model.objects.server.Theme;

/**
 * Theme state for the shades of a dressing. The defaults it returns cover only shade targets.
 */
public class ThemeInstance extends BaseThemeInstance<Theme> {
  public ThemeInstance(final Configuration linkedConfiguration) {
    super(linkedConfiguration, Modifiable.ModifiableType.SHADES);
  }

  @Override
  public final boolean hasThemeWithPrice() {
    return this.theme() != null && this.theme().rawPrice(true) != null;
  }

  @Override
  public Theme copyOf(final Theme theme) {
    return theme != null ? theme.copy() : null;
  }
}
