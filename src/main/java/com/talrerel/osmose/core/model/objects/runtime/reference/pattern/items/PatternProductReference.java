/*
 * Outputs the reference of the furniture in the owner's configuration. It returns null when either
 * the configuration or its furniture is missing; defaultValue is never used.
 */
package com.talrerel.osmose.core.model.objects.runtime.reference.pattern.items;

import com.talrerel.osmose.core.model.interfaces.ReferencePatternable;
import com.talrerel.osmose.core.model.objects.runtime.Configuration;
import com.talrerel.osmose.core.model.objects.server.Furniture;

public class PatternProductReference
  extends ReferencePatternItem
{
  public String apply(ReferencePatternable referencePatternable)
  {
    Configuration configuration = referencePatternable.configuration();
    if (configuration == null) {
      return null;
    }
    
    Furniture furniture = configuration.furniture();
    if (furniture == null) {
      return null;
    }
    return furniture.reference(true, true, false);
  }
}
