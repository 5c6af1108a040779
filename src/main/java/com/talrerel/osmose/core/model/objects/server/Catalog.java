/*
 * Holds one catalog's server settings. The caller fills a mutable CatalogTempData holder and
 * passes it to the Catalog constructor. The constructor copies most values as they are and puts
 * localized defaults in place of missing dimension names and currency. It also drops AR back to
 * the plain viewer when AR is unavailable and parses up to five string and five number option
 * slots into the nested OptionConfiguration. OptionConfiguration turns
 * "operator;content[;extraAction]" strings into typed rules. On first query it works out which
 * theme item sets the option manager must process, whether the highest price wins, and which
 * number slot carries the same-items rule. Catalogs are equal, hashed and ordered by id alone.
 */
package com.talrerel.osmose.core.model.objects.server;

import com.talrerel.osmose.core.model.application.Model;
import com.talrerel.osmose.core.model.configuration.ModelConfiguration;
import com.talrerel.osmose.core.model.enums.application.Strings;
import com.talrerel.osmose.core.model.enums.catalog.MeasurementSystem;
import com.talrerel.osmose.core.model.enums.enums_3d.Mode3d;
import com.talrerel.osmose.core.model.enums.furniture.FurnitureDescTabs;
import com.talrerel.osmose.core.model.enums.prices.PriceDisplayMode;
import com.talrerel.osmose.core.model.enums.prices.TaxMode;
import com.talrerel.osmose.core.model.interfaces.photos.PhotoableSingle;
import com.talrerel.osmose.core.model.objects.runtime.ItemSorting;
import com.talrerel.osmose.core.model.objects.runtime.TranslationChoice;
import com.talrerel.osmose.core.model.objects.runtime.options.Candidate;
import com.talrerel.osmose.core.model.objects.runtime.options.OptionManager;
import com.talrerel.osmose.core.model.objects.runtime.options.OptionParams;
import com.talrerel.osmose.core.model.objects.runtime.options.SameItemsRule;

import app.text.normalize.Pair;
import app.text.normalize.PhotoStyle;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class Catalog implements Serializable, Comparable<Catalog>, PhotoableSingle {
  /**
   * Built by the field initializer, so its three built-in rules already exist when the constructor
   * body adds the server rules at positions 1 to 5.
   */
  private final OptionConfiguration optionConfiguration = new OptionConfiguration();
  private final long id;
  public final TranslationChoice translationChoice;
  private final String name;
  private final String shortName;
  private final String description;
  private final List<FurnitureDescTabs.ServerTabs> furnitureDescriptionTabs;
  private final Mode3d visualizationMode;
  private final int companyId;
  private final PhotoStyle catalogThumbnailPhotoStyle;
  private final PhotoStyle categoryPhotoStyle;
  private final PhotoStyle accessoriesPhotoStyle;
  private final PhotoStyle accessoryCategoriesPhotoStyle;
  private final PhotoStyle shadesPhotoStyle;
  private final PhotoStyle shadeCategoriesPhotoStyle;
  private final String xDimensionName;
  private final String yDimensionName;
  private final String zDimensionName;
  private final String currency;
  private final long primaryCategoryId;
  private final long secondaryCategoryId;
  private final boolean displayDatasheet;
  private final boolean displayExtendedCells;
  private final BigDecimal defaultPriceCoefficient;
  private final MeasurementSystem measurementSystem;
  public final String cartUrl;
  private final CatalogSearchConfiguration searchConfiguration;
  private final ParametricConfiguration parametricConfiguration;
  private final ItemSorting itemSorting;
  public final TaxMode priceDisplayMode;
  public final TaxMode priceDataMode;
  public final TaxMode ecotaxDataMode;
  public final TaxMode ecomobilierDataMode;
  public final boolean isEcotaxIncludedInPrice;
  /**
   * Fixed to INCLUDED for every catalog; unlike the tax modes around it, it is not read from
   * CatalogTempData.
   */
  public final PriceDisplayMode ecotaxDisplayMode = PriceDisplayMode.INCLUDED;
  public final boolean isEcomobilierIncludedInPrice;
  /**
   * Java runs field initializers in declaration order, so this copies the INCLUDED value set just
   * above and is INCLUDED for every catalog too.
   */
  public final PriceDisplayMode ecomobilierDisplayMode = ecotaxDisplayMode;
  public final BigDecimal vat;
  /**
   * photo and symbolsFont are the only non-final fields; they start null and are filled after
   * construction through setPhoto and setSymbolsFont.
   */
  private Photo photo;
  private Document symbolsFont;

  public Catalog(final CatalogTempData tempData) {
    this.id = tempData.id;
    this.translationChoice = tempData.translationChoice;
    this.name = tempData.name;
    this.shortName = tempData.shortName;
    this.description = tempData.description;
    this.furnitureDescriptionTabs = tempData.furnitureDescriptionTabs;
    // The downgrade is written back into tempData as well as used here, so after construction the
    // holder also reads VIEWER.
    if (tempData.visualizationMode == Mode3d.AR && !ModelConfiguration.isARAvailable) {
      tempData.visualizationMode = Mode3d.VIEWER;
    }
    this.visualizationMode = tempData.visualizationMode;
    this.companyId = tempData.companyId;
    this.catalogThumbnailPhotoStyle = tempData.catalogThumbnailPhotoStyle;
    this.categoryPhotoStyle = tempData.categoryPhotoStyle;
    this.accessoriesPhotoStyle = tempData.accessoriesPhotoStyle;
    this.accessoryCategoriesPhotoStyle = tempData.accessoryCategoriesPhotoStyle;
    this.shadesPhotoStyle = tempData.shadesPhotoStyle;
    this.shadeCategoriesPhotoStyle = tempData.shadeCategoriesPhotoStyle;
    // A null or empty name falls back to the localized default text from the model; for example a
    // null xDimensionName yields the CATALOG_DEFAULT_DIMENSION_X text.
    this.xDimensionName =
        tempData.xDimensionName == null || tempData.xDimensionName.isEmpty()
            ? Model.instance().text(Strings.CATALOG_DEFAULT_DIMENSION_X)
            : tempData.xDimensionName;
    this.yDimensionName =
        tempData.yDimensionName == null || tempData.yDimensionName.isEmpty()
            ? Model.instance().text(Strings.CATALOG_DEFAULT_DIMENSION_Y)
            : tempData.yDimensionName;
    this.zDimensionName =
        tempData.zDimensionName == null || tempData.zDimensionName.isEmpty()
            ? Model.instance().text(Strings.CATALOG_DEFAULT_DIMENSION_Z)
            : tempData.zDimensionName;
    // Same fallback for currency. The stored value is what safeCurrency returns, while currency()
    // hands this catalog to the model instead of reading the field.
    this.currency =
        tempData.currency == null || tempData.currency.isEmpty()
            ? Model.instance().text(Strings.CURRENCY_DEFAULT)
            : tempData.currency;
    this.primaryCategoryId = tempData.primaryCategoryId;
    this.secondaryCategoryId = tempData.secondaryCategoryId;
    this.displayDatasheet = tempData.displayDatasheet;
    this.displayExtendedCells = tempData.displayExtendedCells;
    this.defaultPriceCoefficient = tempData.defaultPriceCoefficient;
    // Each slot string is parsed on its own. A null, too short or unrecognized slot is skipped and
    // leaves no entry at its position, so positions 1 to 5 may have gaps.
    optionConfiguration.addStringConfiguration(tempData.optionString1, 1);
    optionConfiguration.addStringConfiguration(tempData.optionString2, 2);
    optionConfiguration.addStringConfiguration(tempData.optionString3, 3);
    optionConfiguration.addStringConfiguration(tempData.optionString4, 4);
    optionConfiguration.addStringConfiguration(tempData.optionString5, 5);
    optionConfiguration.addNumberConfiguration(tempData.optionNumber1, 1);
    optionConfiguration.addNumberConfiguration(tempData.optionNumber2, 2);
    optionConfiguration.addNumberConfiguration(tempData.optionNumber3, 3);
    optionConfiguration.addNumberConfiguration(tempData.optionNumber4, 4);
    optionConfiguration.addNumberConfiguration(tempData.optionNumber5, 5);
    this.measurementSystem = tempData.measurementSystem;
    this.cartUrl = tempData.cartUrl;
    // The three nested temp objects are created eagerly by CatalogTempData, so these constructors
    // never receive a null holder from here.
    this.searchConfiguration = new CatalogSearchConfiguration(tempData.searchTempData);
    this.parametricConfiguration = new ParametricConfiguration(tempData.parametricTempData);
    this.itemSorting = new ItemSorting(tempData.sortingTempData);
    this.priceDisplayMode = tempData.priceDisplayMode;
    this.priceDataMode = tempData.priceDataMode;
    this.ecotaxDataMode = tempData.ecotaxDataMode;
    this.ecomobilierDataMode = tempData.ecomobilierDataMode;
    this.isEcotaxIncludedInPrice = tempData.isEcotaxIncludedInPrice;
    this.isEcomobilierIncludedInPrice = tempData.isEcomobilierIncludedInPrice;
    this.vat = tempData.vat;
  }

  public PhotoStyle accessoriesPhotoStyle() {
    return accessoriesPhotoStyle;
  }

  public PhotoStyle accessoryCategoriesPhotoStyle() {
    return accessoryCategoriesPhotoStyle;
  }

  public PhotoStyle catalogThumbnailPhotoStyle() {
    return catalogThumbnailPhotoStyle;
  }

  public PhotoStyle categoryPhotoStyle() {
    return categoryPhotoStyle;
  }

  /**
   * The result comes from Model.correctedCurrency, which receives this whole catalog; use
   * safeCurrency for the value fixed in the constructor.
   */
  public String currency() {
    return Model.instance().correctedCurrency(this);
  }

  public final boolean datasheet() {
    return displayDatasheet;
  }

  @Override
  public boolean equals(Object o) {
    // Requires the exact Catalog class, so an instance of a subclass never equals a Catalog even
    // with the same id; only the id is compared, in line with hashCode and compareTo.
    return o != null && o.getClass() == Catalog.class && ((Catalog) o).getId() == getId();
  }

  public final boolean extendedCells() {
    return displayExtendedCells;
  }

  public int getCompanyId() {
    return companyId;
  }

  public String getDescription() {
    return description;
  }

  @Override
  public Pair<String, Long> getFileableInfo() {
    // The pair is the fixed key "catalog" plus this catalog's id, so two catalogs with the same id
    // give equal file info.
    return new Pair<>("catalog", getId());
  }

  public List<FurnitureDescTabs.ServerTabs> getFurnitureDescriptionTabs() {
    return furnitureDescriptionTabs;
  }

  public long getId() {
    return id;
  }

  public String getName() {
    return name;
  }

  public String getShortName() {
    return shortName;
  }

  public Mode3d getVisualizationMode() {
    return visualizationMode;
  }

  /**
   * A binding counts only for a strictly positive category id; 0, which an unset CatalogTempData
   * field holds, and negative ids both mean no binding.
   */
  public final boolean hasPrimaryBinding() {
    return primaryBinding() > 0;
  }

  public final boolean hasSecondaryBinding() {
    return secondaryBinding() > 0;
  }

  @Override
  public int hashCode() {
    // The narrowing cast keeps only the low 32 bits of the id, so ids 1 and 4294967297 share hash
    // 1; equals still tells them apart.
    return (int) getId();
  }

  public final MeasurementSystem measurementSystem() {
    return measurementSystem;
  }

  public OptionConfiguration optionConfiguration() {
    return optionConfiguration;
  }

  public ParametricConfiguration parametricConfiguration() {
    return parametricConfiguration;
  }

  @Override
  public Photo photo() {
    return photo;
  }

  /**
   * A missing coefficient means no scaling: null gives BigDecimal.ONE, while any stored value,
   * zero included, is returned as it is.
   */
  public BigDecimal priceCoefficient() {
    return defaultPriceCoefficient == null ? BigDecimal.ONE : defaultPriceCoefficient;
  }

  public final long primaryBinding() {
    return primaryCategoryId;
  }

  public String safeCurrency() {
    return currency;
  }

  public CatalogSearchConfiguration searchConfiguration() {
    return searchConfiguration;
  }

  public final long secondaryBinding() {
    return secondaryCategoryId;
  }

  @Override
  public void setPhoto(Photo photo) {
    this.photo = photo;
  }

  public void setSymbolsFont(final Document symbolsFont) {
    this.symbolsFont = symbolsFont;
  }

  public PhotoStyle shadeCategoriesPhotoStyle() {
    return shadeCategoriesPhotoStyle;
  }

  public PhotoStyle shadesPhotoStyle() {
    return shadesPhotoStyle;
  }

  public ItemSorting sorting() {
    return itemSorting;
  }

  public Document symbolsFont() {
    return symbolsFont;
  }

  public String xDimensionName() {
    return xDimensionName;
  }

  public String yDimensionName() {
    return yDimensionName;
  }

  public String zDimensionName() {
    return zDimensionName;
  }

  @Override
  public int compareTo(final Catalog another) {
    // Orders by ascending id; Long.compare avoids the overflow that subtracting two longs could
    // cause.
    return Long.compare(getId(), another.getId());
  }

  /**
   * Typed option rules keyed by slot position, plus derived data that is worked out once, on the
   * first query that needs it. The add methods are private and the shown code calls them only from
   * the Catalog constructor, so every rule is in place before any derived value is read.
   */
  public static final class OptionConfiguration implements Serializable {
    /**
     * Keys 1 to 5 hold server rules and keys -3 to -1 hold built-in rules, so values() always
     * yields at least the three built-in string rules.
     */
    private final Map<Integer, StringFieldConfiguration> stringConfigurations = new HashMap<>();
    private final Map<Integer, NumberFieldConfiguration> numberConfigurations = new HashMap<>();
    /**
     * Gathers every parsed extra action in parse order, string slots 1 to 5 before number slots 1
     * to 5; duplicates are kept.
     */
    private final List<ExtraAction> extraActions = new ArrayList<>();
    /**
     * Stays null until the first derived query; once non-null it also marks
     * shouldChooseHighestPrice and sameItemRuleIndex as computed.
     */
    private Set<OptionManager.DataToProcess> optionManagerDataToProcess;
    private boolean shouldChooseHighestPrice;
    /**
     * -1 when no number slot holds SAME_ITEMS, otherwise the position of the chosen slot.
     */
    private int sameItemRuleIndex;

    /**
     * The three built-in rules are CONTAINS over module shade categories with exclusion, EQUALS
     * over zone exclusion, and CONTAINS over module accessory references. None of them has an
     * extra action, so they never appear in allExtraActions.
     */
    public OptionConfiguration() {
      // Built-in configurations live at negative positions, apart from the server-defined ones
      stringConfigurations.put(
          -3,
          new StringFieldConfiguration(
              Operator.CONTAINS, StringFieldContent.MODULE_SHADE_CATEGORIES_WITH_EXCLUSION, null));
      stringConfigurations.put(
          -2,
          new StringFieldConfiguration(
              Operator.EQUALS, StringFieldContent.ZONE_EXCLUSION, null));
      stringConfigurations.put(
          -1,
          new StringFieldConfiguration(
              Operator.CONTAINS, StringFieldContent.MODULE_ACCESSORY_REFERENCES, null));
    }

    /**
     * For example "=;door_width" gives EQUALS over DOOR_WIDTH with no extra action. With exactly
     * three parts the third is parsed as an extra action; with four or more, everything after the
     * second part is ignored and the extra action is null. String.split drops trailing empty
     * parts, so "=;door_width;" still counts as two parts.
     */
    private void addNumberConfiguration(final String value, final int pos) {
      if (value == null) {
        return;
      }
      final String[] parts = value.split(";");
      if (parts.length < 2) {
        return;
      }
      // An unrecognized token makes fromValue throw IllegalArgumentException, which is printed,
      // and the whole slot is dropped. The extra action is added to extraActions only after all
      // tokens have parsed, so a failed slot leaves nothing behind there.
      try {
        final Operator operator = Operator.fromValue(parts[0]);
        final NumberFieldContent content = NumberFieldContent.fromValue(parts[1]);
        final ExtraAction extraAction;
        if (parts.length == 3) {
          extraAction = ExtraAction.fromValue(parts[2]);
          extraActions.add(extraAction);
        } else {
          extraAction = null;
        }
        numberConfigurations.put(pos, new NumberFieldConfiguration(operator, content, extraAction));
      } catch (IllegalArgumentException e) {
        e.printStackTrace();
      }
    }

    /**
     * Same format and rules as addNumberConfiguration, but the second token names a
     * StringFieldContent. For example "contains_withhighestprice;shade_families" gives
     * CONTAINS_WITH_HIGHEST_PRICE over SHADE_FAMILIES, which later makes shouldChooseHighestPrice
     * true.
     */
    private void addStringConfiguration(final String value, final int pos) {
      if (value == null) {
        return;
      }
      final String[] parts = value.split(";");
      if (parts.length < 2) {
        return;
      }
      try {
        final Operator operator = Operator.fromValue(parts[0]);
        final StringFieldContent content = StringFieldContent.fromValue(parts[1]);
        final ExtraAction extraAction;
        if (parts.length == 3) {
          extraAction = ExtraAction.fromValue(parts[2]);
          extraActions.add(extraAction);
        } else {
          extraAction = null;
        }
        stringConfigurations.put(pos, new StringFieldConfiguration(operator, content, extraAction));
      } catch (IllegalArgumentException e) {
        e.printStackTrace();
      }
    }

    /**
     * Does the whole derivation on the first call; later calls stop at the null check. No rule can
     * be added after construction, so the cached results stay valid.
     */
    private void computeOptionManagerDataIfNecessary() {
      if (optionManagerDataToProcess != null) {
        return;
      }
      shouldChooseHighestPrice = false;
      final Set<OptionManager.DataToProcess> set = new HashSet<>();
      // The HashMap's iteration order does not matter, because the results are a set and a flag
      // that only turns on. Content is never null, because fromValue throws instead of returning
      // null. Each family of contents, with or without inclusion or exclusion, maps to one
      // DataToProcess value. FURNITURE_REFERENCE, TARGET_REFERENCE and the zone contents fall to
      // default and add nothing.
      for (final StringFieldConfiguration configuration : stringConfigurations()) {
        switch (configuration.stringContent) {
          case ALL_ACCESSORY_FAMILIES:
          case ALL_ACCESSORY_FAMILIES_WITH_INCLUSION:
          case ALL_ACCESSORY_FAMILIES_WITH_EXCLUSION:
          case ALL_ACCESSORY_REFERENCES:
          case ALL_ACCESSORY_REFERENCES_WITH_INCLUSION:
          case ALL_ACCESSORY_REFERENCES_WITH_EXCLUSION:
          case ALL_ACCESSORY_CATEGORIES:
          case ALL_ACCESSORY_CATEGORIES_WITH_INCLUSION:
          case ALL_ACCESSORY_CATEGORIES_WITH_EXCLUSION:
            set.add(OptionManager.DataToProcess.ALL_ACCESSORIES_THEME_ITEMS);
            break;
          case ALL_SHADE_FAMILIES:
          case ALL_SHADE_FAMILIES_WITH_INCLUSION:
          case ALL_SHADE_FAMILIES_WITH_EXCLUSION:
          case ALL_SHADE_REFERENCES:
          case ALL_SHADE_REFERENCES_WITH_INCLUSION:
          case ALL_SHADE_REFERENCES_WITH_EXCLUSION:
          case ALL_SHADE_CATEGORIES:
          case ALL_SHADE_CATEGORIES_WITH_INCLUSION:
          case ALL_SHADE_CATEGORIES_WITH_EXCLUSION:
            set.add(OptionManager.DataToProcess.ALL_SHADES_THEME_ITEMS);
            break;
          case EVERYTHING_WITHOUT_CANDIDATES_ACCESSORY_CATEGORIES:
            set.add(OptionManager.DataToProcess.NO_CANDIDATES_ACCESSORIES_THEME_ITEMS);
            break;
          case EVERYTHING_WITHOUT_CANDIDATES_SHADE_CATEGORIES:
            set.add(OptionManager.DataToProcess.NO_CANDIDATES_SHADES_THEME_ITEMS);
            break;
          case STRUCTURE_SHADE_FAMILIES:
          case STRUCTURE_SHADE_FAMILIES_WITH_INCLUSION:
          case STRUCTURE_SHADE_FAMILIES_WITH_EXCLUSION:
          case STRUCTURE_SHADE_REFERENCES:
          case STRUCTURE_SHADE_REFERENCES_WITH_INCLUSION:
          case STRUCTURE_SHADE_REFERENCES_WITH_EXCLUSION:
          case STRUCTURE_SHADE_CATEGORIES:
          case STRUCTURE_SHADE_CATEGORIES_WITH_INCLUSION:
          case STRUCTURE_SHADE_CATEGORIES_WITH_EXCLUSION:
            set.add(OptionManager.DataToProcess.STRUCTURE_SHADES_THEME_ITEMS);
            break;
          case PARENT_SHADE_FAMILIES:
          case PARENT_SHADE_FAMILIES_WITH_INCLUSION:
          case PARENT_SHADE_FAMILIES_WITH_EXCLUSION:
          case PARENT_SHADE_REFERENCES:
          case PARENT_SHADE_REFERENCES_WITH_INCLUSION:
          case PARENT_SHADE_REFERENCES_WITH_EXCLUSION:
          case PARENT_SHADE_CATEGORIES:
          case PARENT_SHADE_CATEGORIES_WITH_INCLUSION:
          case PARENT_SHADE_CATEGORIES_WITH_EXCLUSION:
            set.add(OptionManager.DataToProcess.PARENT_SHADES_THEME_ITEMS);
            break;
          case MODULE_SHADE_FAMILIES:
          case MODULE_SHADE_FAMILIES_WITH_INCLUSION:
          case MODULE_SHADE_FAMILIES_WITH_EXCLUSION:
          case MODULE_SHADE_REFERENCES:
          case MODULE_SHADE_REFERENCES_WITH_INCLUSION:
          case MODULE_SHADE_REFERENCES_WITH_EXCLUSION:
          case MODULE_SHADE_CATEGORIES:
          case MODULE_SHADE_CATEGORIES_WITH_INCLUSION:
          case MODULE_SHADE_CATEGORIES_WITH_EXCLUSION:
            set.add(OptionManager.DataToProcess.MODULE_SHADES_THEME_ITEMS);
            break;
          case MODULE_ACCESSORY_FAMILIES:
          case MODULE_ACCESSORY_FAMILIES_WITH_INCLUSION:
          case MODULE_ACCESSORY_FAMILIES_WITH_EXCLUSION:
          case MODULE_ACCESSORY_REFERENCES:
          case MODULE_ACCESSORY_REFERENCES_WITH_INCLUSION:
          case MODULE_ACCESSORY_REFERENCES_WITH_EXCLUSION:
          case MODULE_ACCESSORY_CATEGORIES:
          case MODULE_ACCESSORY_CATEGORIES_WITH_INCLUSION:
          case MODULE_ACCESSORY_CATEGORIES_WITH_EXCLUSION:
            set.add(OptionManager.DataToProcess.MODULE_ACCESSORIES_THEME_ITEMS);
            break;
          case PARENT_ACCESSORY_FAMILIES:
          case PARENT_ACCESSORY_FAMILIES_WITH_INCLUSION:
          case PARENT_ACCESSORY_FAMILIES_WITH_EXCLUSION:
          case PARENT_ACCESSORY_REFERENCES:
          case PARENT_ACCESSORY_REFERENCES_WITH_INCLUSION:
          case PARENT_ACCESSORY_REFERENCES_WITH_EXCLUSION:
          case PARENT_ACCESSORY_CATEGORIES:
          case PARENT_ACCESSORY_CATEGORIES_WITH_INCLUSION:
          case PARENT_ACCESSORY_CATEGORIES_WITH_EXCLUSION:
            set.add(OptionManager.DataToProcess.PARENT_ACCESSORIES_THEME_ITEMS);
            break;
          case SHADE_FAMILIES:
          case SHADE_FAMILIES_WITH_INCLUSION:
          case SHADE_FAMILIES_WITH_EXCLUSION:
          case SHADE_REFERENCES:
          case SHADE_REFERENCES_WITH_INCLUSION:
          case SHADE_REFERENCES_WITH_EXCLUSION:
          case SHADE_CATEGORIES:
          case SHADE_CATEGORIES_WITH_INCLUSION:
          case SHADE_CATEGORIES_WITH_EXCLUSION:
            set.add(OptionManager.DataToProcess.MY_SHADES_THEME_ITEMS);
            break;
          case ACCESSORY_FAMILIES:
          case ACCESSORY_FAMILIES_WITH_INCLUSION:
          case ACCESSORY_FAMILIES_WITH_EXCLUSION:
          case ACCESSORY_REFERENCES:
          case ACCESSORY_REFERENCES_WITH_INCLUSION:
          case ACCESSORY_REFERENCES_WITH_EXCLUSION:
          case ACCESSORY_CATEGORIES:
          case ACCESSORY_CATEGORIES_WITH_EXCLUSION:
          case ACCESSORY_CATEGORIES_WITH_INCLUSION:
            set.add(OptionManager.DataToProcess.MY_ACCESSORIES_THEME_ITEMS);
            break;
          default:
            break;
        }
        // Only string rules can set this flag; the operators of number rules are never checked.
        // One highest-price operator in any slot is enough.
        if (configuration.operator.chooseHighestPrice()) {
          shouldChooseHighestPrice = true;
        }
      }

      sameItemRuleIndex = -1;
      // Walks the slots in the order OptionParams.numberIndexes gives them and keeps the first one
      // whose content is SAME_ITEMS; any later SAME_ITEMS slot is ignored. Positions without a
      // rule return null and are skipped.
      for (final int number : OptionParams.numberIndexes()) {
        final NumberFieldConfiguration configuration = numberConfiguration(number);
        if (configuration != null && configuration.numberContent == NumberFieldContent.SAME_ITEMS) {
          sameItemRuleIndex = number;
          break;
        }
      }
      // Assigned last, so the flag and the index are already set when this marker makes later
      // calls skip the derivation.
      optionManagerDataToProcess = set;
    }

    /**
     * Returns the field itself rather than a copy, so changes made through it change this
     * configuration.
     */
    public final List<ExtraAction> allExtraActions() {
      return extraActions;
    }

    /**
     * Always holds at least MODULE_SHADES_THEME_ITEMS and MODULE_ACCESSORIES_THEME_ITEMS, which
     * the built-in rules at -3 and -1 add.
     */
    public final Set<OptionManager.DataToProcess> dataToProcessForOptionManager() {
      computeOptionManagerDataIfNecessary();
      return optionManagerDataToProcess;
    }

    /**
     * Returns null for any position without a parsed rule, including every negative position,
     * since there are no built-in number rules.
     */
    public NumberFieldConfiguration numberConfiguration(final int pos) {
      return numberConfigurations.get(pos);
    }

    /**
     * A live view of the map's values, in no set order, holding only the number rules that parsed.
     */
    public Collection<NumberFieldConfiguration> numberConfigurations() {
      return numberConfigurations.values();
    }

    /**
     * Reads the candidate's number at the same-items slot. Null gives NONE, a positive value gives
     * SAME_ITEMS, and zero or a negative value gives DIFFERENT_ITEMS; for example 1.0 gives
     * SAME_ITEMS and 0.0 gives DIFFERENT_ITEMS. NONE is also returned when no slot holds
     * SAME_ITEMS.
     */
    public final SameItemsRule sameItemsRule(final Candidate candidate) {
      computeOptionManagerDataIfNecessary();
      if (sameItemRuleIndex < 0) {
        return SameItemsRule.NONE;
      }
      final Double value = candidate.params.numberValue(sameItemRuleIndex);
      if (value == null) {
        return SameItemsRule.NONE;
      } else if (value > 0) {
        return SameItemsRule.SAME_ITEMS;
      } else {
        return SameItemsRule.DIFFERENT_ITEMS;
      }
    }

    public final boolean shouldChooseHighestPrice() {
      computeOptionManagerDataIfNecessary();
      return shouldChooseHighestPrice;
    }

    /**
     * Positions -3 to -1 return the built-in rules; positions 1 to 5 return a server rule, or null
     * when that slot was missing or could not be parsed.
     */
    public StringFieldConfiguration stringConfiguration(final int pos) {
      return stringConfigurations.get(pos);
    }

    public Collection<StringFieldConfiguration> stringConfigurations() {
      return stringConfigurations.values();
    }

    /**
     * Optional third token of a slot string, matched against its server value after lowercasing.
     */
    public enum ExtraAction {
      CHATEAUDAX_PRICE_MODIFIER("chateaudax_price_modifier");

      private final String serverValue;

      ExtraAction(final String serverValue) {
        this.serverValue = serverValue;
      }

      /**
       * Lowercasing with Locale.ENGLISH keeps matching independent of the device locale. No match
       * throws IllegalArgumentException, which the add methods catch. A null value would throw
       * NullPointerException at toLowerCase, but the add methods pass only tokens produced by
       * split.
       */
      public static ExtraAction fromValue(final String value) {
        final String lowerCased = value.toLowerCase(Locale.ENGLISH);
        for (final ExtraAction operator : ExtraAction.values()) {
          if (operator.serverValue.equals(lowerCased)) {
            return operator;
          }
        }
        throw new IllegalArgumentException("Unrecognized extra action : " + lowerCased);
      }
    }

    /**
     * Immutable rule for one number slot, created only by addNumberConfiguration; extraAction is
     * null unless the slot string had exactly three parts.
     */
    public static final class NumberFieldConfiguration implements Serializable {
      public final Operator operator;
      public final NumberFieldContent numberContent;
      public final ExtraAction extraAction;

      private NumberFieldConfiguration(
          final Operator operator,
          final NumberFieldContent numberContent,
          final ExtraAction extraAction) {
        this.operator = operator;
        this.numberContent = numberContent;
        this.extraAction = extraAction;
      }
    }

    /**
     * Second token of a number slot. isBooleanValue is set on the four mirroring contents and on
     * SAME_ITEMS. SAME_ITEMS is also the only content with isIgnored set, and it is the content
     * the same-items slot search looks for.
     */
    public enum NumberFieldContent {
      DOOR_HEIGHT("door_height", false, false),
      DOOR_WIDTH("door_width", false, false),
      IS_MIRRORED("is_mirrored", false, true),
      IS_MIRRORED_X("is_mirrored_x", false, true),
      IS_MIRRORED_Y("is_mirrored_y", false, true),
      IS_MIRRORED_Z("is_mirrored_z", false, true),
      SAME_ITEMS("same_items", true, true);

      private final String serverValue;
      public final boolean isIgnored;
      public final boolean isBooleanValue;

      NumberFieldContent(
          final String serverValue, final boolean isIgnored, final boolean isBooleanValue) {
        this.serverValue = serverValue;
        this.isIgnored = isIgnored;
        this.isBooleanValue = isBooleanValue;
      }

      /**
       * Matches on the server value after lowercasing, not on the constant name, and throws when
       * nothing matches.
       */
      public static NumberFieldContent fromValue(final String value) {
        final String lowerCased = value.toLowerCase(Locale.ENGLISH);
        for (final NumberFieldContent stringFieldContent : NumberFieldContent.values()) {
          if (stringFieldContent.serverValue.equals(lowerCased)) {
            return stringFieldContent;
          }
        }
        throw new IllegalArgumentException("Unrecognized number field content : " + lowerCased);
      }
    }

    /**
     * =, <= and >= are the only operators with isClassic set, and the two WITH_HIGHEST_PRICE
     * variants are the only ones with chooseHighestPrice set. Tokens are lowercased first, so
     * "Contains_WithHighestPrice" matches CONTAINS_WITH_HIGHEST_PRICE.
     */
    public enum Operator {
      CONTAINS("contains", false, false),
      CONTAINS_WITH_HIGHEST_PRICE("contains_withhighestprice", false, true),
      CONTAINS_EXACTLY("contains_exactly", false, false),
      CONTAINS_EXACTLY_WITH_HIGHEST_PRICE("contains_exactly_withhighestprice", false, true),
      EQUALS("=", true, false),
      LESS_OR_EQUALS("<=", true, false),
      MORE_OR_EQUALS(">=", true, false),
      STARTS_WITH("startswith", false, false);

      private final String serverValue;
      private final boolean isClassic;
      private final boolean chooseHighestPrice;

      Operator(final String serverValue, final boolean isClassic, final boolean useHighestPrice) {
        this.serverValue = serverValue;
        this.isClassic = isClassic;
        this.chooseHighestPrice = useHighestPrice;
      }

      public static Operator fromValue(final String value) {
        final String lowerCased = value.toLowerCase(Locale.ENGLISH);
        for (final Operator operator : Operator.values()) {
          if (operator.serverValue.equals(lowerCased)) {
            return operator;
          }
        }
        throw new IllegalArgumentException("Unrecognized operator : " + lowerCased);
      }

      public boolean chooseHighestPrice() {
        return chooseHighestPrice;
      }

      public boolean isClassic() {
        return isClassic;
      }
    }

    /**
     * Immutable rule for one string slot, created by addStringConfiguration or by the built-in
     * setup in the OptionConfiguration constructor; extraAction is null unless the slot string had
     * exactly three parts.
     */
    public static final class StringFieldConfiguration implements Serializable {
      public final Operator operator;
      public final StringFieldContent stringContent;
      public final ExtraAction extraAction;

      private StringFieldConfiguration(
          final Operator operator,
          final StringFieldContent stringContent,
          final ExtraAction extraAction) {
        this.operator = operator;
        this.stringContent = stringContent;
        this.extraAction = extraAction;
      }
    }

    /**
     * Second token of a string slot. impactedByShades is set on every shade content.
     * targetsShadeCategories is set only on the shade category contents, including
     * EVERYTHING_WITHOUT_CANDIDATES_SHADE_CATEGORIES. isIgnored is set only on the two zone
     * contents. isList is false only for FURNITURE_REFERENCE, TARGET_REFERENCE and the two zone
     * contents.
     */
    public enum StringFieldContent {
      ALL_ACCESSORY_CATEGORIES("all_accessory_categories", false, false, false, true),
      ALL_ACCESSORY_CATEGORIES_WITH_EXCLUSION(
          "all_accessory_categories_with_exclusion", false, false, false, true),
      ALL_ACCESSORY_CATEGORIES_WITH_INCLUSION(
          "all_accessory_categories_with_inclusion", false, false, false, true),
      ALL_ACCESSORY_FAMILIES("all_accessory_families", false, false, false, true),
      ALL_ACCESSORY_FAMILIES_WITH_EXCLUSION(
          "all_accessory_families_with_exclusion", false, false, false, true),
      ALL_ACCESSORY_FAMILIES_WITH_INCLUSION(
          "all_accessory_families_with_inclusion", false, false, false, true),
      ALL_ACCESSORY_REFERENCES("all_accessories_references", false, false, false, true),
      ALL_ACCESSORY_REFERENCES_WITH_EXCLUSION(
          "all_accessory_references_with_exclusion", false, false, false, true),
      ALL_ACCESSORY_REFERENCES_WITH_INCLUSION(
          "all_accessory_references_with_inclusion", false, false, false, true),
      ALL_SHADE_CATEGORIES("all_shade_categories", true, true, false, true),
      ALL_SHADE_CATEGORIES_WITH_EXCLUSION(
          "all_shade_categories_with_exclusion", true, true, false, true),
      ALL_SHADE_CATEGORIES_WITH_INCLUSION(
          "all_shade_categories_with_inclusion", true, true, false, true),
      ALL_SHADE_FAMILIES("all_shade_family", false, true, false, true),
      ALL_SHADE_FAMILIES_WITH_EXCLUSION(
          "all_shade_families_with_exclusion", false, true, false, true),
      ALL_SHADE_FAMILIES_WITH_INCLUSION(
          "all_shade_families_with_inclusion", false, true, false, true),
      ALL_SHADE_REFERENCES("all_shades_references", false, true, false, true),
      ALL_SHADE_REFERENCES_WITH_EXCLUSION(
          "all_shades_references_with_exclusion", false, true, false, true),
      ALL_SHADE_REFERENCES_WITH_INCLUSION(
          "all_shades_references_with_inclusion", false, true, false, true),
      EVERYTHING_WITHOUT_CANDIDATES_ACCESSORY_CATEGORIES(
          "everything_without_candidates_accessory_categories", false, false, false, true),
      EVERYTHING_WITHOUT_CANDIDATES_SHADE_CATEGORIES(
          "everything_without_candidates_shade_categories", true, true, false, true),
      FURNITURE_REFERENCE("furniture_reference", false, false, false, false),
      MODULE_ACCESSORY_CATEGORIES("module_accessory_categories", false, false, false, true),
      MODULE_ACCESSORY_CATEGORIES_WITH_EXCLUSION(
          "module_accessory_categories_with_exclusion", false, false, false, true),
      MODULE_ACCESSORY_CATEGORIES_WITH_INCLUSION(
          "module_accessory_categories_with_inclusion", false, false, false, true),
      MODULE_ACCESSORY_FAMILIES("module_accessory_families", false, false, false, true),
      MODULE_ACCESSORY_FAMILIES_WITH_EXCLUSION(
          "module_accessory_families_with_exclusion", false, false, false, true),
      MODULE_ACCESSORY_FAMILIES_WITH_INCLUSION(
          "module_accessory_families_with_inclusion", false, false, false, true),
      MODULE_ACCESSORY_REFERENCES("module_accessory_references", false, false, false, true),
      MODULE_ACCESSORY_REFERENCES_WITH_EXCLUSION(
          "module_accessory_references_with_exclusion", false, false, false, true),
      MODULE_ACCESSORY_REFERENCES_WITH_INCLUSION(
          "module_accessory_references_with_inclusion", false, false, false, true),
      MODULE_SHADE_CATEGORIES("module_shade_categories", true, true, false, true),
      MODULE_SHADE_CATEGORIES_WITH_EXCLUSION(
          "module_shade_categories_with_exclusion", true, true, false, true),
      MODULE_SHADE_CATEGORIES_WITH_INCLUSION(
          "module_shade_categories_with_inclusion", true, true, false, true),
      MODULE_SHADE_FAMILIES("module_shade_families", false, true, false, true),
      MODULE_SHADE_FAMILIES_WITH_EXCLUSION(
          "module_shade_families_with_exclusion", false, true, false, true),
      MODULE_SHADE_FAMILIES_WITH_INCLUSION(
          "module_shade_families_with_inclusion", false, true, false, true),
      MODULE_SHADE_REFERENCES("module_shade_references", false, true, false, true),
      MODULE_SHADE_REFERENCES_WITH_EXCLUSION(
          "module_shade_references_with_exclusion", false, true, false, true),
      MODULE_SHADE_REFERENCES_WITH_INCLUSION(
          "module_shade_references_with_inclusion", false, true, false, true),
      PARENT_ACCESSORY_CATEGORIES("parent_accessory_categories", false, false, false, true),
      PARENT_ACCESSORY_CATEGORIES_WITH_EXCLUSION(
          "parent_accessory_categories_with_exclusion", false, false, false, true),
      PARENT_ACCESSORY_CATEGORIES_WITH_INCLUSION(
          "parent_accessory_categories_with_inclusion", false, false, false, true),
      PARENT_ACCESSORY_FAMILIES("parent_accessory_families", false, false, false, true),
      PARENT_ACCESSORY_FAMILIES_WITH_EXCLUSION(
          "parent_accessory_families_with_exclusion", false, false, false, true),
      PARENT_ACCESSORY_FAMILIES_WITH_INCLUSION(
          "parent_accessory_families_with_inclusion", false, false, false, true),
      PARENT_ACCESSORY_REFERENCES("parent_accessory_references", false, false, false, true),
      PARENT_ACCESSORY_REFERENCES_WITH_EXCLUSION(
          "parent_accessory_references_with_exclusion", false, false, false, true),
      PARENT_ACCESSORY_REFERENCES_WITH_INCLUSION(
          "parent_accessory_references_with_inclusion", false, false, false, true),
      PARENT_SHADE_CATEGORIES("parent_shade_categories", true, true, false, true),
      PARENT_SHADE_CATEGORIES_WITH_EXCLUSION(
          "parent_shade_categories_with_exclusion", true, true, false, true),
      PARENT_SHADE_CATEGORIES_WITH_INCLUSION(
          "parent_shade_categories_with_inclusion", true, true, false, true),
      PARENT_SHADE_FAMILIES("parent_shade_families", false, true, false, true),
      PARENT_SHADE_FAMILIES_WITH_EXCLUSION(
          "parent_shade_families_with_exclusion", false, true, false, true),
      PARENT_SHADE_FAMILIES_WITH_INCLUSION(
          "parent_shade_families_with_inclusion", false, true, false, true),
      PARENT_SHADE_REFERENCES("parent_shade_references", false, true, false, true),
      PARENT_SHADE_REFERENCES_WITH_EXCLUSION(
          "parent_shade_references_with_exclusion", false, true, false, true),
      PARENT_SHADE_REFERENCES_WITH_INCLUSION(
          "parent_shade_references_with_inclusion", false, true, false, true),
      STRUCTURE_SHADE_CATEGORIES("structure_shade_categories", true, true, false, true),
      STRUCTURE_SHADE_CATEGORIES_WITH_EXCLUSION(
          "structure_shade_categories_with_exclusion", true, true, false, true),
      STRUCTURE_SHADE_CATEGORIES_WITH_INCLUSION(
          "structure_shade_categories_with_inclusion", true, true, false, true),
      STRUCTURE_SHADE_FAMILIES("structure_shade_families", false, true, false, true),
      STRUCTURE_SHADE_FAMILIES_WITH_EXCLUSION(
          "structure_shade_families_with_exclusion", false, true, false, true),
      STRUCTURE_SHADE_FAMILIES_WITH_INCLUSION(
          "structure_shade_families_with_inclusion", false, true, false, true),
      STRUCTURE_SHADE_REFERENCES("structure_shade_references", false, true, false, true),
      STRUCTURE_SHADE_REFERENCES_WITH_EXCLUSION(
          "structure_shade_references_with_exclusion", false, true, false, true),
      STRUCTURE_SHADE_REFERENCES_WITH_INCLUSION(
          "structure_shade_references_with_inclusion", false, true, false, true),
      ACCESSORY_CATEGORIES("accessory_categories", false, false, false, true),
      ACCESSORY_CATEGORIES_WITH_EXCLUSION(
          "accessory_categories_with_exclusion", false, false, false, true),
      ACCESSORY_CATEGORIES_WITH_INCLUSION(
          "accessory_categories_with_inclusion", false, false, false, true),
      ACCESSORY_FAMILIES("accessory_families", false, false, false, true),
      ACCESSORY_FAMILIES_WITH_EXCLUSION(
          "accessory_families_with_exclusion", false, false, false, true),
      ACCESSORY_FAMILIES_WITH_INCLUSION(
          "accessory_families_with_inclusion", false, false, false, true),
      ACCESSORY_REFERENCES("accessory_references", false, false, false, true),
      ACCESSORY_REFERENCES_WITH_EXCLUSION(
          "accessory_references_with_exclusion", false, false, false, true),
      ACCESSORY_REFERENCES_WITH_INCLUSION(
          "accessory_references_with_inclusion", false, false, false, true),
      SHADE_CATEGORIES("shade_categories", true, true, false, true),
      SHADE_CATEGORIES_WITH_EXCLUSION(
          "shade_categories_with_exclusion", true, true, false, true),
      SHADE_CATEGORIES_WITH_INCLUSION(
          "shade_categories_with_inclusion", true, true, false, true),
      SHADE_FAMILIES("shade_families", false, true, false, true),
      SHADE_FAMILIES_WITH_EXCLUSION(
          "shade_families_with_exclusion", false, true, false, true),
      SHADE_FAMILIES_WITH_INCLUSION(
          "shade_families_with_inclusion", false, true, false, true),
      SHADE_REFERENCES("shade_references", false, true, false, true),
      SHADE_REFERENCES_WITH_EXCLUSION(
          "shade_references_with_exclusion", false, true, false, true),
      SHADE_REFERENCES_WITH_INCLUSION(
          "shade_references_with_inclusion", false, true, false, true),
      TARGET_REFERENCE("target_reference", false, false, false, false),
      ZONE_EXCLUSION("zone_exclusion", false, false, true, false),
      ZONE_INCLUSION("zone_inclusion", false, false, true, false);

      private final String serverValue;
      public final boolean targetsShadeCategories;
      public final boolean impactedByShades;
      public final boolean isIgnored;
      public final boolean isList;

      StringFieldContent(
          final String serverValue,
          final boolean targetsShadeCategories,
          final boolean impactedByShades,
          final boolean isIgnored,
          final boolean isList) {
        this.serverValue = serverValue;
        this.targetsShadeCategories = targetsShadeCategories;
        this.impactedByShades = impactedByShades;
        this.isIgnored = isIgnored;
        this.isList = isList;
      }

      /**
       * The token must equal a constant's server string after lowercasing; the constant's own name
       * is never compared.
       */
      public static StringFieldContent fromValue(final String value) {
        final String lowerCased = value.toLowerCase(Locale.ENGLISH);
        for (final StringFieldContent stringFieldContent : StringFieldContent.values()) {
          if (stringFieldContent.serverValue.equals(lowerCased)) {
            return stringFieldContent;
          }
        }
        throw new IllegalArgumentException("Unrecognized string content : " + lowerCased);
      }
    }
  }

  /**
   * Mutable holder with public fields. The caller fills it and passes it to the Catalog
   * constructor, which reads each field once. The tabs list is stored in the catalog by reference,
   * so later changes to that list still show through the catalog.
   */
  public static final class CatalogTempData {
    public long id;
    public TranslationChoice translationChoice;
    public String name;
    public String shortName;
    public String description;
    public List<FurnitureDescTabs.ServerTabs> furnitureDescriptionTabs = new ArrayList<>();
    /**
     * Defaults are VIEWER, FIT_CENTER photo styles, METRIC and an empty tabs list. Fields without
     * an initializer start as null, 0 or false, so an unset category id means no binding.
     */
    public Mode3d visualizationMode = Mode3d.VIEWER;
    public int companyId;
    public PhotoStyle catalogThumbnailPhotoStyle = PhotoStyle.FIT_CENTER;
    public PhotoStyle categoryPhotoStyle = PhotoStyle.FIT_CENTER;
    public PhotoStyle accessoriesPhotoStyle = PhotoStyle.FIT_CENTER;
    public PhotoStyle accessoryCategoriesPhotoStyle = PhotoStyle.FIT_CENTER;
    public PhotoStyle shadesPhotoStyle = PhotoStyle.FIT_CENTER;
    public PhotoStyle shadeCategoriesPhotoStyle = PhotoStyle.FIT_CENTER;
    public String xDimensionName;
    public String yDimensionName;
    public String zDimensionName;
    public String currency;
    public long primaryCategoryId;
    public long secondaryCategoryId;
    public boolean displayDatasheet;
    public boolean displayExtendedCells;
    public BigDecimal defaultPriceCoefficient;
    /**
     * Each option slot takes "operator;content" or "operator;content;extraAction"; null leaves
     * that slot without a rule.
     */
    public String optionString1;
    public String optionString2;
    public String optionString3;
    public String optionString4;
    public String optionString5;
    public String optionNumber1;
    public String optionNumber2;
    public String optionNumber3;
    public String optionNumber4;
    public String optionNumber5;
    public MeasurementSystem measurementSystem = MeasurementSystem.METRIC;
    public String cartUrl;
    /**
     * These nested holders are final and created eagerly, so callers fill them in place instead of
     * replacing them.
     */
    public final CatalogSearchConfiguration.CatalogSearchConfigurationTemp searchTempData =
        new CatalogSearchConfiguration.CatalogSearchConfigurationTemp();
    public final ParametricConfiguration.ParametricTempData parametricTempData =
        new ParametricConfiguration.ParametricTempData();
    public final ItemSorting.ItemSortingTempData sortingTempData =
        new ItemSorting.ItemSortingTempData();
    /**
     * The tax modes and vat default to null and are copied into Catalog with no fallback, unlike
     * currency and the dimension names.
     */
    public TaxMode priceDisplayMode;
    public TaxMode priceDataMode;
    public TaxMode ecotaxDataMode;
    public TaxMode ecomobilierDataMode;
    public boolean isEcotaxIncludedInPrice;
    public boolean isEcomobilierIncludedInPrice;
    public BigDecimal vat;
  }
}
