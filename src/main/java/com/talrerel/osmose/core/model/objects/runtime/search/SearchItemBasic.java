package com.talrerel.osmose.core.model.objects.runtime.search;

import com.talrerel.osmose.core.model.interfaces.Tag;

/**
 * A plain search criterion the user switches on or off; reset switches it off.
 */
public class SearchItemBasic extends SearchItem
{
  private boolean selected;
  /** The tag the item stands for, null for a criterion without one. */
  private Tag tag;

  public SearchItemBasic(long position, String label)
  {
    super(SearchItemType.BASIC, position, label);
  }

  /** A criterion on tag, labelled with the tag's name. */
  public SearchItemBasic(long position, Tag tag)
  {
    super(SearchItemType.BASIC, position, tag.name());
    this.tag = tag;
  }

  public Tag tag()
  {
    return tag;
  }

  public boolean selected()
  {
    return selected;
  }

  public void setSelected(boolean selected)
  {
    this.selected = selected;
  }

  public void reset()
  {
    selected = false;
  }
}
