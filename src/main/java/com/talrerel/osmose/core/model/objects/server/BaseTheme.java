package com.talrerel.osmose.core.model.objects.server;

import app.text.normalize.CommonUtils;
import app.text.normalize.TextUtils;
import app.function.Func1;

import com.talrerel.osmose.core.model.enums.SortingOrder;
import com.talrerel.osmose.core.model.enums.enums_3d.ModelType;
import com.talrerel.osmose.core.model.enums.prices.PriceDisplayMode;
import com.talrerel.osmose.core.model.enums.prices.PromoPriceEnabling;
import com.talrerel.osmose.core.model.enums.prices.TaxMode;
import com.talrerel.osmose.core.model.enums.prices.UserPriceChoice;
import com.talrerel.osmose.core.model.interfaces.Priceable;
import com.talrerel.osmose.core.model.interfaces.photos.PhotoableSingle;
import com.talrerel.osmose.core.model.objects.runtime.Configuration;
import com.talrerel.osmose.core.model.objects.runtime.ItemSorting;
import com.talrerel.osmose.core.model.objects.runtime.ItemSorting.Sortable;
import com.talrerel.osmose.core.model.objects.runtime.price.ConfigurationPrices;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * A base theme. Represents the fixed data of a theme.
 *
 * @param <L> Specific class for the links. Must extend {@link BaseThemeLinks}.
 */
public abstract class BaseTheme<L extends BaseThemeLinks>
    implements Serializable, Comparable<BaseTheme<?>>, PhotoableSingle, Priceable, Sortable {
  public BaseTheme(final BaseThemeTempData temp) {
    id = temp.id;
    name = temp.name;
    position = temp.position;
    reference = temp.reference;
    price = temp.price;
    isDefault = temp.isDefault;
    containerId = temp.containerId;
    rawConfigChoice = temp.configChoice;
    configChoices = TextUtils.splitPipeToSet(rawConfigChoice);
  }

  /**
   * Stays uncached while no configuration is linked; a null order falls back to NAME_ASC.
   */
  private SortingOrder sortingOrderInternal() {
    if (cachedSorting == null && linkedConfig != null) {
      cachedSorting = sortingOrder(linkedConfig.requireCatalog().sorting());
    }
    return cachedSorting == null ? SortingOrder.NAME_ASC : cachedSorting;
  }

  /**
   * Adding links clears the cached family so family() recomputes it from the links.
   */
  public final void addLink(final L link) {
    cachedFamily = null;
    needFamilyComputation = true;
    links.add(link);
  }

  public final void addLinks(final List<L> theseLinks) {
    cachedFamily = null;
    needFamilyComputation = true;
    links.addAll(theseLinks);
  }

  @Override
  public Catalog catalog() {
    return linkedConfig == null ? null : linkedConfig.catalog();
  }

  /**
   * Appends this theme's links to the other theme's existing links and overwrites its photo.
   */
  public void copyExtraInfoIn(final BaseTheme<L> other) {
    other.photo = photo;
    other.addLinks(links);
  }

  public abstract BaseTheme<L> copy();

  @Override
  public BigDecimal costPrice() {
    return BigDecimal.ZERO;
  }

  @Override
  public BigDecimal crossedOutPrice() {
    return BigDecimal.ZERO;
  }

  /**
   * Returns the DISPLAY price.
   *
   * <p>The raw price may or may not be the display price, depending on whether an override is
   * defined or not.
   */
  public final BigDecimal displayPrice() {
    // A non-null override always wins, even when the raw price is null.
    if (hasOverridenDisplayPrice()) {
      return displayPrice;
    }
    return rawPrice(true);
  }

  public long dressingId() {
    return containerId;
  }

  @Override
  public BigDecimal ecomobilier() {
    return BigDecimal.ZERO;
  }

  @Override
  public String ecomobilierCode() {
    return null;
  }

  @Override
  public BigDecimal ecotax() {
    return BigDecimal.ZERO;
  }

  @Override
  public String ecotaxAsString() {
    return null;
  }

  @Override
  public boolean equals(final Object o) {
    // Like the target, equality needs the same runtime class and the same id.
    return o != null && o.getClass() == getClass() && ((BaseTheme<?>) o).id() == id();
  }

  /**
   * Returns the «family» of this theme, that is, the item family of the first link that has one.
   * The result is cached until links are added.
   */
  public final String family() {
    // The lazy flag lets a null family be cached too, so the scan runs once after each change to
    // the links.
    if (needFamilyComputation) {
      cachedFamily = null;
      for (final L link : links) {
        if (link.itemFamily() != null) {
          cachedFamily = link.itemFamily();
          break;
        }
      }
      needFamilyComputation = false;
    }
    return cachedFamily;
  }

  public final void fillTempData(final BaseThemeTempData temp) {
    temp.id = id;
    temp.name = name;
    temp.reference = reference;
    temp.price = price;
    temp.isDefault = isDefault;
    temp.containerId = containerId;
    temp.position = position;
    temp.configChoice = rawConfigChoice;
  }

  /**
   * Returns true if a display price override has been set on this theme.
   */
  public final boolean hasOverridenDisplayPrice() {
    return displayPrice != null;
  }

  @Override
  public boolean hasCrossedOutPrice() {
    return false;
  }

  @Override
  public boolean hasPromoPrice() {
    return false;
  }

  @Override
  public int hashCode() {
    // Truncates the long id to an int; ids that differ only in their upper 32 bits share a hash,
    // which equals still tells apart.
    return (int) id();
  }

  /**
   * @return The identifier.
   */
  public long id() {
    return id;
  }

  /**
   * @return Is this theme a default theme?
   */
  public boolean isDefault() {
    return isDefault;
  }

  /**
   * Links a {@link Configuration} to this theme.
   */
  public final void linkTo(final Configuration configuration) {
    linkedConfig = configuration;
  }

  /**
   * @return The links attached to this theme.
   */
  public final List<L> links() {
    return links;
  }

  /**
   * @return A name.
   */
  public String name() {
    return name;
  }

  @Override
  public Photo photo() {
    return photo;
  }

  /**
   * Returns this theme's price, as computed by the prices of the linked {@link Configuration}, or
   * zero when no configuration is linked.
   */
  @Override
  public final BigDecimal price() {
    return linkedConfig == null ? BigDecimal.ZERO : linkedConfig.prices().themes().price(this);
  }

  @Override
  public String priceAsString() {
    return linkedConfig == null ? null : linkedConfig.prices().themes().priceAsString(this);
  }

  /**
   * Returns the formatted price string to show in lists, or null when no configuration is linked.
   */
  public String priceAsStringForList() {
    return linkedConfig == null ? null : linkedConfig.prices().themes().priceAsStringForList(this);
  }

  /**
   * Returns the price of this theme to show in lists, or zero when no configuration is linked.
   */
  public BigDecimal priceForList() {
    return linkedConfig == null ? BigDecimal.ZERO : linkedConfig.prices().themes().priceForList(this);
  }

  /**
   * Unlike the other price accessors this has no null check, so it requires a linked configuration
   * and throws NullPointerException without one.
   */
  public BigDecimal priceForPreparation() {
    return linkedConfig.prices().themes().priceForPreparation(this);
  }

  /**
   * Returns the raw price of this theme, regardless of any display price override.
   */
  @Override
  public BigDecimal rawPrice(final boolean conditionOnBaseCatalog) {
    // The flag is ignored here; the stored price can be null when the temp data had none.
    return price;
  }

  public String reference() {
    return reference;
  }

  public void setDisplayPrice(final BigDecimal priceOverride) {
    displayPrice = priceOverride;
  }

  @Override
  public void setPhoto(final Photo p) {
    photo = p;
  }

  @Override
  public String sortingFamily() {
    return family() == null ? "" : family();
  }

  @Override
  public String sortingName() {
    return name;
  }

  @Override
  public long sortingPosition() {
    return position;
  }

  @Override
  public BigDecimal sortingPrice() {
    return displayPrice();
  }

  public final String subtitle() {
    return family();
  }

  @Override
  public String toString() {
    return name;
  }

  /**
   * True only when the theme carries its own raw price.
   */
  public final boolean useThemePrice() {
    return rawPrice(true) != null;
  }

  public BigDecimal vat() {
    return ConfigurationPrices.vat(null, null, catalog());
  }

  @Override
  public <RETURN> RETURN withPriceDisplayMode(
      TaxMode basePriceDisplay, PriceDisplayMode taxIncluded, PriceDisplayMode taxExcluded,
      UserPriceChoice priceChoice, PromoPriceEnabling promoPriceEnabling,
      Func1<Priceable, RETURN> function
  ) {
    // With no linked configuration, the function is applied to this theme directly, without any
    // price display mode.
    if (linkedConfig == null) return function.call(this);
    return linkedConfig.prices().withPriceDisplayMode(basePriceDisplay, taxIncluded, taxExcluded, priceChoice,
        promoPriceEnabling, this, function);
  }

  /**
   * A different class always yields -1, so the ordering is not symmetric across subclasses. Equal
   * ids give 0; without a configuration, themes sort by id; otherwise the sorting order decides,
   * with id breaking ties.
   */
  @Override
  public int compareTo(final BaseTheme theme) {
    if (theme.getClass() != getClass()) return -1;
    final int compareById = CommonUtils.compareNullable(id, theme.id);
    if (compareById == 0 || linkedConfig == null) return compareById;
    final int comparePrices = ItemSorting.compare(this, theme, sortingOrderInternal());
    return comparePrices == 0 ? compareById : comparePrices;
  }

  public abstract ModelType associatedPartType();

  public abstract SortingOrder sortingOrder(ItemSorting sorter);

  public Configuration linkedConfig;
  public final String rawConfigChoice;
  public final Set<String> configChoices;
  private final long containerId;
  public BigDecimal displayPrice;
  private final List<L> links = new ArrayList<>();
  private String cachedFamily;
  /**
   * Starts true so the first family() call scans the links.
   */
  private boolean needFamilyComputation = true;
  private final long id;
  private final boolean isDefault;
  private final String name;
  private final long position;
  private final String reference;
  private final BigDecimal price;
  private Photo photo;
  private SortingOrder cachedSorting;

  public abstract static class BaseThemeTempData {
    public long id;
    /**
     * Name and reference default to empty rather than null, while price and configChoice stay null
     * unless set.
     */
    public String name = "";
    public String reference = "";
    public BigDecimal price;
    public long containerId;
    public boolean isDefault;
    public long position;
    public String configChoice;
  }

}
