package com.talrerel.osmose.core.model.application;

import com.talrerel.osmose.core.model.enums.application.FormatType;
import com.talrerel.osmose.core.model.enums.application.Strings;
import com.talrerel.osmose.core.model.enums.prices.PriceDisplayFormat;
import com.talrerel.osmose.core.model.enums.project.ProjectSorting;
import com.talrerel.osmose.core.model.enums.references.ReferencesMode;
import com.talrerel.osmose.core.model.objects.server.Catalog;

import java.math.BigDecimal;

/**
 * Protocol used to get different application parameters, aka texts, prices etc.
 */
public interface ModelApp {

  /**
   * @param catalog Catalog to consider.
   * @return The catalog price coefficient.
   */
  BigDecimal correctedPriceCoefficient(Catalog catalog);

  /**
   * @param catalog Catalog to consider.
   * @return the catalog currency.
   */
  String correctedCurrency(Catalog catalog);

  /**
   * @return the catalog display format, i.e. the way prices are displayed.
   */
  PriceDisplayFormat priceDisplayFormat();

  /**
   * @param catalog Catalog to consider.
   * @return whether prices should be displayed in the catalog.
   */
  boolean correctedPriceDisplay(Catalog catalog);

  /**
   * Sets whether we should display the prices or not.
   *
   * @param catalog Catalog to consider.
   * @param shouldDisplay True when prices should be displayed in the catalog.
   */
  void setPriceDisplay(Catalog catalog, boolean shouldDisplay);

  /**
   * Mode for showing references; the wrapper caches it after the first call.
   */
  ReferencesMode referencesMode();

  /**
   * Projects are sortable differently, this method returns how they should be.
   *
   * @return Type of sorting for Projects.
   */
  ProjectSorting projectSorting();

  /**
   * Text for a key; the wrapper capitalizes a few configurator banner titles.
   */
  String text(Strings key);

  /**
   * Applies the given format to an already resolved text.
   */
  String formatText(FormatType formatType, String text);
}
