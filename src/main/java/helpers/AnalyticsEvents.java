package helpers;

import java.io.File;

/** Urls of the photos the app stores itself. */
public final class AnalyticsEvents {
  private AnalyticsEvents() {}

  /** The url an image loader reads a locally stored photo from. */
  public static String photoUrl(final String path) {
    return new File(path).toURI().toString();
  }
}
