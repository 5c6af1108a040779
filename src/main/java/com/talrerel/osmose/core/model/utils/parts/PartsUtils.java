package com.talrerel.osmose.core.model.utils.parts;

import com.talrerel.osmose.core.model.enums.FillMode;
import com.talrerel.osmose.core.model.interfaces.Modifiable.ModifiableType;
import com.talrerel.osmose.core.model.interfaces.parts.PartInstance;
import com.talrerel.osmose.core.model.interfaces.parts.PartsCreator;
import com.talrerel.osmose.core.model.objects.runtime.Configuration;
import com.talrerel.osmose.core.model.objects.runtime.configurationconverter.PartToDisplay;
import com.talrerel.osmose.core.model.objects.server.Accessory;
import com.talrerel.osmose.core.model.objects.server.AssemblyLocation;
import com.talrerel.osmose.core.model.objects.server.BasePart;
import com.talrerel.osmose.core.model.objects.server.Shade;
import com.talrerel.osmose.core.model.objects.server.Zone;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/** Helpers on the parts of a configuration: the defaults an accessory brings, their order. */
public final class PartsUtils {

  /** Parents before the accessories they hold, then the parts' own order. */
  private static final Comparator<Accessory> ACCESSORY_ORDER =
      (first, second) -> {
        final int byLevel = Long.compare(first.level(), second.level());
        return byLevel != 0 ? byLevel : first.compareTo(second);
      };

  private PartsUtils() {}

  /**
   * Sorts the accessories in place, from the ones on the structure down to the ones on other
   * accessories, so that a parent always comes before what it holds.
   */
  public static void sortAccessories(final List<Accessory> accessories) {
    Collections.sort(accessories, ACCESSORY_ORDER);
  }

  /**
   * Adds to parts, in the order they are to be stored, the loaded accessory then the shades of
   * its zones and returns parts. A zone takes the shade the replaced accessory had on the same
   * zone, else the item the theme instance holds for that zone, else, with
   * withFirstCompatibleShade, the first shade compatible with it; a zone with none of them stays
   * empty. With withChildAccessories, each non-modular location of the accessory also takes the
   * accessory the assembly theme instance holds for it, loaded the same way with its own
   * defaults. The configuration itself is not changed.
   *
   * @param replacedAccessory the accessory the loaded one takes the place of, or null
   */
  public static List<BasePart<?, ?>> defaultPartsOnAccessoryLoad(
      final Configuration configuration,
      final PartsCreator partsCreator,
      final Accessory loadedAccessory,
      final Accessory replacedAccessory,
      final List<BasePart<?, ?>> parts,
      final boolean withChildAccessories,
      final boolean withFirstCompatibleShade) {
    parts.add(loadedAccessory);

    for (final Zone zone : loadedAccessory.<Zone>allTargets(ModifiableType.SHADES)) {
      final PartInstance instance = PartInstance.from(configuration, loadedAccessory, zone);
      Long shadeId = null;
      if (replacedAccessory != null) {
        final Shade replacedShade =
            configuration.shadeOnParentAndZone(replacedAccessory.idAsParent(), zone.id());
        if (replacedShade != null) shadeId = replacedShade.id();
      }
      if (shadeId == null) {
        shadeId =
            configuration.themeInstance().itemIdOnTarget(zone, loadedAccessory.idAsParent());
      }
      if (shadeId == null && withFirstCompatibleShade) {
        final List<Shade> compatibleShades =
            partsCreator.getShadesForZoneNow(configuration, instance, FillMode.NOTHING);
        if (!compatibleShades.isEmpty()) shadeId = compatibleShades.get(0).id();
      }
      if (shadeId == null) continue;

      final BasePart<?, ?> shade =
          partsCreator.createPart(
              configuration,
              PartToDisplay.fromItemId(ModifiableType.SHADES, instance, loadedAccessory, shadeId));
      if (shade != null) parts.add(shade);
    }

    if (!withChildAccessories) return parts;

    for (final AssemblyLocation location :
        loadedAccessory.<AssemblyLocation>allTargets(ModifiableType.ACCESSORIES)) {
      // A module placed beside this one is the next module, not a default of this one.
      if (location.isModularLocation(null)) continue;
      final Long accessoryId =
          configuration
              .assemblyThemeInstance()
              .itemIdOnTarget(location, loadedAccessory.idAsParent());
      if (accessoryId == null) continue;

      final PartInstance instance = PartInstance.from(configuration, loadedAccessory, location);
      final BasePart<?, ?> child =
          partsCreator.createPart(
              configuration,
              PartToDisplay.fromItemId(
                  ModifiableType.ACCESSORIES, instance, loadedAccessory, accessoryId));
      if (child instanceof Accessory) {
        defaultPartsOnAccessoryLoad(
            configuration,
            partsCreator,
            (Accessory) child,
            null,
            parts,
            true,
            withFirstCompatibleShade);
      }
    }
    return parts;
  }
}
