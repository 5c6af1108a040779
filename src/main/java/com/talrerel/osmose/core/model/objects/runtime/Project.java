package com.talrerel.osmose.core.model.objects.runtime;

import com.talrerel.osmose.core.model.enums.prices.PriceDisplayMode;
import com.talrerel.osmose.core.model.enums.prices.PromoPriceEnabling;
import com.talrerel.osmose.core.model.enums.prices.TaxMode;
import com.talrerel.osmose.core.model.enums.prices.UserPriceChoice;
import com.talrerel.osmose.core.model.enums.project.EnvironmentType;
import com.talrerel.osmose.core.model.interfaces.Priceable;
import com.talrerel.osmose.core.model.interfaces.Taggable;
import com.talrerel.osmose.core.model.objects.runtime.environments.EnvironmentManager;
import com.talrerel.osmose.core.model.objects.server.Catalog;
import com.talrerel.osmose.core.model.utils.PriceUtils;

import app.function.Func1;
import app.text.normalize.CommonUtils;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

/**
 * A customer project: its basic configurations keyed by instance id, the environment they are
 * shown in (a 3D room, whose configuration is held by the environment, or captures), a name, a
 * photo and tags. Its price is the sum of its basic configurations.
 */
public class Project implements Serializable, Comparable<Project>, Priceable, Taggable<LocalTag> {
  /** -1 until the store gives the project an id. */
  public long id = -1L;
  public String name = "";
  public Date lastUpdateDate;
  private String photo;
  private boolean roomConfigurationHidden;
  private final EnvironmentManager environment = new EnvironmentManager();
  /**
   * Ordered by instance id; its iterators stay valid while configurations are removed, which
   * callers removing during a walk over the keys rely on.
   */
  public final Map<Long, Configuration> configurations = new ConcurrentSkipListMap<>();
  private final List<LocalTag> tags = new ArrayList<>();

  public long id() {
    return id;
  }

  public void setId(final long id) {
    this.id = id;
  }

  public String name() {
    return name;
  }

  public void setName(final String name) {
    this.name = name == null ? "" : name;
  }

  /** The photo the user chose for the project, as a file path; null when none. */
  public String photo() {
    return photo;
  }

  public void setPhoto(final String photo) {
    this.photo = photo;
  }

  public EnvironmentManager environment() {
    return environment;
  }

  /** A project is saved once the store gave it an id. */
  public boolean isSaved() {
    return id > 0;
  }

  /** Saved projects are the user's own: the working project has no id until it is saved. */
  public boolean isSavedForUser() {
    return isSaved();
  }

  /** The configurations of the project, the room's one left out; a copy. */
  public List<Configuration> basicConfigurations() {
    return new ArrayList<>(configurations.values());
  }

  /** The basic configurations, then the room's one if the project has a room, hidden or not. */
  public List<Configuration> allConfigurations() {
    final List<Configuration> all = basicConfigurations();
    final Configuration room = roomConfiguration(true);
    if (room != null) {
      all.add(room);
    }
    return all;
  }

  /**
   * The configuration of the visible 3D room, or null; a hidden room counts only when
   * includeHidden is set.
   */
  public Configuration roomConfiguration(final boolean includeHidden) {
    if (environment.type() != EnvironmentType.ROOM_3D || !environment.room().isVisible()) {
      return null;
    }
    if (roomConfigurationHidden && !includeHidden) {
      return null;
    }
    return environment.room().configuration();
  }

  public boolean hasHiddenRoomConfiguration() {
    return roomConfigurationHidden && roomConfiguration(true) != null;
  }

  public void hideRoomConfiguration() {
    roomConfigurationHidden = true;
  }

  /** The configuration of that instance id; the room's one is looked at when includeRoom. */
  public Configuration getConfiguration(final long instanceId, final boolean includeRoom) {
    final Configuration configuration = configurations.get(instanceId);
    if (configuration != null || !includeRoom) {
      return configuration;
    }
    return environment.room().configurationIfMatch(instanceId);
  }

  /** A room configuration becomes the project's 3D room; any other is added to the basic ones. */
  public void addConfiguration(final Configuration configuration) {
    if (configuration.isRoom()) {
      environment.room().setConfiguration(configuration);
      environment.setType(EnvironmentType.ROOM_3D);
      roomConfigurationHidden = false;
    } else {
      configurations.put(configuration.instanceId(), configuration);
    }
  }

  public void addConfigurations(final Collection<Configuration> toAdd) {
    for (final Configuration configuration : toAdd) {
      addConfiguration(configuration);
    }
  }

  /** Removes a basic configuration, or empties the room when it is the room's one. */
  public Configuration removeConfiguration(final long instanceId) {
    final Configuration removed = configurations.remove(instanceId);
    if (removed != null) {
      return removed;
    }
    if (environment.room().matches(instanceId)) {
      final Configuration room = environment.room().configuration().copy();
      environment.room().clear();
      roomConfigurationHidden = false;
      return room;
    }
    return null;
  }

  /** Removes the basic configurations; the environment is kept. */
  public void clearConfigurations() {
    configurations.clear();
  }

  /**
   * Empties the project back to a new one; the room's hidden state is reset only when
   * clearVisibilityInfo is set.
   */
  public void clear(final boolean clearVisibilityInfo) {
    id = -1L;
    name = "";
    photo = null;
    lastUpdateDate = null;
    configurations.clear();
    tags.clear();
    environment.clear();
    if (clearVisibilityInfo) {
      roomConfigurationHidden = false;
    }
  }

  /**
   * Makes the project ready to be stored as a new one: the environment drops its inactive
   * environments and its ids, the project and configuration ids are cleared unless keepIds, and
   * the update date becomes now when touchDate.
   */
  public void prepareForCreation(
      final boolean cloning, final boolean keepIds, final boolean touchDate) {
    environment.prepareForCreation(cloning);
    if (!keepIds) {
      id = -1L;
      for (final Configuration configuration : configurations.values()) {
        configuration.setId(-1L);
      }
    }
    if (touchDate) {
      lastUpdateDate = new Date();
    }
  }

  /** A deep copy: configurations and tags are copied too. */
  public Project copy() {
    final Project copy = new Project();
    copyIn(copy);
    return copy;
  }

  /** Copies this project into another, which loses what it held. */
  public void copyIn(final Project another) {
    another.id = id;
    another.name = name;
    another.photo = photo;
    another.lastUpdateDate = lastUpdateDate;
    another.roomConfigurationHidden = roomConfigurationHidden;
    environment.copyIn(another.environment);
    another.configurations.clear();
    for (final Map.Entry<Long, Configuration> entry : configurations.entrySet()) {
      another.configurations.put(entry.getKey(), entry.getValue().copy());
    }
    another.tags.clear();
    for (final LocalTag tag : tags) {
      another.tags.add(tag.copy());
    }
  }

  /**
   * The user's photo, else the environment's, else the photo of the first configuration that has
   * one.
   */
  public String mainPhoto() {
    if (photo != null) {
      return photo;
    }
    final String environmentPhoto = environment.mainPhoto();
    if (environmentPhoto != null) {
      return environmentPhoto;
    }
    for (final Configuration configuration : configurations.values()) {
      final String configurationPhoto = configuration.mainPhoto();
      if (configurationPhoto != null) {
        return configurationPhoto;
      }
    }
    return null;
  }

  // Tags
  // ------------------------------------------------------------------------------------------------

  @Override
  public Collection<LocalTag> tags() {
    return tags;
  }

  @Override
  public long taggableId() {
    return id;
  }

  @Override
  public TaggableType taggableType() {
    return TaggableType.PROJECT;
  }

  public LocalTag firstTagOfCategory(final LocalTag.ProjectTagCategory category) {
    for (final LocalTag tag : tags) {
      if (tag.isOfCategory(category)) {
        return tag;
      }
    }
    return null;
  }

  /** The project keeps at most one tag of the category: the given one, or none when null. */
  public void replaceUniqueTagOfCategory(
      final LocalTag tag, final LocalTag.ProjectTagCategory category) {
    final Iterator<LocalTag> iterator = tags.iterator();
    while (iterator.hasNext()) {
      if (iterator.next().isOfCategory(category)) {
        iterator.remove();
      }
    }
    if (tag != null) {
      tags.add(tag);
    }
  }

  // Prices
  // ------------------------------------------------------------------------------------------------

  /** True when the project has configurations and each of them shows its price. */
  public boolean displayPrice() {
    if (configurations.isEmpty()) {
      return false;
    }
    for (final Configuration configuration : configurations.values()) {
      if (!configuration.prices().displayPrice()) {
        return false;
      }
    }
    return true;
  }

  private BigDecimal sum(final Func1<Priceable, BigDecimal> getter) {
    BigDecimal total = BigDecimal.ZERO;
    for (final Configuration configuration : configurations.values()) {
      final BigDecimal value = getter.call(configuration);
      if (value != null) {
        total = total.add(value);
      }
    }
    return total;
  }

  @Override
  public boolean hasCrossedOutPrice() {
    for (final Configuration configuration : configurations.values()) {
      if (configuration.hasCrossedOutPrice()) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean hasPromoPrice() {
    for (final Configuration configuration : configurations.values()) {
      if (configuration.hasPromoPrice()) {
        return true;
      }
    }
    return false;
  }

  @Override
  public BigDecimal rawPrice(final boolean isPromo) {
    return sum(priceable -> priceable.rawPrice(isPromo));
  }

  /**
   * Every configuration gets the overrides while the mapper runs on the project, then they are
   * cleared.
   */
  @Override
  public <RETURN> RETURN withPriceDisplayMode(
      final TaxMode taxMode,
      final PriceDisplayMode useCaseDisplayMode,
      final PriceDisplayMode fallbackDisplayMode,
      final UserPriceChoice userPriceChoice,
      final PromoPriceEnabling promoPriceEnabling,
      final Func1<Priceable, RETURN> mapper) {
    for (final Configuration configuration : configurations.values()) {
      configuration.prices().startPriceDisplayMode(
          taxMode, useCaseDisplayMode, fallbackDisplayMode, userPriceChoice, promoPriceEnabling);
    }
    try {
      return mapper.call(this);
    } finally {
      for (final Configuration configuration : configurations.values()) {
        configuration.prices().endPriceDisplayMode();
      }
    }
  }

  @Override
  public BigDecimal price() {
    return sum(Priceable::price);
  }

  @Override
  public BigDecimal crossedOutPrice() {
    return sum(Priceable::crossedOutPrice);
  }

  @Override
  public BigDecimal costPrice() {
    return sum(Priceable::costPrice);
  }

  @Override
  public BigDecimal ecotax() {
    return sum(Priceable::ecotax);
  }

  @Override
  public BigDecimal ecomobilier() {
    return sum(Priceable::ecomobilier);
  }

  /** Null when the project has no configuration to give a catalog. */
  @Override
  public String priceAsString() {
    final Catalog catalog = catalog();
    return catalog == null ? null : PriceUtils.priceAsString(catalog, price());
  }

  @Override
  public String ecotaxAsString() {
    final Catalog catalog = catalog();
    return catalog == null ? null : PriceUtils.ecotaxIncludedAsString(catalog, ecotax());
  }

  /** The code of the first configuration that has one. */
  @Override
  public String ecomobilierCode() {
    for (final Configuration configuration : configurations.values()) {
      final String code = configuration.ecomobilierCode();
      if (code != null) {
        return code;
      }
    }
    return null;
  }

  /** The catalog of the first configuration, or null for an empty project. */
  @Override
  public Catalog catalog() {
    for (final Configuration configuration : configurations.values()) {
      return configuration.catalog();
    }
    return null;
  }

  // Identity
  // ------------------------------------------------------------------------------------------------

  @Override
  public boolean equals(final Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    final Project other = (Project) o;
    return id == other.id
        && CommonUtils.equalsNullable(name, other.name)
        && CommonUtils.equalsNullable(photo, other.photo)
        && roomConfigurationHidden == other.roomConfigurationHidden
        && tags.equals(other.tags)
        && configurations.equals(other.configurations)
        && environment.equals(other.environment);
  }

  /** Only id and name, which equal projects share. */
  @Override
  public int hashCode() {
    int hash = 0;
    hash = CommonUtils.combineHash(hash, id);
    hash = CommonUtils.combineHash(hash, name);
    return hash;
  }

  /** The latest updated first, as the projects list shows them; then by id, then by name. */
  @Override
  public int compareTo(final Project other) {
    final int byUpdate = CommonUtils.compareNullable(other.lastUpdateDate, lastUpdateDate);
    if (byUpdate != 0) {
      return byUpdate;
    }
    final int byId = Long.compare(id, other.id);
    if (byId != 0) {
      return byId;
    }
    return CommonUtils.compareNullable(name, other.name);
  }

  @Override
  public String toString() {
    return "Project " + name + " (" + id + ", " + configurations.size() + " configurations)";
  }
}
