/*
 * Shade kind of part category. Its file info key is "shadecategory". Its photo style is built from
 * the catalog's shade styles, and its sort order comes from the catalog and is cached. copy
 * rebuilds the category through its temp data.
 */
package com.talrerel.osmose.core.model.objects.server.parts.categories;

import com.talrerel.osmose.core.model.enums.SortingOrder;

import app.text.normalize.Pair;
import app.text.normalize.PhotoStyle;

public class ShadeCategory extends PartCategory<ShadeCategory> {

  public ShadeCategory(ShadeCategoryTempData data) {
    super(data);
  }

  @Override
  public Pair<String, Long> getFileableInfo() {
    return new Pair<>("shadecategory", id);
  }

  @Override
  public PhotoStyle photoStyle(final boolean featured) {
    // Featured use takes the catalog's shades style, otherwise the shade categories style.
    // PhotoStyle.from combines that choice with this category's own style.
    return PhotoStyle.from(
        featured ? catalog.shadesPhotoStyle() : catalog.shadeCategoriesPhotoStyle(), photoStyle);
  }

  @Override
  public SortingOrder sortingOrder() {
    // The catalog is asked on each call until it gives a non-null order. Only a non-null result is
    // cached. While nothing is cached, NAME_ASC is returned.
    if (cachedSorting == null) {
      cachedSorting = catalog.sorting().shadeCategories;
    }
    return cachedSorting == null ? SortingOrder.NAME_ASC : cachedSorting;
  }

  @Override
  public ShadeCategory copy() {
    final ShadeCategoryTempData tempData = new ShadeCategoryTempData();
    fillTempData(tempData);
    final ShadeCategory copy = new ShadeCategory(tempData);
    // The copy shares this category's photo and its child objects.
    copyExtraInfoIn(copy);
    return copy;
  }

  public static class ShadeCategoryTempData
      extends PartCategory.PartCategoryTempData<ShadeCategory> {}
}
