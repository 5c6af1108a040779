package com.talrerel.osmose.core.model.interfaces.parts;

import com.talrerel.osmose.core.model.enums.enums_3d.ModelType;
import com.talrerel.osmose.core.model.interfaces.Modelable;
import com.talrerel.osmose.core.model.interfaces.photos.PhotoableSingle;
import com.talrerel.osmose.core.model.objects.runtime.Configuration;
import com.talrerel.osmose.core.model.objects.server.BaseTarget;

import java.util.List;

/**
 * A catalog part placed in a configuration: it carries a photo, a 3D model, and the instance that
 * places it on its parent target.
 */
public interface FurniturePart extends Comparable<FurniturePart>, PhotoableSingle, Modelable {
  long id();

  /**
   * @return Part ID in the catalog.
   */
  long catalogId();

  /**
   * @return Part name in the catalog.
   */
  String name();

  /**
   * @return Part reference, in other words the model name. Null if the information is not known.
   */
  String reference();

  /**
   * @return Part family. Null if the information is not known.
   */
  String family();

  /**
   * @return Part description as displayed in the catalog. Null if the information is not known.
   */
  String description();

  /**
   * The type of model, that is which photo set does this model reference. This might or might not
   * match the furniture type.
   *
   * @return A model type.
   */
  ModelType partType();

  /**
   * @return {@link List} containing all the part's categories.
   */
  List<String> categories();

  /**
   * This is different from the regular {@link #name()} in that this name combines the categories
   * and the name.
   *
   * @return Part name in the catalog, with the categories prepended if the item has any.
   */
  String nameWithCategories();

  /**
   * @return A string to display under the name, or null if not set.
   */
  String subtitle();

  Configuration configuration();

  /**
   * Binds this part to a configuration; configuration() returns the one bound here.
   */
  void linkTo(Configuration configuration);

  <TARGET extends BaseTarget> TARGET parentTarget();

  /**
   * Placement of this part: the parent, the targets it sits on, and the container and target ids
   * used for compatibility.
   */
  PartInstance relationship();
}
