/*
 * Base of a category tree whose identity fields are fixed at construction from a temp data holder.
 * The photo, partsCount, cachedSorting and children are mutable. Equality and hashing use only
 * class and id, so sets such as children hold one entry per id. A subclass copy creates its own
 * temp data, calls fillTempData, constructs the category, and then calls copyExtraInfoIn.
 * subCategoriesWithAllChildren walks down through children, and nameWithParents walks up through
 * parent.
 */
package com.talrerel.osmose.core.model.objects.server.parts.categories;

import com.google.common.base.Joiner;
import com.talrerel.osmose.core.model.enums.SortingOrder;
import com.talrerel.osmose.core.model.interfaces.photos.PhotoableSingle;
import com.talrerel.osmose.core.model.objects.runtime.ItemSorting;
import com.talrerel.osmose.core.model.objects.server.Catalog;
import com.talrerel.osmose.core.model.objects.server.Photo;

import app.text.normalize.CommonUtils;
import app.text.normalize.PhotoStyle;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class PartCategory<CATEGORY extends PartCategory<CATEGORY>>
    implements Serializable, Comparable<PartCategory<?>>, PhotoableSingle, ItemSorting.Sortable {

  public PartCategory(PartCategoryTempData<CATEGORY> data) {
    this.id = data.id;
    this.name = data.name;
    this.reference = data.reference;
    this.catalog = data.catalog;
    this.parent = data.parent;
    this.position = data.position;
    this.photoStyle = data.photoStyle;
  }

  /** Recursive children fetching. */
  private void addPartCategoryChildren(Set<CATEGORY> categories, CATEGORY partCategory) {
    // The category is added before its children are visited. Every child is walked whether or not
    // it was already in the set, so a child that leads back to an ancestor would recurse without
    // end.
    categories.add(partCategory);
    for (final CATEGORY child : partCategory.children) {
      addPartCategoryChildren(categories, child);
    }
  }

  public abstract PhotoStyle photoStyle(boolean featured);

  public final long id;
  public final String name;
  public final String reference;
  public final Catalog catalog;
  public final CATEGORY parent;
  public final long position;
  public final PhotoStyle photoStyle;

  /**
   * Null until assigned from outside; it is carried over by copyExtraInfoIn.
   */
  public Integer partsCount;
  /**
   * Filled lazily by the subclasses' sortingOrder. It stays null until the catalog supplies an
   * order.
   */
  public SortingOrder cachedSorting;
  private Photo photo;

  /**
   * Relies on equals and hashCode below, so two children with the same class and id count once.
   */
  public final Set<CATEGORY> children = new HashSet<>();

  @Override
  public void setPhoto(final Photo photo) {
    this.photo = photo;
  }

  @Override
  public Photo photo() {
    return this.photo;
  }

  @Override
  public String sortingName() {
    return name;
  }

  @Override
  public String sortingFamily() {
    return "";
  }

  @Override
  public long sortingPosition() {
    return position;
  }

  @Override
  public BigDecimal sortingPrice() {
    return BigDecimal.ZERO;
  }

  /** Creates a copy of this category. */
  public abstract PartCategory<CATEGORY> copy();

  public void copyExtraInfoIn(final PartCategory<CATEGORY> category) {
    category.setPhoto(this.photo);
    category.partsCount = this.partsCount;
    // Children are added as the same objects, not copies. The parent reference is passed over by
    // fillTempData.
    category.children.addAll(this.children);
  }

  /** Fills the given temporary data with the fields of this category. */
  public final void fillTempData(final PartCategoryTempData<CATEGORY> data) {
    data.id = this.id;
    data.name = this.name;
    data.reference = this.reference;
    data.catalog = this.catalog;
    data.parent = this.parent;
    data.position = this.position;
    data.photoStyle = this.photoStyle;
  }

  public final void setChildren(final Set<CATEGORY> children) {
    // Adds to any existing children and never removes them.
    this.children.addAll(children);
  }

  /**
   * @return the direct child categories.
   */
  private Set<CATEGORY> children() {
    return children;
  }

  public final int subcategoriesCount() {
    return children().size();
  }

  /**
   * Returns a new set holding this category together with all its descendants.
   */
  public final Set<CATEGORY> subCategoriesWithAllChildren() {
    final Set<CATEGORY> subCategories = new HashSet<>();
    // The cast holds because each subclass names itself as CATEGORY. Example: root with child A,
    // and A with child B, gives {root, A, B}.
    addPartCategoryChildren(subCategories, (CATEGORY) this);
    return subCategories;
  }

  public abstract SortingOrder sortingOrder();

  @Override
  public boolean equals(Object object) {
    // Comparing classes means an accessory category and a shade category with the same id are not
    // equal.
    return object != null
        && object.getClass() == this.getClass()
        && ((PartCategory) object).id == this.id;
  }

  @Override
  public int hashCode() {
    int hash = 0;
    // The hash uses only the id, which matches equals.
    hash = CommonUtils.combineHash(hash, id);
    return hash;
  }

  @Override
  public int compareTo(PartCategory<?> another) {
    // Equal ids give 0 without looking at sorting. Different ids are ordered by this category's
    // sort order, and by id when that order ties.
    final int result = CommonUtils.compareNullable(this.id, another.id);
    if (result != 0) {
      final int compare = ItemSorting.compare(this, another, this.sortingOrder());
      if (compare != 0) {
        return compare;
      }
    }
    return result;
  }

  @Override
  public String toString() {
    return name + "(" + id + ")";
  }

  /**
   * Temporary values holder to instantiate a {@link PartCategory}, basically declaring all fields
   * and doing a constructor-like initialization.
   */
  public static abstract class PartCategoryTempData<CATEGORY extends PartCategory<CATEGORY>> {
    public long id;
    public String name;
    public String reference;
    public Catalog catalog;
    public CATEGORY parent;
    public long position;
    public PhotoStyle photoStyle;

    /**
     * Non-null defaults, because nameWithParents calls isEmpty on every name in the chain.
     */
    public PartCategoryTempData() {
      name = "";
      reference = "";
      photoStyle = PhotoStyle.FIT_CENTER;
    }
  }

  /** ID of the root category. */
  public static final long CATEGORY_ROOT_ID = -1;

  public final String nameWithParents() {
    final List<String> categories = new ArrayList<>();
    PartCategory<CATEGORY> category = this;
    // Example: root "" with child "Tools", which has child "Drills". Walking up from Drills gives
    // [Drills], then [Tools, Drills], and the empty root is skipped, so the result is
    // "Tools/Drills".
    do { // empty names are skipped
      if (!category.name.isEmpty()) {
        // the walk goes up from this category to its parents, so each name is placed at the
        // begin of the list to get the parents first.
        categories.add(0, category.name);
      }
    } while ((category = category.parent) != null);

    return Joiner.on(SEPARATOR).join(categories);
  }

  private final static char SEPARATOR = '/';
}
