/*
 * Tests a generic field search built from a catalogue search configuration. setUp enables the name
 * and x searches and adds one generic text field. It wraps the name, x, reference and generic
 * items each in a CatalogField and adds all four to one Search. The tests save values through
 * Search.saveValue, then check which fields count as activated and how reset and cleared values
 * differ. They also check the value counts saveValue accepts for each search type, and how search
 * types are read from strings.
 */
package com.talrerel.osmose.core.model.objects.runtime.search.generic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.talrerel.osmose.core.model.enums.fields.FieldSearchType;
import com.talrerel.osmose.core.model.enums.fields.FieldType;
import com.talrerel.osmose.core.model.enums.furniture.SearchField;
import com.talrerel.osmose.core.model.objects.server.CatalogSearchConfiguration;
import com.talrerel.osmose.core.model.objects.server.ProductSheetField;

import java.math.BigDecimal;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;

/**
 * A catalogue search on fields: the catalogue's search configuration gives the fields, the search
 * keeps the values typed in them and which fields take part in the search.
 */
public class SearchTest {

  /** A search field made from a product sheet field of the catalogue. */
  private static final class CatalogField extends Field<SearchField> {
    CatalogField(final ProductSheetField field) {
      // Only the sheet field's type, search type and predefined search field reach the search; the
      // two remaining constructor arguments stay null for every field built here.
      super(field.type(), field.searchType(), field.predefinedSearchField(), null, null);
    }

    @Override
    public int compareTo(final Field<SearchField> another) {
      // Ordering comes only from the inherited comparison of predefined data; nothing else about
      // the field takes part.
      return comparePredefinedData(another);
    }
  }

  private CatalogSearchConfiguration configuration;
  private Search<CatalogField> search;
  private CatalogField name;
  private CatalogField width;
  private CatalogField reference;
  private CatalogField material;

  @Before
  public void setUp() {
    final CatalogSearchConfiguration.CatalogSearchConfigurationTemp data =
        new CatalogSearchConfiguration.CatalogSearchConfigurationTemp();
    // Only the name and x searches are switched on; the reference search is left off, which
    // searchOnFields checks comes back as DISABLED.
    data.nameSearchEnabled = true;
    data.xSearchEnabled = true;
    final ProductSheetField.ProductSheetFieldTempData materialData =
        new ProductSheetField.ProductSheetFieldTempData();
    materialData.id = 3;
    materialData.name = "Material";
    materialData.type = FieldType.TEXT;
    // CONTAINS takes a single value, so the material field accepts saveValue with one string, as
    // the name field does.
    materialData.searchType = FieldSearchType.CONTAINS;
    // The only generic item, read back below as genericItems.get(0).
    data.genericItems.add(new ProductSheetField(materialData));
    configuration = new CatalogSearchConfiguration(data);

    name = new CatalogField(configuration.nameItem);
    width = new CatalogField(configuration.xItem);
    reference = new CatalogField(configuration.referenceItem);
    material = new CatalogField(configuration.genericItems.get(0));
    // The empty body makes an anonymous subclass with no overridden behaviour, giving a concrete
    // Search over CatalogField.
    search = new Search<CatalogField>() {};
    search.add(name);
    search.add(width);
    search.add(reference);
    // The disabled reference field is added too, so allFields holds four fields until reset.
    search.add(material);
  }

  @Test
  public void searchOnFields() {
    assertTrue(configuration.isSearchEnabled());
    assertEquals(FieldSearchType.CONTAINS, configuration.simpleSearch.searchType());
    assertEquals(FieldSearchType.MINMAX, configuration.xItem.searchType());
    // The x item is numeric with a MINMAX search even though setUp set neither, only
    // xSearchEnabled.
    assertEquals(FieldType.NUMERIC, configuration.xItem.type());
    assertEquals(FieldSearchType.DISABLED, configuration.referenceItem.searchType());
    assertFalse(search.isActivated());

    // Taken before any value is saved, so the later inequality shows that saved values change the
    // state hash.
    final int emptyState = search.stateHashCode();
    search.saveValue(name, "sofa");
    // MINMAX takes a minimum and a maximum: "180" becomes the BigDecimal minimum, and the empty
    // maximum leaves numericMaxValue null.
    search.saveValue(width, "180", "");
    search.saveValue(material, "linen");

    assertTrue(search.isActivated());
    assertEquals("sofa", name.textMainValue);
    assertEquals(new BigDecimal("180"), width.numericMinValue);
    assertNull(width.numericMaxValue);
    // Material is generic, so it is reported apart from the predefined name and width fields;
    // reference has no value and is in neither set.
    assertEquals(setOf(name, width), search.activatedPredefinedFields());
    assertEquals(Collections.singleton(material), search.activatedGenericFields());
    assertNotEquals(emptyState, search.stateHashCode());

    search.reset();
    assertFalse(search.isActivated());
    // Unlike clearing each value (next test), reset also empties the field list.
    assertTrue(search.allFields().isEmpty());
    assertNull(name.textMainValue);
    assertNull(width.numericMinValue);
  }

  @Test
  public void clearedValuesTakeTheFieldOutOfTheSearch() {
    search.saveValue(name, "sofa");
    search.saveValue(width, "", "220");
    // An empty string clears the name, so only width, with its maximum of 220, stays activated.
    search.saveValue(name, "");
    assertEquals(Collections.singleton(width), search.activatedPredefinedFields());

    search.saveValue(width, "", "");
    assertFalse(search.isActivated());
    // The fields stay in the search, ready for new values.
    assertEquals(4, search.allFields().size());
  }

  @Test
  public void valuesMustFitTheSearchType() {
    // A CONTAINS field given two values, a MINMAX field given one, a non-numeric bound and any
    // value on a DISABLED field are all refused.
    assertThrows(IllegalArgumentException.class, () -> search.saveValue(name, "a", "b"));
    assertThrows(IllegalArgumentException.class, () -> search.saveValue(width, "100"));
    assertThrows(NumberFormatException.class, () -> search.saveValue(width, "wide", ""));
    assertThrows(IllegalArgumentException.class, () -> search.saveValue(reference, "REF"));
    assertFalse(search.isActivated());
  }

  @Test
  public void noSearchWithoutAnEnabledField() {
    // An empty configuration enables nothing, so the simple search falls back to DISABLED and a
    // field built on it is never activated.
    final CatalogSearchConfiguration none = new CatalogSearchConfiguration(
        new CatalogSearchConfiguration.CatalogSearchConfigurationTemp());
    assertFalse(none.isSearchEnabled());
    assertEquals(FieldSearchType.DISABLED, none.simpleSearch.searchType());
    assertFalse(new CatalogField(none.simpleSearch).isSearchActivated());
  }

  @Test
  public void searchTypesFromTheServer() {
    // Server values are matched loosely: "MIN_MAX" gives MINMAX and lower-case "contains" gives
    // CONTAINS; an unknown value or null throws.
    assertEquals(FieldSearchType.MINMAX, FieldSearchType.safeFromValue("MIN_MAX"));
    assertEquals(FieldSearchType.CONTAINS, FieldSearchType.safeFromValue("contains"));
    assertFalse(FieldSearchType.DISABLED.isEnabled());
    assertThrows(IllegalArgumentException.class, () -> FieldSearchType.safeFromValue("exact"));
    assertThrows(IllegalArgumentException.class, () -> FieldType.safeFromValue(null));
  }

  @SafeVarargs
  private static <T> java.util.Set<T> setOf(final T... items) {
    return new java.util.HashSet<>(java.util.Arrays.asList(items));
  }
}
