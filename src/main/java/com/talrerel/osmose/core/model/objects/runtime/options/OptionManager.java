/*
 * Picks, for one optionable model item, the option whose parameters match the item's current
 * state, and merges the matching candidates into one priced option. Candidates are added first,
 * then initialize() sorts them, and refreshSelection() recomputes the choice whenever the item
 * changes. That refresh gathers theme items (shades and accessories) from the item, its parent,
 * its module, its linked furniture or the whole configuration into a ProcessedData map, and turns
 * them into string lists and numbers for each catalog field. It keeps each candidate whose
 * variant, shade references, string fields and number fields pass the configured operators, and
 * selectOption merges the survivors field by field. optionMatching runs the same selection on a
 * copy of a configuration to preview the option that a shade would lead to.
 */
package com.talrerel.osmose.core.model.objects.runtime.options;

import com.talrerel.osmose.core.model.configuration.ModelConfiguration;
import com.talrerel.osmose.core.model.enums.accessories.AccessoryMirrorAxis;
import com.talrerel.osmose.core.model.enums.enums_3d.ModelType;
import com.talrerel.osmose.core.model.interfaces.Modifiable;
import com.talrerel.osmose.core.model.interfaces.Optionable;
import com.talrerel.osmose.core.model.objects.runtime.BaseThemeInstance;
import com.talrerel.osmose.core.model.objects.runtime.Configuration;
import com.talrerel.osmose.core.model.objects.runtime.ParametricInformation;
import com.talrerel.osmose.core.model.objects.runtime.configuration.ModuleManager;
import com.talrerel.osmose.core.model.objects.server.Accessory;
import com.talrerel.osmose.core.model.objects.server.BasePart;
import com.talrerel.osmose.core.model.objects.server.BaseTarget;
import com.talrerel.osmose.core.model.objects.server.Catalog;
import com.talrerel.osmose.core.model.objects.server.Catalog.OptionConfiguration;
import com.talrerel.osmose.core.model.objects.server.Furniture;
import com.talrerel.osmose.core.model.objects.server.FurnitureVariant;
import com.talrerel.osmose.core.model.objects.server.Option;
import com.talrerel.osmose.core.model.objects.server.Shade;
import com.talrerel.osmose.core.model.objects.server.Zone;
import com.talrerel.osmose.core.model.utils.PriceUtils;

import app.function.Func3;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Selects the option of this optionable.
 */
public class OptionManager implements Serializable {
    /**
     * Sentinel meaning that no option is selected: an option with id -1 and every value null,
     * paired with params of id -1. It is one shared instance, so refreshSelection recognises it by
     * identity, and selected() hands out this same Option object from every manager that has no
     * match.
     */
    private static final Candidate DEFAULT_OPTION = new Candidate(new Option(-1L, null, null, null, null, null,
            null, null, null, null, null), new OptionParams(-1L));

    /**
     * Item whose catalog, shades, parent, module, variant and configuration feed every computation
     * in this manager; it is fixed for the manager's lifetime.
     */
    private final Optionable optionable;
    /**
     * Current result of refreshSelection; it starts as the sentinel, so selected() and
     * selectedParams() return the sentinel's values rather than null before the first refresh.
     */
    private Candidate selectedCandidate = DEFAULT_OPTION;
    /**
     * Candidate options collected by addCandidates; refreshSelection tests them in this list's
     * order, and hasCandidates and copyIn read it directly.
     */
    private List<Candidate> candidates = new ArrayList<>();

    /**
     * Set by initialize(); once true, addCandidates refuses further candidates, while
     * refreshSelection runs whether or not it is set.
     */
    private boolean isInitialized;

    /**
     * Main constructor associating OptionManager to a model instance.
     *
     * @param optionable the model instance this OptionManager will act upon.
     */
    public OptionManager(final Optionable optionable) {
        // No selection happens here; candidates must be added and refreshSelection called before
        // selected() returns anything other than the sentinel's option.
        this.optionable = optionable;
    }

    /**
     * Verify that all set number fields are valid.
     *
     * @param optionConfiguration  the option configuration used
     * @param params               the parameters to test validity
     * @param processedNumberValue the computed number values
     * @return true if all set numbers are valid, false if not, or if a set number is not
     *         handled
     */
    private boolean areNumberFieldsValid(final OptionConfiguration optionConfiguration,
            final OptionParams params, final Map<Integer, Double> processedNumberValue) {

        // Walks every number slot of OptionParams and rejects the candidate at the first slot that
        // fails; the candidate passes only when no slot fails.
        for (final int numberIndex : OptionParams.numberIndexes()) {
            final OptionConfiguration.NumberFieldConfiguration numberConfiguration =
                    optionConfiguration.numberConfiguration(numberIndex);
            // A slot that the catalog does not configure, or whose content is marked ignored,
            // never rejects a candidate, whatever value the candidate holds there.
            if (numberConfiguration == null || numberConfiguration.numberContent.isIgnored) {
                continue;
            }
            final Double paramsValue = params.numberValue(numberIndex);
            // A candidate that leaves this slot empty accepts any computed value, including a
            // missing one.
            if (paramsValue == null) {
                // no number filter
                continue;
            }

            final Double processedValue = processedNumberValue.get(numberIndex);
            // The candidate filters on this slot but no value was computed, e.g. DOOR_HEIGHT
            // without parametric information, or a SAME_ITEMS slot, which computeNumberValues
            // never stores; such a candidate is rejected.
            if (processedValue == null) {
                // case not handled
                return false;
            }

            // Boolean fields compare signs only: computeNumberValues stores 1 or -1 for mirroring,
            // so a candidate value of 1 with EQUALS matches a mirrored item (1 > 0) and fails an
            // unmirrored one (-1 is not above 0).
            if (numberConfiguration.numberContent.isBooleanValue) {
                // consider doubles instead as booleans (>0 being true)
                final boolean paramsValueAsBoolean = paramsValue > 0;
                final boolean processedValueAsBoolean = processedValue > 0;
                // Booleans go through Boolean.compareTo, where false orders before true; with
                // MORE_OR_EQUALS a candidate value of true therefore fails against an item that
                // reads false.
                if (!operatorResult(paramsValueAsBoolean, processedValueAsBoolean,
                        numberConfiguration.operator)) {
                    return false;
                }
            } else {
                // Plain numbers keep the candidate value as the left operand: with LESS_OR_EQUALS
                // a candidate value of 2100 passes an item height of 2000, because 2100 compares
                // greater, and fails a height of 2200.
                if (!operatorResult(paramsValue, processedValue, numberConfiguration.operator)) {
                    return false;
                }
            }
        }

        // Reached only when every configured, non-ignored slot that the candidate sets has matched
        // its computed value.
        return true;
    }

    /**
     * Verify that all set string fields are valid.
     *
     * @param optionConfiguration the option configuration used
     * @param params              to get the data to test
     * @param processedStrings    the computed values
     * @return true if all set texts are valid, false if not
     */
    private boolean areStringFieldsValid(final OptionConfiguration optionConfiguration,
            final OptionParams params, final Map<Integer, OccurencesOfList> processedStrings,
            final SameItemsRule rule) {

        // Checks each string slot in turn and stops at the first failure; the same-items rule is
        // only passed on to list comparisons.
        for (final int stringIndex : OptionParams.stringIndexes()) {
            final OptionConfiguration.StringFieldConfiguration stringConfiguration =
                    optionConfiguration.stringConfiguration(stringIndex);

            // A slot without catalog configuration has nothing to compare against, so a candidate
            // that still sets it can never match, while one that leaves it empty passes it.
            if (stringConfiguration == null) {
                // if the param field is empty, validate it
                if (params.stringValue(stringIndex) != null) {
                    // no more candidate
                    return false;
                }
                continue;
            }
            // Ignored slots are skipped even when the candidate sets a value, unlike the
            // unconfigured slots above.
            if (stringConfiguration.stringContent.isIgnored) {
                continue;
            }

            // List fields compare item by item with occurrence counts; other fields compare the
            // whole computed list, flattened by toString, against the candidate's single text.
            if (stringConfiguration.stringContent.isList) {
                // Test the full list

                final OccurencesOfList paramsList = params.stringValueAsList(stringIndex);
                if (paramsList == null) {
                    // no string filter
                    continue;
                }

                // This map is the one prepared by preComputeStrings for the current candidate, so
                // inclusion and exclusion fields already hold their filtered lists here.
                final OccurencesOfList processedList = processedStrings.get(stringIndex);

                // A candidate that sets a ZONE_INCLUSION or ZONE_EXCLUSION slot lands here unless
                // that content is marked ignored, since computeStringValues stores nothing for
                // those contents.
                if (processedList == null) {
                    // case not handled
                    return false;
                }
                // The candidate's list is the left operand and the computed list the right, so
                // CONTAINS means that each candidate item appears on the item at least as often.
                if (!operatorResultForList(paramsList, processedList, stringConfiguration.operator,
                        rule)) {
                    // no more candidate --> the candidate is not valid
                    return false;
                }
            } else {
                // test the whole processed list as a single text

                final String paramsText = params.stringValue(stringIndex);
                if (paramsText == null) {
                    // no text filter
                    continue;
                }

                final OccurencesOfList processedTexts = processedStrings.get(stringIndex);

                if (processedTexts == null) {
                    // can't filter
                    return false;
                }
                // The candidate text is tested against the computed list's toString form, so
                // CONTAINS is a substring test on that flattened text and EQUALS a full string
                // comparison.
                if (!operatorResult(paramsText, processedTexts.toString(),
                        stringConfiguration.operator)) {
                    // no more candidate --> the candidate is not valid
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Result of {@link OptionConfiguration.Operator#isClassic()} operators.
     *
     * @param paramsValue the value of the option candidate
     * @param inputValue  the value of the input
     * @param operator    the Operator used
     * @return result
     * @see #operatorResult(Comparable, Comparable, OptionConfiguration.Operator)
     */
    private static <T extends Comparable<T>> boolean classicOperatorResult(final T paramsValue,
            final T inputValue, final OptionConfiguration.Operator operator) {
        // The candidate value is on the left, so comp < 0 means the candidate is below the input;
        // for example 2.0 against 3.0 gives a negative result.
        final int comp = paramsValue.compareTo(inputValue);
        switch (operator) {
            case EQUALS:
                if (comp != 0) {
                    return false;
                }
                break;
            // MORE_OR_EQUALS passes when the input is at least the candidate value: 2.0 against an
            // input of 3.0 passes, 4.0 against 3.0 fails.
            case MORE_OR_EQUALS:
                if (comp > 0) {
                    return false;
                }
                break;
            // LESS_OR_EQUALS passes when the input is at most the candidate value: 4.0 against an
            // input of 3.0 passes, 2.0 against 3.0 fails.
            case LESS_OR_EQUALS:
                if (comp < 0) {
                    return false;
                }
                break;
            // operatorResult only sends the classic operators here, so any other operator throws.
            default:
                throw new IllegalArgumentException("Unsupported operator : " + operator.name());
        }
        return true;
    }

    /**
     * Compute the processed numbers
     *
     * @param catalog the catalog used
     * @return the processed number values
     */
    private Map<Integer, Double> computeNumberValues(final Catalog catalog) {

        // Holds only the slots the catalog configures; SAME_ITEMS slots are left out and door
        // slots may map to null, and areNumberFieldsValid treats both the same way, as unhandled.
        final Map<Integer, Double> result = new HashMap<>();
        // Read once before the loop; it may be null, which only matters for the door slots.
        final ParametricInformation instance = optionable.parametricInformation();

        for (final int numberIndex : OptionParams.numberIndexes()) {
            // Despite its name, this holds the number slot's configuration.
            final OptionConfiguration.NumberFieldConfiguration stringConfiguration =
                    catalog.optionConfiguration().numberConfiguration(numberIndex);
            if (stringConfiguration == null) {
                continue;
            }

            final OptionConfiguration.NumberFieldContent fieldContent =
                    stringConfiguration.numberContent;
            // An unknown content throws, so adding a NumberFieldContent constant needs a branch
            // here.
            switch (fieldContent) {
                case IS_MIRRORED_X:
                case IS_MIRRORED_Y:
                case IS_MIRRORED_Z:
                case IS_MIRRORED:
                    // The single-axis cases test one axis each; IS_MIRRORED passes every
                    // AccessoryMirrorAxis value at once.
                    final AccessoryMirrorAxis[] mirrorAxes;

                    switch (fieldContent) {
                        case IS_MIRRORED_X:
                            mirrorAxes = new AccessoryMirrorAxis[] { AccessoryMirrorAxis.MIRROR_X };
                            break;
                        case IS_MIRRORED_Y:
                            mirrorAxes = new AccessoryMirrorAxis[] { AccessoryMirrorAxis.MIRROR_Y };
                            break;
                        case IS_MIRRORED_Z:
                            mirrorAxes = new AccessoryMirrorAxis[] { AccessoryMirrorAxis.MIRROR_Z };
                            break;
                        default:
                            mirrorAxes = AccessoryMirrorAxis.values();
                            break;
                    }

                    // Stored as 1 or -1 rather than 1 or 0, so the boolean test in
                    // areNumberFieldsValid, which treats values above 0 as true, reads it
                    // directly.
                    result.put(numberIndex, optionable.isMirrored(mirrorAxes) ? 1d : -1d);
                    break;
                // Door height and width come from the parametric information; a null is stored
                // when it is absent, so a candidate that filters on them is rejected.
                case DOOR_HEIGHT:
                    if (instance != null) {
                        result.put(numberIndex, (double) instance.height);
                    } else {
                        result.put(numberIndex, null);
                    }
                    break;
                case DOOR_WIDTH:
                    if (instance != null) {
                        // Uses the computedIndividualDoorWidth value of the parametric
                        // information, widened to double.
                        result.put(numberIndex, (double) instance.computedIndividualDoorWidth);
                    } else {
                        result.put(numberIndex, null);
                    }
                    break;
                case SAME_ITEMS:
                    // We do not need a processed value --> do not even put it in the map
                    break;
                default:
                    throw new IllegalArgumentException("Unsupported number content : " +
                            fieldContent);
            }
        }

        return result;
    }

    /**
     * Compute the processedStrings that should be used + the special cases that should
     * be handled by the computed value.
     *
     * @param catalog                    the catalog used
     * @param dataMap                    the data map
     * @param specificStringCompuationes the specific computations (will be filled during
     *                                   this method)
     * @return the strings before the specific computations
     */
    private Map<Integer, OccurencesOfList> computeStringValues(
            final Catalog catalog, final ProcessedData dataMap,
            final Map<Integer, OptionConfiguration.StringFieldContent> specificStringCompuationes) {

        // compute texts to compare with (without the special cases)
        final Map<Integer, OccurencesOfList> preProcessedStrings = new HashMap<>();
        // For each configured string slot, stores the categories, families or raw references of
        // the theme items of one data kind. WITH_EXCLUSION and WITH_INCLUSION contents store the
        // same unfiltered list and also record the slot in specificStringCompuationes, so
        // preComputeStrings can filter it per candidate.
        for (final int stringIndex : OptionParams.stringIndexes()) {
            final OptionConfiguration.StringFieldConfiguration stringConfiguration =
                    catalog.optionConfiguration().stringConfiguration(stringIndex);
            if (stringConfiguration == null) {
                continue;
            }
            // Each branch reads dataMap.asThemeItems for one kind; refreshSelection only fills the
            // kinds listed by the configuration, so the configuration has to list every kind its
            // fields read, or the lookup yields null.
            switch (stringConfiguration.stringContent) {
                case ALL_ACCESSORY_CATEGORIES:
                    // Theme items gathered from every optionable in the configuration.
                    preProcessedStrings.put(stringIndex,
                            dataMap.asThemeItems(DataToProcess.ALL_ACCESSORIES_THEME_ITEMS).categories());
                    break;
                case ALL_ACCESSORY_CATEGORIES_WITH_EXCLUSION:
                case ALL_ACCESSORY_CATEGORIES_WITH_INCLUSION:
                    preProcessedStrings.put(stringIndex,
                            dataMap.asThemeItems(DataToProcess.ALL_ACCESSORIES_THEME_ITEMS).categories());
                    // Recorded so each candidate can narrow this list in preComputeStrings; the
                    // unfiltered list stays as the value used when the candidate picks nothing.
                    specificStringCompuationes.put(stringIndex, stringConfiguration.stringContent);
                    break;
                case ALL_ACCESSORY_FAMILIES:
                    preProcessedStrings.put(stringIndex,
                            dataMap.asThemeItems(DataToProcess.ALL_ACCESSORIES_THEME_ITEMS).families());
                    break;
                case ALL_ACCESSORY_FAMILIES_WITH_EXCLUSION:
                case ALL_ACCESSORY_FAMILIES_WITH_INCLUSION:
                    preProcessedStrings.put(stringIndex,
                            dataMap.asThemeItems(DataToProcess.ALL_ACCESSORIES_THEME_ITEMS).families());
                    specificStringCompuationes.put(stringIndex, stringConfiguration.stringContent);
                    break;
                case ALL_ACCESSORY_REFERENCES:
                    preProcessedStrings.put(stringIndex,
                            dataMap.asThemeItems(DataToProcess.ALL_ACCESSORIES_THEME_ITEMS).rawReferences());
                    break;
                case ALL_ACCESSORY_REFERENCES_WITH_EXCLUSION:
                case ALL_ACCESSORY_REFERENCES_WITH_INCLUSION:
                    preProcessedStrings.put(stringIndex,
                            dataMap.asThemeItems(DataToProcess.ALL_ACCESSORIES_THEME_ITEMS).rawReferences());
                    specificStringCompuationes.put(stringIndex, stringConfiguration.stringContent);
                    break;
                case ALL_SHADE_CATEGORIES:
                    preProcessedStrings.put(stringIndex,
                            dataMap.asThemeItems(DataToProcess.ALL_SHADES_THEME_ITEMS).categories());
                    break;
                case ALL_SHADE_CATEGORIES_WITH_EXCLUSION:
                case ALL_SHADE_CATEGORIES_WITH_INCLUSION:
                    preProcessedStrings.put(stringIndex,
                            dataMap.asThemeItems(DataToProcess.ALL_SHADES_THEME_ITEMS).categories());
                    specificStringCompuationes.put(stringIndex, stringConfiguration.stringContent);
                    break;
                case ALL_SHADE_FAMILIES:
                    preProcessedStrings.put(stringIndex,
                            dataMap.asThemeItems(DataToProcess.ALL_SHADES_THEME_ITEMS).families());
                    break;
                case ALL_SHADE_FAMILIES_WITH_EXCLUSION:
                case ALL_SHADE_FAMILIES_WITH_INCLUSION:
                    preProcessedStrings.put(stringIndex,
                            dataMap.asThemeItems(DataToProcess.ALL_SHADES_THEME_ITEMS).families());
                    specificStringCompuationes.put(stringIndex, stringConfiguration.stringContent);
                    break;
                case ALL_SHADE_REFERENCES:
                    preProcessedStrings.put(stringIndex,
                            dataMap.asThemeItems(DataToProcess.ALL_SHADES_THEME_ITEMS).rawReferences());
                    break;
                case ALL_SHADE_REFERENCES_WITH_EXCLUSION:
                case ALL_SHADE_REFERENCES_WITH_INCLUSION:
                    preProcessedStrings.put(stringIndex,
                            dataMap.asThemeItems(DataToProcess.ALL_SHADES_THEME_ITEMS).rawReferences());
                    specificStringCompuationes.put(stringIndex, stringConfiguration.stringContent);
                    break;
                // Reads the theme items gathered from this item and from the optionables of the
                // configuration that have no candidates.
                case EVERYTHING_WITHOUT_CANDIDATES_ACCESSORY_CATEGORIES:
                    preProcessedStrings.put(stringIndex,
                            dataMap.asThemeItems(DataToProcess.NO_CANDIDATES_ACCESSORIES_THEME_ITEMS)
                                    .categories());
                    break;
                case EVERYTHING_WITHOUT_CANDIDATES_SHADE_CATEGORIES:
                    preProcessedStrings.put(stringIndex,
                            dataMap.asThemeItems(DataToProcess.NO_CANDIDATES_SHADES_THEME_ITEMS)
                                    .categories());
                    break;
                // A single entry built from the linked furniture's reference and id, with no
                // target; the linked furniture has to be present for this content.
                case FURNITURE_REFERENCE:
                    final OccurencesOfList list = new OccurencesOfList();
                    preProcessedStrings.put(stringIndex, list);
                    // only add a single value
                    final Furniture furniture = optionable.linkedFurniture();
                    list.addElementFromOptionable(
                            ItemAndTarget.fromTargetAndValue(null, furniture.reference(),
                                    furniture.id()));
                    break;
                // Module kinds cover the accessories and furniture returned by the module manager,
                // and are empty when there is no module manager.
                case MODULE_ACCESSORY_CATEGORIES:
                    preProcessedStrings.put(stringIndex,
                            dataMap.asThemeItems(DataToProcess.MODULE_ACCESSORIES_THEME_ITEMS).categories());
                    break;
                case MODULE_ACCESSORY_CATEGORIES_WITH_EXCLUSION:
                case MODULE_ACCESSORY_CATEGORIES_WITH_INCLUSION:
                    preProcessedStrings.put(stringIndex,
                            dataMap.asThemeItems(DataToProcess.MODULE_ACCESSORIES_THEME_ITEMS).categories());
                    specificStringCompuationes.put(stringIndex, stringConfiguration.stringContent);
                    break;
                case MODULE_ACCESSORY_FAMILIES:
                    preProcessedStrings.put(stringIndex,
                            dataMap.asThemeItems(DataToProcess.MODULE_ACCESSORIES_THEME_ITEMS).families());
                    break;
                case MODULE_ACCESSORY_FAMILIES_WITH_EXCLUSION:
                case MODULE_ACCESSORY_FAMILIES_WITH_INCLUSION:
                    preProcessedStrings.put(stringIndex,
                            dataMap.asThemeItems(DataToProcess.MODULE_ACCESSORIES_THEME_ITEMS).families());
                    specificStringCompuationes.put(stringIndex, stringConfiguration.stringContent);
                    break;
                case MODULE_ACCESSORY_REFERENCES:
                    preProcessedStrings.put(stringIndex,
                            dataMap.asThemeItems(DataToProcess.MODULE_ACCESSORIES_THEME_ITEMS).rawReferences());
                    break;
                case MODULE_ACCESSORY_REFERENCES_WITH_EXCLUSION:
                case MODULE_ACCESSORY_REFERENCES_WITH_INCLUSION:
                    preProcessedStrings.put(stringIndex,
                            dataMap.asThemeItems(DataToProcess.MODULE_ACCESSORIES_THEME_ITEMS).rawReferences());
                    specificStringCompuationes.put(stringIndex, stringConfiguration.stringContent);
                    break;
                case MODULE_SHADE_CATEGORIES:
                    preProcessedStrings.put(stringIndex,
                            dataMap.asThemeItems(DataToProcess.MODULE_SHADES_THEME_ITEMS).categories());
                    break;
                case MODULE_SHADE_CATEGORIES_WITH_EXCLUSION:
                case MODULE_SHADE_CATEGORIES_WITH_INCLUSION:
                    preProcessedStrings.put(stringIndex,
                            dataMap.asThemeItems(DataToProcess.MODULE_SHADES_THEME_ITEMS).categories());
                    specificStringCompuationes.put(stringIndex, stringConfiguration.stringContent);
                    break;
                case MODULE_SHADE_FAMILIES:
                    preProcessedStrings.put(stringIndex,
                            dataMap.asThemeItems(DataToProcess.MODULE_SHADES_THEME_ITEMS).families());
                    break;
                case MODULE_SHADE_FAMILIES_WITH_EXCLUSION:
                case MODULE_SHADE_FAMILIES_WITH_INCLUSION:
                    preProcessedStrings.put(stringIndex,
                            dataMap.asThemeItems(DataToProcess.MODULE_SHADES_THEME_ITEMS).families());
                    specificStringCompuationes.put(stringIndex, stringConfiguration.stringContent);
                    break;
                case MODULE_SHADE_REFERENCES:
                    preProcessedStrings.put(stringIndex,
                            dataMap.asThemeItems(DataToProcess.MODULE_SHADES_THEME_ITEMS).rawReferences());
                    break;
                case MODULE_SHADE_REFERENCES_WITH_EXCLUSION:
                case MODULE_SHADE_REFERENCES_WITH_INCLUSION:
                    preProcessedStrings.put(stringIndex,
                            dataMap.asThemeItems(DataToProcess.MODULE_SHADES_THEME_ITEMS).rawReferences());
                    specificStringCompuationes.put(stringIndex, stringConfiguration.stringContent);
                    break;
                // Parent kinds read only the parent optionable; an item without a parent yields an
                // empty collection.
                case PARENT_ACCESSORY_CATEGORIES:
                    preProcessedStrings.put(stringIndex,
                            dataMap.asThemeItems(DataToProcess.PARENT_ACCESSORIES_THEME_ITEMS).categories());
                    break;
                case PARENT_ACCESSORY_CATEGORIES_WITH_EXCLUSION:
                case PARENT_ACCESSORY_CATEGORIES_WITH_INCLUSION:
                    preProcessedStrings.put(stringIndex,
                            dataMap.asThemeItems(DataToProcess.PARENT_ACCESSORIES_THEME_ITEMS).categories());
                    specificStringCompuationes.put(stringIndex, stringConfiguration.stringContent);
                    break;
                case PARENT_ACCESSORY_FAMILIES:
                    preProcessedStrings.put(stringIndex,
                            dataMap.asThemeItems(DataToProcess.PARENT_ACCESSORIES_THEME_ITEMS).families());
                    break;
                case PARENT_ACCESSORY_FAMILIES_WITH_EXCLUSION:
                case PARENT_ACCESSORY_FAMILIES_WITH_INCLUSION:
                    preProcessedStrings.put(stringIndex,
                            dataMap.asThemeItems(DataToProcess.PARENT_ACCESSORIES_THEME_ITEMS).families());
                    specificStringCompuationes.put(stringIndex, stringConfiguration.stringContent);
                    break;
                case PARENT_ACCESSORY_REFERENCES:
                    preProcessedStrings.put(stringIndex,
                            dataMap.asThemeItems(DataToProcess.PARENT_ACCESSORIES_THEME_ITEMS).rawReferences());
                    break;
                case PARENT_ACCESSORY_REFERENCES_WITH_EXCLUSION:
                case PARENT_ACCESSORY_REFERENCES_WITH_INCLUSION:
                    preProcessedStrings.put(stringIndex,
                            dataMap.asThemeItems(DataToProcess.PARENT_ACCESSORIES_THEME_ITEMS).rawReferences());
                    specificStringCompuationes.put(stringIndex, stringConfiguration.stringContent);
                    break;
                case PARENT_SHADE_CATEGORIES:
                    preProcessedStrings.put(stringIndex,
                            dataMap.asThemeItems(DataToProcess.PARENT_SHADES_THEME_ITEMS).categories());
                    break;
                case PARENT_SHADE_CATEGORIES_WITH_EXCLUSION:
                case PARENT_SHADE_CATEGORIES_WITH_INCLUSION:
                    preProcessedStrings.put(stringIndex,
                            dataMap.asThemeItems(DataToProcess.PARENT_SHADES_THEME_ITEMS).categories());
                    specificStringCompuationes.put(stringIndex, stringConfiguration.stringContent);
                    break;
                case PARENT_SHADE_FAMILIES:
                    preProcessedStrings.put(stringIndex,
                            dataMap.asThemeItems(DataToProcess.PARENT_SHADES_THEME_ITEMS).families());
                    break;
                case PARENT_SHADE_FAMILIES_WITH_EXCLUSION:
                case PARENT_SHADE_FAMILIES_WITH_INCLUSION:
                    preProcessedStrings.put(stringIndex,
                            dataMap.asThemeItems(DataToProcess.PARENT_SHADES_THEME_ITEMS).families());
                    specificStringCompuationes.put(stringIndex, stringConfiguration.stringContent);
                    break;
                case PARENT_SHADE_REFERENCES:
                    preProcessedStrings.put(stringIndex,
                            dataMap.asThemeItems(DataToProcess.PARENT_SHADES_THEME_ITEMS).rawReferences());
                    break;
                case PARENT_SHADE_REFERENCES_WITH_EXCLUSION:
                case PARENT_SHADE_REFERENCES_WITH_INCLUSION:
                    preProcessedStrings.put(stringIndex,
                            dataMap.asThemeItems(DataToProcess.PARENT_SHADES_THEME_ITEMS).rawReferences());
                    specificStringCompuationes.put(stringIndex, stringConfiguration.stringContent);
                    break;
                // Contents without a prefix read this item's own theme items: its accessory entry,
                // or its shades.
                case ACCESSORY_CATEGORIES:
                    preProcessedStrings.put(stringIndex,
                            dataMap.asThemeItems(DataToProcess.MY_ACCESSORIES_THEME_ITEMS).categories());
                    break;
                case ACCESSORY_CATEGORIES_WITH_EXCLUSION:
                case ACCESSORY_CATEGORIES_WITH_INCLUSION:
                    preProcessedStrings.put(stringIndex,
                            dataMap.asThemeItems(DataToProcess.MY_ACCESSORIES_THEME_ITEMS).categories());
                    specificStringCompuationes.put(stringIndex, stringConfiguration.stringContent);
                    break;
                case ACCESSORY_FAMILIES:
                    preProcessedStrings.put(stringIndex,
                            dataMap.asThemeItems(DataToProcess.MY_ACCESSORIES_THEME_ITEMS).families());
                    break;
                case ACCESSORY_FAMILIES_WITH_EXCLUSION:
                case ACCESSORY_FAMILIES_WITH_INCLUSION:
                    preProcessedStrings.put(stringIndex,
                            dataMap.asThemeItems(DataToProcess.MY_ACCESSORIES_THEME_ITEMS).families());
                    specificStringCompuationes.put(stringIndex, stringConfiguration.stringContent);
                    break;
                case ACCESSORY_REFERENCES:
                    preProcessedStrings.put(stringIndex,
                            dataMap.asThemeItems(DataToProcess.MY_ACCESSORIES_THEME_ITEMS).rawReferences());
                    break;
                case ACCESSORY_REFERENCES_WITH_EXCLUSION:
                case ACCESSORY_REFERENCES_WITH_INCLUSION:
                    preProcessedStrings.put(stringIndex,
                            dataMap.asThemeItems(DataToProcess.MY_ACCESSORIES_THEME_ITEMS).rawReferences());
                    specificStringCompuationes.put(stringIndex, stringConfiguration.stringContent);
                    break;
                case SHADE_CATEGORIES:
                    preProcessedStrings.put(stringIndex,
                            dataMap.asThemeItems(DataToProcess.MY_SHADES_THEME_ITEMS).categories());
                    break;
                case SHADE_CATEGORIES_WITH_EXCLUSION:
                case SHADE_CATEGORIES_WITH_INCLUSION:
                    preProcessedStrings.put(stringIndex,
                            dataMap.asThemeItems(DataToProcess.MY_SHADES_THEME_ITEMS).categories());
                    specificStringCompuationes.put(stringIndex, stringConfiguration.stringContent);
                    break;
                case SHADE_FAMILIES:
                    preProcessedStrings.put(stringIndex,
                            dataMap.asThemeItems(DataToProcess.MY_SHADES_THEME_ITEMS).families());
                    break;
                case SHADE_FAMILIES_WITH_EXCLUSION:
                case SHADE_FAMILIES_WITH_INCLUSION:
                    preProcessedStrings.put(stringIndex,
                            dataMap.asThemeItems(DataToProcess.MY_SHADES_THEME_ITEMS).families());
                    specificStringCompuationes.put(stringIndex, stringConfiguration.stringContent);
                    break;
                case SHADE_REFERENCES:
                    preProcessedStrings.put(stringIndex,
                            dataMap.asThemeItems(DataToProcess.MY_SHADES_THEME_ITEMS).rawReferences());
                    break;
                case SHADE_REFERENCES_WITH_EXCLUSION:
                case SHADE_REFERENCES_WITH_INCLUSION:
                    preProcessedStrings.put(stringIndex,
                            dataMap.asThemeItems(DataToProcess.MY_SHADES_THEME_ITEMS).rawReferences());
                    specificStringCompuationes.put(stringIndex, stringConfiguration.stringContent);
                    break;
                // Structure kinds read the shades of the linked furniture.
                case STRUCTURE_SHADE_CATEGORIES:
                    preProcessedStrings.put(stringIndex,
                            dataMap.asThemeItems(DataToProcess.STRUCTURE_SHADES_THEME_ITEMS).categories());
                    break;
                case STRUCTURE_SHADE_CATEGORIES_WITH_EXCLUSION:
                case STRUCTURE_SHADE_CATEGORIES_WITH_INCLUSION:
                    preProcessedStrings.put(stringIndex,
                            dataMap.asThemeItems(DataToProcess.STRUCTURE_SHADES_THEME_ITEMS).categories());
                    specificStringCompuationes.put(stringIndex, stringConfiguration.stringContent);
                    break;
                case STRUCTURE_SHADE_FAMILIES:
                    preProcessedStrings.put(stringIndex,
                            dataMap.asThemeItems(DataToProcess.STRUCTURE_SHADES_THEME_ITEMS).families());
                    break;
                case STRUCTURE_SHADE_FAMILIES_WITH_EXCLUSION:
                case STRUCTURE_SHADE_FAMILIES_WITH_INCLUSION:
                    preProcessedStrings.put(stringIndex,
                            dataMap.asThemeItems(DataToProcess.STRUCTURE_SHADES_THEME_ITEMS).families());
                    specificStringCompuationes.put(stringIndex, stringConfiguration.stringContent);
                    break;
                case STRUCTURE_SHADE_REFERENCES:
                    preProcessedStrings.put(stringIndex,
                            dataMap.asThemeItems(DataToProcess.STRUCTURE_SHADES_THEME_ITEMS).rawReferences());
                    break;
                case STRUCTURE_SHADE_REFERENCES_WITH_EXCLUSION:
                case STRUCTURE_SHADE_REFERENCES_WITH_INCLUSION:
                    preProcessedStrings.put(stringIndex,
                            dataMap.asThemeItems(DataToProcess.STRUCTURE_SHADES_THEME_ITEMS).rawReferences());
                    specificStringCompuationes.put(stringIndex, stringConfiguration.stringContent);
                    break;
                // A single entry with no target and no id, holding the parent's reference, or the
                // empty string when there is no parent, so the comparisons still get a value.
                case TARGET_REFERENCE:
                    final Modifiable parent = optionable.parentModifiable();
                    final OccurencesOfList stringList = new OccurencesOfList();
                    preProcessedStrings.put(stringIndex, stringList);
                    if (parent != null) {
                        stringList.addElementFromOptionable(
                                ItemAndTarget.fromTargetAndValue((String) null,
                                        parent.reference(false, true, false), (Long) null));
                    } else {
                        stringList.addElementFromOptionable(
                                ItemAndTarget.fromTargetAndValue((String) null, "", (Long) null));
                    }

                    break;
                // Zone contents compute nothing and store no entry in the map.
                case ZONE_EXCLUSION:
                case ZONE_INCLUSION:
                    // nothing to compute
                    break;
                // Any other content throws, so each new StringFieldContent needs a branch here
                // and, for filtered contents, in preComputeStrings.
                default:
                    throw new IllegalArgumentException("Unsupported string content : " +
                            stringConfiguration.stringContent);
            }
        }
        // Shared by every candidate in one refresh; preComputeStrings copies from it and never
        // changes it.
        return preProcessedStrings;
    }

    /**
     * Result of an {@link OptionConfiguration.Operator}.
     *
     * @param paramsValue the value of the option candidate
     * @param inputValue  the value of the input
     * @param operator    the Operator used
     * @return result
     */
    private static <T extends Comparable<T>> boolean operatorResult(final T paramsValue, final T inputValue,
            final OptionConfiguration.Operator operator) {

        // Classic operators compare through compareTo; the others only apply to strings and are
        // checked below.
        if (operator.isClassic()) {
            return classicOperatorResult(paramsValue, inputValue, operator);
        } else {
            switch (operator) {
                case CONTAINS_WITH_HIGHEST_PRICE:
                case CONTAINS:
                case CONTAINS_EXACTLY_WITH_HIGHEST_PRICE:
                case CONTAINS_EXACTLY:
                    // The four CONTAINS variants behave alike on plain text; the exact-count
                    // distinction is only made in operatorResultForList.
                    if (!paramsValue.getClass().equals(String.class)) {
                        throw new IllegalArgumentException("\"contains (with highest price)\" " +
                                "operator requires a string input, received " +
                                paramsValue.getClass().getSimpleName());
                    }
                    // Substring test: the candidate value is searched for inside the input, so a
                    // candidate "OAK" matches an input "OAK-DARK".
                    return ((String) inputValue).contains((String) paramsValue);
                case STARTS_WITH:
                    if (!paramsValue.getClass().equals(String.class)) {
                        throw new IllegalArgumentException("\"starts with\" " +
                                "operator requires a string input, received " +
                                paramsValue.getClass().getSimpleName());
                    }
                    // Prefix test, with the candidate value as the prefix that the input must
                    // start with.
                    return ((String) inputValue).startsWith((String) paramsValue);
                // These are routed above when isClassic reports them as classic; reaching them
                // here throws like any unsupported operator.
                case LESS_OR_EQUALS:
                case MORE_OR_EQUALS:
                case EQUALS:
                default:
                    throw new IllegalArgumentException("Unsupported operator : " +
                            operator.name());
            }
        }
    }

    /**
     * Test for a text with an OccurencesOfList .
     *
     * @param paramsList    the list to test
     * @param inputList     the list to test on
     * @param operator      the Operator used
     * @param sameItemsRule the way to deal with same ids
     * @return result
     * @see OptionConfiguration.Operator#isClassic()
     */
    private static <T extends Comparable<T>> boolean operatorResultForList(final OccurencesOfList paramsList,
            final OccurencesOfList inputList, final OptionConfiguration.Operator operator,
            final SameItemsRule sameItemsRule) {

        // Compares a candidate list with a computed list using per-item occurrence counts: in each
        // lambda, nb1 is the item's count in the candidate list and nb2 its count in the computed
        // list.
        switch (operator) {
            case EQUALS:
                // EQUALS first requires lists of the same size, then that each candidate item
                // occurs at least once in the computed list and satisfies the same-items rule;
                // counts are not compared beyond being non-zero.
                if (paramsList.size() != inputList.size()) {
                    return false;
                }
                return paramsList.isMatching((itemAndTarget, nb1) -> {
                    final int nb2 = inputList.countOf(itemAndTarget);
                    // The catalog's SameItemsRule for this candidate is checked against the
                    // computed list for this item, and a failure rejects the item.
                    if (!inputList.validateRule(itemAndTarget, sameItemsRule)) {
                        return Boolean.FALSE;
                    }
                    return nb2 != 0;
                });
            case CONTAINS_WITH_HIGHEST_PRICE:
            case CONTAINS:
            case CONTAINS_EXACTLY_WITH_HIGHEST_PRICE:
            case CONTAINS_EXACTLY:
                // Every CONTAINS variant needs the item to be present and the rule satisfied; the
                // variants differ only in how the two counts compare.
                return paramsList.isMatching((itemAndTarget, nb1) -> {
                    final int nb2 = inputList.countOf(itemAndTarget);
                    if (nb2 == 0) {
                        return Boolean.FALSE;
                    }
                    if (!inputList.validateRule(itemAndTarget, sameItemsRule)) {
                        return Boolean.FALSE;
                    }
                    switch (operator) {
                        case CONTAINS_WITH_HIGHEST_PRICE:
                        case CONTAINS:
                            // CONTAINS allows extra occurrences: a candidate listing A twice
                            // passes against a computed list with A three times, and fails against
                            // A once.
                            if (nb1 > nb2) {
                                return Boolean.FALSE;
                            }
                            break;
                        case CONTAINS_EXACTLY_WITH_HIGHEST_PRICE:
                        case CONTAINS_EXACTLY:
                            // CONTAINS_EXACTLY needs equal counts: a candidate listing A twice
                            // passes only against exactly two occurrences of A.
                            if (nb2 != nb1) {
                                return Boolean.FALSE;
                            }
                            break;
                        default:
                            throw new IllegalArgumentException("Unsupported operator : " +
                                    operator.name());
                    }

                    return Boolean.TRUE;
                });
            // These compare the flattened toString forms, so MORE_OR_EQUALS and LESS_OR_EQUALS
            // become lexicographic string comparisons.
            case STARTS_WITH:
            case MORE_OR_EQUALS:
            case LESS_OR_EQUALS:
                return operatorResult(paramsList.toString(), inputList.toString(), operator);
            // EQUALS and the CONTAINS family are handled above; any other operator throws.
            default:
                throw new IllegalArgumentException("Unsupported operator : " + operator.name());
        }
    }

    /**
     * Attempt to fetch the corresponding option of configuration or parent's
     * furniture, if a Dynamic Option is expected.
     *
     * @param configuration used
     * @param appliedPart to see if a shade is applied
     * @return null if can not find any, else the corresponding option
     */
    public static Option optionMatching(final Configuration configuration,
            final BasePart<?, ?> appliedPart) {
        // Logic :
        // Only a shade is handled : put it in a copy of the configuration and get its option

        if (!ModelConfiguration.isShadePriceLinkedToFurnitureOption) {
            // feature disabled
            return null;
        }
        // Without furniture, or when the furniture's manager has no candidates, no option can be
        // derived.
        if (!configuration.hasFurniture()
                || !configuration.furniture().optionManager().hasCandidates()) {
            return null;
        }

        // isEligible turns true only when the part is a shade and some string field of the catalog
        // is marked impactedByShades; other part types are never eligible.
        boolean isEligible = false;
        // The do-while(false) is a labelled block that the inner loop leaves with break as soon as
        // one impacted field is found.
        booleanBlock: do {
            switch (appliedPart.partType()) {
                case shade:
                    // Check if the configuration is impacted by a shade
                    for (final OptionConfiguration.StringFieldConfiguration stringConfiguration :
                            configuration.requireCatalog().optionConfiguration().stringConfigurations()) {
                        if (stringConfiguration.stringContent.impactedByShades) {
                            isEligible = true;
                            break booleanBlock;
                        }
                    }
                    break;
                default:
                    break;
            }
        } while (false);
        if (!isEligible) {
            return null;
        }

        // We have to get a copy of the configuration to be able to change it without any impact
        final Configuration copy = configuration.copy();
        // Only shades are simulated; the eligibility check above already returns for other part
        // types, so the default branch matches it.
        switch (appliedPart.partType()) {
            case shade:
                // Get the target of the part we want to test
                final BaseTarget target = appliedPart.parentTarget();
                // A shade with no parent target cannot be placed on the copy, so no option is
                // derived.
                if (target == null) {
                    return null;
                }

                // For a target applied everywhere, the copy first drops every shade compatible
                // with the same target id, so the tested shade is the only one on that target.
                if (target.autoApplyEverywhere()) {
                    final long compatibleTarget = appliedPart.relationship().compatibility()
                            .targetId;

                    // We clean the configuration so that there are no more shades on the same
                    // target ; the shades are collected first to avoid a
                    // ConcurrentModificationException

                    final List<Shade> subCopy = new ArrayList<>();
                    for (final Shade shade : copy.shades().values()) {
                        if (shade.relationship().compatibility().targetId == compatibleTarget) {
                            subCopy.add(shade);
                        }
                    }
                    for (final Shade shade : subCopy) {
                        copy.removeShade(shade);
                    }
                }

                // A copy of the shade is stored, so the tested configuration does not share the
                // part with the original.
                copy.storeDisplayedPart(((Shade) appliedPart).copy());

                // Recomputes the selection of the copy's furniture with the new shade in place.
                copy.furniture().optionManager().refreshSelection();

                // When no candidate of the copy matches, this returns the sentinel's option with
                // id -1 rather than null.
                return copy.furniture().optionManager().selected();

            default:
                return null;
        }
    }

    /**
     * Compute the best possible value for each option, that can change at each
     * call and thus, must be recomputed.
     *
     * @param candidate                   the option that is used as a model
     * @param specificStringCompuationes  the compution case that must be handled
     * @param dataMap                     the final data map without any special
     *                                    cases
     * @param preProcessedStrings         the preprocessed strings without the
     *                                    special cases
     * @param finalProcessedStringsToStore the final text values that will be used
     */
    private void preComputeStrings(final Candidate candidate,
            final Map<Integer, OptionConfiguration.StringFieldContent> specificStringCompuationes,
            final ProcessedData dataMap, final Map<Integer, OccurencesOfList> preProcessedStrings,
            final Map<Integer, OccurencesOfList> finalProcessedStringsToStore) {

        // Starts from the unfiltered lists on every call; since every special slot also has an
        // unfiltered entry, this overwrites the values left in the shared map by the previous
        // candidate.
        finalProcessedStringsToStore.putAll(preProcessedStrings);

        // For each special slot, picks the data kind it reads, whether the candidate's picks are
        // excluded or included, and the filter that rebuilds the list.
        for (final Map.Entry<Integer, OptionConfiguration.StringFieldContent> specificCase : specificStringCompuationes
                .entrySet()) {
            final OptionConfiguration.StringFieldContent value = specificCase.getValue();
            final DataToProcess dataToProcess;
            final boolean isExclusion;
            final boolean isInclusion;
            final Func3 filter;
            // Each pair of WITH_EXCLUSION and WITH_INCLUSION contents shares a branch, so exactly
            // one of isExclusion and isInclusion is true.
            switch (value) {
                case PARENT_ACCESSORY_FAMILIES_WITH_EXCLUSION:
                case PARENT_ACCESSORY_FAMILIES_WITH_INCLUSION:
                    dataToProcess = DataToProcess.PARENT_ACCESSORIES_THEME_ITEMS;
                    isExclusion = value == OptionConfiguration.StringFieldContent.PARENT_ACCESSORY_FAMILIES_WITH_EXCLUSION;
                    isInclusion = value == OptionConfiguration.StringFieldContent.PARENT_ACCESSORY_FAMILIES_WITH_INCLUSION;
                    filter = OccurrenceFilters.PARENT_ACCESSORY_FAMILIES;
                    break;
                case PARENT_SHADE_FAMILIES_WITH_EXCLUSION:
                case PARENT_SHADE_FAMILIES_WITH_INCLUSION:
                    dataToProcess = DataToProcess.PARENT_SHADES_THEME_ITEMS;
                    isExclusion = value == OptionConfiguration.StringFieldContent.PARENT_SHADE_FAMILIES_WITH_EXCLUSION;
                    isInclusion = value == OptionConfiguration.StringFieldContent.PARENT_SHADE_FAMILIES_WITH_INCLUSION;
                    filter = StringFilters.PARENT_SHADE_FAMILIES;
                    break;
                case SHADE_FAMILIES_WITH_EXCLUSION:
                case SHADE_FAMILIES_WITH_INCLUSION:
                    dataToProcess = DataToProcess.MY_SHADES_THEME_ITEMS;
                    isExclusion = value == OptionConfiguration.StringFieldContent.SHADE_FAMILIES_WITH_EXCLUSION;
                    isInclusion = value == OptionConfiguration.StringFieldContent.SHADE_FAMILIES_WITH_INCLUSION;
                    filter = ListFilters.SHADE_FAMILIES;
                    break;
                case ACCESSORY_FAMILIES_WITH_EXCLUSION:
                case ACCESSORY_FAMILIES_WITH_INCLUSION:
                    dataToProcess = DataToProcess.MY_ACCESSORIES_THEME_ITEMS;
                    isExclusion = value == OptionConfiguration.StringFieldContent.ACCESSORY_FAMILIES_WITH_EXCLUSION;
                    isInclusion = value == OptionConfiguration.StringFieldContent.ACCESSORY_FAMILIES_WITH_INCLUSION;
                    filter = StringFilters.ACCESSORY_FAMILIES;
                    break;
                case STRUCTURE_SHADE_FAMILIES_WITH_EXCLUSION:
                case STRUCTURE_SHADE_FAMILIES_WITH_INCLUSION:
                    dataToProcess = DataToProcess.STRUCTURE_SHADES_THEME_ITEMS;
                    isExclusion = value == OptionConfiguration.StringFieldContent.STRUCTURE_SHADE_FAMILIES_WITH_EXCLUSION;
                    isInclusion = value == OptionConfiguration.StringFieldContent.STRUCTURE_SHADE_FAMILIES_WITH_INCLUSION;
                    filter = OccurrenceFilters.STRUCTURE_SHADE_FAMILIES;
                    break;
                case ALL_SHADE_FAMILIES_WITH_EXCLUSION:
                case ALL_SHADE_FAMILIES_WITH_INCLUSION:
                    dataToProcess = DataToProcess.ALL_SHADES_THEME_ITEMS;
                    isExclusion = value == OptionConfiguration.StringFieldContent.ALL_SHADE_FAMILIES_WITH_EXCLUSION;
                    isInclusion = value == OptionConfiguration.StringFieldContent.ALL_SHADE_FAMILIES_WITH_INCLUSION;
                    filter = OccurrenceFilters.ALL_SHADE_FAMILIES;
                    break;
                case ALL_ACCESSORY_FAMILIES_WITH_EXCLUSION:
                case ALL_ACCESSORY_FAMILIES_WITH_INCLUSION:
                    dataToProcess = DataToProcess.ALL_ACCESSORIES_THEME_ITEMS;
                    isExclusion = value == OptionConfiguration.StringFieldContent.ALL_ACCESSORY_FAMILIES_WITH_EXCLUSION;
                    isInclusion = value == OptionConfiguration.StringFieldContent.ALL_ACCESSORY_FAMILIES_WITH_INCLUSION;
                    filter = ListFilters.ALL_ACCESSORY_FAMILIES;
                    break;
                case MODULE_SHADE_FAMILIES_WITH_EXCLUSION:
                case MODULE_SHADE_FAMILIES_WITH_INCLUSION:
                    dataToProcess = DataToProcess.MODULE_SHADES_THEME_ITEMS;
                    isExclusion = value == OptionConfiguration.StringFieldContent.MODULE_SHADE_FAMILIES_WITH_EXCLUSION;
                    isInclusion = value == OptionConfiguration.StringFieldContent.MODULE_SHADE_FAMILIES_WITH_INCLUSION;
                    filter = OccurrenceFilters.MODULE_SHADE_FAMILIES;
                    break;
                case MODULE_ACCESSORY_FAMILIES_WITH_EXCLUSION:
                case MODULE_ACCESSORY_FAMILIES_WITH_INCLUSION:
                    dataToProcess = DataToProcess.MODULE_ACCESSORIES_THEME_ITEMS;
                    isExclusion = value == OptionConfiguration.StringFieldContent.MODULE_ACCESSORY_FAMILIES_WITH_EXCLUSION;
                    isInclusion = value == OptionConfiguration.StringFieldContent.MODULE_ACCESSORY_FAMILIES_WITH_INCLUSION;
                    filter = ListFilters.MODULE_ACCESSORY_FAMILIES;
                    break;
                case SHADE_CATEGORIES_WITH_EXCLUSION:
                case SHADE_CATEGORIES_WITH_INCLUSION:
                    dataToProcess = DataToProcess.MY_SHADES_THEME_ITEMS;
                    isExclusion = value == OptionConfiguration.StringFieldContent.SHADE_CATEGORIES_WITH_EXCLUSION;
                    isInclusion = value == OptionConfiguration.StringFieldContent.SHADE_CATEGORIES_WITH_INCLUSION;
                    filter = ListFilters.SHADE_CATEGORIES;
                    break;
                case ACCESSORY_CATEGORIES_WITH_EXCLUSION:
                case ACCESSORY_CATEGORIES_WITH_INCLUSION:
                    dataToProcess = DataToProcess.MY_ACCESSORIES_THEME_ITEMS;
                    isExclusion = value == OptionConfiguration.StringFieldContent.ACCESSORY_CATEGORIES_WITH_EXCLUSION;
                    isInclusion = value == OptionConfiguration.StringFieldContent.ACCESSORY_CATEGORIES_WITH_INCLUSION;
                    filter = StringFilters.ACCESSORY_CATEGORIES;
                    break;
                case STRUCTURE_SHADE_CATEGORIES_WITH_EXCLUSION:
                case STRUCTURE_SHADE_CATEGORIES_WITH_INCLUSION:
                    dataToProcess = DataToProcess.STRUCTURE_SHADES_THEME_ITEMS;
                    isExclusion = value == OptionConfiguration.StringFieldContent.STRUCTURE_SHADE_CATEGORIES_WITH_EXCLUSION;
                    isInclusion = value == OptionConfiguration.StringFieldContent.STRUCTURE_SHADE_CATEGORIES_WITH_INCLUSION;
                    filter = ListFilters.STRUCTURE_SHADE_CATEGORIES;
                    break;
                case PARENT_SHADE_CATEGORIES_WITH_EXCLUSION:
                case PARENT_SHADE_CATEGORIES_WITH_INCLUSION:
                    dataToProcess = DataToProcess.PARENT_SHADES_THEME_ITEMS;
                    isExclusion = value == OptionConfiguration.StringFieldContent.PARENT_SHADE_CATEGORIES_WITH_EXCLUSION;
                    isInclusion = value == OptionConfiguration.StringFieldContent.PARENT_SHADE_CATEGORIES_WITH_INCLUSION;
                    filter = ListFilters.PARENT_SHADE_CATEGORIES;
                    break;
                case PARENT_ACCESSORY_CATEGORIES_WITH_EXCLUSION:
                case PARENT_ACCESSORY_CATEGORIES_WITH_INCLUSION:
                    dataToProcess = DataToProcess.PARENT_ACCESSORIES_THEME_ITEMS;
                    isExclusion = value == OptionConfiguration.StringFieldContent.PARENT_ACCESSORY_CATEGORIES_WITH_EXCLUSION;
                    isInclusion = value == OptionConfiguration.StringFieldContent.PARENT_ACCESSORY_CATEGORIES_WITH_INCLUSION;
                    filter = StringFilters.PARENT_ACCESSORY_CATEGORIES;
                    break;
                case ALL_SHADE_CATEGORIES_WITH_EXCLUSION:
                case ALL_SHADE_CATEGORIES_WITH_INCLUSION:
                    dataToProcess = DataToProcess.ALL_SHADES_THEME_ITEMS;
                    isExclusion = value == OptionConfiguration.StringFieldContent.ALL_SHADE_CATEGORIES_WITH_EXCLUSION;
                    isInclusion = value == OptionConfiguration.StringFieldContent.ALL_SHADE_CATEGORIES_WITH_INCLUSION;
                    filter = OccurrenceFilters.ALL_SHADE_CATEGORIES;
                    break;
                case ALL_ACCESSORY_CATEGORIES_WITH_EXCLUSION:
                case ALL_ACCESSORY_CATEGORIES_WITH_INCLUSION:
                    dataToProcess = DataToProcess.ALL_ACCESSORIES_THEME_ITEMS;
                    isExclusion = value == OptionConfiguration.StringFieldContent.ALL_ACCESSORY_CATEGORIES_WITH_EXCLUSION;
                    isInclusion = value == OptionConfiguration.StringFieldContent.ALL_ACCESSORY_CATEGORIES_WITH_INCLUSION;
                    filter = StringFilters.ALL_ACCESSORY_CATEGORIES;
                    break;
                case MODULE_SHADE_CATEGORIES_WITH_EXCLUSION:
                case MODULE_SHADE_CATEGORIES_WITH_INCLUSION:
                    dataToProcess = DataToProcess.MODULE_SHADES_THEME_ITEMS;
                    isExclusion = value == OptionConfiguration.StringFieldContent.MODULE_SHADE_CATEGORIES_WITH_EXCLUSION;
                    isInclusion = value == OptionConfiguration.StringFieldContent.MODULE_SHADE_CATEGORIES_WITH_INCLUSION;
                    filter = StringFilters.MODULE_SHADE_CATEGORIES;
                    break;
                case MODULE_ACCESSORY_CATEGORIES_WITH_EXCLUSION:
                case MODULE_ACCESSORY_CATEGORIES_WITH_INCLUSION:
                    dataToProcess = DataToProcess.MODULE_ACCESSORIES_THEME_ITEMS;
                    isExclusion = value == OptionConfiguration.StringFieldContent.MODULE_ACCESSORY_CATEGORIES_WITH_EXCLUSION;
                    isInclusion = value == OptionConfiguration.StringFieldContent.MODULE_ACCESSORY_CATEGORIES_WITH_INCLUSION;
                    filter = OccurrenceFilters.MODULE_ACCESSORY_CATEGORIES;
                    break;
                case PARENT_SHADE_REFERENCES_WITH_EXCLUSION:
                case PARENT_SHADE_REFERENCES_WITH_INCLUSION:
                    dataToProcess = DataToProcess.PARENT_SHADES_THEME_ITEMS;
                    isExclusion = value == OptionConfiguration.StringFieldContent.PARENT_SHADE_REFERENCES_WITH_EXCLUSION;
                    isInclusion = value == OptionConfiguration.StringFieldContent.PARENT_SHADE_REFERENCES_WITH_INCLUSION;
                    filter = OccurrenceFilters.PARENT_SHADE_REFERENCES;
                    break;
                case PARENT_ACCESSORY_REFERENCES_WITH_EXCLUSION:
                case PARENT_ACCESSORY_REFERENCES_WITH_INCLUSION:
                    dataToProcess = DataToProcess.PARENT_ACCESSORIES_THEME_ITEMS;
                    isExclusion = value == OptionConfiguration.StringFieldContent.PARENT_ACCESSORY_REFERENCES_WITH_EXCLUSION;
                    isInclusion = value == OptionConfiguration.StringFieldContent.PARENT_ACCESSORY_REFERENCES_WITH_INCLUSION;
                    filter = ListFilters.PARENT_ACCESSORY_REFERENCES;
                    break;
                case SHADE_REFERENCES_WITH_EXCLUSION:
                case SHADE_REFERENCES_WITH_INCLUSION:
                    dataToProcess = DataToProcess.MY_SHADES_THEME_ITEMS;
                    isExclusion = value == OptionConfiguration.StringFieldContent.SHADE_REFERENCES_WITH_EXCLUSION;
                    isInclusion = value == OptionConfiguration.StringFieldContent.SHADE_REFERENCES_WITH_INCLUSION;
                    filter = StringFilters.SHADE_REFERENCES;
                    break;
                case ACCESSORY_REFERENCES_WITH_EXCLUSION:
                case ACCESSORY_REFERENCES_WITH_INCLUSION:
                    dataToProcess = DataToProcess.MY_ACCESSORIES_THEME_ITEMS;
                    isExclusion = value == OptionConfiguration.StringFieldContent.ACCESSORY_REFERENCES_WITH_EXCLUSION;
                    isInclusion = value == OptionConfiguration.StringFieldContent.ACCESSORY_REFERENCES_WITH_INCLUSION;
                    filter = OccurrenceFilters.ACCESSORY_REFERENCES;
                    break;
                case STRUCTURE_SHADE_REFERENCES_WITH_EXCLUSION:
                case STRUCTURE_SHADE_REFERENCES_WITH_INCLUSION:
                    dataToProcess = DataToProcess.STRUCTURE_SHADES_THEME_ITEMS;
                    isExclusion = value == OptionConfiguration.StringFieldContent.STRUCTURE_SHADE_REFERENCES_WITH_EXCLUSION;
                    isInclusion = value == OptionConfiguration.StringFieldContent.STRUCTURE_SHADE_REFERENCES_WITH_INCLUSION;
                    filter = StringFilters.STRUCTURE_SHADE_REFERENCES;
                    break;
                case MODULE_SHADE_REFERENCES_WITH_EXCLUSION:
                case MODULE_SHADE_REFERENCES_WITH_INCLUSION:
                    dataToProcess = DataToProcess.MODULE_SHADES_THEME_ITEMS;
                    isExclusion = value == OptionConfiguration.StringFieldContent.MODULE_SHADE_REFERENCES_WITH_EXCLUSION;
                    isInclusion = value == OptionConfiguration.StringFieldContent.MODULE_SHADE_REFERENCES_WITH_INCLUSION;
                    filter = OccurrenceFilters.MODULE_SHADE_REFERENCES;
                    break;
                case MODULE_ACCESSORY_REFERENCES_WITH_EXCLUSION:
                case MODULE_ACCESSORY_REFERENCES_WITH_INCLUSION:
                    dataToProcess = DataToProcess.MODULE_ACCESSORIES_THEME_ITEMS;
                    isExclusion = value == OptionConfiguration.StringFieldContent.MODULE_ACCESSORY_REFERENCES_WITH_EXCLUSION;
                    isInclusion = value == OptionConfiguration.StringFieldContent.MODULE_ACCESSORY_REFERENCES_WITH_INCLUSION;
                    filter = ListFilters.MODULE_ACCESSORY_REFERENCES;
                    break;
                case ALL_SHADE_REFERENCES_WITH_EXCLUSION:
                case ALL_SHADE_REFERENCES_WITH_INCLUSION:
                    dataToProcess = DataToProcess.ALL_SHADES_THEME_ITEMS;
                    isExclusion = value == OptionConfiguration.StringFieldContent.ALL_SHADE_REFERENCES_WITH_EXCLUSION;
                    isInclusion = value == OptionConfiguration.StringFieldContent.ALL_SHADE_REFERENCES_WITH_INCLUSION;
                    filter = ListFilters.ALL_SHADE_REFERENCES;
                    break;
                case ALL_ACCESSORY_REFERENCES_WITH_EXCLUSION:
                case ALL_ACCESSORY_REFERENCES_WITH_INCLUSION:
                    dataToProcess = DataToProcess.ALL_ACCESSORIES_THEME_ITEMS;
                    isExclusion = value == OptionConfiguration.StringFieldContent.ALL_ACCESSORY_REFERENCES_WITH_EXCLUSION;
                    isInclusion = value == OptionConfiguration.StringFieldContent.ALL_ACCESSORY_REFERENCES_WITH_INCLUSION;
                    filter = StringFilters.ALL_ACCESSORY_REFERENCES;
                    break;
                // Only contents recorded by computeStringValues reach this switch; any other
                // throws.
                default:
                    throw new IllegalArgumentException(
                            "" + value + " is not a supported pre computation !");
            }
            // use the specific context
            final int stringIndex = specificCase.getKey();
            // The items to include or exclude are read from the candidate's next string slot: for
            // a special field in slot 3, the picks come from slot 4.
            final OccurencesOfList pickedThemeItem = candidate.params
                    .stringValueAsList(stringIndex + 1);

            // A null or empty picked list skips only this special case, and its field keeps the
            // unfiltered value copied in at the start.
            if (pickedThemeItem == null || pickedThemeItem.size() <= 0) {
                // skips the pre computation of this case
                continue;
            }

            // Raw Set: its element type depends on simplifiedElements, and the filter receives it
            // unchecked.
            final Set elements = pickedThemeItem.simplifiedElements();
            // Theme items of the chosen kind, as built once in refreshSelection.
            final ThemeItems dataForFunction = dataMap.asThemeItems(dataToProcess);
            // Only one of the two sets is non-null, which tells the filter whether to remove or
            // add the picks; its result replaces the unfiltered list for this slot.
            final Set elementsToRemove = isExclusion ? elements : null;
            final Set elementsToAdd = isInclusion ? elements : null;

            // override as we have found the proper values
            finalProcessedStringsToStore.put(stringIndex,
                    (OccurencesOfList) filter.apply(dataForFunction, elementsToAdd, elementsToRemove));
        }
    }

    /**
     * Merges the accepted candidates into one option: after sorting, each price, tax and text
     * field comes from the first candidate that sets it, the promo price from a second ordering,
     * and the params from the first candidate. An empty list selects the sentinel, and the given
     * list is sorted in place.
     */
    private void selectOption(final List<Candidate> candidateOptions) {

        if (!candidateOptions.isEmpty()) {
            // With shouldChooseHighestPrice, HIGHEST_PRICE_COMPARATOR decides which candidate is
            // consulted first, otherwise the natural order of Candidate does; Collections.sort is
            // stable, so ties keep the order built in refreshSelection.
            if (optionable.catalog().optionConfiguration().shouldChooseHighestPrice()) {
                // we take the most expensive candidate first for every data field
                Collections.sort(candidateOptions, Candidate.HIGHEST_PRICE_COMPARATOR);
            } else {
                // by default, use the natural order of the candidates
                Collections.sort(candidateOptions);
            }
            // Params of the first candidate in this order, kept even though the promo sort below
            // reorders the list.
            final OptionParams selectedParams = candidateOptions.get(0).params;

            // Each merged field starts unset and is filled by the loop below from the first
            // candidate that has a value.
            BigDecimal price = null;
            BigDecimal ecotax = null;
            BigDecimal vat = null;
            String ecomobilierCode = null;
            BigDecimal ecomobilier = null;
            BigDecimal promoPrice = null;
            BigDecimal costPrice = null;
            String reference = null;
            String name = null;
            String url = null;

            // Fills gaps field by field: with sorted candidates A (price null, name X) and B
            // (price 10, name Y), the merged option gets price 10 and name X.
            for (final Candidate candidate : candidateOptions) {
                if (price == null) {
                    price = candidate.option.rawPrice;
                }
                if (ecotax == null) {
                    ecotax = candidate.option.rawEcotax;
                }
                if (vat == null) {
                    vat = candidate.option.rawVat;
                }
                if (ecomobilierCode == null) {
                    ecomobilierCode = candidate.option.rawEcomobilierCode;
                }
                if (ecomobilier == null) {
                    ecomobilier = candidate.option.rawEcomobilier;
                }
                if (costPrice == null) {
                    costPrice = candidate.option.rawCostPrice;
                }
                if (reference == null) {
                    reference = candidate.option.reference;
                }
                if (name == null) {
                    name = candidate.option.name;
                }
                if (url == null) {
                    url = candidate.option.url;
                }
            }

            // find the best promo price
            Collections.sort(candidateOptions, Candidate.LOWER_PROMO_PRICE_COMPARATOR);

            // After the promo sort, the first non-null promo price wins, so it may come from a
            // different candidate than the price.
            for (final Candidate candidate : candidateOptions) {
                if (promoPrice == null) {
                    promoPrice = candidate.option.rawPromoPrice;
                }
            }

            // the merged option takes -2 as ID
            selectedCandidate = new Candidate(new Option(-2, price, ecotax, vat, ecomobilierCode,
                    ecomobilier, costPrice, promoPrice, reference, name, url), selectedParams);
        } else {
            // No accepted candidate leaves the shared sentinel selected.
            selectedCandidate = DEFAULT_OPTION;
        }
    }

    /**
     * Gathers the theme items of one optionable, grouped by target: its shades when fromShades is
     * true, otherwise the optionable itself if it is an accessory. A null optionable gives an
     * empty collection.
     */
    private static ThemeItems themeItemsOf(final Optionable optionable,
            final boolean fromShades) {
        final ThemeItems list = new ThemeItems();
        if (optionable != null) {
            if (fromShades) {
                // Shades, and items already in a configuration, list the shades on them directly,
                // each under its parent target; shades without a target are dropped.
                if (optionable.optionableType().equals(ModelType.shade)
                        || optionable.isInConfiguration()) {
                    // shades should be fetched by themselves
                    for (final Shade shade : optionable.shadesOnItem()) {
                        final BaseTarget target = shade.parentTarget();
                        if (target != null) {
                            list.add(target, BaseThemeInstance.ThemeItem.of(shade));
                        }
                    }
                } else {
                    // Other items read their theme instance zone by zone, keyed by the item's
                    // idAsParent, or by -1 when the item is not Modifiable.
                    final BaseThemeInstance themeInstance = optionable.themeInstance();
                    final long idAsParent;
                    if (optionable instanceof Modifiable) {
                        idAsParent = ((Modifiable) optionable).idAsParent();
                    } else {
                        idAsParent = -1;
                    }
                    if (themeInstance != null) {
                        for (final Zone zone : optionable.zones()) {
                            final BaseThemeInstance.ThemeItem item = themeInstance
                                    .itemOnTargetIdsOnly(zone, idAsParent);
                            // Items with an empty raw reference are left out, so zones without a
                            // real theme item add nothing.
                            if (item != null && !item.rawReference().isEmpty()) {
                                list.add(zone, item);
                            }
                        }
                    }
                }
            } else {
                // Without shades, only an accessory contributes, as itself on its parent target;
                // any other optionable yields an empty collection.
                if (optionable instanceof Accessory) {
                    final Accessory accessory = (Accessory) optionable;
                    final BaseTarget target = accessory.parentTarget();
                    if (target != null) {
                        list.add(target, BaseThemeInstance.ThemeItem.of(accessory));
                    }
                }
            }
        }
        return list;
    }

    /**
     * Candidates may only be added before initialize(); a null list is replaced by the given list
     * itself, so later changes to that list show here, while otherwise the elements are appended.
     */
    public final void addCandidates(final List<Candidate> options) {
        if (isInitialized) {
            throw new IllegalStateException("Cannot add candidates to an already " +
                    "initialized " + "manager !");
        }
        if (candidates == null) {
            candidates = options;
        } else {
            candidates.addAll(options);
        }
    }

    /**
     * Copy candidates and selection in another manager.
     *
     * @param other the manager to copy into
     */
    public final void copyIn(final OptionManager other) {
        // Replaces the other manager's candidates with the same Candidate objects and shares the
        // selected candidate, so the other manager has a selection without a refresh.
        other.candidates.clear();
        other.candidates.addAll(candidates);
        other.selectedCandidate = this.selectedCandidate;
        other.isInitialized = isInitialized;
    }

    /**
     * Are there any candidates ?
     *
     * @return the result of this predicate
     */
    public final boolean hasCandidates() {
        // Empty until addCandidates runs; optionMatching and the price-splitting extra action use
        // this to skip items without options.
        return !candidates.isEmpty();
    }

    /**
     * Marks this OptionManager as initialized.
     * Prior to this point the OptionManager can hold candidates, but they are
     * just waiting to be taken into account.
     * One may add more candidates on an uninitialized OptionManager.
     */
    public final void initialize() {
        // Only marks the manager and sorts the candidates; refreshSelection works whether or not
        // this has been called.
        isInitialized = true;

        // sort the candidates to select the appropriate option in refreshSelection()
        Collections.sort(candidates);
    }

    public final boolean isInitialized() {
        return isInitialized;
    }

    /**
     * Re-compute which option is appropriate.
     *
     * This method must be called once initialized (i.e. after setting all
     * candidates) and then each time a relationship is modified
     * i.e. fabric or parent target.
     */
    public final void refreshSelection() {
        // Reset first, so each early return below leaves the sentinel selected rather than a stale
        // option.
        selectedCandidate = DEFAULT_OPTION;
        if (candidates.isEmpty()) {
            return;
        }
        // Without a catalog there is no option configuration to test against.
        final Catalog catalog = optionable.catalog();
        if (catalog == null) {
            return;
        }

        final Catalog.OptionConfiguration configuration = catalog.optionConfiguration();

        // get the theme items of this optionable and the references found on each target
        final ThemeItems allThemeItemsOfThisOptionable = themeItemsOf(optionable, true);

        // Flattens this item's shades into entries of target text, raw reference and id; the
        // candidates' shade references are checked against this list.
        final OccurencesOfList shadeReferences = new OccurencesOfList();
        for (final Map.Entry<BaseTarget, List<BaseThemeInstance.ThemeItem>> entry :
                allThemeItemsOfThisOptionable.themeItems.entrySet()) {
            final BaseTarget target = entry.getKey();
            for (final BaseThemeInstance.ThemeItem item : entry.getValue()) {
                shadeReferences.addElementFromOptionable(ItemAndTarget.fromTargetAndValue(
                        target.targetAsString(), item.rawReference(), item.id()));
            }
        }

        // Only the data kinds the configuration asks for are built, each once per refresh, and
        // shared by every candidate.
        final Set<DataToProcess> dataToProcess =
                configuration.dataToProcessForOptionManager();
        final ProcessedData dataMap = new ProcessedData();
        for (final DataToProcess currentDataToProcess : dataToProcess) {
            switch (currentDataToProcess) {
                case MODULE_ACCESSORIES_THEME_ITEMS:
                case MODULE_SHADES_THEME_ITEMS:
                    // Merges the theme items of each accessory and furniture in the module; no
                    // module manager gives an empty collection.
                    final ThemeItems moduleThemeItems = new ThemeItems();

                    final ModuleManager moduleManager = optionable.moduleManager();

                    if (moduleManager != null) {
                        for (final Optionable moduleAccessorial :
                                moduleManager.accessoriesAndFurnitureOfModule()) {
                            moduleThemeItems.add(themeItemsOf(moduleAccessorial,
                                    currentDataToProcess ==
                                            DataToProcess.MODULE_SHADES_THEME_ITEMS));
                        }
                    }

                    dataMap.put(currentDataToProcess, moduleThemeItems);
                    break;
                case PARENT_ACCESSORIES_THEME_ITEMS:
                case PARENT_SHADES_THEME_ITEMS:
                    // The parent may be null, in which case themeItemsOf returns an empty
                    // collection.
                    final Optionable parentOptionable = optionable.parentOptionable();

                    dataMap.put(currentDataToProcess,
                            themeItemsOf(parentOptionable,
                                    currentDataToProcess ==
                                            OptionManager.DataToProcess.PARENT_SHADES_THEME_ITEMS));

                    break;
                case NO_CANDIDATES_ACCESSORIES_THEME_ITEMS:
                case NO_CANDIDATES_SHADES_THEME_ITEMS:
                    final ThemeItems withoutCandidatesellable = new ThemeItems();
                    // get all optionables without candidates in the configuration, and this one
                    for (final Optionable allItemsOfTheConfiguration :
                            this.optionable.optionablesInConfig()) {
                        // Keeps this item even when it has candidates, plus every other optionable
                        // of the configuration that has none.
                        if (allItemsOfTheConfiguration == this.optionable ||
                                allItemsOfTheConfiguration.optionManager().candidates.isEmpty()) {
                            withoutCandidatesellable.add(themeItemsOf(allItemsOfTheConfiguration,
                                    currentDataToProcess ==
                                            DataToProcess.NO_CANDIDATES_SHADES_THEME_ITEMS));
                        }
                    }
                    dataMap.put(currentDataToProcess, withoutCandidatesellable);
                    break;
                case MY_ACCESSORIES_THEME_ITEMS:
                    dataMap.put(currentDataToProcess, themeItemsOf(optionable, false));
                    break;
                case MY_SHADES_THEME_ITEMS:
                    // Reuses the shades already gathered above instead of collecting them again.
                    dataMap.put(currentDataToProcess, allThemeItemsOfThisOptionable);
                    break;
                case STRUCTURE_SHADES_THEME_ITEMS:
                    // Structure kind reads the shades of the linked furniture.
                    dataMap.put(currentDataToProcess,
                            themeItemsOf(optionable.linkedFurniture(), true));
                    break;
                case ALL_ACCESSORIES_THEME_ITEMS:
                case ALL_SHADES_THEME_ITEMS:
                    final ThemeItems allThemeItems = new ThemeItems();
                    // Every optionable returned by optionablesInConfig contributes, using its
                    // shades or its accessory entry depending on the kind.
                    for (final Optionable item : optionable.optionablesInConfig()) {
                        allThemeItems.add(themeItemsOf(item,
                                currentDataToProcess == DataToProcess.ALL_SHADES_THEME_ITEMS));
                    }
                    dataMap.put(currentDataToProcess, allThemeItems);
                    break;
                default:
                    throw new IllegalArgumentException("Unsupported data to process " +
                            dataToProcess);
            }
        }

        // A candidate naming a variant is kept only when the name equals this reference; with no
        // variant here the reference is null, and every candidate that names one is skipped.
        final FurnitureVariant variant = optionable.furnitureVariant();
        final String variantReference = variant != null ? variant.reference() : null;

        // specific cases, filled while computing the strings
        final Map<Integer, Catalog.OptionConfiguration.StringFieldContent> specificCases =
                new HashMap<>();
        // Computed once per refresh; specificCases is filled as a side effect with the slots that
        // need per-candidate filtering.
        final Map<Integer, OccurencesOfList> preProcessedStrings =
                computeStringValues(catalog, dataMap, specificCases);
        // texts --> texts that should be used for the comparison
        final Map<Integer, OccurencesOfList> finalProcessedStrings =
                new HashMap<>(preProcessedStrings.size());

        // numbers
        final Map<Integer, Double> processedNumbers = computeNumberValues(catalog);

        // Accepted candidates in the order of candidates, handed to selectOption, which reorders
        // them.
        final List<Candidate> tested = new ArrayList<>();
        for (final Candidate candidate : candidates) {

            // filter on variant
            if (candidate.params.variant != null &&
                    !candidate.params.variant.equals(variantReference)) {
                // this candidate refers to another variant
                continue;
            }

            // The same-items rule can differ per candidate and is applied to every list comparison
            // made for it.
            final SameItemsRule sameItemsRule = configuration.sameItemsRule(candidate);

            // filter on shade references
            if (candidate.params.shadeReferences != null) {
                // The candidate's shade references must all be on this item under CONTAINS, so a
                // candidate listing a reference twice needs it at least twice in this item's list.
                if (!operatorResultForList(candidate.params.shadeReferencesAsList, shadeReferences,
                        OptionConfiguration.Operator.CONTAINS, sameItemsRule)) {
                    // Candidates failing the shade check are dropped before their string lists are
                    // filtered.
                    continue;
                }
            }

            // pre compute some special values
            preComputeStrings(candidate, specificCases, dataMap, preProcessedStrings,
                    finalProcessedStrings);

            // the special cases handled, we can do the other tests
            if (!areStringFieldsValid(configuration, candidate.params, finalProcessedStrings,
                    sameItemsRule) ||
                    !areNumberFieldsValid(configuration, candidate.params, processedNumbers)) {
                // String fields are tested first, against lists filtered for this candidate, and
                // the number fields only if they pass.
                continue;
            }

            // there is no problem, add the candidate
            tested.add(candidate);
        }

        // use the rules of the configuration to choose the appropriate option
        selectOption(tested);

        // Extra actions only run when a merged option was chosen; the identity check keeps them
        // from changing the shared sentinel option.
        if (selectedCandidate != OptionManager.DEFAULT_OPTION &&
                optionable.catalog() != null) {
            final Option option = selectedCandidate.option;
            // Clears any modification on the merged option before the actions apply theirs.
            option.resetModifications();

            for (final Catalog.OptionConfiguration.ExtraAction extraAction :
                    configuration.allExtraActions()) {

                // Price and ecotax are read at the start of each action.
                final BigDecimal actualPrice = option.price(null);
                final BigDecimal actualEcotax = option.ecotax(null);

                switch (extraAction) {
                    // This action splits the price across the parent's shades; a continue here
                    // skips to the next extra action, leaving the price as it is when there is no
                    // price or no parent.
                    case CHATEAUDAX_PRICE_MODIFIER:
                        if (actualPrice == null) {
                            continue;
                        }
                        final int conditionalShadesApplied;
                        final Optionable dedicatedItem = optionable.parentOptionable();

                        if (dedicatedItem == null) {
                            continue;
                        }
                        // divide the price among the parent's shades that have candidates
                        int counter = 0;
                        // Only shades whose own manager has candidates are counted.
                        for (final Shade shade : dedicatedItem.shadesOnItem()) {
                            if (shade.optionManager().hasCandidates()) {
                                counter++;
                            }
                        }

                        conditionalShadesApplied = counter;

                        // With no counted shades the price is left unchanged, which also keeps the
                        // division away from zero; a price of 90 with 3 counted shades becomes 30,
                        // and an ecotax of 6 becomes 2.
                        if (conditionalShadesApplied > 0) {
                            final BigDecimal valueToApply = BigDecimal.valueOf(conditionalShadesApplied);
                            option.modifyPrice(PriceUtils.divide(actualPrice, valueToApply));
                            // Without an ecotax only the price is divided.
                            if (actualEcotax == null) {
                                continue;
                            }
                            option.modifyEcotax(PriceUtils.divide(actualEcotax, valueToApply));
                        }
                        break;
                    // Unknown extra actions throw.
                    default:
                        throw new IllegalArgumentException("Unsupported extra action : " +
                                extraAction);
                }
            }
        }
    }

    /**
     * Get the selected option.
     *
     * @return the selected option
     */
    public final Option selected() {
        // Before any match this is the sentinel's option with id -1; after a match it is the
        // merged option with id -2.
        return selectedCandidate.option;
    }

    public final OptionParams selectedParams() {
        // Params of the first candidate in selectOption's order, or the sentinel's params with id
        // -1.
        return selectedCandidate.params;
    }

    /**
     * Types of common information that must be fetched only once.
     * They are used when computing candidates options.
     */
    public enum DataToProcess {
        /**
         * Each constant has a branch in refreshSelection that builds its ThemeItems; the MY,
         * PARENT, MODULE, STRUCTURE, ALL and NO_CANDIDATES groups say whose items are gathered.
         */
        ALL_ACCESSORIES_THEME_ITEMS, ALL_SHADES_THEME_ITEMS,
        MODULE_ACCESSORIES_THEME_ITEMS, MODULE_SHADES_THEME_ITEMS,
        MY_ACCESSORIES_THEME_ITEMS, MY_SHADES_THEME_ITEMS,
        PARENT_ACCESSORIES_THEME_ITEMS, PARENT_SHADES_THEME_ITEMS,
        STRUCTURE_SHADES_THEME_ITEMS,
        NO_CANDIDATES_ACCESSORIES_THEME_ITEMS,
        NO_CANDIDATES_SHADES_THEME_ITEMS
    }

    /**
     * A wrapper to hold much necessary information in configurations
     * contexts.
     * <p>
     * The principle is the following : we compute all data from our
     * configurations, then we build a map linking a dataToProcess to an
     * associated Object (depends on {@link DataToProcess}).
     */
    public static class ProcessedData {
        /**
         * Values are ThemeItems for each kind built in refreshSelection; a kind that was not built
         * is simply absent.
         */
        private final Map<DataToProcess, Object> processedData = new HashMap<>();

        /**
         * Private, so only OptionManager creates and fills it.
         */
        private ProcessedData() {
            super();
        }

        private ThemeItems asThemeItems(final DataToProcess dataToProcess) {
            // Unchecked cast; returns null for a kind that refreshSelection did not build.
            return (ThemeItems) processedData.get(dataToProcess);
        }

        private void put(final DataToProcess toProcess, final Object value) {
            // A later put for the same kind replaces the earlier value.
            processedData.put(toProcess, value);
        }
    }
}
