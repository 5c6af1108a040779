/*
 * Identifies where a part sits in a configuration and what it is compatible with, and derives a
 * numeric id from both. A PartLocation holds a hierarchy level, a parent id and a list of
 * PartTarget anchors, and a PartCompatibility holds a container id and a target id. The three
 * Configuration-based factories build these from an assembly location, optionally with a surface,
 * or from a zone. The constructor either keeps a supplied id or hashes location and compatibility
 * into one. Equality, hashing and ordering use location and then compatibility, and never the id.
 */
package com.talrerel.osmose.core.model.interfaces.parts;

import com.talrerel.osmose.core.model.interfaces.Modifiable;
import com.talrerel.osmose.core.model.objects.runtime.Configuration;
import com.talrerel.osmose.core.model.objects.server.AssemblyLocation;
import com.talrerel.osmose.core.model.objects.server.Zone;

import app.text.normalize.CommonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PartInstance implements Serializable, Comparable<PartInstance> {

  public static final long NO_PARENT = -2;
  public static final long FURNITURE_LINK_ID = -1;

  private long id;
  private final PartLocation location;
  private final PartCompatibility compatibility;
  /**
   * True when the caller supplied the id; such an id is kept as is, even when the level is later
   * overridden.
   */
  private final boolean isPredefinedId;

  private PartInstance(
      final Long predefinedId,
      final PartLocation location,
      final PartCompatibility compatibility) {
    this.location = location;
    this.compatibility = compatibility;
    this.isPredefinedId = predefinedId != null;
    // Without a predefined id, the id is the absolute value of the 64-bit hash of location and
    // compatibility, so two instances with equal contents get the same id.
    this.id = this.isPredefinedId ? predefinedId : Math.abs(longHash());
  }

  public static PartInstance from(
      final Long predefinedId,
      final PartLocation location,
      final PartCompatibility compatibility) {
    return new PartInstance(predefinedId, location, compatibility);
  }

  /**
   * hashCode reuses this same value cut to its low 32 bits, so for non-predefined instances the id
   * and hashCode are derived from one computation.
   */
  private long longHash() {
    long hash = 0;

    hash = CommonUtils.combineHashLong(hash, this.location);
    hash = CommonUtils.combineHashLong(hash, this.compatibility);

    return hash;
  }

  public final PartCompatibility compatibility() {
    return this.compatibility;
  }

  @Override
  public boolean equals(final Object o) {
    if (this == o) return true;
    if (o == null || o.getClass() != PartInstance.class) return false;

    final PartInstance that = (PartInstance) o;

    if (!CommonUtils.equalsNullable(this.location, that.location)) return false;
    return CommonUtils.equalsNullable(this.compatibility, that.compatibility);
  }

  @Override
  public int hashCode() {
    return (int) longHash();
  }

  public final long id() {
    return id;
  }

  public final PartLocation location() {
    return this.location;
  }

  /**
   * Mutates the PartLocation object in place, so anyone holding it through location() sees the new
   * level too. Level takes part in equality, hashing and ordering, so the instance compares
   * differently afterwards. The id is recomputed to match unless it was predefined.
   */
  public final void overrideLocationLevelWith(final long level) {
    this.location.level = level;

    if (!this.isPredefinedId) this.id = Math.abs(this.longHash());
  }

  @Override
  public String toString() {
    return "Part instance : " + this.id;
  }

  /**
   * Places a part on an assembly location one level below its parent. The internal id becomes the
   * single target, taken whole with no suffix split, and compatibility pairs the furniture's
   * assembly id with the location id. A null internal id gives an empty target list.
   */
  public static PartInstance from(
      final Configuration configuration,
      final Modifiable parentTarget,
      final AssemblyLocation targetLocation) {
    return new PartInstance(
        null,
        new PartLocation(
            parentTarget.level() + 1,
            parentTarget.idAsParent(),
            PartTarget.fromAsList(false, targetLocation.internalId())),
        new PartCompatibility(configuration.furniture().assemblyId(), targetLocation.id()));
  }

  /**
   * Works like the previous factory, but the surface becomes the target suffix. Internal id "A"
   * with surface "top" gives targetFor3D "A_top", while compatibility still sees "A". A null
   * internal id gives an empty target list.
   */
  public static PartInstance from(
      final Configuration configuration,
      final Modifiable parentTarget,
      final AssemblyLocation targetLocation,
      final String targetSurface) {
    return new PartInstance(
        null,
        new PartLocation(
            parentTarget.level() + 1,
            parentTarget.idAsParent(),
            PartTarget.fromAsList(targetLocation.internalId(), targetSurface)),
        new PartCompatibility(configuration.furniture().assemblyId(), targetLocation.id()));
  }

  /**
   * Unlike the assembly factories, a zone stays on the parent's own level rather than one below.
   * It gets one suffix-less target per material id, in list order, and is checked against the
   * furniture's dressing id instead of its assembly id.
   */
  public static PartInstance from(
      final Configuration configuration, final Modifiable parentTarget, final Zone targetZone) {
    return new PartInstance(
        null,
        new PartLocation(
            parentTarget.level(),
            parentTarget.idAsParent(),
            PartTarget.from(targetZone.materialIds())),
        new PartCompatibility(configuration.furniture().dressingId(), targetZone.id()));
  }

  @Override
  public int compareTo(final PartInstance o) {
    // Location decides the order first; compatibility only breaks ties.
    int comparison = CommonUtils.compareNullable(this.location, o.location);
    if (comparison == 0) comparison = CommonUtils.compareNullable(this.compatibility, o.compatibility);
    return comparison;
  }

  /**
   * An anchor name split into a base used for compatibility checks and an optional suffix, which
   * is appended back with an underscore for 3D.
   */
  public static final class PartTarget implements Serializable, Comparable<PartTarget> {
    public final String target;
    public final String targetSuffix;
    private static final String SUFFIX = "_";

    private PartTarget(final String target, final String targetSuffix) {
      this.target = target;
      this.targetSuffix = targetSuffix;
    }

    /**
     * Returns null for a null target so that fromAsList can leave the list empty instead of adding
     * an entry.
     */
    private static PartTarget from(final String target, final String targetSuffix) {
      if (target == null) {
        return null;
      }
      return new PartTarget(target, targetSuffix);
    }

    private static PartTarget from(final boolean hasIncremental, final String rawTarget) {
      if (hasIncremental) {
        // String.split takes a regex, but an underscore matches itself. Only the first two pieces
        // are kept: "a_b_c" gives target "a" and suffix "b", and "a" gives a null suffix.
        final String[] splitted = rawTarget.split(SUFFIX);
        return new PartTarget(splitted[0], splitted.length > 1 ? splitted[1] : null);
      } else {
        return new PartTarget(rawTarget, null);
      }
    }

    public static List<PartTarget> fromAsList(
        final String rawTarget, final String targetOptionalSuffix) {
      final List<PartTarget> partTargets = new ArrayList<>();

      final PartTarget partTarget = PartTarget.from(rawTarget, targetOptionalSuffix);
      if (partTarget != null) {
        partTargets.add(partTarget);
      }

      return partTargets;
    }

    /**
     * A null raw target yields an immutable empty list; otherwise the result is a new mutable list
     * with exactly one entry.
     */
    public static List<PartTarget> fromAsList(
        final boolean hasIncremental, final String rawTargetWithIncremental) {
      if (rawTargetWithIncremental != null) {
        final List<PartTarget> partTargets = new ArrayList<>();

        final PartTarget partTarget = PartTarget.from(hasIncremental, rawTargetWithIncremental);
        partTargets.add(partTarget);

        return partTargets;
      } else {
        return Collections.emptyList();
      }
    }

    public static List<PartTarget> from(final List<String> rawTargets) {
      final List<PartTarget> partTargets = new ArrayList<>();
      for (final String rawTarget : rawTargets) {
        partTargets.add(PartTarget.from(rawTarget, null));
      }
      return partTargets;
    }

    public static List<PartTarget> from(
        final boolean hasIncremental, final List<String> rawTargetsWithIncremental) {
      final List<PartTarget> partTargets = new ArrayList<>();
      for (final String rawTarget : rawTargetsWithIncremental) {
        partTargets.add(PartTarget.from(hasIncremental, rawTarget));
      }
      return partTargets;
    }

    @Override
    public boolean equals(final Object o) {
      if (this == o) return true;
      if (o == null || o.getClass() != PartTarget.class) return false;

      final PartTarget that = (PartTarget) o;

      if (!CommonUtils.equalsNullable(this.target, that.target)) return false;
      return CommonUtils.equalsNullable(this.targetSuffix, that.targetSuffix);
    }

    @Override
    public int hashCode() {
      int hash = 0;
      hash = CommonUtils.combineHash(hash, target);
      hash = CommonUtils.combineHash(hash, targetSuffix);
      return hash;
    }

    public final String suffix() {
      return this.targetSuffix;
    }

    public final String targetFor3D() {
      // Reverses the split in from(boolean, String): target "a" with suffix "b" gives "a_b", and a
      // missing suffix gives the bare target.
      return this.targetSuffix == null ? this.target : this.target + SUFFIX + this.targetSuffix;
    }

    public final String targetForCompatibility() {
      return this.target;
    }

    @Override
    public int compareTo(final PartTarget o) {
      int comparison = CommonUtils.compareStrings(this.target, o.target);
      if (comparison == 0) comparison = CommonUtils.compareStrings(this.targetSuffix, o.targetSuffix);
      return comparison;
    }
  }

  /**
   * The place of a part in the hierarchy, together with the anchors it hangs on and two string
   * views of those anchors.
   */
  public static final class PartLocation implements Serializable, Comparable<PartLocation> {
    public final long parentId;
    /**
     * This list and targetsFor3D are filled once in the constructor, in the same order as targets,
     * and nothing here refreshes them afterwards.
     */
    public final List<String> targetsForCompatibility = new ArrayList<>();
    public final List<String> targetsFor3D = new ArrayList<>();
    public final List<PartTarget> targets;
    /**
     * The only non-final field; overrideLocationLevelWith changes it.
     */
    public long level;

    public PartLocation(final long level, final long parentId, final List<PartTarget> targets) {
      this.level = level;
      this.parentId = parentId;
      this.targets = targets;

      for (final PartTarget partTarget : this.targets) {
        this.targetsForCompatibility.add(partTarget.targetForCompatibility());
        this.targetsFor3D.add(partTarget.targetFor3D());
      }
    }

    @Override
    public boolean equals(final Object o) {
      if (this == o) return true;
      if (o == null || o.getClass() != PartLocation.class) return false;

      final PartLocation that = (PartLocation) o;

      if (this.parentId != that.parentId) return false;
      // Level is boxed and compared through equalsNullable, while parentId is compared directly as
      // a primitive.
      if (!CommonUtils.equalsNullable(this.level, that.level)) return false;
      return CommonUtils.equalsNullable(this.targets, that.targets);
    }

    public final PartTarget firstTargetAsAnchor() {
      // With no targets, returns a fresh PartTarget whose target and suffix are both null. It is
      // built directly, so the null check in from(String, String) does not turn it into null.
      return this.targets.isEmpty() ? new PartTarget(null, null) : this.targets.get(0);
    }

    @Override
    public int hashCode() {
      return CommonUtils.combineHash(
          CommonUtils.combineHash(Long.valueOf(this.parentId).hashCode(), this.targets),
          this.level);
    }

    @Override
    public int compareTo(final PartLocation o) {
      // Orders by parent id, then by the first target only, with null standing for an empty list,
      // then by level. Equals, by contrast, compares the whole target list.
      int comparison = CommonUtils.compareNullable(this.parentId, o.parentId);
      if (comparison == 0) {
        comparison =
            CommonUtils.compareNullable(
                this.targets.isEmpty() ? null : this.targets.get(0),
                o.targets.isEmpty() ? null : o.targets.get(0));
      }
      if (comparison == 0)
        comparison =
            CommonUtils.compareNullable(Long.valueOf(this.level), Long.valueOf(o.level));
      return comparison;
    }
  }

  // Compatibility instances
  // -----------------------
  /**
   * Compatibility of a part with its target: the container holding the target and the target
   * itself.
   */
  public static final class PartCompatibility implements Serializable, Comparable<PartCompatibility> {

    /** Id of the assembly or dressing that holds the target. */
    public final long containerId;

    /** Id of the target location or zone. */
    public final long targetId;

    public PartCompatibility(final long containerId, final long targetId) {
      this.containerId = containerId;
      this.targetId = targetId;
    }

    @Override
    public boolean equals(final Object o) {
      if (this == o) return true;
      if (o == null || o.getClass() != PartCompatibility.class) return false;

      final PartCompatibility that = (PartCompatibility) o;

      if (this.containerId != that.containerId) return false;
      return this.targetId == that.targetId;
    }

    @Override
    public int hashCode() {
      // For example, containerId 2 and targetId 5 give 31 * 2 + 5 = 67; the cast keeps only the
      // low 32 bits of targetId.
      return 31 * Long.valueOf(this.containerId).hashCode() + (int) this.targetId;
    }

    @Override
    public int compareTo(final PartCompatibility o) {
      int comparison = CommonUtils.compareNullable(this.containerId, o.containerId);
      if (comparison == 0)
        comparison =
            CommonUtils.compareNullable(
                Long.valueOf(this.targetId), Long.valueOf(o.targetId));
      return comparison;
    }
  }
}
