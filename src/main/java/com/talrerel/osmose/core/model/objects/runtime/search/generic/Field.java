/*
 * A search criterion on one field. It has a fixed description (value type, search mode, optional
 * predefined enum value and allowed range) and mutable text or numeric values entered for the
 * search. Search writes the entered values into the public fields and asks isSearchActivated
 * whether any is set. equals and hashCode cover only the description, while stateHashCode covers
 * the entered values, so a field keeps its identity in hash sets while its values change.
 */
package com.talrerel.osmose.core.model.objects.runtime.search.generic;

import com.talrerel.osmose.core.model.enums.fields.FieldSearchType;
import com.talrerel.osmose.core.model.enums.fields.FieldType;

import app.text.normalize.CommonUtils;

import java.io.Serializable;
import java.math.BigDecimal;

public abstract class Field<PREDEFINED extends Enum>
  implements Comparable<Field<PREDEFINED>>, Serializable
{
  public final FieldType type;
  public final FieldSearchType searchType;
  public final PREDEFINED predefined;
  public final BigDecimal minAvailableValue;
  public final BigDecimal maxAvailableValue;
  public String textMainValue;
  public String textMinValue;
  public String textMaxValue;
  public BigDecimal numericMainValue;
  public BigDecimal numericMinValue;
  public BigDecimal numericMaxValue;
  
  public Field(FieldType type, FieldSearchType searchType, PREDEFINED predefined, BigDecimal min, BigDecimal max)
  {
    this.type = type;
    this.searchType = searchType;
    this.predefined = predefined;
    minAvailableValue = min;
    maxAvailableValue = max;
  }
  
  public final int comparePredefinedData(Field<PREDEFINED> another)
  {
    // Orders first by whether each field has a predefined value, passing the two presence flags to
    // compareNullable. Only when both have one are their enum ordinals compared, for example
    // ordinal 1 before ordinal 3; two fields without one compare as 0.
    int result = CommonUtils.compareNullable(predefined != null, another.predefined != null);
    if ((result == 0) && (predefined != null)) {
      result = CommonUtils.compareValues(predefined.ordinal(), another.predefined.ordinal());
    }
    return result;
  }
  
  public boolean equals(Object object)
  {
    // Requires the exact same class, not instanceof. The allowed range and the entered values play
    // no part in equality.
    if ((object == null) || (object.getClass() != getClass())) {
      return false;
    }
    Field<?> another = (Field)object;
    
    if (!CommonUtils.equalsNullable(type, another.type)) {
      return false;
    }
    if (!CommonUtils.equalsNullable(searchType, another.searchType)) {
      return false;
    }
    if (!CommonUtils.equalsNullable(predefined, another.predefined)) {
      return false;
    }
    return true;
  }
  
  public int hashCode()
  {
    int hash = 0;
    hash = CommonUtils.combineHash(hash, type);
    hash = CommonUtils.combineHash(hash, searchType);
    hash = CommonUtils.combineHash(hash, predefined);
    return hash;
  }
  
  /**
   * CONTAINS checks the main value and MINMAX checks either bound, so a range with only a minimum
   * counts as active. A field type other than TEXT or NUMERIC throws.
   */
  public final boolean isSearchActivated()
  {
    switch (searchType) {
    case DISABLED: 
      return false;
    case CONTAINS: 
      switch (type) {
      case TEXT: 
        return textMainValue != null;
      case NUMERIC: 
        return numericMainValue != null;
      }
      throw new IllegalArgumentException("Unsupported type : " + type);
    case MINMAX: 
      switch (type) {
      case TEXT: 
        return (textMinValue != null) || (textMaxValue != null);
      case NUMERIC: 
        return (numericMinValue != null) || (numericMaxValue != null);
      }
      throw new IllegalArgumentException("Unsupported type : " + type);
    default: 
      throw new IllegalArgumentException("Unsupported search type : " + searchType);
    }
  }
  
  /**
   * Clears only the entered values; the description fields are final and stay unchanged.
   */
  public final void reset()
  {
    numericMainValue = null;
    numericMinValue = null;
    numericMaxValue = null;
    textMainValue = null;
    textMinValue = null;
    textMaxValue = null;
  }
  
  /**
   * Combines the six entered values in a fixed order. Search folds these per-field hashes together
   * after sorting the fields.
   */
  public final int stateHashCode()
  {
    int hash = 0;
    hash = CommonUtils.combineHash(hash, numericMainValue);
    hash = CommonUtils.combineHash(hash, numericMaxValue);
    hash = CommonUtils.combineHash(hash, numericMinValue);
    hash = CommonUtils.combineHash(hash, textMainValue);
    hash = CommonUtils.combineHash(hash, textMaxValue);
    hash = CommonUtils.combineHash(hash, textMinValue);
    return hash;
  }
}
