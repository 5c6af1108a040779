/*
 * Describes a model that can carry options, exposing its parents, linked furniture, theme, zones,
 * shades, option and module managers and the optionables in its configuration. Its
 * parentModifiable, catalog and both reference methods have the same signatures as in Modifiable,
 * so a class implementing both interfaces satisfies each pair with one method.
 */
package com.talrerel.osmose.core.model.interfaces;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talrerel.osmose.core.model.enums.accessories.AccessoryMirrorAxis;
import com.talrerel.osmose.core.model.enums.enums_3d.ModelType;
import com.talrerel.osmose.core.model.objects.runtime.ParametricInformation;
import com.talrerel.osmose.core.model.objects.runtime.ThemeInstance;
import com.talrerel.osmose.core.model.objects.runtime.configuration.ModuleManager;
import com.talrerel.osmose.core.model.objects.runtime.options.OptionManager;
import com.talrerel.osmose.core.model.objects.server.Catalog;
import com.talrerel.osmose.core.model.objects.server.Furniture;
import com.talrerel.osmose.core.model.objects.server.FurnitureVariant;
import com.talrerel.osmose.core.model.objects.server.Shade;
import com.talrerel.osmose.core.model.objects.server.Zone;

import java.util.Collection;
import java.util.List;
import java.util.Set;

/** Mark a class as being Optionable (can have one or more options: items and modifiers). */
public interface Optionable {

  @Nullable
  Modifiable parentModifiable();
  @Nullable
  Optionable parentOptionable();

  /**
   * Every optionable reports a ModelType, which carries no nullness annotation here.
   */
  ModelType optionableType();

  @Nullable
  Furniture linkedFurniture();
  @Nullable
  ThemeInstance themeInstance();
  Collection<Zone> zones();
  List<Shade> shadesOnItem();

  @Nullable
  ParametricInformation parametricInformation();

  OptionManager optionManager();

  ModuleManager moduleManager();

  Set<Optionable> optionablesInConfig();

  /**
   * Ids are added one at a time as primitives, so a null id cannot be added through this method.
   */
  Set<Long> optionItemIds();
  void addOptionItemId(long optionItemId);

  String categoriesAsString();

  boolean isInConfiguration();

  @Nullable
  FurnitureVariant furnitureVariant();

  String internalReference();

  /**
   * The varargs parameter allows a call with no axes at all.
   */
  boolean isMirrored(AccessoryMirrorAxis... mirrorAxes);

  @NonNull
  Catalog catalog();

  @NonNull
  String reference();

  /**
   * As in Modifiable, the three flags choose which reference patterns are included.
   */
  String reference(
      boolean includeConfigurationReferencePattern,
      boolean includeParentReferencePattern,
      boolean isFull);
}
