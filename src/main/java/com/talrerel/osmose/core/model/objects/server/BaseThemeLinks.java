package com.talrerel.osmose.core.model.objects.server;

import java.io.Serializable;
import java.util.List;

/**
 * A link of a theme: the catalog item the theme puts on one of the targets of its container.
 */
public abstract class BaseThemeLinks implements Serializable {
  private final long id;
  private final long themeId;
  private final long targetId;
  private final long itemId;
  private final boolean hasIncrementalAnchorId;
  private final String itemReference;
  private final List<String> itemCategories;
  private final String itemFamily;

  protected BaseThemeLinks(final BaseThemeLinksTempData temp) {
    id = temp.id;
    themeId = temp.themeId;
    targetId = temp.targetId;
    itemId = temp.itemId;
    hasIncrementalAnchorId = temp.hasIncrementalAnchorId;
    itemReference = temp.itemReference;
    itemCategories = temp.itemCategories;
    itemFamily = temp.itemFamily;
  }

  public final long id() {
    return id;
  }

  public final long themeId() {
    return themeId;
  }

  /** The target the item is put on. */
  public final long targetId() {
    return targetId;
  }

  /** Catalog id of the linked item. */
  public final long itemId() {
    return itemId;
  }

  public final boolean hasIncrementalAnchorId() {
    return hasIncrementalAnchorId;
  }

  /** Raw reference of the linked item. */
  public final String itemReference() {
    return itemReference;
  }

  public final List<String> itemCategories() {
    return itemCategories;
  }

  /** Family of the linked item, or null if it has none. */
  public final String itemFamily() {
    return itemFamily;
  }

  @Override
  public boolean equals(final Object o) {
    return o != null && o.getClass() == getClass() && ((BaseThemeLinks) o).id == id;
  }

  @Override
  public int hashCode() {
    return (int) id;
  }

  /** Mutable holder gathering the field values before a link is built. */
  public abstract static class BaseThemeLinksTempData {
    public long id;
    public long themeId;
    public long targetId;
    public long itemId;
    public boolean hasIncrementalAnchorId;
    public String itemReference = "";
    public List<String> itemCategories;
    public String itemFamily;
  }
}
