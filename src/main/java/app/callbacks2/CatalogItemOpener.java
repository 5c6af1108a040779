/*
 * Runnable that CatalogCallback posts to the UI thread; it starts CatalogActivity for one catalog
 * item using the activity of the stored HomeController.
 */
package app.callbacks2;

import com.talrerel.osmose.android.activities.BaseActivity;
import com.talrerel.osmose.android.activities.CatalogActivity;
import com.talrerel.osmose.android.runtimeObjects.navigation.catalog.CatalogItem;
import kotlin.jvm.internal.Intrinsics;

public final class CatalogItemOpener implements Runnable {

    /**
     * Both branches of run do the same work, so kind 0 and any other value behave alike.
     */
    public final int kind;
    public final HomeController controller;
    public final CatalogItem catalogItem;

    public CatalogItemOpener(HomeController controller, CatalogItem catalogItem, int kind) {
        this.kind = kind;
        this.controller = controller;
        this.catalogItem = catalogItem;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                HomeController homeController = this.controller;
                CatalogItem catalogItem = this.catalogItem;
                Intrinsics.checkNotNullParameter(homeController, "this$0");
                CatalogActivity.Companion companion = CatalogActivity.Companion;
                BaseActivity activity = homeController.activity;
                // The runnable can run later than it was posted, so the controller's activity is
                // checked here; a detached controller makes it throw.
                Intrinsics.checkNotNull(activity);
                Intrinsics.checkNotNullExpressionValue(catalogItem, "catalogItem");
                companion.start(activity, catalogItem);
                return;
            default:
                HomeController homeController2 = this.controller;
                CatalogItem catalogItem2 = this.catalogItem;
                Intrinsics.checkNotNullParameter(homeController2, "this$0");
                CatalogActivity.Companion companion2 = CatalogActivity.Companion;
                BaseActivity activity2 = homeController2.activity;
                Intrinsics.checkNotNull(activity2);
                Intrinsics.checkNotNullExpressionValue(catalogItem2, "catalogItem");
                companion2.start(activity2, catalogItem2);
                return;
        }
    }
}
