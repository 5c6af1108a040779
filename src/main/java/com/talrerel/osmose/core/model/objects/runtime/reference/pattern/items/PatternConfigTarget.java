/*
 * Resolves one pattern token that names a configuration target. It looks for the first accessory
 * location or shade zone whose configTargets set contains that name. It then outputs the category
 * or the reference of the part placed there, using the shared search in ReferencePatternItem.
 */
package com.talrerel.osmose.core.model.objects.runtime.reference.pattern.items;

import com.talrerel.osmose.core.model.interfaces.Modifiable;
import com.talrerel.osmose.core.model.interfaces.ReferencePatternable;
import com.talrerel.osmose.core.model.objects.server.BaseTarget;

import java.util.Set;

public class PatternConfigTarget
  extends ReferencePatternItem
{
  private final Modifiable.ModifiableType typeFilter;
  private final boolean fromModuleOnly;
  private final String configTarget;
  private final PatternOutputType outputType;
  
  public PatternConfigTarget(PatternOutputType outputType, Modifiable.ModifiableType typeFilter, boolean fromModuleOnly, String[] configParts) {
    this.outputType = outputType;
    this.typeFilter = typeFilter;
    this.fromModuleOnly = fromModuleOnly;
    
    // configParts[0] holds the token type, so index 1 is the target name and index 2 the fallback
    // text. With fewer parts, configTarget is null and defaultValue keeps its inherited null.
    if (configParts.length >= 2) {
      configTarget = configParts[1];
    } else {
      configTarget = null;
    }
    if (configParts.length >= 3) {
      defaultValue = configParts[2];
    }
  }
  
  /**
   * A target whose configTargets set is null never matches.
   */
  private Boolean configTargetMatches(BaseTarget baseTarget) {
    Set<String> configTargets = baseTarget.configTargets();
    return (configTargets != null) && (configTargets.contains(configTarget));
  }
  
  @Override
  public String apply(ReferencePatternable referencePatternable) {
    return outputForPartOnMatchingTarget(referencePatternable, outputType, typeFilter, fromModuleOnly, this::configTargetMatches);
  }
}
