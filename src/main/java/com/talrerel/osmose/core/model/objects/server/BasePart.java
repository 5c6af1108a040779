/*
 * Holds the catalogue data of one part and answers everything else through the configuration it is
 * linked to. The constructor copies a PartTempData into final fields and splits the pipe-separated
 * config choice into a set; a subclass copy goes back through fillTempData and the constructor,
 * then copyExtraInfoIn for the mutable state. Until linkTo is called, price() is zero, the price
 * strings are null, and parent, catalog, theme and furniture lookups return null. Once linked,
 * these go through the configuration, and the parent is found from the relationship's location and
 * compatibility ids. Equality, hashing and ordering are keyed on id and relationship.
 */
package com.talrerel.osmose.core.model.objects.server;

import com.talrerel.osmose.core.model.enums.SortingOrder;
import com.talrerel.osmose.core.model.enums.accessories.AccessoryMirrorAxis;
import com.talrerel.osmose.core.model.enums.enums_3d.ModelType;
import com.talrerel.osmose.core.model.enums.prices.PriceDisplayMode;
import com.talrerel.osmose.core.model.enums.prices.PromoPriceEnabling;
import com.talrerel.osmose.core.model.enums.prices.TaxMode;
import com.talrerel.osmose.core.model.enums.prices.UserPriceChoice;
import com.talrerel.osmose.core.model.interfaces.Modifiable;
import com.talrerel.osmose.core.model.interfaces.Optionable;
import com.talrerel.osmose.core.model.interfaces.Priceable;
import com.talrerel.osmose.core.model.interfaces.ReferencePatternable;
import com.talrerel.osmose.core.model.interfaces.parts.FurniturePart;
import com.talrerel.osmose.core.model.interfaces.parts.PartInstance;
import com.talrerel.osmose.core.model.objects.runtime.Configuration;
import com.talrerel.osmose.core.model.objects.runtime.ItemSorting;
import com.talrerel.osmose.core.model.objects.runtime.ItemSorting.Sortable;
import com.talrerel.osmose.core.model.objects.runtime.ParametricInformation;
import com.talrerel.osmose.core.model.objects.runtime.ThemeInstance;
import com.talrerel.osmose.core.model.objects.runtime.options.OptionManager;
import com.talrerel.osmose.core.model.objects.runtime.price.ConfigurationPrices;
import com.talrerel.osmose.core.model.objects.runtime.reference.pattern.ReferencePatternManager;
import com.talrerel.osmose.core.model.objects.server.parts.categories.PartCategory;

import app.function.Func1;
import app.text.normalize.CommonUtils;
import app.text.normalize.Pair;
import app.text.normalize.TextUtils;

import com.google.common.base.Joiner;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A catalog part (shade or accessory) as the back office sends it, placed by its relationship on
 * a target of its parent.
 *
 * @param <SELF>     The concrete part class.
 * @param <CATEGORY> The category class of the part.
 */
public abstract class BasePart<SELF extends BasePart<SELF, CATEGORY>, CATEGORY extends PartCategory<CATEGORY>>
    implements Serializable, FurniturePart, Priceable, Optionable, ReferencePatternable, Sortable {

  /**
   * The cast to CATEGORY is unchecked: the holder accepts any PartCategory, so a category of the
   * wrong class is not caught here but only where a caller uses category() as its concrete type.
   */
  @SuppressWarnings("unchecked")
  public BasePart(final PartTempData data) {
    id = data.id;
    catalogId = data.catalogId;
    name = data.name;
    reference = data.reference;
    referencePattern = data.referencePattern;
    family = data.family;
    description = data.description;
    position = data.position;
    price = data.price;
    promoPrice = data.promoPrice;
    crossedOutPrice = data.crossedOutPrice;
    costPrice = data.costPrice;
    ecotax = data.ecotax;
    ecomobilier = data.ecomobilier;
    ecomobilierCode = data.ecomobilierCode;
    vat = data.vat;
    hidePricesInLists = data.hidePricesInLists;
    // The raw pipe-separated string is kept next to its parsed set so fillTempData can hand it
    // back, and the copy's constructor parses it again.
    rawConfigChoice = data.configChoice;
    configChoices = TextUtils.splitPipeToSet(rawConfigChoice);
    category = (CATEGORY) data.category;
    relationship = data.relationship;
  }

  // Abstract part
  // -------------

  public abstract int compareRuntimeInfo(BasePart<?, ?> other);

  /**
   * A subclass returns its own type, which the SELF parameter allows without casts at the call
   * site.
   */
  public abstract SELF copy();

  public abstract SELF copyWithoutRuntimeInfo(PartInstance newRelationship);

  /**
   * Reached through getFileableInfo, which caches the first non-null result.
   */
  public abstract Pair<String, Long> getFileableInfoInternal();

  /** Whether the part shows in the recap when its target cannot be overridden. */
  public abstract boolean isDisplayedInRecapIfNotOverridable();

  /**
   * The last check of isVisibleInRecap, reached only when the parent target does not already hide
   * the part.
   */
  public abstract boolean isDisplayedInRecapInternal();

  public abstract boolean isPhotoMirrorNeeded();

  public abstract Modifiable.ModifiableType modifiableType();

  public abstract SortingOrder sortingOrder(ItemSorting sorting);

  // Copy helpers
  // ------------

  /** Fills the given temporary data with the fields of this part, placed on newRelationship. */
  public final void fillTempData(final PartTempData data, final PartInstance newRelationship) {
    data.id = id;
    data.catalogId = catalogId;
    data.name = name;
    data.reference = reference;
    data.referencePattern = referencePattern;
    data.family = family;
    data.description = description;
    data.position = position;
    data.price = price;
    data.promoPrice = promoPrice;
    data.crossedOutPrice = crossedOutPrice;
    data.costPrice = costPrice;
    data.ecotax = ecotax;
    data.ecomobilier = ecomobilier;
    data.ecomobilierCode = ecomobilierCode;
    data.vat = vat;
    data.hidePricesInLists = hidePricesInLists;
    data.configChoice = rawConfigChoice;
    data.category = category;
    // Set from the argument rather than this part's relationship, so the same data can place the
    // copy on another relationship.
    data.relationship = newRelationship;
  }

  /** The photo, categories, models, option items and option candidates are shared with the copy. */
  public void copyExtraInfoIn(final SELF copy) {
    // The upcast is needed because Java does not let private fields be reached through an
    // expression typed by a type variable such as SELF; through BasePart they can be.
    final BasePart<SELF, CATEGORY> other = copy;
    other.photo = photo;
    // Entries are added to the copy's own lists and set, so later additions to either part do not
    // show in the other; the entries themselves are the same objects.
    other.categories.addAll(categories);
    other.models.addAll(models);
    other.optionItemIds.addAll(optionItemIds);
    // Options go into the OptionManager that the copy already created for itself in its field
    // initializer.
    optionManager.copyIn(other.optionManager);
    // The copy ends up linked to the same configuration as this part, or unlinked when this one is
    // unlinked.
    other.linkTo(linkedConfig);
  }

  // Identity
  // --------

  @Override
  public long id() {
    return id;
  }

  @Override
  public long catalogId() {
    return catalogId;
  }

  @Override
  public String name() {
    return name;
  }

  @Override
  public String family() {
    return family;
  }

  @Override
  public String description() {
    return description;
  }

  @Override
  public String subtitle() {
    return family;
  }

  public final CATEGORY category() {
    return category;
  }

  @Override
  public List<String> categories() {
    return categories;
  }

  /**
   * The content is replaced in place, so the list returned by categories() stays the same object.
   */
  public final void setCategories(final List<String> names) {
    categories.clear();
    categories.addAll(names);
  }

  @Override
  public String categoriesAsString() {
    return Joiner.on(CATEGORY_SEPARATOR).join(categories);
  }

  @Override
  public String nameWithCategories() {
    if (categories.isEmpty()) return name;
    // Example: categories Handles and Brass with name Knob give Handles/Brass/Knob; with no
    // categories the result is just Knob.
    return categoriesAsString() + CATEGORY_SEPARATOR + name;
  }

  @Override
  public PartInstance relationship() {
    return relationship;
  }

  @Override
  public Photo photo() {
    return photo;
  }

  @Override
  public void setPhoto(final Photo p) {
    photo = p;
  }

  /** Cached after the first call, like the targets' info. */
  @Override
  public final Pair<String, Long> getFileableInfo() {
    // If getFileableInfoInternal returns null, nothing is cached and it is called again on the
    // next call.
    if (fileableInfo == null) {
      fileableInfo = getFileableInfoInternal();
    }
    return fileableInfo;
  }

  @Override
  public List<Document> models() {
    return models;
  }

  @Override
  public List<Document> models(final String type) {
    return Document.documentsFor(models, type);
  }

  // Configuration
  // -------------

  @Override
  public Configuration configuration() {
    return linkedConfig;
  }

  @Override
  public void linkTo(final Configuration configuration) {
    linkedConfig = configuration;
  }

  @Override
  public Catalog catalog() {
    // requireCatalog is reached only when a configuration is linked; an unlinked part has no
    // catalog.
    return linkedConfig == null ? null : linkedConfig.requireCatalog();
  }

  @Override
  public boolean isInConfiguration() {
    // Being linked is not enough: the configuration must also hold this part instance.
    return linkedConfig != null && linkedConfig.containsPartInstance(this);
  }

  /** The target of the parent on which this part sits, or null when it has no parent. */
  @Override
  @SuppressWarnings("unchecked")
  public <TARGET extends BaseTarget> TARGET parentTarget() {
    final Modifiable parent = parentModifiable();
    // With no linked configuration, parentModifiable is null and so is the target.
    if (parent == null) return null;
    // The target id comes from the relationship's compatibility, and the lookup uses the parent's
    // targets of this part's modifiable type. The cast is unchecked, so asking for the wrong
    // TARGET type fails with a ClassCastException where the result is used.
    return (TARGET) parent.targets(modifiableType()).get(relationship.compatibility().targetId);
  }

  @Override
  public Modifiable parentModifiable() {
    if (linkedConfig == null) return null;
    // The relationship's location gives the instance id of the parent inside the configuration.
    return linkedConfig.modifiableForInstanceId(relationship.location().parentId, false);
  }

  @Override
  public Optionable parentOptionable() {
    final Modifiable parent = parentModifiable();
    // A parent that is not Optionable yields null rather than a failed cast.
    return parent instanceof Optionable ? (Optionable) parent : null;
  }

  @Override
  public ModelType optionableType() {
    return partType();
  }

  @Override
  public Furniture linkedFurniture() {
    return linkedConfig == null ? null : linkedConfig.furniture();
  }

  @Override
  public FurnitureVariant furnitureVariant() {
    final Furniture furniture = linkedFurniture();
    return furniture == null ? null : furniture.currentVariant();
  }

  @Override
  public ThemeInstance themeInstance() {
    return linkedConfig == null ? null : linkedConfig.themeInstance();
  }

  @Override
  public ParametricInformation parametricInformation() {
    return linkedConfig == null ? null : linkedConfig.parametricInformation();
  }

  /** A shade carries itself; parts with zones list the shades placed on them. */
  @Override
  public List<Shade> shadesOnItem() {
    // The cast relies on a part of shade type being a Shade; every other type gets an immutable
    // empty list.
    if (partType() == ModelType.shade) return Collections.singletonList((Shade) this);
    return Collections.emptyList();
  }

  @Override
  public OptionManager optionManager() {
    return optionManager;
  }

  @Override
  public Set<Optionable> optionablesInConfig() {
    // An unlinked part gets a new empty set on each call, so adding to it changes nothing shared.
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

  @Override
  public String internalReference() {
    return reference;
  }

  /** Only accessories can be mirrored. */
  @Override
  public boolean isMirrored(final AccessoryMirrorAxis... mirrorAxes) {
    return false;
  }

  /** A part shows in the recap when its target is overridable or the catalog says so. */
  public final boolean isVisibleInRecap() {
    // The checks run in order. A target hidden from the recap hides the part. A target that cannot
    // be overridden hides it unless isDisplayedInRecapIfNotOverridable allows it. Only then does
    // the part's own rule decide. With no parent target, only that last rule applies.
    final BaseTarget target = parentTarget();
    if (target != null && !target.isVisibleInRecap()) return false;
    if (target != null && !target.overridable() && !isDisplayedInRecapIfNotOverridable()) {
      return false;
    }
    return isDisplayedInRecapInternal();
  }

  // References
  // ----------

  @Override
  public String reference() {
    // Passing isFull as false makes this always return the raw reference, without running the
    // reference pattern.
    return reference(true, true, false);
  }

  @Override
  public boolean hasReferencePattern() {
    // A null pattern and an empty pattern both count as none.
    return referencePattern != null && !referencePattern.isEmpty();
  }

  /**
   * The reference computed from the reference pattern when isFull, else the raw one (which
   * the pattern's self reference reads).
   */
  @Override
  public String reference(
      final boolean includeConfigurationReferencePattern,
      final boolean includeParentReferencePattern,
      final boolean isFull) {
    if (!isFull || !hasReferencePattern()) return reference;
    // A new ReferencePatternManager is built on each call, so nothing is cached between calls.
    return new ReferencePatternManager(this, referencePattern).reference();
  }

  /**
   * The same value as reference(), but final, so a subclass cannot change it.
   */
  public final String rawReference() {
    return reference;
  }

  // Prices
  // ------

  @Override
  public BigDecimal rawPrice(final boolean isPromo) {
    // Example: price 100 and promo 80 give 80 when isPromo is true and 100 otherwise. With no
    // promo price both give 100, and a part without any price gives null.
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

  @Override
  public boolean hasCrossedOutPrice() {
    return crossedOutPrice != null;
  }

  @Override
  public boolean hasPromoPrice() {
    return promoPrice != null;
  }

  /**
   * False when the holder's price stayed null, which rawPrice(false) then returns.
   */
  public final boolean hasPrice() {
    return price != null;
  }

  @Override
  public BigDecimal price() {
    // Unlinked, the price is zero, while costPrice, ecotax and ecomobilier fall back to the raw
    // catalogue values and the string forms are null.
    return linkedConfig == null ? BigDecimal.ZERO : linkedConfig.prices().parts().price(this);
  }

  @Override
  public String priceAsString() {
    return linkedConfig == null ? null : linkedConfig.prices().parts().priceAsString(this);
  }

  public String priceAsStringForList() {
    return linkedConfig == null ? null : linkedConfig.prices().parts().priceAsStringForList(this);
  }

  public BigDecimal priceForList() {
    return linkedConfig == null ? BigDecimal.ZERO : linkedConfig.prices().parts().priceForList(this);
  }

  @Override
  public BigDecimal crossedOutPrice() {
    // Never null: a missing crossed-out price reads as zero, so only hasCrossedOutPrice tells the
    // two cases apart.
    return crossedOutPrice == null ? BigDecimal.ZERO : crossedOutPrice;
  }

  @Override
  public BigDecimal costPrice() {
    return linkedConfig == null ? costPrice : linkedConfig.prices().parts().costPrice(this);
  }

  @Override
  public BigDecimal ecotax() {
    return linkedConfig == null ? ecotax : linkedConfig.prices().parts().ecotax(this);
  }

  @Override
  public String ecotaxAsString() {
    return linkedConfig == null ? null : linkedConfig.prices().parts().ecotaxAsString(this);
  }

  @Override
  public BigDecimal ecomobilier() {
    return linkedConfig == null ? ecomobilier : linkedConfig.prices().parts().ecomobilier(this);
  }

  @Override
  public String ecomobilierCode() {
    return ecomobilierCode;
  }

  /** The part's own VAT, replaced by the selected options' and then the catalog's. */
  public BigDecimal vat() {
    return ConfigurationPrices.vat(vat, optionManager, catalog());
  }

  @Override
  public <RETURN> RETURN withPriceDisplayMode(
      final TaxMode taxMode, final PriceDisplayMode useCaseDisplayMode,
      final PriceDisplayMode fallbackDisplayMode, final UserPriceChoice userPriceChoice,
      final PromoPriceEnabling promoPriceEnabling, final Func1<Priceable, RETURN> mapper) {
    // Without a configuration, the mapper gets this part as it is, and the tax, display mode and
    // promo arguments are not applied.
    if (linkedConfig == null) return mapper.call(this);
    return linkedConfig.prices().withPriceDisplayMode(taxMode, useCaseDisplayMode,
        fallbackDisplayMode, userPriceChoice, promoPriceEnabling, this, mapper);
  }

  // Sorting
  // -------

  @Override
  public String sortingName() {
    return name;
  }

  @Override
  public String sortingFamily() {
    // A missing family sorts as the empty string.
    return family == null ? "" : family;
  }

  @Override
  public long sortingPosition() {
    return position;
  }

  @Override
  public BigDecimal sortingPrice() {
    // Sorts on the promo price when there is one, else the list price, and on zero for a part with
    // neither. These are raw catalogue values, not the configuration's computed price.
    return rawPrice(true) == null ? BigDecimal.ZERO : rawPrice(true);
  }

  // Object
  // ------

  /** Equal parts have the same class, id and relationship. */
  @Override
  public boolean equals(final Object o) {
    // Comparing classes rather than using instanceof keeps parts of two different subclasses
    // unequal, even when their id and relationship match.
    if (o == null || o.getClass() != getClass()) return false;
    final BasePart<?, ?> that = (BasePart<?, ?>) o;
    return id == that.id && CommonUtils.equalsNullable(relationship, that.relationship);
  }

  @Override
  public int hashCode() {
    // Built from the same two fields as equals, so equal parts hash alike.
    int hash = CommonUtils.combineHash(0, id);
    hash = CommonUtils.combineHash(hash, relationship);
    return hash;
  }

  /** Parts of different types sort by type, then by catalog order, id and runtime info. */
  @Override
  public int compareTo(final FurniturePart other) {
    // Parts of different types, and any FurniturePart that is not a BasePart, are ordered only by
    // part type.
    if (!(other instanceof BasePart) || other.partType() != partType()) {
      return CommonUtils.compareNullable(partType(), other.partType());
    }
    final BasePart<?, ?> that = (BasePart<?, ?>) other;
    // Within one type the relationship decides first, then the id, then the subclass's runtime
    // info; zero means all three tie.
    int result = CommonUtils.compareNullable(relationship, that.relationship);
    if (result == 0) result = CommonUtils.compareNullable(id, that.id);
    if (result == 0) result = compareRuntimeInfo(that);
    return result;
  }

  @Override
  public String toString() {
    // Example: a part named Knob with id 12 prints as Knob (12) followed by its relationship's
    // text.
    return name + " (" + id + ") " + relationship;
  }

  public final long id;
  public final long catalogId;
  public final String name;
  private final String reference;
  public final String referencePattern;
  public final String family;
  public final String description;
  public final long position;
  private final BigDecimal price;
  private final BigDecimal promoPrice;
  private final BigDecimal crossedOutPrice;
  private final BigDecimal costPrice;
  private final BigDecimal ecotax;
  private final BigDecimal ecomobilier;
  private final String ecomobilierCode;
  private final BigDecimal vat;
  public final boolean hidePricesInLists;
  public final String rawConfigChoice;
  public final Set<String> configChoices;
  private final CATEGORY category;
  private final PartInstance relationship;
  /**
   * Filled after construction by setCategories and copyExtraInfoIn and never null, so an empty
   * list makes categoriesAsString return the empty string.
   */
  private final List<String> categories = new ArrayList<>();
  private final List<Document> models = new ArrayList<>();
  private final Set<Long> optionItemIds = new HashSet<>();
  /**
   * Created with this part as owner, so every part has its own option manager.
   */
  private final OptionManager optionManager = new OptionManager(this);
  /**
   * Set by linkTo; while it is null, the part answers from its own catalogue values.
   */
  private Configuration linkedConfig;
  private Photo photo;
  /**
   * Lazy cache behind getFileableInfo.
   */
  private Pair<String, Long> fileableInfo;

  /**
   * Joins category names to each other and to the part name.
   */
  private static final String CATEGORY_SEPARATOR = "/";

  /**
   * Temporary values holder to instantiate a {@link BasePart}, basically declaring all fields and
   * doing a constructor-like initialization.
   */
  public abstract static class PartTempData {
    public long id;
    public long catalogId;
    /**
     * Name and reference default to empty strings rather than null; the pattern, texts and prices
     * stay null when they are not set.
     */
    public String name = "";
    public String reference = "";
    public String referencePattern;
    public String family;
    public String description;
    public long position;
    public BigDecimal price;
    public BigDecimal promoPrice;
    public BigDecimal crossedOutPrice;
    public BigDecimal costPrice;
    public BigDecimal ecotax;
    public BigDecimal ecomobilier;
    public String ecomobilierCode;
    public BigDecimal vat;
    public boolean hidePricesInLists;
    public String configChoice;
    /**
     * Accepts any category; the part constructor casts it to its own category class.
     */
    public PartCategory<?> category;
    public PartInstance relationship;
  }
}
