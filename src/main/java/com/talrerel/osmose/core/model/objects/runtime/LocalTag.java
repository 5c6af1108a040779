package com.talrerel.osmose.core.model.objects.runtime;

import com.talrerel.osmose.core.model.interfaces.Tag;

import app.text.normalize.CommonUtils;

/**
 * A tag made on the device (a project's customer or seller), stored in the local_tag table with
 * its name and category. Equality uses name and category only, never the id, so a tag typed again
 * matches the stored one.
 */
public class LocalTag implements Tag {

  /** The categories a project tag may have, with the value stored in the category column. */
  public enum ProjectTagCategory {
    CUSTOMER_NAME("customer_name"),
    USER_LOGIN("user_login");

    public final String dbValue;

    ProjectTagCategory(final String dbValue) {
      this.dbValue = dbValue;
    }

    /** Null for a category no project tag uses. */
    public static ProjectTagCategory fromValue(final String dbValue) {
      for (final ProjectTagCategory category : values()) {
        if (category.dbValue.equals(dbValue)) {
          return category;
        }
      }
      return null;
    }
  }

  private long id;
  private final String name;
  private final String category;

  public LocalTag(final long id, final String name, final String category) {
    this.id = id;
    this.name = name;
    this.category = category;
  }

  /** A tag not stored yet: its id is -1 until the store gives one. */
  public LocalTag(final String name, final String category) {
    this(-1L, name, category);
  }

  @Override
  public long id() {
    return id;
  }

  public void setId(final long id) {
    this.id = id;
  }

  @Override
  public String name() {
    return name;
  }

  public String category() {
    return category;
  }

  public boolean isOfCategory(final ProjectTagCategory projectCategory) {
    return projectCategory.dbValue.equals(category);
  }

  public LocalTag copy() {
    return new LocalTag(id, name, category);
  }

  @Override
  public boolean equals(final Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    final LocalTag other = (LocalTag) o;
    return CommonUtils.equalsNullable(name, other.name)
        && CommonUtils.equalsNullable(category, other.category);
  }

  @Override
  public int hashCode() {
    int hash = 0;
    hash = CommonUtils.combineHash(hash, name);
    hash = CommonUtils.combineHash(hash, category);
    return hash;
  }

  @Override
  public String toString() {
    return category + "/" + name;
  }
}
