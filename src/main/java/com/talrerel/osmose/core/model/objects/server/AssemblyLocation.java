package com.talrerel.osmose.core.model.objects.server;

import com.talrerel.osmose.core.model.enums.SortingOrder;
import com.talrerel.osmose.core.model.enums.assembly.LocationOrientation;
import com.talrerel.osmose.core.model.enums.documents.FileableType;
import com.talrerel.osmose.core.model.interfaces.Modifiable;
import com.talrerel.osmose.core.model.objects.runtime.ItemSorting;

import app.text.normalize.CommonUtils;
import app.text.normalize.Pair;
import app.text.normalize.TextUtils;

import java.io.Serializable;
import java.util.Collection;
import java.util.Set;

/** A location of an assembly on which an accessory can be placed. */
public class AssemblyLocation extends BaseTarget {

  public AssemblyLocation(final AssemblyLocationTempData data) {
    super(data);
    internalId = data.internalId;
    orientation = data.orientation;
    isModular = data.isModular;
    isRemovable = data.isRemovable;
    isRotatable = data.isRotatable;
    allowParentRotation = data.allowParentRotation;
    allowShadePanel = data.allowShadePanel;
    rawTags = data.tags;
    tags = new LocationTags(TextUtils.splitPipeToSet(rawTags));
  }

  public final boolean allowParentRotation() {
    return allowParentRotation;
  }

  public final boolean allowShadePanel() {
    return allowShadePanel;
  }

  public AssemblyLocation copy() {
    final AssemblyLocationTempData tempData = new AssemblyLocationTempData();
    fillTempData(tempData);
    tempData.internalId = internalId;
    tempData.orientation = orientation;
    tempData.isModular = isModular;
    tempData.isRemovable = isRemovable;
    tempData.isRotatable = isRotatable;
    tempData.allowParentRotation = allowParentRotation;
    tempData.allowShadePanel = allowShadePanel;
    tempData.tags = rawTags;
    final AssemblyLocation copy = new AssemblyLocation(tempData);
    fillExtraInformation(copy);
    return copy;
  }

  @Override
  public Pair<String, Long> getFileableInfoInternal() {
    return new Pair<>(FileableType.FILEABLE_TYPE_ACCESSORIZATION_LOCATION, id());
  }

  /** Name of the anchor in the 3D model of the parent. */
  public final String internalId() {
    return internalId;
  }

  @Override
  public boolean isRemovable() {
    return isRemovable;
  }

  public final boolean isRotatable() {
    return isRotatable;
  }

  /**
   * A location is modular when the catalog declares it so, and the accessory placed on it, if
   * any, is a module itself.
   */
  public final boolean isModularLocation(final Accessory accessoryOnLocation) {
    return isModular && (accessoryOnLocation == null || accessoryOnLocation.isModular());
  }

  @Override
  public boolean matches(final Collection<String> names) {
    return names.contains(internalId);
  }

  @Override
  public Modifiable.ModifiableType modifiableType() {
    return Modifiable.ModifiableType.ACCESSORIES;
  }

  public final LocationOrientation orientation() {
    return orientation;
  }

  @Override
  public SortingOrder sortingOrder(final ItemSorting sorting) {
    return sorting.assemblyLocations;
  }

  public final LocationTags tags() {
    return tags;
  }

  @Override
  public String targetAsString() {
    return internalId == null ? "" : internalId;
  }

  private final String internalId;
  private final LocationOrientation orientation;
  private final boolean isModular;
  private final boolean isRemovable;
  private final boolean isRotatable;
  private final boolean allowParentRotation;
  private final boolean allowShadePanel;
  private final String rawTags;
  private final LocationTags tags;

  /** Restriction tags of a location; locations are equivalent when their restrictions agree. */
  public static final class LocationTags implements Serializable {
    public final Set<String> tags;

    public LocationTags(final Set<String> tags) {
      this.tags = tags;
    }

    /** Two untagged locations agree; tagged ones agree when they share a tag. */
    public boolean isCompatibleWith(final LocationTags other) {
      if (tags.isEmpty() && other.tags.isEmpty()) return true;
      return CommonUtils.containsAny(tags, other.tags);
    }
  }

  /**
   * Temporary values holder to instantiate an {@link AssemblyLocation}, basically declaring all
   * fields and doing a constructor-like initialization.
   */
  public static final class AssemblyLocationTempData extends TargetTempData {
    public String internalId;
    public LocationOrientation orientation;
    public boolean isModular;
    public boolean isRemovable;
    public boolean isRotatable;
    public boolean allowParentRotation;
    public boolean allowShadePanel;
    public String tags;
  }
}
