package catalog.ui;

import controller.CatalogController;
import controller.ParametricListener;
import nk.j_2;

public final class CatalogDataHelper {
  public static ParametricListener.ParametricState extractData(CatalogController controller) {
    // The controller must not be null; the state comes from its parametric listener.
    j_2.c(controller);
    return controller.getParametricListener().data();
  }
}
