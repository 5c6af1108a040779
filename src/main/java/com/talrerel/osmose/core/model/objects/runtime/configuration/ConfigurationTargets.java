/*
 * Builds lists of ConfigurableTarget objects for one Configuration, and for several configurations
 * together. Each target describes a place where an accessory (an AssemblyLocation) or a shade (a
 * Zone) can be put or replaced. Most public methods first collect raw targets from the
 * configuration's modifiables as TargetTempHolder pairs of a target and a parent id. addTargets
 * then turns these into ConfigurableTarget objects, each holding a new PartInstance, and merges
 * global or grouped ones that share an id or a tag. postProcessTargetList finishes the list: it
 * links each target to its parent target and sorts the list. TargetStyle decides which raw targets
 * are collected. The wrapped configuration is the only state, and every call builds new lists.
 */
package com.talrerel.osmose.core.model.objects.runtime.configuration;

import com.talrerel.osmose.core.model.configuration.ModelConfiguration;
import com.talrerel.osmose.core.model.interfaces.Modifiable;
import com.talrerel.osmose.core.model.interfaces.Modifiable.ModifiableType;
import com.talrerel.osmose.core.model.interfaces.parts.PartInstance;
import com.talrerel.osmose.core.model.interfaces.parts.PartInstance.PartCompatibility;
import com.talrerel.osmose.core.model.interfaces.parts.PartInstance.PartLocation;
import com.talrerel.osmose.core.model.interfaces.parts.PartInstance.PartTarget;
import com.talrerel.osmose.core.model.objects.runtime.Configuration;
import com.talrerel.osmose.core.model.objects.server.Accessory;
import com.talrerel.osmose.core.model.objects.server.AssemblyLocation;
import com.talrerel.osmose.core.model.objects.server.BasePart;
import com.talrerel.osmose.core.model.objects.server.BaseTarget;
import com.talrerel.osmose.core.model.objects.server.Furniture;
import com.talrerel.osmose.core.model.objects.server.Zone;

import app.text.normalize.CommonUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Works on a single configuration. The one static entry point, commonTargetsOf, reaches other
 * configurations through their own targets field.
 */
public class ConfigurationTargets {

    /**
     * The configuration that supplies the furniture, the modifiables, the accessory lookups and
     * the modular flag for every calculation here.
     */
    private final Configuration configuration;

    public ConfigurationTargets(
            Configuration configuration) {
        this.configuration = configuration;
    }

    /*
     * Get both zones and assembly locations.
     */

    /**
     * @return A list of every ConfigurableTarget.
     */
    public final List<ConfigurableTarget> allTargets() {
        // A null filter makes targetsAndParentIds use every modifiable of the configuration.
        return allTargets(null);
    }

    /**
     * @return A list of every ConfigurableTarget. Group equivalent accessory.
     */
    public final List<ConfigurableTarget> allTargetsGrouped() {
        // Uses every modifiable. This differs from allTargets only in the sorting value handed to
        // each ConfigurableTarget; the grouped argument of addTargets stays false, so global
        // targets are still the only ones that get merged.
        List<ConfigurableTarget> result = targetsInternal(TargetStyle.ALL, TargetSorting.GROUP_SHADES_WITH_ACCESSORIES, false);
        postProcessTargetList(result);
        return result;
    }

    /**
     * @param allowedModifiables Only give targets for these modifiables. If null, all are allowed.
     */
    public final List<ConfigurableTarget> allTargets(List<Modifiable> allowedModifiables) {
        // naturalSet is false, so only targets that apply everywhere are merged across parents.
        List<ConfigurableTarget> result = targetsInternal(allowedModifiables, TargetStyle.ALL, TargetSorting.CLASSIC, false);
        postProcessTargetList(result);
        return result;
    }

    /**
     * @return A list of every replaceable ConfigurableTarget.
     */
    public final List<ConfigurableTarget> allOverridableTargets() {
        // Both kinds are included, so the style is CONFIGURABLES: overridable targets of every
        // modifiable, global and local.
        List<ConfigurableTarget> result = allOverridableTargetsInternal(true, true, false);
        postProcessTargetList(result);
        return result;
    }

    /**
     * @param locations With locations. accessories
     * @param zones     With zones. shades
     * @return A list of every replaceable ConfigurableTarget.
     */
    public final List<ConfigurableTarget> allOverridableTargets(boolean locations, boolean zones) {
        // Passing false for both flags gives an empty list.
        List<ConfigurableTarget> result = allOverridableTargetsInternal(locations, zones, false);
        postProcessTargetList(result);
        return result;
    }

    /**
     * @return Every target on "global" mode.
     */
    public final List<ConfigurableTarget> globalTargets() {
        // GLOBAL keeps overridable targets whose autoApplyEverywhere holds. Because those holders
        // are marked global, addTargets merges the same target found on several parents into one
        // ConfigurableTarget.
        List<ConfigurableTarget> result = globalTargetsInternal(true, true);
        postProcessTargetList(result);
        return result;
    }

    /**
     * @param locations With locations. accessories
     * @param zones     With zones. shades
     * @return Every target on "global" mode.
     */
    public final List<ConfigurableTarget> globalTargets(boolean locations, boolean zones) {
        // locations=true and zones=false gives GLOBAL_LOCATIONS, the reverse gives GLOBAL_ZONES,
        // and both false gives an empty list.
        List<ConfigurableTarget> result = globalTargetsInternal(locations, zones);
        postProcessTargetList(result);
        return result;
    }

    /**
     * @param modifiable Accessory whose own location in its parent is returned as a target.
     */
    public final List<ConfigurableTarget> selfReplacementTargets(Modifiable modifiable) {
        // Unlike the other public methods, the result is not passed through postProcessTargetList,
        // so no parent target instance id is set and nothing is sorted. The list holds at most one
        // target.
        return selfReplacementTarget(modifiable);
    }


    /*
     * Locations, plus the zones of the accessories on them.
     */

    /**
     * @param parentId        Id of the parent.
     * @param refAssemblyType Some locations are restricted depending on the AssemblyType of their parent.
     * @return A list of every compatible location ConfigurableTarget for the given configuration.
     */
    public final List<ConfigurableTarget> targetsForClassicPOI(long parentId, String refAssemblyType) {
        // Throws IllegalArgumentException when parentId does not resolve to a modifiable.
        List<ConfigurableTarget> result = specificLocationTargetsInternal(parentId, refAssemblyType);

        // Zones are added only when the parent holds at least one accessory and a location type is
        // given. The lookup key is built from refAssemblyType in the same PartTarget form that
        // addTargets uses for an AssemblyLocation internal id.
        if (!configuration.accessoriesOnParent(parentId).isEmpty() && refAssemblyType != null) {
            List<Accessory> accessories = configuration.accessoriesOnLocation(parentId, PartTarget.fromAsList(refAssemblyType, null));
            for (Accessory accessory : accessories) {
                // Each accessory found contributes the zones it exposes as a parent, with no
                // assembly filter.
                result.addAll(specificZonesTargetsInternal(accessory.idAsParent()));
            }
        }

        postProcessTargetList(result);
        return result;
    }


    /*
     * Only get zones.
     */

    /**
     * @param modifiable  Instance id of the modifiable holding the zones.
     * @param refAssembly Filter on zones compatible with assembly.
     */
    public final List<ConfigurableTarget> targetsForShadePOI(long modifiable, String... refAssembly) {
        // An empty refAssembly array is passed on to filteredTargets as is. An unknown id throws
        // IllegalArgumentException.
        List<ConfigurableTarget> result = specificZonesTargetsInternal(modifiable, refAssembly);
        postProcessTargetList(result);
        return result;
    }


    /*
     * Mixed.
     */

    /**
     * @param parentId        Id of the parent.
     * @param refAssemblyType Some locations are restricted depending on the AssemblyType of their parent.
     * @param withGlobal      When <code>true</code>, includes global targets.
     * @return A list of every compatible location ConfigurableTarget for the given configuration.
     */
    public final List<ConfigurableTarget> targetsForAddPOI(long parentId, String refAssemblyType, boolean withGlobal) {
        // Global targets come first, but the final sort in postProcessTargetList sets the order
        // that is returned.
        List<ConfigurableTarget> result = new ArrayList<>();

        if (withGlobal) {
            result.addAll(globalTargetsInternal(true, true));
        }
        result.addAll(specificLocationTargetsInternal(parentId, refAssemblyType));

        postProcessTargetList(result);
        return result;
    }


    /**
     * Get the list of the target for the configuration when some modifications are made on it.
     * It includes the targets on the modifiable himself.
     *
     * @param modifiable    Target will be calculated from it.
     * @param isConsolidate When <code>true</code>, includes global targets.
     * @return The list of targets for modifiable.
     */
    public final List<ConfigurableTarget> targetsForModifiableSelection(Modifiable modifiable, boolean isConsolidate) {
        // The list is assembled in a fixed order: optional global targets, then the target for the
        // modifiable's own place in its parent, then its local shades and its accessory locations.
        List<ConfigurableTarget> result = new ArrayList<>();

        if (isConsolidate) {
            result.addAll(globalTargetsInternal(true, true));
        }
        result.addAll(selfReplacementTarget(modifiable));

        // alsoWhenEmpty is false, so locations that hold no accessory are left out.
        // recurseOnlyIfModular is true, so sub-accessories are only explored when both the
        // configuration and the modifiable are modular.
        List<TargetTempHolder> targets = targetsForModifiableSelectionInternal(modifiable, false, true);
        // Every holder built by the internal walk has isGlobal false and grouped is false, so each
        // holder becomes its own ConfigurableTarget with no merging.
        addTargets(result, targets, false, false, TargetSorting.CLASSIC);
        postProcessTargetList(result);
        return result;
    }

    /**
     * Get the list of completables and empty target for the configuration.
     * It includes the targets on the given modifiable himself.
     *
     * @param modifiable Target will be calculated from it.
     * @return The list of targets for accessories modifiables.
     */
    public final List<ConfigurableTarget> targetsForModifiableSelectionForMobile(Modifiable modifiable) {
        List<ConfigurableTarget> result = new ArrayList<>();

        final List<ConfigurableTarget> allTargets = globalTargetsInternal(true, true);
        // Collects the parent ids of the accessories in the modifiable's module. A global target
        // is kept when any of its merged instances sits on one of them.
        final Set<Long> parentIds = new HashSet<>();

        for (Accessory accessory : modifiable.moduleManager().accessoriesOfModule()) {
            parentIds.add(accessory.idAsParent());
        }

        for (ConfigurableTarget target : allTargets) {
            for (PartInstance instance : target.allInstances) {
                if (parentIds.contains(instance.location().parentId)) {
                    result.add(target);
                    // The break stops a target from being added more than once when several of its
                    // instances match.
                    break;
                }
            }
        }
        result.addAll(selfReplacementTarget(modifiable));
        // Unlike targetsForModifiableSelection, empty locations are included here. Global targets
        // are always included first, but only after the module filter above.
        final List<TargetTempHolder> targetsSeparateZones = targetsForModifiableSelectionInternal(modifiable, true, true);
        addTargets(result, targetsSeparateZones, false, false, TargetSorting.CLASSIC);

        postProcessTargetList(result);
        return result;
    }

    /**
     * Walks the accessory tree below one modifiable. It returns the modifiable's local
     * configurable zones, the allowed locations of each accessory, and the same for the
     * accessories found on those locations. Every holder is parented to the modifiable being
     * visited. The recursion ends at accessories that have no locations.
     */
    private List<TargetTempHolder> targetsForModifiableSelectionInternal(Modifiable modifiable, boolean alsoWhenEmpty, boolean recurseOnlyIfModular) {
        List<Modifiable> selection = new ArrayList<>();
        selection.add(modifiable);

        // LOCAL limits shades to overridable zones that do not apply everywhere, once the shade
        // display flag has been applied.
        List<TargetTempHolder> result = new ArrayList<>(targetsAndParentIds(selection, ModifiableType.SHADES, TargetStyle.LOCAL));

        long modifiableId = modifiable.idAsParent();
        // ALL is used here so that every location is visited, even one that is not overridable,
        // because its accessory may still hold configurable targets further down. Whether the
        // location itself is listed is decided by targetAllowed.
        List<TargetTempHolder> tmpTargets = targetsAndParentIds(selection, ModifiableType.ACCESSORIES, TargetStyle.ALL);
        for (TargetTempHolder target : tmpTargets) {
            long parentId = target.parentId;
            AssemblyLocation location = (AssemblyLocation) target.target;
            // A location is listed only when it can be overridden and is not applied everywhere.
            // Global locations come through globalTargetsInternal instead.
            boolean targetAllowed = location.overridable() && !location.autoApplyEverywhere();

            Accessory accessory = configuration.accessoryOnParentAndLocation(modifiableId, location.id());

            if (accessory == null) {
                // Add empty accessories.
                if (alsoWhenEmpty) {
                    // isModularLocation is called with a null accessory here, so the location
                    // alone decides whether the empty slot is modular.
                    if (!location.isModularLocation(accessory) && targetAllowed) {
                        result.add(new TargetTempHolder(location, modifiableId, false));
                    }
                }
                continue;
            } else if (ModelConfiguration.isAccessoryEmptyBooleanUsed && accessory.isEmpty) {
                // When the configuration flag is on, an accessory marked empty is treated like a
                // missing one, but it is never listed as an empty slot.
                continue;
            }

            if (accessory.isModular()) {
                // A modular accessory is skipped completely: its location is not listed and it is
                // not descended into.
                continue;
            }

            if (targetAllowed) {
                result.add(new TargetTempHolder(location, modifiableId, false));
            }

            // At the first level, only descend when both the configuration and the modifiable are modular.
            if (!recurseOnlyIfModular || (configuration.isModular() && modifiable.isModular())) {
                // Deeper levels pass false, so once the first level has qualified, every nested
                // accessory is walked.
                List<TargetTempHolder> newHelpers = targetsForModifiableSelectionInternal(accessory, alsoWhenEmpty, false);
                result.addAll(newHelpers);
            }
        }

        return result;
    }


    /**
     * Links each target to the target whose instance is its parent, then sorts the list in place
     * by ConfigurableTarget ordering. The list passed in is changed.
     */
    private static void postProcessTargetList(List<ConfigurableTarget> targets) {
        HashMap<Long, ConfigurableTarget> map = new HashMap<>();
        for (ConfigurableTarget target : targets) {
            // Indexes every merged instance, not only the main one. If two targets share an
            // instance id, the later target wins.
            for (PartInstance i : target.allInstances) {
                map.put(i.id(), target);
            }
        }

        for (ConfigurableTarget target : targets) {
            // Only the main instance's parent decides the parent target of a merged target.
            long parentId = target.mainInstance().location().parentId;
            setParentInstanceId(target, map, parentId);
        }

        Collections.sort(targets);
    }


    /*
     * Internal logic tools.
     */

    private List<ConfigurableTarget> allOverridableTargetsInternal(boolean locations, boolean zones, final boolean isCommon) {
        // Maps the two flags onto a configurable style: both true gives CONFIGURABLES, zones only
        // gives CONFIGURABLE_ZONES, locations only gives CONFIGURABLE_LOCATIONS.
        TargetStyle what;
        if (zones) {
            if (locations) {
                what = TargetStyle.CONFIGURABLES;
            } else {
                what = TargetStyle.CONFIGURABLE_ZONES;
            }
        } else {
            if (locations) {
                what = TargetStyle.CONFIGURABLE_LOCATIONS;
            } else {
                // With neither kind requested there is nothing to collect, so no furniture lookup
                // is made.
                return new ArrayList<>();
            }
        }

        // isCommon is passed as naturalSet and so becomes the grouped flag of addTargets.
        // commonTargetsOf passes true so that similar targets are merged before configurations are
        // compared.
        return targetsInternal(what, TargetSorting.CLASSIC, isCommon);
    }

    private List<ConfigurableTarget> globalTargetsInternal(boolean locations, boolean zones) {
        TargetStyle what;
        if (locations) {
            if (zones) {
                what = TargetStyle.GLOBAL;
            } else {
                what = TargetStyle.GLOBAL_LOCATIONS;
            }
        } else {
            if (zones) {
                what = TargetStyle.GLOBAL_ZONES;
            } else {
                return new ArrayList<>();
            }
        }

        // Global targets are never grouped here. Merging still happens because every global holder
        // is marked isGlobal.
        return targetsInternal(what, TargetSorting.CLASSIC, false);
    }

    private List<ConfigurableTarget> specificLocationTargetsInternal(long parentId, String kindRef) {
        // The second argument is false in each lookup in this class.
        Modifiable refAccessory = configuration.modifiableForInstanceId(parentId, false);
        if (refAccessory == null) {
            throw new IllegalArgumentException("Could not find parent for ID " + parentId);
        }

        List<ConfigurableTarget> result = new ArrayList<>();
        // Copies the filtered targets of the parent for accessories, restricted by kindRef.
        List<AssemblyLocation> locations = new ArrayList<>(refAccessory.<AssemblyLocation>filteredTargets(ModifiableType.ACCESSORIES, kindRef));
        for (AssemblyLocation location : locations) {
            List<TargetTempHolder> targets = new ArrayList<>();
            targets.add(new TargetTempHolder(location, parentId, false));

            // Each location goes through its own addTargets call with a one-element list, so
            // nothing can be merged and each location gives exactly one target.
            addTargets(result, targets, false, false, TargetSorting.CLASSIC);
        }

        return result;
    }

    private List<ConfigurableTarget> specificZonesTargetsInternal(long itemId, String... refAssembly) {
        Modifiable refAccessory = configuration.modifiableForInstanceId(itemId, false);
        if (refAccessory == null) {
            throw new IllegalArgumentException("Could not find parent for ID " + itemId + "for SHADE procedure");
        }

        List<ConfigurableTarget> result = new ArrayList<>();
        // Zones exposed by the item for shades, filtered by the given assembly references.
        List<Zone> locations = new ArrayList<>(refAccessory.<Zone>filteredTargets(ModifiableType.SHADES, refAssembly));
        for (Zone location : locations) {
            List<TargetTempHolder> targets = new ArrayList<>();
            targets.add(new TargetTempHolder(location, itemId, false));
            addTargets(result, targets, false, false, TargetSorting.CLASSIC);
        }

        return result;
    }

    private List<ConfigurableTarget> selfReplacementTarget(Modifiable modifiable) {
        List<ConfigurableTarget> result = new ArrayList<>();

        // Only accessories occupy a location in a parent, so any other modifiable has no
        // self-replacement target.
        if (!(modifiable instanceof Accessory)) {
            return result;
        }

        final Accessory tmpAccessory = (Accessory) modifiable;

        final BaseTarget parentTargetInAssembly = tmpAccessory.parentLocation();
        // A missing or non-overridable parent location gives an empty list.
        if (parentTargetInAssembly != null && parentTargetInAssembly.overridable()) {
            List<TargetTempHolder> targets = new ArrayList<>();
            final PartInstance relationShip = tmpAccessory.relationship();
            // The parent id comes from the accessory's relationship, so the target is placed on
            // the parent that actually holds the accessory.
            targets.add(new TargetTempHolder(parentTargetInAssembly, relationShip.location().parentId, false));
            addTargets(result, targets, true, false, TargetSorting.CLASSIC); /* only overridable*/
        }

        return result;
    }

    /**
     * Climbs the accessory chain until it reaches an id that belongs to a target instance. For
     * example, if the main instance's parent is accessory 30, and accessory 30 sits on a parent
     * with id 12 that is an instance of target T, the target receives T's target instance id. The
     * walk stops without setting anything when an id is neither a target instance nor an
     * accessory.
     */
    private static void setParentInstanceId(
            ConfigurableTarget target,
            HashMap<Long, ConfigurableTarget> map,
            long parentId) {
        // Do we have a parent target?
        ConfigurableTarget parentTarget = map.get(parentId);
        if (parentTarget != null) {
            // The parent's targetInstanceId is stored, not the raw parent id.
            target.setTargetParentInstanceId(parentTarget.targetInstanceId());
        } else {
            // Maybe we have a parent item instead?
            BasePart parentAccessory = target.mainConfiguration.accessoryForInstanceId(parentId);
            if (parentAccessory != null) {
                long parentAccessoryParentId = parentAccessory.relationship().location().parentId;
                setParentInstanceId(target, map, parentAccessoryParentId);
            }
        }
    }


    /*
     * Configurable targets set creation logic.
     */

    private void addTargets(
            List<ConfigurableTarget> configurableTargets,
            List<TargetTempHolder> targets,
            boolean overridableOnly,
            boolean grouped,
            TargetSorting sorting) {
        // Both lookup maps last for this call only, so targets are merged only within one holder
        // list, never across calls.
        HashMap<Long, ConfigurableTarget> matchByID = new HashMap<>();
        HashMap<String, ConfigurableTarget> matchByTag = new HashMap<>();

        // Sorting by target alone groups the same targets together. List sort is stable, so
        // holders with the same target keep their incoming order of parents.
        Collections.sort(targets);

        // Targets that are not merged record whether the configuration is not modular. Merged
        // targets always pass true below.
        final boolean haveCommonTarget = !configuration.isModular();

        for (final TargetTempHolder targetHolder : targets) {
            final long parentId = targetHolder.parentId;
            final BaseTarget target = targetHolder.target;

            // Global targets, and every target in grouped mode, are merged with similar ones.
            final boolean mergeSimilar = targetHolder.isGlobal || grouped;

            final Modifiable refItem = configuration.modifiableForInstanceId(parentId, false);
            // A parent id that no longer resolves to a modifiable is skipped silently.
            if (refItem == null) {
                continue;
            }

            long compatibility;
            final PartLocation newLocation;

            if (target instanceof Zone) {
                // A zone instance sits at the parent's own level and uses the furniture's dressing
                // id as compatibility. An assembly location sits one level deeper, for example
                // level 2 under a level 1 parent, and uses the assembly id.
                compatibility = configuration.furniture().dressingId();
                newLocation = new PartLocation(refItem.level(), parentId, PartTarget.from(((Zone) target).materialIds()));
            } else if (target instanceof AssemblyLocation) {
                compatibility = configuration.furniture().assemblyId();
                newLocation = new PartLocation(refItem.level() + 1, parentId, PartTarget.fromAsList(((AssemblyLocation) target).internalId(), null));
            } else {
                // Only Zone and AssemblyLocation targets are supported.
                throw new IllegalArgumentException("Unsupported type " + target.getClass());
            }

            // The compatibility pairs the furniture's dressing id or assembly id with the target
            // id, so instances of different targets stay apart.
            final PartInstance newItem = PartInstance.from(null, newLocation, new PartCompatibility(compatibility, target.id()));

            if (!mergeSimilar) {
                // Without merging, each holder becomes its own ConfigurableTarget, even when an
                // earlier holder has the same target.
                final ConfigurableTarget configurableTarget = new ConfigurableTarget(this.configuration, target, newItem, overridableOnly, sorting, haveCommonTarget);
                configurableTargets.add(configurableTarget);
                continue;
            }

            boolean found = false;
            final Set<String> tags = target.configTargets();
            // First rule: the same target id seen before. For example, a global location with id 7
            // on parents 10 and 20 gives one ConfigurableTarget with two instances.
            if (matchByID.containsKey(target.id())) {
                matchByID.get(target.id()).addInstance(target, newItem);
                found = true;
            } else if (target.isLinkedToSimilarTargets) {
                // Second rule, for linked targets only: join the first registered target that is
                // also linked and shares one of the tags.
                if (tags != null && CommonUtils.containsAny(matchByTag.keySet(), tags)) {
                    for (Map.Entry<String, ConfigurableTarget> e : matchByTag.entrySet()) {
                        final String s = e.getKey();
                        final ConfigurableTarget value = e.getValue();

                        if (value.baseTarget.isLinkedToSimilarTargets && tags.contains(s)) {
                            value.addInstance(target, newItem);
                            found = true;
                            break;
                        }
                    }
                } else if (target instanceof AssemblyLocation) {
                    // Third rule, for linked locations with no shared tag: join the first
                    // registered target whose location tags are compatible. This relies on every
                    // target in the map being an AssemblyLocation.
                    for (ConfigurableTarget otherTarget : matchByID.values()) {
                        boolean locationRestrictionMatch = ((AssemblyLocation) target).tags().isCompatibleWith(((AssemblyLocation) otherTarget.baseTarget).tags());
                        if (locationRestrictionMatch) {
                            found = true;
                            otherTarget.addInstance(target, newItem);
                            break;
                        }
                    }
                }
            }

            if (!found) {
                // A new merge group always records true for the common-target flag. It is
                // registered by id and under each of its tags so that later holders can join it.
                final ConfigurableTarget configurableTarget = new ConfigurableTarget(this.configuration, target, newItem, overridableOnly, sorting, true);
                configurableTargets.add(configurableTarget);
                matchByID.put(target.id(), configurableTarget);
                if (tags != null) {
                    for (String s : tags) {
                        matchByTag.put(s, configurableTarget);
                    }
                }
            }
        }

    }

    /**
     * Get the list of the linked target of all of the given configurations. Only common targets are returned.
     *
     * @param configurations List of Configuration for which commons targets are computed.
     * @param accessories    <code>true</code> to include accessory targets.
     * @param shades         <code>true</code> to include shade targets.
     * @return The commons targets of the list of configurations.
     */
    public static List<ConfigurableTarget> commonTargetsOf(List<Configuration> configurations,
                                                           boolean accessories,
                                                           boolean shades) {

        // Each kind is used only when it is requested and also enabled for multi-selection in
        // ModelConfiguration.
        final boolean useAccessories = accessories && ModelConfiguration.isAccessoryChangeOnMultiselectionEnabled;
        final boolean useShades = shades && ModelConfiguration.isShadeChangeOnMultiselectionEnabled;

        Map<Long, List<ConfigurableTarget>> replacementsAsStuff = new HashMap<>();
        // No configurations, or any configuration without furniture, gives an empty list.
        if (configurations.isEmpty()) {
            return new ArrayList<>();
        }

        for (Configuration conf : configurations) {
            if (!conf.hasFurniture()) {
                return new ArrayList<>();
            }
        }

        final Configuration firstConfiguration = configurations.get(0);
        // The first configuration's overridable targets, already merged by id or tag, are the
        // starting set. Each later configuration can only remove targets from it.
        List<ConfigurableTarget> result = firstConfiguration.targets.allOverridableTargetsInternal(useAccessories, useShades, true);


        for (Iterator<ConfigurableTarget> iter = result.iterator(); iter.hasNext(); ) {
            ConfigurableTarget target = iter.next();
            // Accessory targets are dropped when their location is modular for the accessory it
            // currently holds. Shade targets are kept as they are.
            if (!target.isForShades) {
                long parentId = target.mainInstance().location().parentId;
                Accessory sub = target.mainConfiguration.accessoryOnParentAndLocation(parentId, ((AssemblyLocation) target.baseTarget).id());
                if (((AssemblyLocation) target.baseTarget).isModularLocation(sub)) {
                    iter.remove();
                }
            }
        }

        // A single configuration needs no comparison and no ids are added.
        if (configurations.size() == 1) {
            postProcessTargetList(result);
            return result;
        }

        List<Configuration> checkTargets = configurations.subList(1, configurations.size());


        if (useAccessories) {
            // Accessory targets are only comparable when every configuration shares the first
            // one's assembly id, and shade targets when every one shares its dressing id.
            // Otherwise nothing is common. Two null ids count as equal.
            Long expected = firstConfiguration.furniture().assemblyId();
            for (Configuration configuration : checkTargets) {
                Long assemblyId = configuration.furniture().assemblyId();
                if (!CommonUtils.equalsNullable(assemblyId, expected)) {
                    return new ArrayList<>();
                }
            }
        }

        if (useShades) {
            Long expected = firstConfiguration.furniture().dressingId();
            for (Configuration configuration : checkTargets) {
                Long dressingId = configuration.furniture().dressingId();
                if (!CommonUtils.equalsNullable(dressingId, expected)) {
                    return new ArrayList<>();
                }
            }
        }

        HashSet<Long> allIds = new HashSet<>();

        for (Configuration library : checkTargets) {
            final Long key = library.instanceId();

            // Collects the instance ids of the second and later configurations only.
            allIds.add(key);

            List<ConfigurableTarget> avail = library.targets.allOverridableTargetsInternal(useAccessories, useShades, true);

            for (Iterator<ConfigurableTarget> iter = result.iterator(); iter.hasNext(); ) {
                ConfigurableTarget configurableTarget = iter.next();
                // Keeps only the targets that have a match in this configuration's own set, so the
                // result is the intersection over all configurations.
                if (!configurableTarget.isContainedIn(avail)) {
                    iter.remove();
                }
            }
        }

        for (ConfigurableTarget target : result) {
            // Every surviving target records the collected ids.
            target.allConfigurationInstanceIds.addAll(allIds);
        }

        postProcessTargetList(result);
        return result;
    }

    private List<ConfigurableTarget> targetsInternal(TargetStyle whichTargets, TargetSorting sortBy, boolean naturalSet) {
        return targetsInternal(null, whichTargets, sortBy, naturalSet);
    }

    private List<ConfigurableTarget> targetsInternal(
            List<Modifiable> allowedModifiables,
            TargetStyle whichTargets,
            TargetSorting sortBy,
            boolean naturalSet) {
        // A configuration without furniture has no targets.
        List<ConfigurableTarget> result = new ArrayList<>();

        final Furniture furniture = configuration.furniture();
        if (furniture == null) {
            return result;
        }

        if (whichTargets.includeLocations) {
            final Long newId = furniture.assemblyId();
            // Locations are collected only when the furniture has an assembly id, and zones only
            // when it has a dressing id.
            if (newId != null) {
                List<TargetTempHolder> targets = targetsAndParentIds(allowedModifiables, ModifiableType.ACCESSORIES, whichTargets);
                // Locations and zones go through separate addTargets calls, so a location is never
                // merged with a zone. Locations are added before zones, until the caller sorts the
                // list.
                addTargets(result, targets, false, naturalSet, sortBy);
            }
        }

        if (whichTargets.includeZones) {
            final Long newId = furniture.dressingId();
            if (newId != null) {
                List<TargetTempHolder> targets = targetsAndParentIds(allowedModifiables, ModifiableType.SHADES, whichTargets);
                addTargets(result, targets, false, naturalSet, sortBy);
            }
        }
        return result;
    }

    /**
     * Flattens the targets of the chosen modifiables into holders. Each holder is parented to its
     * modifiable's idAsParent and marked global when the target applies everywhere.
     */
    private List<TargetTempHolder> targetsAndParentIds(List<Modifiable> allowedModifiables, ModifiableType type, TargetStyle whichTargets) {
        List<Modifiable> list;
        if (allowedModifiables != null) {
            list = allowedModifiables;
        } else {
            list = configuration.allModifiables();
        }

        List<TargetTempHolder> result = new ArrayList<>();
        for (Modifiable modifiable : list) {
            final Collection<?> targets;
            if (whichTargets.onlyConfigurable) {
                // Configurable styles read only the overridable targets. ALL reads every target.
                targets = modifiable.overridableTargets(type);
            } else {
                targets = modifiable.allTargets(type);
            }

            final long idAsParent = modifiable.idAsParent();
            for (BaseTarget target : (Collection<BaseTarget>) targets) {

                boolean shouldApplyGlobally = target.autoApplyEverywhere();

                // Les zones peuvent être toujours affichées comme locales.
                // Dans ce cas on force shouldApplyGlobally = false;
                if (target.isZone() && ModelConfiguration.isShadeAlwaysDisplayedAsLocal) {
                    shouldApplyGlobally = false;
                }

                // The expression reads as (onlyGlobal and not global) or (onlyLocal and global).
                // For example, under GLOBAL a zone forced to local by the shade flag is dropped,
                // and under LOCAL it is kept.
                if (whichTargets.onlyGlobal && !shouldApplyGlobally ||
                        whichTargets.onlyLocal && shouldApplyGlobally) {
                    continue;
                }

                TargetTempHolder holder = new TargetTempHolder(target, idAsParent, shouldApplyGlobally);
                result.add(holder);
            }
        }

        return result;
    }

    // TargetTempHolder
    public static class TargetTempHolder implements Comparable<TargetTempHolder> {

        @Override
        public boolean equals(Object o) {
            // Equality uses only the target and the parent id. isGlobal is ignored, and subclasses
            // never equal this class.
            if (o == null || o.getClass() != TargetTempHolder.class) {
                return false;
            }
            TargetTempHolder that = (TargetTempHolder) o;
            if (!CommonUtils.equalsNullable(this.target, that.target)) {
                return false;
            }
            if (!CommonUtils.equalsNullable(this.parentId, that.parentId)) {
                return false;
            }

            return true;

        }

        @Override
        public int hashCode() {
            // The hash combines the same two fields that equals compares, which keeps it
            // consistent with equals.
            int hashCode = 0;
            hashCode = CommonUtils.combineHash(hashCode, this.target);
            hashCode = CommonUtils.combineHash(hashCode, this.parentId);
            return hashCode;
        }

        private final BaseTarget target;
        private final long parentId;
        private final boolean isGlobal;

        private TargetTempHolder(
                BaseTarget target,
                long parentId,
                boolean isGlobal) {
            this.target = target;
            this.parentId = parentId;
            this.isGlobal = isGlobal;
        }

        @Override
        public int compareTo(TargetTempHolder other) {
            // Ordering uses the target alone. Two holders for the same target on different parents
            // compare as equal while not being equal by equals.
            return CommonUtils.compareNullable(this.target, other.target);
        }

    }

    /**
     * The constructor flags are, in order: onlyConfigurable, onlyGlobal, onlyLocal,
     * includeLocations and includeZones. ALL applies no filters. The CONFIGURABLE styles keep
     * overridable targets only. The GLOBAL styles also require targets that apply everywhere.
     * LOCAL keeps overridable targets that do not apply everywhere.
     */
    public enum TargetStyle {

        ALL(false, false, false, true, true),
        CONFIGURABLES(true, false, false, true, true),
        CONFIGURABLE_LOCATIONS(true, false, false, true, false),
        CONFIGURABLE_ZONES(true, false, false, false, true),
        GLOBAL(true, true, false, true, true),
        GLOBAL_LOCATIONS(true, true, false, true, false),
        GLOBAL_ZONES(true, true, false, false, true),
        LOCAL(true, false, true, true, true);

        private final boolean onlyConfigurable;
        private final boolean onlyGlobal;
        /**
         * No constant sets both onlyGlobal and onlyLocal, which together would reject every
         * target.
         */
        private final boolean onlyLocal;
        private final boolean includeLocations;
        private final boolean includeZones;

        TargetStyle(
                final boolean onlyConfigurable,
                final boolean onlyGlobal,
                final boolean onlyLocal,
                boolean includeLocations,
                boolean includeZones) {
            this.onlyConfigurable = onlyConfigurable;
            this.onlyGlobal = onlyGlobal;
            this.onlyLocal = onlyLocal;
            this.includeLocations = includeLocations;
            this.includeZones = includeZones;
        }

    }

}
