/*
 * Describes a user-modifiable model whose targets, container and persistence are split into two
 * kinds, accessories and shades, selected by ModifiableType on each target method. It also exposes
 * the shade opacity and rotation styles, a construction-data readiness flag, an optional module
 * manager and configuration, and a parent chain of modifiables and assembly locations.
 */
package com.talrerel.osmose.core.model.interfaces;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talrerel.osmose.core.model.enums.shades.ShadeOpacityStyle;
import com.talrerel.osmose.core.model.enums.shades.ShadeRotationStyle;
import com.talrerel.osmose.core.model.objects.runtime.Configuration;
import com.talrerel.osmose.core.model.objects.runtime.configuration.ModuleManager;
import com.talrerel.osmose.core.model.objects.server.AssemblyLocation;
import com.talrerel.osmose.core.model.objects.server.BaseTarget;
import com.talrerel.osmose.core.model.objects.server.Catalog;

import app.text.normalize.Pair;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.Map;
import java.util.Set;

/** Objects that can be modified by the user. */
public interface Modifiable extends Modelable {

  /**
   * Each kind carries a one-letter simplified name; the interface constants it uses are
   * compile-time constants, so declaring them after the enum is legal.
   */
  enum ModifiableType {
    ACCESSORIES(ACCESSORY_SIMPLIFIED_NAME),
    SHADES(SHADE_SIMPLIFIED_NAME);

    public final String simplifiedName;

    ModifiableType(String simplifiedName) {
      this.simplifiedName = simplifiedName;
    }
  }

  /**
   * No ModifiableType entry uses the unknown name.
   */
  String UNKNOWN_SIMPLIFIED_NAME = "U";
  String SHADE_SIMPLIFIED_NAME = "S";
  String ACCESSORY_SIMPLIFIED_NAME = "A";

  ShadeOpacityStyle shadeOpacityStyle();
  ShadeRotationStyle shadeRotationStyle();
  boolean isModular();

  BigDecimal surface();

  /**
   * The boxed return type allows null.
   */
  Long containerId(ModifiableType type);

  <T extends BaseTarget> Map<Long, T> targets(ModifiableType type);

  <T extends BaseTarget> Collection<T> filteredTargets(ModifiableType type, String... targetNames);

  <T extends BaseTarget> Collection<T> overridableTargets(
      ModifiableType type, String... targetNames);

  <T extends BaseTarget> Collection<T> allTargets(ModifiableType type);

  /**
   * The flag isPartOfSet is passed through to the implementation with the target.
   */
  void saveTarget(ModifiableType type, BaseTarget tuple, boolean isPartOfSet);

  @NonNull
  Catalog catalog();

  /**
   * The setter takes no argument, so this interface offers no way to clear the readiness flag once
   * set.
   */
  boolean isConstructionDataReady();
  void setConstructionDataReady();

  @Nullable
  ModuleManager moduleManager();

  @Nullable
  Configuration configuration();

  long level();
  long idAsParent();

  @NonNull
  String reference();

  /**
   * Unlike the no-argument reference, this overload carries no nullness annotation.
   */
  String reference(
      boolean includeConfigurationReferencePattern,
      boolean includeParentReferencePattern,
      boolean isFull);

  @Nullable
  Modifiable parentModifiable();

  @Nullable
  AssemblyLocation parentLocation();

  /**
   * Results are added to the caller's set rather than returned; being a set, an identical pair
   * added twice is kept once.
   */
  void parentLocationChain(@NonNull Set<Pair<Long, AssemblyLocation>> accumulator);
}
