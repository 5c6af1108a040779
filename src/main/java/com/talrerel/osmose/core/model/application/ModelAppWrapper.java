package com.talrerel.osmose.core.model.application;

import com.google.common.collect.Maps;
import com.talrerel.osmose.core.model.enums.application.FormatType;
import com.talrerel.osmose.core.model.enums.application.Strings;
import com.talrerel.osmose.core.model.enums.prices.PriceDisplayFormat;
import com.talrerel.osmose.core.model.enums.project.ProjectSorting;
import com.talrerel.osmose.core.model.enums.references.ReferencesMode;
import com.talrerel.osmose.core.model.objects.server.Catalog;
import com.talrerel.osmose.core.model.objects.server.Furniture;

import app.text.normalize.CommonUtils;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/**
 * Wrapper for {@link ModelApp} to add custom behavior and caching around the externalImpl.
 */
public class ModelAppWrapper implements ModelApp {

  private final ModelApp externalImpl;
  /**
   * Cache keyed by catalog id. clearCache empties it, while language changes do not.
   */
  private final Map<Long, Boolean> catalogPriceDisplayCache = Maps.newHashMapWithExpectedSize(50);

  /** Capitalized text with a ':' at the end. */
  private final Map<Strings, String> capitalizedWithColons = new HashMap<>();
  /**
   * Texts as returned by text(key), including its capitalization; cleared by clearLanguageCache.
   */
  private final Map<Strings, String> cachedTexts = new HashMap<>();
  private PriceDisplayFormat cachedPriceDisplayFormat;
  private ReferencesMode cachedReferenceMode;

  /**
   * Internal constructor.
   *
   * @param externalImpl App implementation.
   */
  public ModelAppWrapper(ModelApp externalImpl) {
    this.externalImpl = externalImpl;
  }

  /**
   * Access to a cached text.
   *
   * @param key Text to get.
   * @return text corresponding to given key.
   */
  public String cachedText(Strings key) {
    String text = cachedTexts.get(key);
    // A null text is not kept, so keys with no text query the implementation every time.
    if (text == null) {
      text = text(key);
      cachedTexts.put(key, text);
    }
    return text;
  }

  /**
   * Cached capitalized text with a colon at the end.
   *
   * @param key string to access.
   * @return nicely presented string.
   */
  public String capitalizedWithColon(Strings key) {
    String string = capitalizedWithColons.get(key);
    if (string == null) {
      // This goes through Model.instance(), which is the wrapper only if this object is the one
      // held by Model.
      string = CommonUtils.capitalize(Model.instance().text(key));
      // A null text is stored as null and is looked up again on the next call.
      if (string != null) {
        string += CommonUtils.defaultText;
      }
      capitalizedWithColons.put(key, string);
    }
    return string;
  }

  /**
   * Capitalizes a text, adds the `:` and then formats it. Warning : does NOT use cache for
   * formatting.
   *
   * @param forKey  Text to get.
   * @param formatType text format.
   * @return formatted capitalized text.
   */
  public String capitalizedWithColonAndFormat(Strings forKey, FormatType formatType) {
    return Model.instance().formatText(formatType, capitalizedWithColon(forKey));
  }

  public void clearCache() {
    catalogPriceDisplayCache.clear();
  }

  public void clearLanguageCache() {
    cachedTexts.clear();
    capitalizedWithColons.clear();
  }

  /**
   * @param catalog Catalog to consider.
   * @return The catalog price coefficient.
   */
  @Override
  public BigDecimal correctedPriceCoefficient(Catalog catalog) {
    return externalImpl.correctedPriceCoefficient(catalog);
  }

  /**
   * @param catalog Catalog to consider.
   * @return the catalog currency.
   */
  @Override
  public String correctedCurrency(Catalog catalog) {
    return externalImpl.correctedCurrency(catalog);
  }

  /**
   * @return True when price should be displayed for furniture.
   */
  public boolean correctedPriceDisplay(Furniture furniture) {
    // The furniture flag is checked first, so a false flag skips the catalog lookup and cache.
    return furniture.displayPriceOriginalValue() && correctedPriceDisplay(furniture.catalog());
  }

  /**
   * @param catalog Catalog to consider.
   * @return whether prices should be displayed in the catalog. The result is cached per catalog id.
   */
  @Override
  public boolean correctedPriceDisplay(Catalog catalog) {
    // Only the catalog id is the key; catalogs sharing an id share one cached answer.
    Boolean result = catalogPriceDisplayCache.get(catalog.getId());

    if (result == null) {
      result = externalImpl.correctedPriceDisplay(catalog);
      catalogPriceDisplayCache.put(catalog.getId(), result);
    }
    return result;
  }

  @Override
  public String formatText(FormatType formatType, String text) {
    return externalImpl.formatText(formatType, text);
  }

  /**
   * Allows to get a cache after first access to the method.
   *
   * @return Display format.
   */
  @Override
  public PriceDisplayFormat priceDisplayFormat() {
    // Cached for the whole life of the wrapper and never reset.
    if (cachedPriceDisplayFormat == null) {
      cachedPriceDisplayFormat = externalImpl.priceDisplayFormat();
    }
    return cachedPriceDisplayFormat;
  }

  /**
   * Projects are sortable differently, this method returns how they should be.
   *
   * @return Type of sorting for Projects.
   */
  @Override
  public ProjectSorting projectSorting() {
    return externalImpl.projectSorting();
  }

  @Override
  public ReferencesMode referencesMode() {
    if (cachedReferenceMode == null) {
      cachedReferenceMode = externalImpl.referencesMode();
    }
    return cachedReferenceMode;
  }

  public void resetReferenceMode() {
    this.cachedReferenceMode = null;
  }

  /**
   * Sets whether we should display the prices or not.
   *
   * @param catalog       Catalog to consider.
   * @param shouldDisplay True when a price should be shown.
   */
  @Override
  public void setPriceDisplay(Catalog catalog, boolean shouldDisplay) {
    externalImpl.setPriceDisplay(catalog, shouldDisplay);
  }

  /**
   * Overrides the cached mode without telling the implementation; resetReferenceMode makes the
   * next read query it again.
   */
  public void setReferenceMode(ReferencesMode mode) {
    this.cachedReferenceMode = mode;
  }

  @Override
  public String text(Strings key) {
    String text = externalImpl.text(key);
    switch (key) {
      case CONFIGURATOR_BANNER_ACCESSORY_CHOOSER_TITLE:
      case CONFIGURATOR_BANNER_PRODUCT_CHOOSER_TITLE:
      case CONFIGURATOR_BANNER_CHOOSER_TITLE:
        return CommonUtils.capitalize(text);
      default:
        return text;
    }
  }

  /**
   * Toggles price display mode for specific {@link Catalog}.
   *
   * @param catalog Catalog for which we toggle the price display mode.
   */
  public void togglePriceDisplay(Catalog catalog) {
    // The current value is read from the cache and the whole cache is cleared afterwards, so every
    // catalog is looked up fresh next time.
    setPriceDisplay(catalog, !correctedPriceDisplay(catalog));
    clearCache();
  }
}
