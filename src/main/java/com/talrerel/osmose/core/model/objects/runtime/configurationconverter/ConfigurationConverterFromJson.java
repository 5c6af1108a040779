package com.talrerel.osmose.core.model.objects.runtime.configurationconverter;

import com.talrerel.osmose.core.model.enums.assembly.LocationOrientation;
import com.talrerel.osmose.core.model.interfaces.ConfigurationCreator;
import com.talrerel.osmose.core.model.interfaces.Modifiable;
import com.talrerel.osmose.core.model.interfaces.parts.PartInstance;
import com.talrerel.osmose.core.model.objects.runtime.Configuration;
import com.talrerel.osmose.core.model.objects.runtime.configuration.ModuleManager;
import com.talrerel.osmose.core.model.objects.server.Accessory;
import com.talrerel.osmose.core.model.objects.server.AssemblyLocation;
import com.talrerel.osmose.core.model.objects.server.BasePart;
import com.talrerel.osmose.core.model.utils.parts.PartsUtils;

import json.JsonNode;
import json.JsonParser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Rebuilds a configuration from a JSON description made of global configuration pairs and an
 * ordered list of modules, each module becoming an accessory placed next to its neighbours.
 */
final class ConfigurationConverterFromJson implements Serializable
{

    /**
     * Tries each accessory assembly location of the given structure or accessory and returns the
     * first accessory the creator builds for the module's config choice; returns null when no
     * location yields one.
     */
    private static Accessory accessoryToLoadForModule(
            ConfigurationCreator configurationCreator,
            Configuration configurationBasedOn,
            Modifiable moduleOrAccessory,
            ConfigurationModule module,
            LocationOrientation wantedOrientation
    ) {
        for (AssemblyLocation assemblyLocation : moduleOrAccessory
                .<AssemblyLocation>allTargets(Modifiable.ModifiableType.ACCESSORIES)
        ) {
            // if wantedOrientation is null, we use the first possible assembly location
            if (wantedOrientation != null && assemblyLocation.orientation() != wantedOrientation) {
                continue;
            }
            PartInstance instanceWithFilledStage = PartInstance.from(
                    configurationBasedOn, moduleOrAccessory, assemblyLocation
            );
            PartToDisplay partToLoad = PartToDisplay
                    .fromConfigChoice(Modifiable.ModifiableType.ACCESSORIES,
                            instanceWithFilledStage, moduleOrAccessory, module.configChoice
                    );
            Accessory loadedAccessory = (Accessory) configurationCreator.createPart(
                    configurationBasedOn, partToLoad
            );
            // A null result only means this location cannot hold the choice, so the next location
            // is tried.
            if (loadedAccessory != null) {
                return loadedAccessory;
            }
        }
        return null;
    }

    /**
     * Places a module beside an existing accessory, trying each accessory of that accessory's
     * module manager in turn; returns the new accessory, or null when none can host the module.
     */
    private static Accessory addModule(
            ConfigurationCreator configurationCreator,
            Configuration currentConfiguration,
            List<SplittedConfigurationIdPart> globalSplittedParts,
            ConfigurationModule module,
            ModuleManager moduleManager,
            LocationOrientation orientationWanted
    ) {


        Accessory accessoryBasedOn = null;
        for (Accessory possibleAccessory : moduleManager.accessoriesOfModule()) {
            accessoryBasedOn = accessoryToLoadForModule(
                    configurationCreator,
                    currentConfiguration,
                    possibleAccessory,
                    module,
                    orientationWanted
            );
            if (accessoryBasedOn != null) {
                break;
            }
        }

        if (accessoryBasedOn == null) {
            return null;
        }
        addModuleAccessory(
                configurationCreator,
                currentConfiguration,
                globalSplittedParts,
                module,
                accessoryBasedOn
        );
        return accessoryBasedOn;
    }

    /**
     * Loads the default parts of the new accessory, then the global parts, then the module's own
     * pairs, all on the module's index from the left.
     */
    private static void addModuleAccessory(
            ConfigurationCreator configurationCreator,
            Configuration fullConfiguration,
            List<SplittedConfigurationIdPart> globalSplittedParts,
            ConfigurationModule module,
            Accessory accessoryBasedOn
    ) {
        List<? extends BasePart> defaultPartsToLoad = PartsUtils.defaultPartsOnAccessoryLoad(
                fullConfiguration,
                configurationCreator,
                accessoryBasedOn,
                null,
                new ArrayList<>(),
                false, false
        );
        // Default parts are stored first so the configuration ids read afterwards can override
        // them.
        for (final BasePart newPart : defaultPartsToLoad) {
            fullConfiguration.storeDisplayedPart(newPart);
        }

        // we read all the "global" parts of this new configuration to finish it
        int moduleIndexFromLeft = accessoryBasedOn.moduleManager().moduleIndexFromLeft();
        // Global parts are read again for every module because some of them only resolve once that
        // module is present.
        ConfigurationConverter.readPartsWithRetry(
                globalSplittedParts,
                configurationCreator,
                fullConfiguration,
                moduleIndexFromLeft,
                ConfigurationConverter.ConfigurationIdStyle.SIMPLIFIED_MATCHING_REFERENCE,
                true,
                true
        );

        List<SplittedConfigurationIdPart> accessorySplittedItems = new ArrayList<>();
        // Each module pair is turned into the same one-part id form used for global parts, so both
        // go through the same reader.
        for (ConfigurationPair moduleConfig : module.configurations) {
            String accessoryConfigurationId = ConfigurationConverter.configurationIdOfPart(
                    moduleConfig.configTarget, moduleConfig.configChoice);
            accessorySplittedItems.add(new SplittedConfigurationIdPart(accessoryConfigurationId)
            );
        }
        // then the parts specific to this module are read
        ConfigurationConverter.readPartsWithRetry(
                accessorySplittedItems,
                configurationCreator,
                fullConfiguration,
                moduleIndexFromLeft,
                ConfigurationConverter.ConfigurationIdStyle.SIMPLIFIED_MATCHING_REFERENCE,
                true,
                false
        );

    }

    /**
     * A missing key is passed on as whatever getString returns; no check is made here.
     */
    private static ConfigurationPair configurationPairFromJson(JsonNode pairJsonObject) {
        String configTarget = pairJsonObject.getString("config_target");
        String configChoice = pairJsonObject.getString("config_choice");
        return new ConfigurationPair(configTarget, configChoice);
    }


    /**
     * Loads the first loadable module from firstModuleIndexToTest onward directly on the
     * structure, then grows leftwards and rightwards from it. If a neighbour cannot be attached,
     * it restarts from the seed with the next start index. It throws when no start index gives a
     * complete configuration.
     */
    private static Configuration readConfigurationFromSeed(
            ConfigurationCreator configurationCreator,
            Configuration seedConfiguration,
            List<SplittedConfigurationIdPart>
                    splittedGlobalParts,
            List<ConfigurationModule> configurationModules,
            int firstModuleIndexToTest
    ) {

        // work on a copy so that the seed stays untouched for a possible retry
        Configuration copyFromSeed = seedConfiguration.copy();

        // will later hold the first accessory loaded on the configuration. This allow to know
        // where (and if) to add the other accessories to the left or right.
        Accessory firstLoadedAccessory = null;

        // look for the first module that can be loaded and load it (partial configuration support)
        // on the copy
        ConfigurationModule firstLoadedModule = null;
        for (int i = firstModuleIndexToTest; i < configurationModules.size(); i++) {
            ConfigurationModule possibleFirstModule = configurationModules.get(i);
            firstLoadedAccessory = accessoryToLoadForModule(
                    configurationCreator,
                    copyFromSeed,
                    copyFromSeed.structure(),
                    possibleFirstModule,
                    null
            );
            if (firstLoadedAccessory != null) {
                firstLoadedModule = possibleFirstModule;
                break;
            }
        }

        // Reached when every module from firstModuleIndexToTest onward fails on the structure,
        // including the case where the start index is past the end of the list.
        if (firstLoadedModule == null || firstLoadedAccessory == null) {
            // none of the remaining modules can be loaded on the structure
            throw new IllegalArgumentException("Cannot load any module on this configuration");
        }
        // then add it to the configuration by its location on structure
        // parts with "global" configuration item need the module to be there to be loaded
        addModuleAccessory(
                configurationCreator,
                copyFromSeed,
                splittedGlobalParts,
                firstLoadedModule,
                firstLoadedAccessory
        );

        // Relies on indexes being 0..n-1 so that firstLoadedModule.index is also its position in
        // configurationModules.
        if (firstLoadedModule.index > 0) {
            // indexes should have been normalized before for the contiguousness to be ensured
            Accessory lastAddedAccessory = firstLoadedAccessory;
            // start by loading each module to the left  of the first one
            for (int i = firstLoadedModule.index - 1; i >= 0; i--) {
                ConfigurationModule moduleOnTheLeft = configurationModules.get(i);
                lastAddedAccessory = addModule(
                        configurationCreator,
                        copyFromSeed,
                        splittedGlobalParts,
                        moduleOnTheLeft,
                        lastAddedAccessory.moduleManager(),
                        LocationOrientation.LEFT
                );
                if (lastAddedAccessory == null) {
                    // if the current module cannot be added to the current configuration
                    // it means the first loaded module was not the right module
                    // start over from the next module
                    if (firstLoadedModule.index + 1 < configurationModules.size()) {
                        // Recursion depth is bounded by the module count because the start index
                        // only increases.
                        return readConfigurationFromSeed(
                                configurationCreator,
                                seedConfiguration,
                                splittedGlobalParts,
                                configurationModules, firstLoadedModule.index + 1
                        );
                    } else {
                        throw new IllegalArgumentException("Could not find any configuration " +
                                "matching the given module list");
                    }
                }
            }
        }

        // Right-hand modules chain the same way, starting again from the first loaded accessory
        // rather than the leftmost one.
        if (firstLoadedModule.index + 1 < configurationModules.size()) {
            // indexes should have been normalized before for the contiguousness to be ensured
            Accessory lastAddedAccessory = firstLoadedAccessory;
            for (int i = firstLoadedModule.index + 1; i < configurationModules.size(); i++) {
                ConfigurationModule moduleOnTheRight = configurationModules.get(i);
                lastAddedAccessory = addModule(
                        configurationCreator,
                        copyFromSeed,
                        splittedGlobalParts,
                        moduleOnTheRight,
                        lastAddedAccessory.moduleManager(),
                        LocationOrientation.RIGHT
                );
                if (lastAddedAccessory == null) {
                    // if the current module cannot be added to the current configuration
                    // it means the first loaded module was not the right module
                    // start over from the next module
                    if (firstLoadedModule.index + 1 < configurationModules.size()) {
                        return readConfigurationFromSeed(
                                configurationCreator,
                                seedConfiguration,
                                splittedGlobalParts,
                                configurationModules, firstLoadedModule.index + 1
                        );
                    } else {
                        throw new IllegalArgumentException("Could not find any configuration " +
                                "matching the given module list");
                    }
                }
            }
        }


        return copyFromSeed;
    }



    /**
     * Parses the JSON. With no "modules" entry it falls back to the older configuration-id reader
     * using only the global pairs; otherwise it builds the configuration module by module.
     */
    public static Configuration readConfigurationJson(
        long catalogReference,
        String configurationReference,
        String jsonString,
        ConfigurationCreator configurationCreator
    ) {
        // A missing "global_configuration" list is treated as having no global parts.
        JsonNode bigJsonObject = JsonParser.parse(jsonString);
        List<JsonNode> globalParts = bigJsonObject.getObjectList("global_configuration");
        List<JsonNode> modulesObjectList = bigJsonObject.getObjectList("modules");
        ArrayList<ConfigurationPair> globalPartsChoices = new ArrayList<>();
        if (globalParts != null) {
            for (JsonNode jsonObject : globalParts) {
                ConfigurationPair pair = configurationPairFromJson(jsonObject);
                globalPartsChoices.add(pair);
            }
        }


        if (modulesObjectList == null || modulesObjectList.isEmpty()) {
            // if there are no module in the configuration it means we actually have an
            // old configuration id that we have to parse with the old algorithm
            String configurationId =
                    ConfigurationConverter.configurationId(
                            catalogReference,
                            configurationReference,
                            globalPartsChoices
                    );
            return ConfigurationConverter.readConfigurationId(
                    configurationId,
                    configurationCreator,
                    false
            );
        } else {
            ArrayList<ConfigurationModule> modules = new ArrayList<>();
            Set<Integer> indexes = new HashSet<>();
            for (JsonNode moduleObject : modulesObjectList) {
                // A missing or valueless "module_index" counts as 0, so two modules without an
                // index collide and throw. A non-numeric value throws NumberFormatException.
                Integer index;
                JsonNode indexJsonObject = moduleObject.get("module_index");
                if (indexJsonObject != null) {
                    String indexString = indexJsonObject.asString();
                    if (indexString == null) {
                        index = 0;
                    } else {
                        index = Integer.parseInt(indexString);
                    }
                } else {
                    index = 0;
                }

                if (indexes.contains(index)) {
                    // check if any two modules are conflicting
                    throw new IllegalArgumentException("Two modules with same index (" + index + ")"
                    );
                }
                indexes.add(index);
                String moduleConfigChoice = moduleObject.getString("module_config_choice");
                // Only an empty choice is rejected here; a missing key would have to fail inside
                // getString or on this call.
                if (moduleConfigChoice.isEmpty()) {
                    throw new IllegalArgumentException(
                            "Each module must have a config choice. "
                                    + "Index : " + index
                    );
                }
                ArrayList<ConfigurationPair> moduleConfigParts = new ArrayList<>();
                List<JsonNode> moduleConfigurationObjectList =
                        moduleObject.getObjectList("module_configuration");
                if (moduleConfigurationObjectList != null) {
                    for (JsonNode pair : moduleConfigurationObjectList) {
                        moduleConfigParts.add(configurationPairFromJson(pair));
                    }
                }
                modules.add(new ConfigurationModule(index, moduleConfigChoice, moduleConfigParts));
            }


            // sort the modules by index before dealing with the configuration items for the
            // modules to be created in the right order :
            Collections.sort(modules);
            int i = 0;
            // we make sure modules index are contiguous
            for (final ConfigurationModule configurationModule : modules) {
                configurationModule.index = i;
                i++;
            }
            List<SplittedConfigurationIdPart> globalSplittedItems = new ArrayList<>();
            for (ConfigurationPair globalPair : globalPartsChoices) {
                String globalConfigurationId = ConfigurationConverter.configurationIdOfPart(
                        globalPair.configTarget, globalPair.configChoice
                );
                globalSplittedItems.add(
                        new SplittedConfigurationIdPart(globalConfigurationId)
                );
            }

            // make a seed on which we will try to add all the modules one by one. If one addition
            // fails it means the seed wasn't the right one and we try again with the next
            // modules combination
            Configuration seed = configurationCreator.createConfiguration(
                    catalogReference,
                    configurationReference,
                    null,
                    false
            );
            Configuration fullConfiguration = readConfigurationFromSeed(
                    configurationCreator,
                    seed,
                    globalSplittedItems,
                    modules, 0
            );
            // Runs only once the whole module chain succeeded, on the copy that is returned.
            ConfigurationConverter.finishFullyCreatedConfiguration(
                    configurationCreator,
                    fullConfiguration
            );
            return fullConfiguration;
        }
    }


}
