package com.talrerel.osmose.core.model.interfaces;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talrerel.osmose.core.model.interfaces.parts.PartsCreator;
import com.talrerel.osmose.core.model.objects.runtime.Configuration;
import com.talrerel.osmose.core.model.objects.server.Theme;

import app.function.Func1;

import java.util.List;

/** Creates configurations and their themes. */
public interface ConfigurationCreator extends PartsCreator {

  @NonNull
  Theme createTheme(
      @NonNull Configuration definitiveConfiguration,
      @NonNull Long itemId,
      @NonNull String furnitureName);

  /**
   * Themes are built by the given functions, each receiving the configuration being created; the
   * configuration converters pass none (null).
   */
  @NonNull
  Configuration createConfiguration(
      @NonNull Long modelInstanceId,
      @NonNull String reference,
      @Nullable List<Func1<Configuration, Theme>> themeListCreator,
      boolean isDefaultConfiguration);

  @NonNull
  List<Theme> dressingThemes(@NonNull Configuration configuration);

  /**
   * Fills in data on the given configurations in place; the list is not returned.
   */
  void fillConfigurationData(@NonNull List<Configuration> results);

  void onConfigurationReady(@NonNull Configuration configuration);

  /**
   * Reports an error that must not abort configuration building; the error may be null.
   */
  void onNonFatalError(@Nullable Throwable error);
}
