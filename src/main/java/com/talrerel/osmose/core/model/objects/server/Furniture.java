/*
 * Holds a furniture's catalogue data and, once linked to a configuration, answers questions about
 * options, zones, shades and modules through that configuration. The constructor hands id, name,
 * position and catalog to CategoryChild through childData, copies the rest into final fields, and
 * keeps the holder itself, which copy() reuses to rebuild the same catalogue values. Photos,
 * videos, variants and target overrides are public mutable collections that start empty and are
 * filled after construction; the chosen variant and parametric information are set through their
 * setters. Prices are computed by FurniturePrices from this object, and full references by
 * ReferencePatternManager.
 */
package com.talrerel.osmose.core.model.objects.server;

import com.talrerel.osmose.core.model.application.Model;
import com.talrerel.osmose.core.model.enums.SortingOrder;
import com.talrerel.osmose.core.model.enums.category_child.ChildType;
import com.talrerel.osmose.core.model.enums.furniture.CollisionStatus;
import com.talrerel.osmose.core.model.enums.furniture.ShadeConfig;
import com.talrerel.osmose.core.model.enums.prices.PriceDisplayMode;
import com.talrerel.osmose.core.model.enums.prices.PromoPriceEnabling;
import com.talrerel.osmose.core.model.enums.prices.TaxMode;
import com.talrerel.osmose.core.model.enums.prices.UserPriceChoice;
import com.talrerel.osmose.core.model.enums.typing.FurnitureClassifier;
import com.talrerel.osmose.core.model.enums.accessories.AccessoryMirrorAxis;
import com.talrerel.osmose.core.model.enums.enums_3d.ModelType;
import com.talrerel.osmose.core.model.interfaces.Documentable;
import com.talrerel.osmose.core.model.interfaces.Modifiable;
import com.talrerel.osmose.core.model.interfaces.Optionable;
import com.talrerel.osmose.core.model.interfaces.Priceable;
import com.talrerel.osmose.core.model.interfaces.ReferencePatternable;
import com.talrerel.osmose.core.model.interfaces.TargetOverrider;
import com.talrerel.osmose.core.model.objects.runtime.Configuration;
import com.talrerel.osmose.core.model.objects.runtime.ItemSorting;
import com.talrerel.osmose.core.model.objects.runtime.ParametricInformation;
import com.talrerel.osmose.core.model.objects.runtime.ThemeInstance;
import com.talrerel.osmose.core.model.objects.runtime.configuration.ModuleManager;
import com.talrerel.osmose.core.model.objects.runtime.options.OptionManager;
import com.talrerel.osmose.core.model.objects.runtime.price.ConfigurationPrices;
import com.talrerel.osmose.core.model.objects.runtime.price.FurniturePrices;
import com.talrerel.osmose.core.model.objects.runtime.reference.pattern.ReferencePatternManager;

import app.function.Func1;
import app.text.normalize.CommonUtils;
import app.text.normalize.Pair;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A furniture of the catalog as the back office sends it: its prices, photos, videos, variants,
 * and the assembly and dressing that hold its accessory locations and shade zones.
 */
public class Furniture extends CategoryChild implements Serializable, Priceable, Documentable,
    ReferencePatternable, Optionable, TargetOverrider {

  /**
   * childData must be static and read only its argument, since it runs before super and this
   * cannot be used yet.
   */
  public Furniture(final FurnitureTempData data) {
    super(ChildType.FURNITURE, childData(data));
    reference = data.reference;
    internalReference = data.internalReference;
    referencePattern = data.referencePattern;
    family = data.family;
    description = data.description;
    shortDescription = data.shortDescription;
    url = data.url;
    assemblyId = data.assemblyId;
    dressingId = data.dressingId;
    price = data.price;
    promoPrice = data.promoPrice;
    crossedOutPrice = data.crossedOutPrice;
    costPrice = data.costPrice;
    ecotax = data.ecotax;
    ecomobilier = data.ecomobilier;
    ecomobilierCode = data.ecomobilierCode;
    vat = data.vat;
    // Kept apart from displayPrice(...), which returns it unchanged only for the DISABLED choice.
    displayPriceOriginalValue = data.displayPrice;
    isDisplayable = data.isDisplayable;
    displayThemes = data.displayThemes;
    isLongPressConfigurationEnabled = data.isLongPressConfigurationEnabled;
    classifier = data.classifier;
    collisionStatus = data.collisionStatus;
    shadeConfig = data.shadeConfig;
    x = data.x;
    y = data.y;
    z = data.z;
    xOverall = data.xOverall;
    yOverall = data.yOverall;
    zOverall = data.zOverall;
    leftExcess = data.leftExcess;
    frontExcess = data.frontExcess;
    upExcess = data.upExcess;
    volumeCheckerWorkspace = data.volumeCheckerWorkspace;
    detailsCount = data.detailsCount;
    isAvailableForSale = data.isAvailableForSale;
    collection = data.collection;
    predefinedProject = data.predefinedProject;
    // The holder is kept whole so that copy can call this constructor again; the copy and the
    // original then share one holder object.
    this.data = data;
  }

  /** A furniture of its own, with the same catalogue data, photos, videos, variants, target overrides and options. */
  public Furniture copy() {
    // The copy gets new lists, a new map and a new set holding the same entries, while
    // currentVariant and parametricInformation point to the same objects. linkedConfig is not
    // carried over, so the copy stays unlinked until linkTo is called.
    final Furniture copy = new Furniture(data);
    copy.photos.addAll(photos);
    copy.videos.addAll(videos);
    copy.variants.addAll(variants);
    copy.targetOverrides.putAll(targetOverrides);
    copy.currentVariant = currentVariant;
    copy.parametricInformation = parametricInformation;
    copy.optionItemIds.addAll(optionItemIds);
    optionManager.copyIn(copy.optionManager);
    return copy;
  }

  public final boolean isAvailableForSale() {
    return isAvailableForSale;
  }

  public final FCollection collection() {
    return collection;
  }

  public final PredefinedProject predefinedProject() {
    return predefinedProject;
  }

  // Options
  // -------

  @Override
  public Modifiable parentModifiable() {
    // A furniture has no parent: both parent lookups return null.
    return null;
  }

  @Override
  public Optionable parentOptionable() {
    return null;
  }

  @Override
  public ModelType optionableType() {
    return ModelType.furniture;
  }

  @Override
  public Furniture linkedFurniture() {
    // Returns itself, where a part asks its configuration for the furniture.
    return this;
  }

  @Override
  public ThemeInstance themeInstance() {
    return linkedConfig == null ? null : linkedConfig.themeInstance();
  }

  /** The zones of the configuration's structure. */
  @Override
  public Collection<Zone> zones() {
    // Both a configuration and its structure are needed; without either, the result is an
    // immutable empty list.
    if (linkedConfig == null || linkedConfig.structure() == null) return Collections.emptyList();
    return linkedConfig.structure().<Zone>allTargets(Modifiable.ModifiableType.SHADES);
  }

  /** The shades placed on the structure. */
  @Override
  public List<Shade> shadesOnItem() {
    if (linkedConfig == null || linkedConfig.structure() == null) return Collections.emptyList();
    // Shades are taken from the configuration using the structure's id as the parent id.
    return linkedConfig.shadesOnParent(linkedConfig.structure().idAsParent());
  }

  @Override
  public ParametricInformation parametricInformation() {
    return parametricInformation;
  }

  public final void setParametricInformation(final ParametricInformation information) {
    parametricInformation = information;
  }

  @Override
  public Set<Optionable> optionablesInConfig() {
    // An unlinked furniture gets a new empty set on each call.
    return linkedConfig == null ? new HashSet<>() : linkedConfig.optionables();
  }

  @Override
  public Set<Long> optionItemIds() {
    return optionItemIds;
  }

  @Override
  public void addOptionItemId(final long optionItemId) {
    optionItemIds.add(optionItemId);
  }

  /** A furniture has no categories. */
  @Override
  public String categoriesAsString() {
    // Always empty, where a part joins its category names.
    return "";
  }

  @Override
  public boolean isInConfiguration() {
    // Being linked is enough here, whereas a part must also be found in the configuration.
    return linkedConfig != null;
  }

  @Override
  public Map<Pair<Modifiable.ModifiableType, Long>, BaseTargetOverride> targetOverrides() {
    // The live map is returned, so callers change this furniture's overrides directly.
    return targetOverrides;
  }

  /** The variant the furniture's options follow: the chosen one, or the default one. */
  @Override
  public FurnitureVariant furnitureVariant() {
    return currentVariant();
  }

  @Override
  public boolean isMirrored(final AccessoryMirrorAxis... mirrorAxes) {
    return false;
  }

  // Identity
  // --------

  public final String name() {
    return name;
  }

  public final String family() {
    return family;
  }

  public final String description() {
    return description;
  }

  public final String shortDescription() {
    return shortDescription;
  }

  public final String internalReference() {
    return internalReference;
  }

  public final Long assemblyId() {
    return assemblyId;
  }

  public final Long dressingId() {
    return dressingId;
  }

  public final CollisionStatus collisionStatus() {
    return collisionStatus;
  }

  public final ShadeConfig shadeConfig() {
    return shadeConfig;
  }

  public final VolumeCheckerWorkspace volumeCheckerWorkspace() {
    return volumeCheckerWorkspace;
  }

  public final boolean isDisplayable() {
    return isDisplayable;
  }

  /** The catalog's raw display-price flag, before the user's choice applies. */
  public final boolean displayPriceOriginalValue() {
    return displayPriceOriginalValue;
  }

  /**
   * Prices show when the furniture allows it. DISABLED means the user's choice does not apply (the
   * quote's price check, the cart export); ENABLED that it does (the catalogue's price display,
   * which the price toggle and the settings switch).
   */
  public final boolean displayPrice(final UserPriceChoice userPriceChoice) {
    // Any value other than DISABLED, null included, goes to the model's corrected display.
    // Example: a raw flag of false with DISABLED gives false, whatever the model would answer.
    return userPriceChoice == UserPriceChoice.DISABLED ? displayPriceOriginalValue : Model.instance().correctedPriceDisplay(this);
  }

  public final boolean hasUrl() {
    // A null url and an empty url both count as none.
    return url != null && !url.isEmpty();
  }

  public final String url() {
    return url;
  }

  public final int detailsCount() {
    return detailsCount;
  }

  /** A datasheet shows when there is a description or at least one detail. */
  public final boolean hasDatasheet() {
    // Only null is checked, so an empty description still counts. Example: both texts null and
    // detailsCount 0 give false, while detailsCount 2 alone gives true.
    return shortDescription != null || description != null || detailsCount > 0;
  }

  // Photos, videos
  // --------------

  public final List<Photo> photos() {
    return photos;
  }

  /** The url of the first photo, or null without photos. */
  public final String mainPhoto() {
    // List order decides which photo is the main one.
    return photos.isEmpty() ? null : photos.get(0).url();
  }

  /** An album needs more photos than the main one. */
  public final boolean hasAlbum() {
    // Example: one photo gives a main photo but no album; two photos give both.
    return photos.size() > 1;
  }

  @Override
  public Pair<String, Long> getFileableInfo() {
    // Built anew on each call with the literal type furniture, not cached as parts do.
    return new Pair<>("furniture", id());
  }

  // Variants
  // --------

  public final List<FurnitureVariant> availableVariants() {
    return variants;
  }

  public final boolean hasMultipleVariants() {
    // Example: a single variant gives false, even though currentVariant() can still return it.
    return variants.size() > 1;
  }

  /** The chosen variant, or the default one when none was chosen. */
  public final FurnitureVariant currentVariant() {
    // A chosen variant wins. Otherwise the first variant flagged as default, in list order, is
    // used; with none flagged, or no variants, the result is null. Example: variants A and B, with
    // B the default and nothing chosen, give B, and setCurrentVariant(null) goes back to this
    // lookup.
    if (currentVariant != null) return currentVariant;
    for (final FurnitureVariant variant : variants) {
      if (variant.isDefault()) return variant;
    }
    return null;
  }

  public final void setCurrentVariant(final FurnitureVariant variant) {
    currentVariant = variant;
  }

  // Configuration
  // -------------

  public final void linkTo(final Configuration configuration) {
    // Only stores the link; zones, shades, prices and options read it on their next call.
    linkedConfig = configuration;
  }

  @Override
  public Configuration configuration() {
    return linkedConfig;
  }

  @Override
  public final OptionManager optionManager() {
    return optionManager;
  }

  @Override
  public ModuleManager moduleManager() {
    // Null without a configuration or without a structure.
    return linkedConfig == null || linkedConfig.structure() == null
        ? null : linkedConfig.structure().moduleManager();
  }

  // References
  // ----------

  @Override
  public boolean hasReferencePattern() {
    // A null pattern and an empty pattern both count as none.
    return referencePattern != null && !referencePattern.isEmpty();
  }

  public final String reference() {
    // The raw catalogue reference; the pattern is not applied here.
    return reference;
  }

  /** The reference computed from the reference pattern when isFull, else the raw one. */
  @Override
  public String reference(
      final boolean includeConfigurationReferencePattern,
      final boolean includeParentReferencePattern,
      final boolean isFull) {
    if (!isFull || !hasReferencePattern()) return reference;
    // A new ReferencePatternManager is built on each call.
    return new ReferencePatternManager(this, referencePattern).reference();
  }

  // Prices
  // ------

  @Override
  public BigDecimal rawPrice(final boolean isPromo) {
    // Example: price 1200 and promo 999 give 999 when isPromo is true; without a promo price the
    // list price is returned.
    return isPromo && promoPrice != null ? promoPrice : price;
  }

  public final BigDecimal rawCostPrice() {
    return costPrice;
  }

  public final BigDecimal rawEcotax() {
    return ecotax;
  }

  public final BigDecimal rawEcomobilier() {
    return ecomobilier;
  }

  /** The furniture's VAT, replaced by the selected options' and then the catalog's. */
  public final BigDecimal vat() {
    // Reads the options through optionManager(), which is final, so it is always this furniture's
    // own manager.
    return ConfigurationPrices.vat(vat, optionManager(), catalog());
  }

  @Override
  public boolean hasCrossedOutPrice() {
    return crossedOutPrice != null;
  }

  @Override
  public boolean hasPromoPrice() {
    return promoPrice != null;
  }

  @Override
  public BigDecimal price() {
    // Price, cost price, ecotax, ecomobilier and the price strings are all computed by
    // FurniturePrices from this furniture, with no zero or raw fallback here for an unlinked
    // furniture.
    return FurniturePrices.price(this);
  }

  @Override
  public BigDecimal crossedOutPrice() {
    // Never null: a missing crossed-out price reads as zero, so hasCrossedOutPrice tells the cases
    // apart.
    return crossedOutPrice == null ? BigDecimal.ZERO : crossedOutPrice;
  }

  @Override
  public BigDecimal costPrice() {
    return FurniturePrices.costPrice(this);
  }

  @Override
  public BigDecimal ecotax() {
    return FurniturePrices.ecotax(this);
  }

  @Override
  public BigDecimal ecomobilier() {
    return FurniturePrices.ecomobilier(this);
  }

  @Override
  public String priceAsString() {
    return FurniturePrices.priceAsString(this);
  }

  @Override
  public String ecotaxAsString() {
    return FurniturePrices.ecotaxAsString(this);
  }

  @Override
  public String ecomobilierCode() {
    return ecomobilierCode;
  }

  @Override
  public <RETURN> RETURN withPriceDisplayMode(
      final TaxMode taxMode, final PriceDisplayMode useCaseDisplayMode,
      final PriceDisplayMode fallbackDisplayMode, final UserPriceChoice userPriceChoice,
      final PromoPriceEnabling promoPriceEnabling, final Func1<Priceable, RETURN> mapper) {
    // Without a configuration, the mapper gets this furniture with none of the display arguments
    // applied.
    if (linkedConfig == null) return mapper.call(this);
    return linkedConfig.prices().withPriceDisplayMode(taxMode, useCaseDisplayMode,
        fallbackDisplayMode, userPriceChoice, promoPriceEnabling, this, mapper);
  }

  // Object
  // ------

  /** Catalog position first, then name, then id; against another kind of child, as a category child. */
  @Override
  public int compareTo(final CategoryChild child) {
    // Against another kind of child, the base comparison decides.
    if (!(child instanceof Furniture)) return super.compareTo(child);
    final Furniture other = (Furniture) child;
    // Example: positions 3 and 5 give a negative result. At equal positions the names are compared
    // with compareStrings, and at equal names the ids.
    int result = Long.compare(sortingPosition(), other.sortingPosition());
    if (result == 0) result = CommonUtils.compareStrings(name, other.name);
    if (result == 0) result = Long.compare(id(), other.id());
    return result;
  }

  @Override
  public String toString() {
    // Example: a furniture named Desk with id 42 prints as Desk (42).
    return name + " (" + id() + ")";
  }

  /** A furniture is never shown highlighted in a category's list. */
  @Override
  public boolean isHighlighted() {
    return false;
  }

  /** Furnitures follow their catalogue position. */
  @Override
  public SortingOrder sortingOrder(final ItemSorting sorting) {
    // Returns POSITION whatever the item sorting holds.
    return SortingOrder.POSITION;
  }

  @Override
  public BigDecimal sortingPrice() {
    // Sorts on the computed price(), whereas parts sort on their raw promo or list price.
    return price();
  }

  /** The fields of data that a category child keeps. */
  private static CategoryChildTempData childData(final FurnitureTempData data) {
    // The empty braces create an anonymous subclass of the holder. Only id, name, position and
    // catalog are set; the holder's other fields keep their defaults.
    final CategoryChildTempData child = new CategoryChildTempData() { };
    child.id = data.id;
    child.name = data.name;
    child.position = data.position;
    child.catalog = data.catalog;
    return child;
  }

  private final String reference;
  private final String internalReference;
  private final String referencePattern;
  private final String family;
  private final String description;
  private final String shortDescription;
  private final String url;
  /**
   * Boxed, so the assembly and dressing ids can be null.
   */
  private final Long assemblyId;
  private final Long dressingId;
  private final BigDecimal price;
  private final BigDecimal promoPrice;
  private final BigDecimal crossedOutPrice;
  private final BigDecimal costPrice;
  private final BigDecimal ecotax;
  private final BigDecimal ecomobilier;
  private final String ecomobilierCode;
  private final BigDecimal vat;
  private final boolean displayPriceOriginalValue;
  private final boolean isDisplayable;
  public final boolean displayThemes;
  public final boolean isLongPressConfigurationEnabled;
  public final FurnitureClassifier classifier;
  private final CollisionStatus collisionStatus;
  private final ShadeConfig shadeConfig;
  public final BigDecimal x;
  public final BigDecimal y;
  public final BigDecimal z;
  /** The overall size (with its excesses) and the excess on the left, front and top; null when the catalogue gives none. */
  public final BigDecimal xOverall;
  public final BigDecimal yOverall;
  public final BigDecimal zOverall;
  public final BigDecimal leftExcess;
  public final BigDecimal frontExcess;
  public final BigDecimal upExcess;
  private final VolumeCheckerWorkspace volumeCheckerWorkspace;
  private final int detailsCount;
  public final List<Photo> photos = new ArrayList<>();
  public final List<Video> videos = new ArrayList<>();
  public final List<FurnitureVariant> variants = new ArrayList<>();
  /** The back office's overrides of the furniture's zones and accessory locations, by target kind and id. */
  public final Map<Pair<Modifiable.ModifiableType, Long>, BaseTargetOverride> targetOverrides = new HashMap<>();
  /**
   * Null until setCurrentVariant is called, in which case currentVariant() falls back to the
   * default variant.
   */
  private FurnitureVariant currentVariant;
  // The configuration stays with the running app: a furniture written out (an intent, a saved
  // screen) is read back without it.
  private transient Configuration linkedConfig;
  private final boolean isAvailableForSale;
  private final FCollection collection;
  private final PredefinedProject predefinedProject;
  /**
   * Shared with every copy made from this furniture.
   */
  private final FurnitureTempData data;
  /**
   * Set through setParametricInformation and passed by reference to copies.
   */
  private ParametricInformation parametricInformation;
  private final Set<Long> optionItemIds = new HashSet<>();
  /**
   * Created with this furniture as owner; copy moves the options into the copy's own manager
   * through copyIn.
   */
  private final OptionManager optionManager = new OptionManager(this);

  /**
   * Temporary values holder to instantiate a {@link Furniture}, basically declaring all fields and
   * doing a constructor-like initialization.
   */
  public static class FurnitureTempData implements Serializable {
    /**
     * Serializable because the furniture keeps this holder in a non-transient field. By default
     * name and references are empty strings, while prices, texts and dimensions are null; price
     * display, displayability and sale availability start true, the classifier is DEFAULT and the
     * shade config is NO_CONFIG.
     */
    public long id;
    public String name = "";
    public String reference = "";
    public String internalReference = "";
    public String referencePattern;
    public String family;
    public String description;
    public String shortDescription;
    public String url;
    public long position;
    public Long assemblyId;
    public Long dressingId;
    public BigDecimal price;
    public BigDecimal promoPrice;
    public BigDecimal crossedOutPrice;
    public BigDecimal costPrice;
    public BigDecimal ecotax;
    public BigDecimal ecomobilier;
    public String ecomobilierCode;
    public BigDecimal vat;
    /**
     * Becomes displayPriceOriginalValue.
     */
    public boolean displayPrice = true;
    public boolean isDisplayable = true;
    public boolean displayThemes;
    public boolean isLongPressConfigurationEnabled;
    public FurnitureClassifier classifier = FurnitureClassifier.DEFAULT;
    public CollisionStatus collisionStatus;
    public ShadeConfig shadeConfig = ShadeConfig.NO_CONFIG;
    public BigDecimal x;
    public BigDecimal y;
    public BigDecimal z;
    public BigDecimal xOverall;
    public BigDecimal yOverall;
    public BigDecimal zOverall;
    public BigDecimal leftExcess;
    public BigDecimal frontExcess;
    public BigDecimal upExcess;
    public VolumeCheckerWorkspace volumeCheckerWorkspace;
    /**
     * Passed to CategoryChild through childData rather than kept in a field of the furniture.
     */
    public Catalog catalog;
    public int detailsCount;
    public boolean isAvailableForSale = true;
    public FCollection collection;
    public PredefinedProject predefinedProject;
  }
}
