/*
 * Holds every field of a search and tracks which ones currently have values, split by whether they
 * carry a predefined value. Fields come in through add or saveValue. saveValue parses raw strings
 * into the field, then moves the field into or out of the activated sets.
 */
package com.talrerel.osmose.core.model.objects.runtime.search.generic;

import app.text.normalize.CommonUtils;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public abstract class Search<FIELD extends Field>
  implements Serializable
{
  private final Set<FIELD> activatedGenericFields = new HashSet();
  private final Set<FIELD> activatedPredefinedFields = new HashSet();
  private final HashSet<FIELD> allFields = new HashSet();
  
  /**
   * An empty string clears the value instead of storing blank text.
   */
  private String optString(String value)
  {
    return value.isEmpty() ? null : value;
  }
  
  /**
   * An empty string means no bound; any other text must be valid for BigDecimal, or
   * NumberFormatException is thrown. For example, "12.5" gives 12.5.
   */
  private BigDecimal optNumber(String value) {
    return value.isEmpty() ? null : new BigDecimal(value);
  }
  
  public final Set<FIELD> activatedGenericFields()
  {
    return activatedGenericFields;
  }
  
  public final Set<FIELD> activatedPredefinedFields()
  {
    return activatedPredefinedFields;
  }
  
  public final void add(FIELD field)
  {
    // Every field is recorded, active or not; adding an equal field again keeps the instance
    // already stored.
    allFields.add(field);
    if (field.isSearchActivated()) {
      if (field.predefined != null) {
        activatedPredefinedFields.add(field);
      } else {
        activatedGenericFields.add(field);
      }
    }
  }
  
  public final void addAll(Collection<? extends FIELD> collection)
  {
    for (FIELD f : collection) {
      add(f);
    }
  }
  
  public final HashSet<FIELD> allFields() {
    return allFields;
  }
  
  public final boolean isActivated()
  {
    return (!activatedGenericFields.isEmpty()) || (!activatedPredefinedFields.isEmpty());
  }
  
  /**
   * Clears each field's entered values before dropping it, so field objects still held elsewhere
   * also come back empty.
   */
  public final void reset()
  {
    activatedGenericFields.clear();
    activatedPredefinedFields.clear();
    for (FIELD field : allFields) {
      field.reset();
    }
    allFields.clear();
  }
  
  /**
   * CONTAINS takes exactly one string and MINMAX two, min then max. For example, saveValue(f, "",
   * "10") on a numeric range sets min to null and max to 10, and the field is still active.
   */
  public final void saveValue(FIELD field, String... values)
  {
    switch (field.searchType) {
    case CONTAINS: 
      if (values.length != 1) {
        throw new IllegalArgumentException("Expected 1 value, found " + values.length + " for " + field.searchType);
      }
      switch (field.type) {
      case TEXT: 
        field.textMainValue = optString(values[0]);
        break;
      case NUMERIC: 
        field.numericMainValue = optNumber(values[0]);
      }
      break;
    case MINMAX: 
      if (values.length != 2) {
        throw new IllegalArgumentException("Expected 2 value, found " + values.length + " for " + field.searchType);
      }
      switch (field.type) {
      case TEXT: 
        field.textMinValue = optString(values[0]);
        field.textMaxValue = optString(values[1]);
        break;
      case NUMERIC: 
        field.numericMinValue = optNumber(values[0]);
        field.numericMaxValue = optNumber(values[1]);
      }
      break;
    case DISABLED: 
      throw new IllegalArgumentException("Cannot save value of disabled field !");
    default: 
      throw new IllegalArgumentException("Unsupported search type : " + field.searchType);
    }
    // add also registers the field in allFields, so saving a value on a field not yet added makes
    // it part of the search. Clearing every value takes the field out of both activated sets.
    if (field.isSearchActivated()) {
      add(field);
    } else {
      activatedGenericFields.remove(field);
      activatedPredefinedFields.remove(field);
    }
  }
  
  public final int stateHashCode()
  {
    // Sorting by Field's compareTo makes the combined hash follow that order instead of HashSet
    // iteration order.
    ArrayList<FIELD> fieldsCopy = new ArrayList(allFields);
    Collections.sort(fieldsCopy);
    
    int hash = 0;
    for (Field f : fieldsCopy) {
      hash = CommonUtils.combineHash(hash, f.stateHashCode());
    }
    return hash;
  }
}
