/*
 * Declares the operations a part factory provides. These are building a BasePart for a
 * PartToDisplay within a Configuration, listing the shades or accessories for a PartInstance under
 * a FillMode, and filling catalog data into shade and accessory lists. It also covers tracking
 * added and removed parts, checking availability, and reporting two behaviour flags. Only the
 * signatures are fixed here; behaviour comes from implementations.
 */
package com.talrerel.osmose.core.model.interfaces.parts;

import com.talrerel.osmose.core.model.enums.FillMode;
import com.talrerel.osmose.core.model.enums.enums_3d.ModelType;
import com.talrerel.osmose.core.model.objects.runtime.Configuration;
import com.talrerel.osmose.core.model.objects.runtime.configurationconverter.PartToDisplay;
import com.talrerel.osmose.core.model.objects.server.Accessory;
import com.talrerel.osmose.core.model.objects.server.BasePart;
import com.talrerel.osmose.core.model.objects.server.Catalog;
import com.talrerel.osmose.core.model.objects.server.Shade;

import app.text.normalize.Pair;

import java.util.List;
import java.util.Map;

public interface PartsCreator {

  BasePart<?, ?> createPart(Configuration configuration, PartToDisplay partToDisplay);

  /**
   * Both lookups take the PartInstance whose zone or location is being filled, plus a FillMode,
   * and return a list rather than a single item.
   */
  List<Shade> getShadesForZoneNow(
      Configuration configuration, PartInstance instance, FillMode fillMode);

  List<Accessory> getAccessoriesForLocationNow(
      Configuration configuration, PartInstance instance, FillMode fillMode);

  void fillShadesData(Catalog catalog, List<Shade> shades);

  void fillAccessoryData(Catalog catalog, List<Accessory> accessories);

  void fillConstructionData(Catalog catalog, List<Accessory> accessories);

  /**
   * The registration maps key each part by a Pair of its ModelType and a long id.
   */
  void registerNewPart(Map<Pair<ModelType, Long>, BasePart<?, ?>> partsToAdd);

  void registerRemovedParts(Map<Pair<ModelType, Long>, BasePart<?, ?>> partsToRemove);

  boolean isPartAvailable(Configuration configuration, PartToDisplay part);

  void clearRegisteredParts();

  boolean needsDiff();

  boolean useBatchedFill();
}
