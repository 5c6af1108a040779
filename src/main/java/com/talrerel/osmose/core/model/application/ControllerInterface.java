package com.talrerel.osmose.core.model.application;

import com.talrerel.osmose.core.model.enums.furniture.AccessoryConfig;
import com.talrerel.osmose.core.model.enums.furniture.ShadeConfig;
import com.talrerel.osmose.core.model.objects.runtime.Configuration;
import com.talrerel.osmose.core.model.objects.server.Catalog;

/**
 * Application-level switches and settings that the model layer reads through Model.controller().
 */
public interface ControllerInterface {

  /** Called when the language changed. */
  void onLanguageChanged();

  boolean isPreviewModeEnabled();

  boolean isCatalogAccessChooserEnabled();

  /** @return True when the store mode is enabled. */
  boolean isStoreModeEnabled();

  //
  // Cache JSON
  //

  /**
   * Tells whether the use of the JSON Cache is enabled.
   *
   * @return True when the JSON cache is enabled.
   */
  boolean isCachedJsonEnabled();

  /**
   * Tells whether we are using the 3D toolbar for configurations or not.
   *
   * @param configuration Configuration to use.
   * @return True when the 3D toolbar should be used.
   */
  boolean isUsing3DToolbar(Configuration configuration);

  /**
   * Notifies that the user ID changed.
   *
   * @param userID id of the user.
   */
  void onUserIdChanged(String userID);

  /**
   * Shade configuration looked up by the given id.
   */
  ShadeConfig shadeConfigFor(long idRhyme);

  /**
   * Returns the accessory config for the given model and catalog.
   */
  AccessoryConfig accessoryConfigFor(
      long idModel,
      Long idCatalog
  );

  // Helpers
  Catalog mainCatalog();
}
