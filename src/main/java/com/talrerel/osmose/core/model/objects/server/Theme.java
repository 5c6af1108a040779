/*
 * Shade-part theme built on BaseTheme: it reports ModelType.shade, files itself as "theme" with
 * its id, and sorts by the dressingThemes order of the given ItemSorting. copy fills fresh temp
 * data from this theme, builds a new Theme from it, then copies the extra information onto that
 * copy.
 */
package com.talrerel.osmose.core.model.objects.server;

import com.talrerel.osmose.core.model.enums.SortingOrder;
import com.talrerel.osmose.core.model.enums.enums_3d.ModelType;
import com.talrerel.osmose.core.model.objects.runtime.ItemSorting;

import app.text.normalize.Pair;

public class Theme extends BaseTheme<ThemeLink> {

    public Theme(final ThemeTempData data) {
        super(data);
    }

    @Override
    public ModelType associatedPartType() {
        return ModelType.shade;
    }

    @Override
    public Pair<String, Long> getFileableInfo() {
        return new Pair<>("theme", id());
    }

    @Override
    public final Theme copy() {
        final Theme.ThemeTempData data = new Theme.ThemeTempData();
        fillTempData(data);
        final Theme copy = new Theme(data);
        copyExtraInfoIn(copy);
        return copy;
    }

    @Override
    public SortingOrder sortingOrder(final ItemSorting itemSorting) {
        return itemSorting.dressingThemes;
    }

    public static class ThemeTempData extends BaseTheme.BaseThemeTempData {}
}
