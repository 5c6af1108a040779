/*
 * Theme state for the accessories of a configuration: it registers under the ACCESSORIES
 * modifiable type, counts a theme as priced only when rawPrice(true) is non-null, and copies
 * themes through AssemblyTheme.copy while passing null through.
 */
package com.talrerel.osmose.core.model.objects.runtime;

import com.talrerel.osmose.core.model.interfaces.Modifiable;
import com.talrerel.osmose.core.model.objects.server.AssemblyTheme;

public class AssemblyThemeInstance extends BaseThemeInstance<AssemblyTheme> {
  public AssemblyThemeInstance(final Configuration linkedConfiguration) {
    super(linkedConfiguration, Modifiable.ModifiableType.ACCESSORIES);
  }

  @Override
  public final boolean hasThemeWithPrice() {
    return this.theme() != null && this.theme().rawPrice(true) != null;
  }

  @Override
  public AssemblyTheme copyOf(final AssemblyTheme assemblyTheme) {
    return assemblyTheme != null ? assemblyTheme.copy() : null;
  }
}
