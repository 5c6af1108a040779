package com.talrerel.osmose.core.model.objects.runtime.search;

/**
 * A plain search criterion the user switches on or off; reset switches it off.
 */
public class SearchItemBasic extends SearchItem
{
  private boolean selected;

  public SearchItemBasic(long position, String label)
  {
    super(SearchItemType.BASIC, position, label);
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
