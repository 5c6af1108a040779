/*
 * Builds the catalog search fields from the flags and labels the server sends in a
 * CatalogSearchConfigurationTemp. One scratch ProductSheetFieldTempData is edited in place and
 * passed to a new ProductSheetField seven times, once for each built-in criterion: name,
 * reference, collection and provider as TEXT/CONTAINS, then X, Y and Z as NUMERIC/MINMAX. Generic
 * fields are taken as built. A summary flag is the OR of every criterion's enabled state, counting
 * the generic fields, and it decides whether the final simple-search field is enabled. All results
 * are final fields, so the object stays fixed once built.
 */
package com.talrerel.osmose.core.model.objects.server;

import com.talrerel.osmose.core.model.enums.fields.FieldSearchType;
import com.talrerel.osmose.core.model.enums.fields.FieldType;
import com.talrerel.osmose.core.model.enums.furniture.SearchField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>Catalog search configuration object: stores the data about the catalog search. This data comes from the server.<br/>
 *
 */
final public class CatalogSearchConfiguration implements Serializable {
    /**
     * True when at least one built-in or generic criterion is enabled; it also sets the search
     * type of simpleSearch.
     */
    private final boolean isSearchEnabled;

    /* ----------------------------------------  Fields ------------------------------------------------------------- */
    public final ProductSheetField nameItem;
    /**
     * Field ids and positions run upward from -7 for nameItem, so referenceItem gets -6 and zItem
     * gets -1.
     */
    public final ProductSheetField referenceItem;
    public final ProductSheetField collectionItem;
    public final ProductSheetField providerItem;
    /**
     * The X, Y and Z fields are NUMERIC and use MINMAX when enabled, so each one searches a range,
     * not a substring.
     */
    public final ProductSheetField xItem;
    public final ProductSheetField yItem;
    public final ProductSheetField zItem;
    /**
     * Points to the same list as the temp data; it is not copied, so later changes to that list
     * show here.
     */
    public final List<ProductSheetField> genericItems;
    /**
     * Built last with id and position 0. It is enabled only when some other criterion is enabled.
     */
    public final ProductSheetField simpleSearch;

    @SuppressWarnings("PointlessBitwiseExpression")
    public CatalogSearchConfiguration(CatalogSearchConfigurationTemp data) {
        // Collects the enabled state of each criterion as the fields are built, and is copied to
        // the final field at the end.
        boolean isSearchEnabled = false;
        ProductSheetField.ProductSheetFieldTempData dataProxy = new ProductSheetField.ProductSheetFieldTempData();
        dataProxy.type = FieldType.TEXT;
        dataProxy.name = "";
        dataProxy.icon = null;
        dataProxy.units = null;

        // A disabled flag maps to FieldSearchType.DISABLED, which adds nothing to isSearchEnabled.
        dataProxy.searchType = data.nameSearchEnabled ? FieldSearchType.CONTAINS : FieldSearchType.DISABLED;
        dataProxy.searchName = data.nameSearchName;
        // Negative ids keep these built-in fields apart from the server's generic ones; later
        // fields get their ids by incrementing from here.
        dataProxy.id = -7;
        dataProxy.position = -7;
        dataProxy.predefinedSearchField = SearchField.NAME;
        isSearchEnabled |= dataProxy.searchType.isEnabled() ? true : false;
        nameItem = new ProductSheetField(dataProxy);

        // Only searchType, searchName, id, position and predefinedSearchField change for each
        // field, so type, name, icon and units carry over from the earlier setup.
        dataProxy.searchType = data.referenceSearchEnabled ? FieldSearchType.CONTAINS : FieldSearchType.DISABLED;
        dataProxy.searchName = data.referenceSearchName;
        dataProxy.id++;
        dataProxy.position++;
        dataProxy.predefinedSearchField = SearchField.REFERENCE;
        isSearchEnabled |= dataProxy.searchType.isEnabled() ? true : false;
        referenceItem = new ProductSheetField(dataProxy);

        dataProxy.searchType = data.collectionSearchEnabled ? FieldSearchType.CONTAINS : FieldSearchType.DISABLED;
        dataProxy.searchName = data.collectionSearchName;
        dataProxy.id++;
        dataProxy.position++;
        dataProxy.predefinedSearchField = SearchField.COLLECTION;
        isSearchEnabled |= dataProxy.searchType.isEnabled() ? true : false;
        collectionItem = new ProductSheetField(dataProxy);

        dataProxy.searchType = data.providerSearchEnabled ? FieldSearchType.CONTAINS : FieldSearchType.DISABLED;
        dataProxy.searchName = data.providerSearchName;
        dataProxy.id++;
        dataProxy.position++;
        dataProxy.predefinedSearchField = SearchField.PROVIDER;
        isSearchEnabled |= dataProxy.searchType.isEnabled() ? true : false;
        providerItem = new ProductSheetField(dataProxy);

        // From here the type is NUMERIC; Y and Z keep it because only the search settings change
        // between them.
        dataProxy.id++;
        dataProxy.type = FieldType.NUMERIC;
        dataProxy.position++;
        dataProxy.searchType = data.xSearchEnabled ? FieldSearchType.MINMAX : FieldSearchType.DISABLED;
        dataProxy.searchName = data.xSearchName;
        dataProxy.predefinedSearchField = SearchField.DIMENSION_X;
        isSearchEnabled |= dataProxy.searchType.isEnabled() ? true : false;
        xItem = new ProductSheetField(dataProxy);

        dataProxy.searchType = data.ySearchEnabled ? FieldSearchType.MINMAX : FieldSearchType.DISABLED;
        dataProxy.searchName = data.ySearchName;
        dataProxy.id++;
        dataProxy.position++;
        dataProxy.predefinedSearchField = SearchField.DIMENSION_Y;
        isSearchEnabled |= dataProxy.searchType.isEnabled() ? true : false;
        yItem = new ProductSheetField(dataProxy);

        dataProxy.searchType = data.zSearchEnabled ? FieldSearchType.MINMAX : FieldSearchType.DISABLED;
        dataProxy.searchName = data.zSearchName;
        dataProxy.id++;
        dataProxy.position++;
        dataProxy.predefinedSearchField = SearchField.DIMENSION_Z;
        isSearchEnabled |= dataProxy.searchType.isEnabled() ? true : false;
        zItem = new ProductSheetField(dataProxy);

        // An empty list leaves the loop below doing nothing, so only the built-in flags count.
        genericItems = data.genericItems;
        for (ProductSheetField f : genericItems) {
            isSearchEnabled |= f.searchType().isEnabled() ? true : false;
        }

        // The type goes back to TEXT because the scratch object still holds NUMERIC from the
        // dimension fields.
        dataProxy.type = FieldType.TEXT;
        // Example: if only ySearchEnabled is true, isSearchEnabled is true by now and simple
        // search becomes CONTAINS; with every flag false it is DISABLED.
        dataProxy.searchType = isSearchEnabled ? FieldSearchType.CONTAINS : FieldSearchType.DISABLED;
        // The simple search has no label of its own, unlike the other criteria.
        dataProxy.searchName = null;
        dataProxy.id++;
        dataProxy.position++;
        dataProxy.predefinedSearchField = SearchField.SIMPLE_SEARCH;
        simpleSearch = new ProductSheetField(dataProxy);

        this.isSearchEnabled = isSearchEnabled;
    }

    /* ------------------------------------------- Getters/Setters ---------------------------------------------------- */
    public boolean isSearchEnabled() {
        return isSearchEnabled;
    }

    /* -------------------------------------------- Temp Data Object  ------------------------------------------------ */
    public static final class CatalogSearchConfigurationTemp {
        /* --------------------------------------- Fields  ---------------------------------------------------------- */
        public boolean nameSearchEnabled;
        public String nameSearchName;
        public boolean referenceSearchEnabled;
        public String referenceSearchName;
        public boolean collectionSearchEnabled;
        public String collectionSearchName;
        public boolean providerSearchEnabled;
        public String providerSearchName;
        public boolean xSearchEnabled;
        public String xSearchName;
        public boolean ySearchEnabled;
        public String ySearchName;
        public boolean zSearchEnabled;
        public String zSearchName;
        /**
         * Starts as an empty list, so a payload with no generic fields still gives a list that can
         * be looped over.
         */
        public List<ProductSheetField> genericItems = new ArrayList<>();

    }
}
