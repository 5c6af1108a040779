/*
 * Base for entries of a search list, kept in order by position. equals and hashCode use only type
 * and position, so two items with different labels but the same type and position are equal.
 * compareTo uses position alone, so items of different types at the same position compare as 0
 * without being equal.
 */
package com.talrerel.osmose.core.model.objects.runtime.search;

import app.text.normalize.CommonUtils;

import java.io.Serializable;

public abstract class SearchItem
  implements Serializable, Comparable<SearchItem>
{
  private final SearchItemType type;
  private final String label;
  public final long position;
  
  public SearchItem(SearchItemType type, long position, String label)
  {
    this.type = type;
    this.label = label;
    this.position = position;
  }
  
  public boolean equals(Object o)
  {
    if ((o == null) || (!(o instanceof SearchItem))) {
      return false;
    }
    SearchItem item = (SearchItem)o;
    
    if (!type().equals(item.type())) {
      return false;
    }
    if (position != item.position) {
      return false;
    }
    return true;
  }
  
  public int hashCode()
  {
    int hash = 0;
    hash = CommonUtils.combineHash(hash, type);
    hash = CommonUtils.combineHash(hash, position);
    return hash;
  }
  
  public abstract void reset();
  
  public enum SearchItemType
  {
    BASIC,  MULTIPLE,  MULTIPLE_SUBITEM,  SEPARATOR,  STRING;
  }
  
  public String label()
  {
    return label;
  }
  
  public SearchItem.SearchItemType type()
  {
    return type;
  }
  
  /**
   * Long comparison avoids the overflow that subtracting two positions could cause.
   */
  public int compareTo(SearchItem another)
  {
    return Long.valueOf(position).compareTo(Long.valueOf(another.position));
  }
}
