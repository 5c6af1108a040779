/*
 * Groups part instances that share one target of a configuration, treating them as shades when
 * that target is a Zone, and orders such groups. The constructor records the first instance.
 * addInstance adds more, re-sorts them with a comparator bound to the same configuration, and
 * switches baseTarget to the new instance's target when it sorts first. mainInstance,
 * targetInstanceId and photo all read the first sorted instance. compareTo orders groups by one of
 * two TargetSorting modes. The static compare, shared with the instance comparator, ranks
 * instances by master target, location, accessory before shade, and finally their own order.
 */
package com.talrerel.osmose.core.model.objects.runtime.configuration;

import com.talrerel.osmose.core.model.application.Model;
import com.talrerel.osmose.core.model.enums.SortingOrder;
import com.talrerel.osmose.core.model.interfaces.Modifiable;
import com.talrerel.osmose.core.model.interfaces.Modifiable.ModifiableType;
import com.talrerel.osmose.core.model.interfaces.parts.PartInstance;
import com.talrerel.osmose.core.model.objects.runtime.Configuration;
import com.talrerel.osmose.core.model.objects.server.AssemblyLocation;
import com.talrerel.osmose.core.model.objects.server.BasePart;
import com.talrerel.osmose.core.model.objects.server.BaseTarget;
import com.talrerel.osmose.core.model.objects.server.Photo;
import com.talrerel.osmose.core.model.objects.server.Zone;

import app.text.normalize.CommonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ConfigurableTarget implements Serializable, Comparable<ConfigurableTarget> {
  public final Configuration mainConfiguration;
  public BaseTarget baseTarget;
  public final boolean isForShades;
  private final PartInstanceComparator partInstanceComparator;
  public final boolean isSelfReplacement;
  public final TargetSorting sorting;
  public final boolean isGlobal;
  public final Set<Long> allConfigurationInstanceIds = new HashSet<>();
  public final List<PartInstance> allInstances = new ArrayList<>();
  /**
   * Stays -2 until setTargetParentInstanceId is called; the getter returns it unchanged.
   */
  private long parentTargetInstanceId = -2;

  public ConfigurableTarget(
    final Configuration configuration,
    final BaseTarget baseTarget,
    final PartInstance partInstance,
    final boolean isSelfReplacement,
    final TargetSorting sorting,
    final boolean isGlobal
  ) {
    this.mainConfiguration = configuration;
    this.allConfigurationInstanceIds.add(configuration.instanceId());

    this.baseTarget = baseTarget;
    this.isForShades = baseTarget instanceof Zone;

    this.allInstances.add(partInstance);
    // The comparator is bound to this configuration and shade flag, and it uses that same flag for
    // both sides of every comparison.
    this.partInstanceComparator = new PartInstanceComparator(configuration, this.isForShades);

    this.isSelfReplacement = isSelfReplacement;
    this.sorting = sorting;
    this.isGlobal = isGlobal;
  }

  private static int compare(
    final Configuration configuration,
    final PartInstance left,
    final boolean isShadeLeft,
    final PartInstance right,
    final boolean isShadeRight,
    final boolean useTargetPriority
  ) {
    // A shade is looked up as SHADES, and its location is the parent location of the modifiable it
    // sits on; an accessory's location is its target itself.
    final ModifiableType leftType = isShadeLeft ? ModifiableType.SHADES : ModifiableType.ACCESSORIES;
    final ModifiableType rightType = isShadeRight ? ModifiableType.SHADES : ModifiableType.ACCESSORIES;

    BaseTarget targetLeft = targetOf(configuration, left, leftType);
    BaseTarget targetRight = targetOf(configuration, right, rightType);
    BaseTarget locationLeft = isShadeLeft ? locationOfParent(configuration, left) : targetLeft;
    BaseTarget locationRight = isShadeRight ? locationOfParent(configuration, right) : targetRight;
    // With target priority on, a master target sorts before a non-master one ahead of every other
    // rule; only PartInstanceComparator turns this on, since compareTo passes false.
    if (useTargetPriority && targetLeft != null && targetRight != null) {
      if (targetLeft.isMasterTarget != targetRight.isMasterTarget) {
        return targetLeft.isMasterTarget ? -1 : 1;
      }
    }

    int comparison = CommonUtils.compareNullable(locationLeft, locationRight);
    if (comparison == 0) {
      // On equal locations an accessory comes before a shade and two shades are ranked by target;
      // two accessories stay equal here because their locations are their targets.
      if (isShadeLeft || isShadeRight) {
        // At this point, at least one of them is a shade:
        if (isShadeLeft && !isShadeRight) {
          comparison = 1;
        } else if (!isShadeLeft && isShadeRight) {
          comparison = -1;
        } else {
          // BOTH ARE SHADES
          comparison = CommonUtils.compareNullable(targetLeft, targetRight);
        }
      }
    }

    if (comparison == 0) {
      // All criteria have failed, let's do something deterministic:
      comparison = CommonUtils.compareNullable(left, right);
    }

    return comparison;
  }

  private static AssemblyLocation locationOfParent(
    final Configuration configuration,
    final PartInstance partInstance
  ) {
    final Modifiable parentModifiable = configuration.modifiableForInstanceId(
      partInstance.location().parentId,
      false
    );
    // Null when the parent id resolves to no modifiable.
    return parentModifiable != null ? parentModifiable.parentLocation() : null;
  }

  private static BaseTarget targetOf(
    final Configuration configuration,
    final PartInstance partInstance,
    final ModifiableType type
  ) {
    return configuration.targetForInstance(partInstance, type);
  }

  public void addInstance(final BaseTarget baseTarget, final PartInstance partInstance) {
    this.allInstances.add(partInstance);

    // Re-sorting after each add keeps index 0 as the main instance. For example, adding a
    // master-target instance to a group whose instances are all non-master puts it first and
    // switches baseTarget.
    Collections.sort(this.allInstances, this.partInstanceComparator);

    if (this.allInstances.indexOf(partInstance) == 0) {
      this.baseTarget = baseTarget;
    }
  }

  @Override
  public boolean equals(final Object object) {
    if (object == null || object.getClass() != ConfigurableTarget.class) {
      return false;
    }
    // Equality is decided by compareTo, so it means equal rank rather than equal instances, and
    // the exception compareTo throws for differing sorting modes reaches callers of equals.
    return object == this || this.compareTo((ConfigurableTarget) object) == 0;
  }

  public final boolean hasPrice() {
    for (final PartInstance instance : this.allInstances) {
      BasePart part;

      // Each instance's part is found by its parent id and compatibility target id; the group has
      // a price as soon as one found part has one, and an empty group has none.
      if (this.isForShades) {
        part = this.mainConfiguration.shadeOnParentAndZone(
          instance.location().parentId,
          instance.compatibility().targetId
        );
      } else {
        part = this.mainConfiguration.accessoryOnParentAndLocation(
          instance.location().parentId,
          instance.compatibility().targetId
        );
      }

      if (part != null && part.hasPrice()) {
        return true;
      }
    }
    return false;
  }

  public boolean isContainedIn(final List<ConfigurableTarget> others) {
    for (final ConfigurableTarget other : others) {
      // Matches on baseTarget alone, so a group counts as contained when another group has the
      // same target, even if their instances differ.
      if (other.baseTarget.equals(this.baseTarget)) {
        return true;
      }
    }
    return false;
  }

  /**
   * @return The first instance of the sorted instances.
   */
  public final PartInstance mainInstance() {
    return this.allInstances.get(0);
  }

  /**
   * @return The name of the base target.
   */
  public final String name() {
    return this.baseTarget.name();
  }

  /**
   * Returns the photo of the base target, or else the photo of the main instance's part.
   *
   * @return The file path or URL of the found photo, or null if there is none.
   */
  public final String photo() {
    Photo photo = this.baseTarget.photo();

    if (photo == null) {
      BasePart part;

      if (this.isForShades) {
        // The part map is chosen by isForShades and keyed by the main instance.
        part = this.mainConfiguration.shades().get(this.mainInstance());
      } else {
        part = this.mainConfiguration.accessories().get(this.mainInstance());
      }
      photo = part != null ? part.photo() : null;
    }
    return photo != null ? Model.files().filePathOrUrl(photo.asDocument()) : null;
  }

  public final void setTargetParentInstanceId(final long id) {
    this.parentTargetInstanceId = id;
  }

  /**
   * @return The id of the main instance.
   */
  public final long targetInstanceId() {
    return this.mainInstance().id();
  }

  public final long targetParentInstanceId() {
    return this.parentTargetInstanceId;
  }

  @Override
  public String toString() {
    return this.baseTarget.toString();
  }

  @Override
  public int compareTo(final ConfigurableTarget other) {
    // Both groups must use the same sorting mode; mixing them throws before any rule is tried.
    if (this.sorting != other.sorting) {
      throw new IllegalStateException("Cannot compare two targets with different sorting modes");
    }

    int comparison;

    switch (this.sorting) {
      case CLASSIC:
        // Put self-replacements in front:
        if (this.isSelfReplacement != other.isSelfReplacement) {
          return this.isSelfReplacement ? -1 : 1;
        }

        // When both targets are sorted by position, compare them directly:
        final SortingOrder order = this.baseTarget.sortingOrderWithCache();
        final SortingOrder otherOrder = other.baseTarget.sortingOrderWithCache();
        if (order == SortingOrder.POSITION && otherOrder == SortingOrder.POSITION) {
          comparison = this.baseTarget.compareTo(other.baseTarget);
        } else {
          // Otherwise, a non-shade target is put in front of a shade target:
          if (this.isForShades != other.isForShades) {
            comparison = this.isForShades ? 1 : -1;
          } else {
            comparison = this.baseTarget.compareTo(other.baseTarget);
          }
        }
        break;
      case GROUP_SHADES_WITH_ACCESSORIES:
        // Compare the main instances
        comparison = 0;
        // Instances are compared only when both groups share the same configuration object, with
        // target priority off; for different configurations or a tie, the base targets decide.
        if (this.mainConfiguration == other.mainConfiguration) {
          comparison =
            compare(
              this.mainConfiguration,
              this.mainInstance(),
              this.isForShades,
              other.mainInstance(),
              other.isForShades,
              false
            );
        }

        if (comparison == 0) {
          // In any other failed criteria, compare targets:
          comparison = this.baseTarget.compareTo(other.baseTarget);
        }

        break;
      default:
        throw new IllegalArgumentException("Unsupported sorting: " + this.sorting);
    }

    return comparison;
  }

  /**
   * Sorts a group's instances through the static compare with target priority on, using the
   * group's shade flag for both sides.
   */
  public static class PartInstanceComparator implements Comparator<PartInstance>, Serializable {
    private final Configuration configuration;
    private final boolean isForShades;

    private PartInstanceComparator(final Configuration configuration, final boolean isForShades) {
      this.configuration = configuration;
      this.isForShades = isForShades;
    }

    @Override
    public int compare(final PartInstance left, final PartInstance right) {
      return ConfigurableTarget.compare(this.configuration, left, this.isForShades, right, this.isForShades, true);
    }
  }
}
