/*
 * Accessory kind of part category. Its file info key is "accessorycategory". Its photo style is
 * built from the catalog's accessory styles, and its sort order comes from the catalog and is
 * cached. copy rebuilds the category through its temp data.
 */
package com.talrerel.osmose.core.model.objects.server.parts.categories;

import com.talrerel.osmose.core.model.enums.SortingOrder;

import app.text.normalize.Pair;
import app.text.normalize.PhotoStyle;

public class AccessoryCategory extends PartCategory<AccessoryCategory> {

  public AccessoryCategory(AccessoryCategory.AccessoryCategoryTempData data) {
    super(data);
  }

  @Override
  public Pair<String, Long> getFileableInfo() {
    return new Pair<>("accessorycategory", id);
  }

  @Override
  public PhotoStyle photoStyle(final boolean featured) {
    // Featured use takes the catalog's accessories style, otherwise the accessory categories
    // style. PhotoStyle.from combines that choice with this category's own style.
    return PhotoStyle.from(
        featured ? catalog.accessoriesPhotoStyle() : catalog.accessoryCategoriesPhotoStyle(),
        photoStyle);
  }

  @Override
  public SortingOrder sortingOrder() {
    // The catalog is asked on each call until it gives a non-null order. Only a non-null result is
    // cached. While nothing is cached, NAME_ASC is returned.
    if (cachedSorting == null) {
      cachedSorting = catalog.sorting().accessoryCategories;
    }
    return cachedSorting == null ? SortingOrder.NAME_ASC : cachedSorting;
  }

  @Override
  public AccessoryCategory copy() {
    final AccessoryCategoryTempData tempData = new AccessoryCategoryTempData();
    fillTempData(tempData);
    final AccessoryCategory copy = new AccessoryCategory(tempData);
    // The copy shares this category's photo and its child objects.
    copyExtraInfoIn(copy);
    return copy;
  }

  public static class AccessoryCategoryTempData
      extends PartCategory.PartCategoryTempData<AccessoryCategory> {}
}
