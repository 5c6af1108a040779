/*
 * One token of a reference pattern: it is parsed from a semicolon-separated string and applied to
 * a ReferencePatternable to produce one piece of text. The static factory patternItem reads the
 * token type from the first part and builds the matching subclass, handing over the whole parts
 * array so the subclass can read its own arguments. Config-target items share
 * outputForPartOnMatchingTarget. That method walks the modifiables, takes the first target that
 * passes a filter, looks up the part placed on it, and renders the part's category or reference.
 * defaultValue is the per-item fallback, set by subclasses.
 */
package com.talrerel.osmose.core.model.objects.runtime.reference.pattern.items;

import com.talrerel.osmose.core.model.interfaces.Modifiable;
import com.talrerel.osmose.core.model.interfaces.ReferencePatternable;
import com.talrerel.osmose.core.model.objects.runtime.Configuration;
import com.talrerel.osmose.core.model.objects.runtime.configuration.ModuleManager;
import com.talrerel.osmose.core.model.objects.runtime.reference.pattern.ReferencePatternType;
import com.talrerel.osmose.core.model.objects.server.AssemblyLocation;
import com.talrerel.osmose.core.model.objects.server.BasePart;
import com.talrerel.osmose.core.model.objects.server.BaseTarget;
import com.talrerel.osmose.core.model.objects.server.Zone;

import app.function.Func1;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public abstract class ReferencePatternItem
  implements Serializable
{
  private static final String INNER_PATTERN_SEPARATOR = ";";
  /**
   * Fallback text, returned when no part matches; a text item also stores its literal here. It
   * stays null unless a subclass sets it.
   */
  public String defaultValue;
  
  public static ReferencePatternItem patternItem(String patternItem)
  {
    // String.split drops trailing empty strings, so "TEXT;" yields one part, and a string made
    // only of separators, such as ";", yields zero parts. The zero-part case is why the length
    // check below falls back to UNKNOWN.
    String[] parts = patternItem.split(";");
    
    int innerPatternLength = parts.length;
    ReferencePatternType referencePatternType;
    if (innerPatternLength > 0) {
      referencePatternType = ReferencePatternType.fromValue(parts[0]);
    } else {
      referencePatternType = ReferencePatternType.UNKNOWN;
    }
    // The config-target cases differ only in three things: the output (category or reference), the
    // type filter (none, accessories or shades), and whether only the current module's modifiables
    // are searched. Any type without a case ends at PatternUnknown.
    switch (referencePatternType) {
    case CONFIG_TARGET_CATEGORY: 
      return new PatternConfigTarget(PatternOutputType.CATEGORY, null, false, parts);
    case CONFIG_TARGET_REFERENCE: 
      return new PatternConfigTarget(PatternOutputType.REFERENCE, null, false, parts);
    
    case ACCESORY_CONFIG_TARGET_CATEGORY: 
      return new PatternConfigTarget(PatternOutputType.CATEGORY, Modifiable.ModifiableType.ACCESSORIES, false, parts);
    case SHADE_CONFIG_TARGET_CATEGORY: 
      return new PatternConfigTarget(PatternOutputType.CATEGORY, Modifiable.ModifiableType.SHADES, false, parts);
    
    case ACCESORY_CONFIG_TARGET_REFERENCE: 
      return new PatternConfigTarget(PatternOutputType.REFERENCE, Modifiable.ModifiableType.ACCESSORIES, false, parts);
    case SHADE_CONFIG_TARGET_REFERENCE: 
      return new PatternConfigTarget(PatternOutputType.REFERENCE, Modifiable.ModifiableType.SHADES, false, parts);
    
    case MODULE_CONFIG_TARGET_CATEGORY: 
      return new PatternConfigTarget(PatternOutputType.CATEGORY, null, true, parts);
    case MODULE_CONFIG_TARGET_REFERENCE: 
      return new PatternConfigTarget(PatternOutputType.REFERENCE, null, true, parts);
    
    case MODULE_ACCESSORY_CONFIG_TARGET_CATEGORY: 
      return new PatternConfigTarget(PatternOutputType.CATEGORY, Modifiable.ModifiableType.ACCESSORIES, true, parts);
    case MODULE_ACCESSORY_CONFIG_TARGET_REFERENCE: 
      return new PatternConfigTarget(PatternOutputType.REFERENCE, Modifiable.ModifiableType.ACCESSORIES, true, parts);
    
    case MODULE_SHADE_CONFIG_TARGET_CATEGORY: 
      return new PatternConfigTarget(PatternOutputType.CATEGORY, Modifiable.ModifiableType.SHADES, true, parts);
    case MODULE_SHADE_CONFIG_TARGET_REFERENCE: 
      return new PatternConfigTarget(PatternOutputType.REFERENCE, Modifiable.ModifiableType.SHADES, true, parts);
    
    case FURNITURE_REFERENCE: 
      return new PatternProductReference();
    case SELF_REFERENCE: 
      return new PatternSelfReference();
    case TEXT: 
      // "TEXT;abc" gives "abc"; a bare "TEXT" gives an empty string, not null.
      String text = parts.length >= 2 ? parts[1] : "";
      return new PatternText(text);
    }
    return new PatternUnknown();
  }
  
  /**
   * Wraps the text as a literal item without splitting it, so any semicolons in it are kept.
   */
  public static ReferencePatternItem textItem(String partReference)
  {
    return new PatternText(partReference);
  }
  
  /**
   * Produces this item's piece of the reference for the given owner; null means the item has no
   * value.
   */
  public abstract String apply(ReferencePatternable referencePatternable);
  
  // Finds the first accessory location or shade zone accepted by the filter and outputs the part placed there,
  // falling back to the default value when nothing matches.
  public String outputForPartOnMatchingTarget(ReferencePatternable referencePatternable, PatternOutputType outputType, Modifiable.ModifiableType typeFilter, boolean fromModuleOnly, final Func1<BaseTarget, Boolean> targetFilter)
  {
    // Without a configuration no part can be looked up, so the result is null, not the default
    // value.
    Configuration configuration = referencePatternable.configuration();
    if (configuration == null) {
      return null;
    }
    List<Modifiable> modifiables;
    // Module-only searches use the owner's module manager. A missing manager gives an empty list,
    // so nothing matches and the default value is returned.
    if (fromModuleOnly)
    {
      ModuleManager moduleManager = referencePatternable.moduleManager();
      modifiables = moduleManager == null ? new ArrayList() : moduleManager.modifiablesOfModule();
    }
    else {
      modifiables = configuration.allModifiables();
    }
    
    Modifiable matchingModifiable = null;
    BaseTarget matchingTarget = null;
    boolean found = false;
    for (Modifiable modifiable : modifiables)
    {
      // Modifiables are tried in list order, and within each one its accessory locations come
      // before its shade zones. With no type filter, an accessory on an earlier modifiable
      // therefore wins over any shade on a later one.
      if ((typeFilter == null) || (typeFilter == Modifiable.ModifiableType.ACCESSORIES))
      {
        for (AssemblyLocation accessory : modifiable.<AssemblyLocation>allTargets(Modifiable.ModifiableType.ACCESSORIES)) {
          if (((Boolean)targetFilter.call(accessory)).booleanValue())
          {
            found = true;
            matchingModifiable = modifiable;
            matchingTarget = accessory;
            break;
          }
        }
        // The break above leaves only the inner target loop; this check also ends the outer
        // modifiable loop, so the first match is kept.
        if (found) {
          break;
        }
      }
      if ((typeFilter == null) || (typeFilter == Modifiable.ModifiableType.SHADES))
      {
        for (Zone shade : modifiable.<Zone>allTargets(Modifiable.ModifiableType.SHADES)) {
          if (((Boolean)targetFilter.call(shade)).booleanValue())
          {
            matchingModifiable = modifiable;
            matchingTarget = shade;
            found = true;
            break;
          }
        }
        // Same early exit for a shade match.
        if (found) {
          break;
        }
      }
    }
    if ((found) && (matchingModifiable != null) && (matchingTarget != null))
    {
      BasePart part;
      // The lookup branches on the matched target's own type, not on typeFilter, which may be
      // null. The part is found by the modifiable's id as parent and the target's id.
      switch (matchingTarget.modifiableType()) {
      case ACCESSORIES: 
        part = configuration.accessoryOnParentAndLocation(matchingModifiable.idAsParent(), matchingTarget.id());
        break;
      case SHADES: 
        part = configuration.shadeOnParentAndZone(matchingModifiable.idAsParent(), matchingTarget.id());
        break;
      default: 
        throw new IllegalArgumentException("Unknown modifiable type : " + matchingTarget.modifiableType());
      }
      // If the matched target holds no part, the search does not go on to later targets; the
      // default value is returned.
      if (part != null) {
        switch (outputType) {
        case CATEGORY: 
          return part.categoriesAsString();
        case REFERENCE: 
          return part.reference(true, true, false);
        }
        throw new IllegalArgumentException("Unknown output type : " + outputType);
      }
    }
    // Reached when no target matched or the matched target was empty.
    return defaultValue;
  }
  
  public enum PatternOutputType {
    CATEGORY, 
    REFERENCE;
  }
}
