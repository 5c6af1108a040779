/*
 * Models a catalog structure whose descriptive fields are fixed at construction from a mutable
 * StructureTempData, while its models list, assembly locations (ACCESSORIES targets) and zones
 * (SHADES targets) are filled in afterwards. It is a root Modifiable: it has no parent or parent
 * location and sits at level 0. It gets its catalog and container ids from a Configuration set by
 * linkTo, so those calls return null or false until it is linked. Both linkTo and saveTarget push
 * the linked configuration into the targets, so targets saved before or after linking end up bound
 * to it. Static helpers convert between booleans, stored bit flags and SupportType values.
 */
package com.talrerel.osmose.core.model.objects.server;

import com.talrerel.osmose.core.model.enums.shades.ShadeOpacityStyle;
import com.talrerel.osmose.core.model.enums.shades.ShadeRotationStyle;
import com.talrerel.osmose.core.model.interfaces.Modifiable;
import com.talrerel.osmose.core.model.objects.runtime.Configuration;
import com.talrerel.osmose.core.model.objects.runtime.configuration.ModuleManager;

import app.text.normalize.Pair;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import placement.SupportType;

import static app.text.normalize.CommonUtils.combineHash;

public class Structure implements Serializable, Modifiable {
    /**
     * Support bits are floor 1, wall 2 and ceiling 4. The transformation bits below reuse the same
     * values as move 1, up 2 and rotate 4, so the two kinds are kept in separate ints.
     */
    private static final int FLOOR_FLAG = 1;
    private static final int WALL_FLAG = 2;
    private static final int CEILING_FLAG = 4;
    private static final int MOVE_FLAG = 1;
    private static final int UP_FLAG = 2;
    private static final int ROTATE_FLAG = 4;
    /**
     * Equals 7. It is the default of StructureTempData.transformations and also the fallback of
     * transformationFlag(), where it means move, up and rotate are all enabled.
     */
    private static final int DEFAULT_FLAG = FLOOR_FLAG | WALL_FLAG | CEILING_FLAG;

    private final long id;

    private final String name;

    private final BigDecimal price;

    private final int catalogId;

    private final String reference;

    private final BigDecimal surface;

    private final ShadeOpacityStyle shadeOpacityStyle;

    private final ShadeRotationStyle shadeRotationStyle;

    private final boolean isRoom;

    private final SupportType support;

    /**
     * Holds the raw bits as handed in; read them through transformationFlag(), which drops unknown
     * bits and substitutes the default for zero.
     */
    private final int transformationFlag;

    private final boolean isShelf;

    private final boolean needsShelf;

    public final boolean isIncludedInDimensions;

    public final boolean extendClickableArea;

    /**
     * Returned as is by models(), so callers that add to that list change this structure; copy()
     * gives the copy its own list holding the same Document objects.
     */
    private final List<Document> models = new ArrayList<>();

    /**
     * Keyed by each target's id, so saving a second target with the same id replaces the first.
     */
    private final Map<Long, AssemblyLocation> locations = new HashMap<>();

    private final Map<Long, Zone> zones = new HashMap<>();
    /**
     * Null until linkTo is called; copy() does not carry it over.
     */
    private Configuration linkedConfig;
    /**
     * Only setConstructionDataReady changes it, and only to true.
     */
    private boolean isConstructionDataReady;
    /**
     * Built once per instance with this structure as its owner, so a copy gets a fresh one rather
     * than sharing it.
     */
    private final ModuleManager moduleManager = new ModuleManager(this);

    /**
     * Floor wins unless wall is also set: floor with ceiling but no wall gives floor, floor with
     * wall gives floor_and_wall, and all three give floor_or_wall_or_ceiling. Without floor, wall
     * with ceiling gives wall_or_ceiling, and no flag at all falls back to floor.
     */
    public static SupportType supportFromBooleans(
            final boolean floor, final boolean wall, final boolean ceiling) {
        if (floor) {
            if (wall) {
                if (ceiling) {
                    return SupportType.floor_or_wall_or_ceiling;
                } else {
                    return SupportType.floor_and_wall;
                }
            }
            return SupportType.floor;
        }
        if (wall) {
            if (ceiling) {
                return SupportType.wall_or_ceiling;
            }
            return SupportType.wall;
        }
        if (ceiling) {
            return SupportType.ceiling;
        }
        return SupportType.floor;
    }

    /**
     * Tests each support bit separately, so bits above 4 are ignored. For example, 6 (wall 2 plus
     * ceiling 4) gives wall_or_ceiling, and 0 gives floor.
     */
    public static SupportType supportFromDBFlag(final int flag) {
        return supportFromBooleans(
                (flag & FLOOR_FLAG) == FLOOR_FLAG,
                (flag & WALL_FLAG) == WALL_FLAG,
                (flag & CEILING_FLAG) == CEILING_FLAG);
    }

    /**
     * Arguments come in wall, floor, ceiling order, unlike supportFromBooleans. Wall and ceiling
     * true give 2 | 4 = 6, which supportFromDBFlag turns back into wall_or_ceiling.
     */
    public static int dbSupportFlagFromBooleans(
            final boolean wall, final boolean floor, final boolean ceiling) {
        int flag = 0;
        if (floor) {
            flag |= FLOOR_FLAG;
        }
        if (wall) {
            flag |= WALL_FLAG;
        }
        if (ceiling) {
            flag |= CEILING_FLAG;
        }
        return flag;
    }

    /**
     * All three false yields 0, which transformationFlag() later reports as the default 7 rather
     * than as no transformations.
     */
    public static int dbTransformationFlagFromBooleans(
            final boolean move, final boolean up, final boolean rotate) {
        int flag = 0;
        if (move) {
            flag |= MOVE_FLAG;
        }
        if (up) {
            flag |= UP_FLAG;
        }
        if (rotate) {
            flag |= ROTATE_FLAG;
        }
        return flag;
    }

    /**
     * Takes each value from the temp data; models, locations and zones start empty, and the
     * structure starts unlinked.
     */
    public Structure(final StructureTempData data) {
        id = data.id;
        name = data.name;
        price = data.price;
        catalogId = data.catalogId;
        reference = data.reference;
        surface = data.surface;
        shadeOpacityStyle = data.shadeOpacityStyle;
        shadeRotationStyle = data.shadeRotationStyle;
        isRoom = data.isRoom;
        support = data.support;
        transformationFlag = data.transformations;
        isShelf = data.isShelf;
        needsShelf = data.needsShelf;
        isIncludedInDimensions = data.isIncludedInDimensions;
        extendClickableArea = data.extendClickableArea;
    }

    // region Getters

    @Override
    public ShadeOpacityStyle shadeOpacityStyle() {
        return shadeOpacityStyle;
    }

    @Override
    public ShadeRotationStyle shadeRotationStyle() {
        return shadeRotationStyle;
    }

    public final boolean isShelf() {
        return isShelf;
    }

    public final boolean needsShelf() {
        return needsShelf;
    }

    public boolean isRoom() {
        return isRoom;
    }

    public String getName() {
        return name;
    }

    public int getCatalogId() {
        return catalogId;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public String getReference() {
        return reference;
    }

    // endregion

    public long id() {
        return id;
    }

    @Override
    public boolean isModular() {
        // An unlinked structure is never modular; otherwise the configuration decides.
        if (linkedConfig == null) {
            return false;
        }
        return linkedConfig.isModular();
    }

    /**
     * Re-points every target already saved at the new configuration, passing null as the second
     * argument, so saved targets follow each change of link.
     */
    public void linkTo(final Configuration configuration) {
        linkedConfig = configuration;
        for (final AssemblyLocation targetedModifiable : locations.values()) {
            targetedModifiable.setTargetedModifiables(linkedConfig, null);
        }
        for (final Zone targetedModifiable : zones.values()) {
            targetedModifiable.setTargetedModifiables(linkedConfig, null);
        }
    }

    public SupportType support() {
        return support;
    }

    /**
     * Keeps only the move, up and rotate bits of the stored value and replaces an empty result
     * with DEFAULT_FLAG, so the result is never 0. Stored 9 (8 plus 1) gives 1, and stored 8 or 0
     * gives 7.
     */
    public int transformationFlag() {
        int flag = 0;
        if ((transformationFlag & MOVE_FLAG) == MOVE_FLAG) {
            flag |= MOVE_FLAG;
        }
        if ((transformationFlag & UP_FLAG) == UP_FLAG) {
            flag |= UP_FLAG;
        }
        if ((transformationFlag & ROTATE_FLAG) == ROTATE_FLAG) {
            flag |= ROTATE_FLAG;
        }
        if (flag == 0) {
            flag = DEFAULT_FLAG;
        }
        return flag;
    }

    /**
     * True as soon as one model has the file type "param"; an empty model list gives false.
     */
    public boolean isParametric() {
        for (final Document file : models) {
            if (file.fileType().equals("param")) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isConstructionDataReady() {
        return isConstructionDataReady;
    }

    @Override
    public String reference() {
        return reference;
    }

    // region ID Getters

    @Override
    public Modifiable parentModifiable() {
        // As the root of the modifiable chain a structure has no parent, and the ID getters below
        // answer to match: idAsParent is -1, level is 0 and there is no parent location.
        return null;
    }

    @Override
    public Long containerId(final ModifiableType type) {
        // Container ids come from the linked configuration's furniture, so an unlinked structure
        // has none.
        if (linkedConfig == null) {
            return null;
        }
        switch (type) {
            // ACCESSORIES map to the furniture's assembly id and SHADES to its dressing id; other
            // types have no container.
            case ACCESSORIES:
                return linkedConfig.furniture().assemblyId();
            case SHADES:
                return linkedConfig.furniture().dressingId();
            default:
                return null;
        }
    }

    @Override
    public long idAsParent() {
        return -1L;
    }

    @Override
    public long level() {
        return 0L;
    }

    @Override
    public AssemblyLocation parentLocation() {
        return null;
    }

    /**
     * Adds nothing to the chain, since a structure has no parent location.
     */
    @Override
    public void parentLocationChain(
            final Set<Pair<Long, AssemblyLocation>> locationChain) {}

    // endregion

    @Override
    public Pair<String, Long> getFileableInfo() {
        return new Pair<>("structure", id);
    }

    @Override
    public Catalog catalog() {
        // Null while unlinked; otherwise requireCatalog on the configuration supplies the catalog.
        return linkedConfig == null ? null : linkedConfig.requireCatalog();
    }

    @Override
    public Configuration configuration() {
        return linkedConfig;
    }

    @Override
    public void setConstructionDataReady() {
        isConstructionDataReady = true;
    }

    @Override
    public BigDecimal surface() {
        return surface;
    }

    @Override
    public ModuleManager moduleManager() {
        return moduleManager;
    }

    @Override
    public List<Document> models() {
        return models;
    }

    @Override
    public List<Document> models(final String type) {
        // Filtering by type is left to Document.documentsFor over the full model list.
        return Document.documentsFor(models, type);
    }

    @Override
    public String reference(final boolean floor, final boolean wall, final boolean ceiling) {
        // The support arguments are ignored, so every combination gives the same reference.
        return reference;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends BaseTarget> Map<Long, T> targets(final ModifiableType type) {
        // Returns the live maps through an unchecked cast, so T must be AssemblyLocation for
        // ACCESSORIES and Zone for SHADES, or the caller fails when it uses the entries. Changes
        // to the returned map change this structure. Other types get an empty immutable map.
        switch (type) {
            case ACCESSORIES:
                return (Map<Long, T>)(Map) locations;
            case SHADES:
                return (Map<Long, T>)(Map) zones;
            default:
                return Collections.emptyMap();
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends BaseTarget> Collection<T> allTargets(final ModifiableType type) {
        // Returns value views of the same maps, with the same cast rule as targets().
        switch (type) {
            case ACCESSORIES:
                return (Collection<T>)(Collection) locations.values();
            case SHADES:
                return (Collection<T>)(Collection) zones.values();
            default:
                return Collections.emptyList();
        }
    }

    @Override
    public <T extends BaseTarget> Collection<T> filteredTargets(
            final ModifiableType type, final String... categoryPath) {
        // Category filtering is done by BaseTarget.targets on the map that matches the type.
        switch (type) {
            case ACCESSORIES:
                return (Collection<T>) (Collection) BaseTarget.targets(locations, categoryPath);
            case SHADES:
                return (Collection<T>) (Collection) BaseTarget.targets(zones, categoryPath);
            default:
                return Collections.emptyList();
        }
    }

    @Override
    public <T extends BaseTarget> Collection<T> overridableTargets(
            final ModifiableType type,
            final String... categoryPaths) {
        // Selection is done by BaseTarget.overridableTargets on the map matching the type;
        // unsupported types give an empty list.
        switch (type) {
            case ACCESSORIES:
                return (Collection<T>) (Collection) BaseTarget.overridableTargets(locations, categoryPaths);
            case SHADES:
                return (Collection<T>) (Collection) BaseTarget.overridableTargets(zones, categoryPaths);
            default:
                return Collections.emptyList();
        }
    }

    @Override
    public void saveTarget(final ModifiableType type,
                           final BaseTarget target, final boolean copy) {
        // Stores the target under target.id(), replacing any target with that id. It then binds
        // the stored object (the copy when copy is true) to the current configuration, which is
        // null while unlinked. A target of the wrong class fails the cast, and types other than
        // ACCESSORIES and SHADES throw IllegalArgumentException.
        switch (type) {
            case ACCESSORIES: {
                AssemblyLocation assemblyLocation = (AssemblyLocation) target;
                if (copy) {
                    assemblyLocation = assemblyLocation.copy();
                }
                locations.put(target.id(), assemblyLocation);
                assemblyLocation.setTargetedModifiables(configuration(), null);
                break;
            }
            case SHADES: {
                Zone zone = (Zone) target;
                if (copy) {
                    zone = zone.copy();
                }
                zones.put(target.id(), zone);
                zone.setTargetedModifiables(configuration(), null);
                break;
            }
            default: {
                throw new IllegalArgumentException("Unsupported modifiable type : " + type);
            }
        }
    }

    /**
     * Rebuilds through temp data so that every final field matches. It puts the same Document
     * objects in a new list and stores copies of each location and zone. The copy is not linked,
     * so its targets stay bound to a null configuration until linkTo is called on it; the
     * construction-ready flag is carried over.
     */
    public final Structure copy() {
        final StructureTempData data = new StructureTempData();
        data.id = id;
        data.name = name;
        data.price = price;
        data.catalogId = catalogId;
        data.reference = reference;
        data.surface = surface;
        data.shadeOpacityStyle = shadeOpacityStyle;
        data.shadeRotationStyle = shadeRotationStyle;
        data.isRoom = isRoom;
        data.support = support;
        data.transformations = transformationFlag;
        data.isShelf = isShelf;
        data.needsShelf = needsShelf;
        data.isIncludedInDimensions = isIncludedInDimensions;
        data.extendClickableArea = extendClickableArea;

        final Structure copy = new Structure(data);
        copy.models.addAll(models);
        for (final AssemblyLocation location : locations.values()) {
            copy.saveTarget(ModifiableType.ACCESSORIES, location, true);
        }
        for (final Zone zone : zones.values()) {
            copy.saveTarget(ModifiableType.SHADES, zone, true);
        }
        copy.isConstructionDataReady = isConstructionDataReady;
        return copy;
    }

    @Override
    public boolean equals(final Object o) {
        // Identity is the id alone, and only objects of exactly the Structure class can be equal;
        // hashCode hashes the same id.
        return null != o && o.getClass() == Structure.class && ((Structure) o).id == id;
    }

    @Override
    public int hashCode() {
        return combineHash(0, id);
    }

    @Override
    public String toString() {
        return "Structure " + id;
    }

    /**
     * Mutable carrier for the constructor. Its defaults give an empty name and reference, zero
     * price and surface, both shade styles DEACTIVATED, floor support and all transformations
     * enabled.
     */
    public static class StructureTempData {
        public long id;

        public String name = "";

        public BigDecimal price = BigDecimal.ZERO;

        public int catalogId;

        public String reference = "";

        public BigDecimal surface = BigDecimal.ZERO;

        public ShadeOpacityStyle shadeOpacityStyle = ShadeOpacityStyle.DEACTIVATED;

        public ShadeRotationStyle shadeRotationStyle = ShadeRotationStyle.DEACTIVATED;

        public boolean isRoom;

        public SupportType support = SupportType.floor;

        public int transformations = DEFAULT_FLAG;

        public boolean isShelf;

        public boolean needsShelf;

        public boolean isIncludedInDimensions;

        public boolean extendClickableArea;
    }
}
