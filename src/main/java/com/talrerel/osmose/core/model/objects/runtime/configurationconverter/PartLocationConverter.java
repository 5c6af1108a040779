package com.talrerel.osmose.core.model.objects.runtime.configurationconverter;

import com.talrerel.osmose.core.model.interfaces.Modifiable.ModifiableType;
import com.talrerel.osmose.core.model.interfaces.parts.PartInstance;
import com.talrerel.osmose.core.model.objects.runtime.Configuration;
import com.talrerel.osmose.core.model.objects.runtime.configuration.ConfigurableTarget;
import java.io.Serializable;
import java.util.Map;

/**
 * Finds the parts of a configuration from their raw location: the config target code of the
 * location (or zone) they are placed on, as a script's camera view names the part to aim at.
 */
public final class PartLocationConverter implements Serializable {
  private final Configuration configuration;

  public PartLocationConverter(final Configuration configuration) {
    this.configuration = configuration;
  }

  /**
   * The first instance holding a part among the targets of type whose config target codes hold
   * rawLocation, in the order of the configuration's targets.
   *
   * @throws IllegalArgumentException when no part is placed on such a target
   */
  public PartInstance rawLocationToPartInstance(final ModifiableType type, final String rawLocation) {
    final boolean shades = type == ModifiableType.SHADES;
    final Map<PartInstance, ?> placed = shades ? configuration.shades() : configuration.accessories();
    for (final ConfigurableTarget target : configuration.targets.allTargets()) {
      if (target.isForShades != shades || !target.baseTarget.configTargets().contains(rawLocation)) {
        continue;
      }
      for (final PartInstance instance : target.allInstances) {
        if (placed.containsKey(instance)) {
          return instance;
        }
      }
    }
    throw new IllegalArgumentException("No part at location " + rawLocation + " in " + configuration);
  }
}
