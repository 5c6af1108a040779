/*
 * Returns the parametric state held by a catalog controller's parametric listener, and fails at
 * once if the controller is null.
 */
package catalog.ui;

import controllers.CatalogController;
import listeners.ParametricListener;
import kotlin.jvm.internal.Intrinsics;

public final class CatalogDataHelper {
  public static ParametricListener.ParametricState extractData(CatalogController controller) {
    Intrinsics.checkNotNull(controller);
    return controller.getParametricListener().data();
  }
}
