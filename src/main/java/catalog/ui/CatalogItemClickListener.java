/*
 * Handles a click on a catalog item by passing it to the fragment's catalog controller. The type
 * value, fixed at construction, picks the action: 0 opens the item, and any other value shows the
 * item's details. Both paths fetch the controller from the fragment when the click happens, not at
 * construction, so the controller in place at click time is the one used.
 */
package catalog.ui;

import android.view.View;

import com.talrerel.osmose.android.activities.fragments.catalog.CatalogFragment;
import com.talrerel.osmose.android.runtimeObjects.navigation.catalog.CatalogItem;
import controllers.CatalogController;
import kotlin.jvm.internal.Intrinsics;

public final class CatalogItemClickListener implements View.OnClickListener {
  public final int type;
  public final CatalogFragment fragment;
  public final CatalogItem item;

  public CatalogItemClickListener(
      CatalogFragment catalogFragment,
      CatalogItem catalogItem,
      int type) {
    this.type = type;
    this.fragment = catalogFragment;
    this.item = catalogItem;
  }

  @Override public void onClick(View view) {
    // Only type 0 opens the item; every other value, including negative ones, falls through to
    // default.
    switch (type) {
      case 0:
        CatalogFragment this$0 = this.fragment;
        CatalogItem currentItem = this.item;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(currentItem, "$currentItem");
        // The controller is checked by checkNotNull, so a click arriving when there is no controller
        // fails here instead of being ignored.
        CatalogController catalogController =
            this$0.getCatalogController();
        Intrinsics.checkNotNull(catalogController);
        catalogController.openItem(currentItem);
        break;
      default:
        this$0 = this.fragment;
        currentItem = this.item;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(currentItem, "$currentItem");
        catalogController =
            this$0.getCatalogController();
        Intrinsics.checkNotNull(catalogController);
        catalogController.showItemDetails(currentItem);
        break;
    }
  }
}
