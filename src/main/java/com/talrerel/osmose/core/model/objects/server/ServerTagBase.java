package com.talrerel.osmose.core.model.objects.server;

import java.io.Serializable;

/**
 * A tag of the catalog as listed: a single tag ({@link ServerTag}) or the group of tags sharing a
 * category ({@link ServerTag.ServerTags}).
 */
public abstract class ServerTagBase implements Serializable, Comparable<ServerTagBase> {

  /** SIMPLE: a single tag; CATEGORIZED: a group of tags of one category. */
  public enum ServerTagType {
    SIMPLE,
    CATEGORIZED
  }

  private final Catalog catalog;
  private final ServerTagType type;

  protected ServerTagBase(final Catalog catalog, final ServerTagType type) {
    this.catalog = catalog;
    this.type = type;
  }

  public final Catalog catalog() {
    return catalog;
  }

  public final ServerTagType type() {
    return type;
  }

  /** Hash of the fields that tell two tags of the same class apart. */
  public abstract int hashCodeInternal();

  /** Orders tags once their positions tie; decides between a single tag and a group. */
  public abstract int simpleCompareTo(ServerTagBase another);

  public abstract String sortingFamily();

  public abstract String sortingName();

  public abstract long sortingPosition();

  /** Same class and same internal hash. */
  @Override
  public final boolean equals(final Object o) {
    return o != null && o.getClass() == getClass() && ((ServerTagBase) o).hashCodeInternal() == hashCodeInternal();
  }

  @Override
  public final int hashCode() {
    return hashCodeInternal();
  }

  /** By position first, then by {@link #simpleCompareTo(ServerTagBase)}. */
  @Override
  public int compareTo(final ServerTagBase another) {
    final int r = Long.compare(sortingPosition(), another.sortingPosition());
    return r != 0 ? r : simpleCompareTo(another);
  }
}
