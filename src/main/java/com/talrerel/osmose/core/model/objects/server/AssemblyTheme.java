/*
 * Binds the generic theme base to accessories: it reports the accessory model type, files itself
 * under the assembly-theme fileable type with its id, and takes its sort order from the item
 * sorting's assembly-theme setting.
 */
package com.talrerel.osmose.core.model.objects.server;

import com.talrerel.osmose.core.model.enums.SortingOrder;
import com.talrerel.osmose.core.model.enums.documents.FileableType;
import com.talrerel.osmose.core.model.enums.enums_3d.ModelType;
import com.talrerel.osmose.core.model.objects.runtime.ItemSorting;

import app.text.normalize.Pair;

/**
 * Accessory theme of an assembly; its copy goes through fillTempData and copyExtraInfoIn so base
 * fields and extra info both carry over.
 */
public class AssemblyTheme extends BaseTheme<AssemblyThemeLink> {

    public AssemblyTheme(final AssemblyThemeTempData data) {
        super(data);
    }

    @Override
    public ModelType associatedPartType() {
        return ModelType.accessory;
    }

    @Override
    public Pair<String, Long> getFileableInfo() {
        return new Pair<>(FileableType.FILEABLE_TYPE_ASSEMBLY_THEME, id());
    }

    @Override
    public final AssemblyTheme copy() {
        final AssemblyThemeTempData data = new AssemblyThemeTempData();
        // The order matters: the base fields must be in data before the constructor reads them,
        // while the extra info can only be copied once the new object exists.
        fillTempData(data);
        final AssemblyTheme copy = new AssemblyTheme(data);
        copyExtraInfoIn(copy);
        return copy;
    }

    @Override
    public SortingOrder sortingOrder(final ItemSorting itemSorting) {
        return itemSorting.assemblyThemes;
    }

    /**
     * Adds no fields to the base holder; its type is what this constructor accepts.
     */
    public static class AssemblyThemeTempData extends BaseTheme.BaseThemeTempData {}
}
