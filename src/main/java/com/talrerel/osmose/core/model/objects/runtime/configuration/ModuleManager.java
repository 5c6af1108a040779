/*
 * ModuleManager groups a configuration's accessories into modules and reports prices, shades and a
 * left-to-right position for the module as a whole. Nearly every public query first resolves the
 * module root with findModuleRoot: in a non-modular configuration that is always the structure's
 * manager, otherwise the nearest modular ancestor of the modifiable. The query then works on the
 * root's cached lists. The accessory list, shade list and module index are cached behind dirty
 * flags that start true, so the first access computes them. They stay as computed until
 * invalidateModule or invalidateModuleShades resets them. Price figures come from
 * configuration.prices().modules(), with the root manager passed in as the Priceable.
 */
package com.talrerel.osmose.core.model.objects.runtime.configuration;

import com.talrerel.osmose.core.model.enums.assembly.LocationOrientation;
import com.talrerel.osmose.core.model.enums.prices.PriceDisplayMode;
import com.talrerel.osmose.core.model.enums.prices.PromoPriceEnabling;
import com.talrerel.osmose.core.model.enums.prices.TaxMode;
import com.talrerel.osmose.core.model.enums.prices.UserPriceChoice;
import com.talrerel.osmose.core.model.interfaces.Modifiable;
import com.talrerel.osmose.core.model.interfaces.Optionable;
import com.talrerel.osmose.core.model.interfaces.Priceable;
import com.talrerel.osmose.core.model.objects.runtime.Configuration;
import com.talrerel.osmose.core.model.objects.server.Accessory;
import com.talrerel.osmose.core.model.objects.server.AssemblyLocation;
import com.talrerel.osmose.core.model.objects.server.BaseTarget;
import com.talrerel.osmose.core.model.objects.server.Catalog;
import com.talrerel.osmose.core.model.objects.server.Shade;

import app.function.Func1;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import pricing.PriceFunctions;

public class ModuleManager implements Priceable {
    /**
     * Compared with idAsParent() to recognise that a module root is the structure, in which case
     * the furniture or the structure is added to module lists. Also returned as the module index
     * when there is no configuration or the module has no accessories.
     */
    public static final int STRUCTURE_INDEX = -1;
    /**
     * The same list instance is returned to callers and is cleared and refilled in place on
     * recompute and on invalidation. Only the root manager's copy is read by the public queries.
     */
    private final List<Accessory> accessoriesOfModule = new ArrayList<>();
    private final List<Shade> shadesOfModule = new ArrayList<>();
    private final Modifiable modifiable;
    private boolean areModuleAccessoriesDirty = true;
    private boolean isModuleIndexDirty = true;
    /**
     * Holds a valid value only while isModuleIndexDirty is false.
     */
    private int moduleIndexFromLeft;
    private boolean areModuleShadesDirty = true;

    public ModuleManager(final Modifiable modifiable) {
        this.modifiable = modifiable;
    }

    /**
     * Depth-first walk from a module root that adds the root itself only when it is an Accessory,
     * so a structure root is not listed. It then recurses into children that are not modular. A
     * modular child starts its own module, so it and its whole subtree are skipped. Example:
     * structure with non-modular child A (which has child C) and modular child B gives [A, C].
     */
    private static void findAccessoriesFromModuleRoot(
            final List<Accessory> accessories,
            final Configuration configuration,
            final Modifiable parentModifiable
    ) {
        if (parentModifiable instanceof Accessory) {
            accessories.add((Accessory) parentModifiable);
        }

        for (final Accessory accessory : configuration.accessoriesOnParent(parentModifiable.idAsParent())) {
            if (!accessory.isModular()) {
                findAccessoriesFromModuleRoot(
                        accessories,
                        configuration,
                        accessory
                );
            }
        }
    }

    /**
     * Returns the first LEFT-oriented accessory target of the modifiable that counts as modular,
     * given whatever accessory currently occupies it (possibly none). Returns null when no such
     * target exists.
     */
    private static AssemblyLocation leftLocationOf(
            Configuration configuration,
            Modifiable modifiable
    ) {
        for (final AssemblyLocation configurationLocation : modifiable.<AssemblyLocation>allTargets(Modifiable.ModifiableType.ACCESSORIES)) {
            if (configurationLocation.orientation() != LocationOrientation.LEFT) continue;

            boolean isModular = configurationLocation.isModularLocation(configuration.accessoryOnParentAndLocation(
                    modifiable.idAsParent(),
                    configurationLocation.id()
            ));

            if (!isModular) continue;
            return configurationLocation;
        }

        return null;
    }

    /**
     * A left neighbour inside the given module yields 1. Otherwise the index is taken from the
     * neighbour's own module, which recursively computes and caches its index, chaining leftwards
     * module by module.
     */
    private static int indexFromAccessoryOnTheLeft(
            List<Accessory> possibleAccessories,
            Accessory accessoryOnTheLeft
    ) {
        if (possibleAccessories.contains(accessoryOnTheLeft)) {
            return 1;
        }

        return accessoryOnTheLeft.moduleManager().moduleIndexFromLeft();
    }

    private Configuration configuration() {
        return modifiable.configuration();
    }

    public List<Optionable> accessoriesAndFurnitureOfModule() {
        final ModuleManager moduleManager = findModuleRoot();
        // A fresh list is built, so callers may modify it without touching the root's cache.
        final List<Optionable> optionables = new ArrayList<>(moduleManager.accessoriesOfModuleInternal());

        if (moduleManager.modifiable.idAsParent() == STRUCTURE_INDEX) {
            final Configuration configuration = moduleManager.configuration();

            if (configuration != null) {
                optionables.add(configuration.furniture());
            }
        }

        return optionables;
    }

    public List<Accessory> accessoriesOfModule() {
        return findModuleRoot().accessoriesOfModuleInternal();
    }

    /**
     * Recomputes only when dirty. With no configuration the empty list is cached as clean until
     * the next invalidation.
     */
    private List<Accessory> accessoriesOfModuleInternal() {
        if (!areModuleAccessoriesDirty) {
            return accessoriesOfModule;
        }

        accessoriesOfModule.clear();

        final Configuration configuration = configuration();
        if (configuration == null) {
            areModuleAccessoriesDirty = false;
            return accessoriesOfModule;
        }

        if (configuration.isModular()) {
            // In a modular configuration only a modular modifiable (a real module root) collects
            // anything. A non-modular manager reached here keeps an empty list.
            if (modifiable.isModular()) {
                findAccessoriesFromModuleRoot(
                        accessoriesOfModule,
                        configuration,
                        modifiable
                );
            }
        } else {
            // A non-modular configuration is a single module holding every accessory of the
            // configuration.
            accessoriesOfModule.addAll(configuration.accessories().values());
        }

        areModuleAccessoriesDirty = false;
        return accessoriesOfModule;
    }

    @Override
    public Catalog catalog() {
        return modifiable.catalog();
    }

    @Override
    public BigDecimal costPrice() {
        // Delegating to the root makes every member of a module report the same module-level
        // figure; the same holds for the other price queries below.
        return findModuleRoot().costPriceInternal();
    }

    private BigDecimal costPriceInternal() {
        final Configuration configuration = configuration();

        if (configuration == null)
            return BigDecimal.ZERO;

        return configuration.prices().modules().costPrice(this);
    }

    @Override
    public BigDecimal crossedOutPrice() {
        // Passes null for tax mode, both display modes and user choice, disables promo prices, and
        // applies PriceFunctions.CROSSED_OUT_PRICE to the root manager.
        return withPriceDisplayMode(
                null,
                null,
                null,
                null,
                PromoPriceEnabling.DISABLED,
                PriceFunctions.CROSSED_OUT_PRICE
        );
    }

    @Override
    public BigDecimal ecomobilier() {
        return findModuleRoot().ecomobilierInternal();
    }

    private BigDecimal ecomobilierInternal() {
        final Configuration configuration = configuration();

        if (configuration == null)
            return BigDecimal.ZERO;

        return configuration.prices().modules().ecomobilier(this);
    }

    @Override
    public String ecomobilierCode() {
        return findModuleRoot().ecomobilierCodeInternal();
    }

    private String ecomobilierCodeInternal() {
        // An accessory root supplies its own code; a structure root falls back to the
        // configuration's code, or null without a configuration.
        if (modifiable instanceof Accessory) {
            return ((Accessory) modifiable).ecomobilierCode();
        }

        Configuration configuration = configuration();
        if (configuration == null) return null;
        return configuration.ecomobilierCode();
    }

    @Override
    public BigDecimal ecotax() {
        return findModuleRoot().ecotaxInternal();
    }

    private BigDecimal ecotaxInternal() {
        final Configuration configuration = configuration();

        if (configuration == null)
            return BigDecimal.ZERO;

        return configuration.prices().modules().ecotax(this);
    }

    @Override
    public String ecotaxAsString() {
        return findModuleRoot().ecotaxAsStringInternal();
    }

    private String ecotaxAsStringInternal() {
        final Configuration configuration = configuration();

        if (configuration == null)
            return null;

        return configuration.prices().modules().ecotaxAsString(this);
    }

    private ModuleManager findModuleRoot() {
        // In a non-modular configuration the structure's manager is the root for everyone. A null
        // configuration falls through to the climb below.
        Configuration configuration = configuration();
        if (configuration != null && !configuration.isModular()) {
            return configuration.structure().moduleManager();
        }

        Modifiable rootModifiable = modifiable;

        // Climbs parent links until a modular modifiable is found. If none is modular, the topmost
        // ancestor (parent null) becomes the root.
        while (true) {
            if (rootModifiable.isModular())
                break;

            final Modifiable parentModifiable = rootModifiable.parentModifiable();

            if (parentModifiable == null)
                break;

            rootModifiable = parentModifiable;
        }

        return rootModifiable.moduleManager();
    }

    @Override
    public boolean hasCrossedOutPrice() {
        return findModuleRoot().hasCrossedOutPriceInternal();
    }

    private boolean hasCrossedOutPriceInternal() {
        // Stops at the first match and covers accessories, shades and, for a structure root, the
        // furniture.
        for (final Priceable priceable : priceablesablesOfModule()) {
            if (priceable.hasCrossedOutPrice()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean hasPromoPrice() {
        return findModuleRoot().hasPromoPriceInternal();
    }

    private boolean hasPromoPriceInternal() {
        for (final Priceable priceable : priceablesablesOfModule()) {
            if (priceable.hasPromoPrice()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Marks the cached accessories, module index and shades of this module manager as dirty.
     * To only dirty the shades, call {@link #invalidateModuleShades()}.
     */
    public void invalidateModule() {
        // Only this manager's caches are reset. Because public queries read the root's caches,
        // calling this on a non-root manager leaves the root's lists unchanged.
        areModuleAccessoriesDirty = true;
        isModuleIndexDirty = true;
        // Cleared eagerly, so a list previously handed out by accessoriesOfModule becomes empty at
        // once.
        accessoriesOfModule.clear();
        invalidateModuleShades();
    }

    /**
     * Marks the cached shades of this module manager as dirty.
     * This method is called by {@link #invalidateModule()}.
     */
    public void invalidateModuleShades() {
        areModuleShadesDirty = true;
        shadesOfModule.clear();
    }

    public List<Modifiable> modifiablesOfModule() {
        final ModuleManager moduleManager = findModuleRoot();
        // Same as accessoriesAndFurnitureOfModule except that a structure root contributes the
        // structure instead of the furniture.
        final List<Modifiable> modifiables = new ArrayList<>(moduleManager.accessoriesOfModuleInternal());

        if (moduleManager.modifiable.idAsParent() == STRUCTURE_INDEX) {
            final Configuration configuration = moduleManager.configuration();

            if (configuration != null) {
                modifiables.add(configuration.structure());
            }
        }

        return modifiables;
    }

    public int moduleIndexFromLeft() {
        if (isModuleIndexDirty) {
            // Computing may call moduleIndexFromLeft on managers of modules further left, so those
            // get cached too.
            moduleIndexFromLeft = computeModuleIndexFromLeft();
            isModuleIndexDirty = false;
        }

        return moduleIndexFromLeft;
    }

    /**
     * Computes the index of this module counted from the left.
     * <ol>
     * <li>Get all the accessories in the module.
     * <li>Find the first accessory having a modular left location and the accessory placed on that location; if
     * there is one, return its index plus 1.
     * <li>Otherwise find the accessory having the smallest level of all the accessories in the module and derive the
     * index from its parent and its parent location.
     * </ol>
     */
    private int computeModuleIndexFromLeft() {
        Configuration configuration = configuration();
        if (configuration == null) return STRUCTURE_INDEX;

        // Goes through findModuleRoot, so a non-root manager computes from the root's accessory
        // list.
        List<Accessory> accessoriesOfModule = accessoriesOfModule();

        Accessory firstLeftAccessory = null;
        BaseTarget firstAccessoryLeftLocation = null;
        // Accessories are scanned in depth-first list order, and the first one with a modular left
        // location wins.
        for (Accessory accessory : accessoriesOfModule) {
            firstAccessoryLeftLocation = leftLocationOf(
                    configuration,
                    accessory
            );

            if (firstAccessoryLeftLocation == null) continue;
            firstLeftAccessory = accessory;
            break;
        }

        Accessory leftAccessory = null;
        if (firstLeftAccessory != null) {
            // May be null when that left location is empty, which sends the computation to the
            // level-based fallback.
            leftAccessory = configuration.accessoryOnParentAndLocation(
                    firstLeftAccessory.idAsParent(),
                    firstAccessoryLeftLocation.id()
            );
        }

        int firstAccessoryLeftIndexFromLeft;
        if (leftAccessory != null) {
            firstAccessoryLeftIndexFromLeft = indexFromAccessoryOnTheLeft(
                    accessoriesOfModule,
                    leftAccessory
            );
        } else {
            // The strict comparison keeps the first accessory in list order when several share the
            // smallest level.
            long smallestLevel = Long.MAX_VALUE;
            Accessory smallestLevelledAccessory = null;
            for (Accessory accessory : accessoriesOfModule) {
                long level = accessory.level();

                if (level < smallestLevel) {
                    smallestLevel = level;
                    smallestLevelledAccessory = accessory;
                }
            }

            if (smallestLevelledAccessory == null) {
                // An empty module has no position and gets STRUCTURE_INDEX.
                return STRUCTURE_INDEX;
            }

            AssemblyLocation smallestLevelledAccessoryParentLocation = smallestLevelledAccessory.parentLocation();
            Modifiable smallestLevelledAccessoryParent = smallestLevelledAccessory.parentModifiable();

            // An accessory lacking either a parent location or a parent gets index 0.
            if (smallestLevelledAccessoryParentLocation == null || smallestLevelledAccessoryParent == null) {
                return 0;
            }

            // A parent at level zero or below is handled through its own left location rather than
            // by the orientation of the accessory's location.
            if (smallestLevelledAccessoryParent.level() <= 0) {
                BaseTarget leftLocationOfSmallestLevelledAccessoryParent = leftLocationOf(
                        configuration,
                        smallestLevelledAccessoryParent
                );

                if (leftLocationOfSmallestLevelledAccessoryParent == null) {
                    return 1;
                }

                // The accessory sits on the parent's left location itself, so it is the leftmost
                // and gets 1.
                if (smallestLevelledAccessoryParentLocation.id() == leftLocationOfSmallestLevelledAccessoryParent.id()) {
                    return 1;
                }

                Accessory leftAccessoryOfParent = configuration.accessoryOnParentAndLocation(
                        smallestLevelledAccessoryParent.idAsParent(),
                        leftLocationOfSmallestLevelledAccessoryParent.id()
                );

                if (leftAccessoryOfParent == null) {
                    return 1;
                }

                // The neighbour on the parent's left decides the index, incremented by one at the
                // end.
                firstAccessoryLeftIndexFromLeft = indexFromAccessoryOnTheLeft(
                        accessoriesOfModule,
                        leftAccessoryOfParent
                );
            } else {
                // A parent above level zero is cast to Accessory.
                Accessory smallestLevelledAccessoryParentAccessory = (Accessory) smallestLevelledAccessoryParent;

                // LEFT gives 1; RIGHT gives the parent's index plus one; any other orientation
                // keeps the parent's index unchanged. Example: a parent module at index 3 yields 4
                // for RIGHT and 3 for any other orientation.
                switch (smallestLevelledAccessoryParentLocation.orientation()) {
                    case LEFT:
                        return 1;
                    case RIGHT:
                        firstAccessoryLeftIndexFromLeft = indexFromAccessoryOnTheLeft(
                                accessoriesOfModule,
                                smallestLevelledAccessoryParentAccessory
                        );
                        break;
                    default:
                        return indexFromAccessoryOnTheLeft(
                                accessoriesOfModule,
                                smallestLevelledAccessoryParentAccessory
                        );
                }
            }
        }

        // Example: a left neighbour in another module with index 2 gives 3; a neighbour inside
        // this module gives 1 + 1 = 2.
        return firstAccessoryLeftIndexFromLeft + 1;
    }

    /**
     * Returns the modifiable owning the module, which is the structure in a non-modular
     * configuration.
     */
    public Modifiable moduleRootModifiable() {
        return findModuleRoot().modifiable;
    }

    public List<Optionable> optionablesablesOfModule() {
        final ModuleManager moduleManager = findModuleRoot();
        final List<Optionable> optionables = new ArrayList<>(moduleManager.accessoriesOfModuleInternal());
        // Unlike accessoriesAndFurnitureOfModule, this list also includes the module's shades,
        // placed after the accessories.
        optionables.addAll(moduleManager.shadesOfModuleInternal());

        if (moduleManager.modifiable.idAsParent() == STRUCTURE_INDEX) {
            final Configuration configuration = moduleManager.configuration();

            if (configuration != null) {
                optionables.add(configuration.furniture());
            }
        }

        return optionables;
    }

    @Override
    public BigDecimal price() {
        return findModuleRoot().priceInternal();
    }

    private BigDecimal priceInternal() {
        final Configuration configuration = configuration();

        if (configuration == null)
            return BigDecimal.ZERO;

        return configuration.prices().modules().price(this);
    }

    @Override
    public BigDecimal rawPrice(final boolean withTax) {
        // No raw price is provided at module level.
        return null;
    }

    @Override
    public String priceAsString() {
        return findModuleRoot().priceAsStringInternal();
    }

    private String priceAsStringInternal() {
        final Configuration configuration = configuration();

        if (configuration == null)
            return null;

        return configuration.prices().modules().priceAsString(this);
    }

    public List<Priceable> priceablesablesOfModule() {
        final ModuleManager moduleManager = findModuleRoot();
        // Fresh list of everything priced in the module: accessories, then shades, then the
        // furniture when the root is the structure. The has*Price checks iterate this list.
        final List<Priceable> priceables = new ArrayList<>(moduleManager.accessoriesOfModuleInternal());
        priceables.addAll(moduleManager.shadesOfModuleInternal());

        if (moduleManager.modifiable.idAsParent() == STRUCTURE_INDEX) {
            final Configuration configuration = moduleManager.configuration();

            if (configuration != null) {
                priceables.add(configuration.furniture());
            }
        }

        return priceables;
    }

    public List<Shade> shadesOfModule() {
        return findModuleRoot().shadesOfModuleInternal();
    }

    private List<Shade> shadesOfModuleInternal() {
        // Shades are derived from the accessory list, so invalidateModule also resets them, while
        // invalidateModuleShades resets only shades.
        if (!areModuleShadesDirty) {
            return shadesOfModule;
        }

        // Fetched before clearing, and through findModuleRoot, so the accessory cache is refreshed
        // first if it is dirty.
        final List<Accessory> accessories = accessoriesOfModule();

        shadesOfModule.clear();

        Configuration configuration = configuration();
        if (configuration != null) {
            for (Accessory accessory : accessories) {
                // Only shades placed directly on module accessories are gathered, in accessory
                // order.
                shadesOfModule.addAll(configuration.shadesOnParent(accessory.idAsParent()));
            }
        }

        areModuleShadesDirty = false;
        return shadesOfModule;
    }

    @Override
    public <RETURN> RETURN withPriceDisplayMode(
            TaxMode taxMode,
            PriceDisplayMode priceDisplayMode,
            PriceDisplayMode fallbackPriceDisplayMode,
            UserPriceChoice userPriceChoice,
            PromoPriceEnabling promoPriceEnabling,
            Func1<Priceable, RETURN> function
    ) {
        return findModuleRoot().withPriceDisplayModeInternal(
                taxMode,
                priceDisplayMode,
                fallbackPriceDisplayMode,
                userPriceChoice,
                promoPriceEnabling,
                function
        );
    }

    private <RETURN> RETURN withPriceDisplayModeInternal(
            TaxMode taxMode,
            PriceDisplayMode priceDisplayMode,
            PriceDisplayMode fallbackPriceDisplayMode,
            UserPriceChoice userPriceChoice,
            PromoPriceEnabling promoPriceEnabling,
            Func1<Priceable, RETURN> function
    ) {
        Configuration configuration = configuration();
        if (configuration != null) {
            // The root manager is passed as the Priceable, so the function sees module-level
            // prices under the requested modes.
            return configuration.prices().withPriceDisplayMode(
                    taxMode,
                    priceDisplayMode,
                    fallbackPriceDisplayMode,
                    userPriceChoice,
                    promoPriceEnabling,
                    this,
                    function
            );
        } else {
            // Without a configuration the modes are ignored and the function runs directly on the
            // root manager.
            return function.call(this);
        }
    }
}
