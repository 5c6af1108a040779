/*
 * Consumes values for a HomeController as an RxJava Consumer, with the kind chosen at construction
 * deciding what the value is. Kinds 0, 2 and 4 and the default branch (6 or any other value) take
 * a Throwable and hand a mapped error to the activity. Kinds 1 and 3 take a CatalogItem and open
 * it on the UI thread through CatalogItemOpener. Kind 5 takes a HomeSlide and appends it to the
 * controller's slide list, which ActionRunnable kind 0 reads.
 */
package app.callbacks2;

import android.app.Activity;

import io.reactivex.functions.Consumer;
import com.talrerel.osmose.android.activities.BaseActivity;
import com.talrerel.osmose.android.runtimeObjects.navigation.catalog.CatalogItem;
import com.talrerel.osmose.core.model.objects.server.HomeSlide;
import kotlin.jvm.internal.Intrinsics;
import errors.ErrorMapper;
import java.util.List;

public final class CatalogCallback implements Consumer {

    /**
     * Chooses the branch in accept and with it the expected type of the incoming value: Throwable,
     * CatalogItem or HomeSlide. A value of another type fails the cast.
     */
    public final int kind;
    /**
     * Typed as HomeController but used as a BaseNavigationFragment in the error branches, which
     * need only its activity.
     */
    public final HomeController controller;

    @Override
    public final void accept(Object obj) {
        switch (this.kind) {
            case 0: {
                BaseNavigationFragment fragment = this.controller;
                Throwable th = (Throwable) obj;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                BaseActivity baseActivity = fragment.activity;
                Intrinsics.checkNotNull(baseActivity);
                ErrorMapper.Companion errorMapper = ErrorMapper.Companion;
                Intrinsics.checkNotNullExpressionValue(th, "throwable");
                // The throwable goes through fromRequestError, as in kinds 2 and 4; the activity
                // has to be attached or the null check above throws.
                baseActivity.handleError(errorMapper.fromRequestError(th).getError());
                return;
            }
            case 1: {
                HomeController homeController = this.controller;
                CatalogItem catalogItem = (CatalogItem) obj;
                Intrinsics.checkNotNullParameter(homeController, "this$0");
                Activity activity = homeController.activity;
                Intrinsics.checkNotNull(activity);
                // The launch is posted through runOnUiThread, so this consumer can be called from
                // any thread; the opener gets kind 0.
                activity.runOnUiThread(new CatalogItemOpener(homeController, catalogItem, 0));
                return;
            }
            case 2: {
                BaseNavigationFragment fragment = this.controller;
                Throwable th = (Throwable) obj;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                BaseActivity baseActivity = fragment.activity;
                Intrinsics.checkNotNull(baseActivity);
                ErrorMapper.Companion errorMapper = ErrorMapper.Companion;
                Intrinsics.checkNotNullExpressionValue(th, "throwable");
                baseActivity.handleError(errorMapper.fromRequestError(th).getError());
                return;
            }
            case 3: {
                HomeController homeController = this.controller;
                CatalogItem catalogItem = (CatalogItem) obj;
                Intrinsics.checkNotNullParameter(homeController, "this$0");
                Activity activity = homeController.activity;
                Intrinsics.checkNotNull(activity);
                // Same as kind 1 except that it passes opener kind 1, which CatalogItemOpener
                // handles the same way.
                activity.runOnUiThread(new CatalogItemOpener(homeController, catalogItem, 1));
                return;
            }
            case 4: {
                BaseNavigationFragment fragment = this.controller;
                Throwable th = (Throwable) obj;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                BaseActivity baseActivity = fragment.activity;
                Intrinsics.checkNotNull(baseActivity);
                ErrorMapper.Companion errorMapper = ErrorMapper.Companion;
                Intrinsics.checkNotNullExpressionValue(th, "throwable");
                baseActivity.handleError(errorMapper.fromRequestError(th).getError());
                return;
            }
            case 5: {
                HomeController homeController = this.controller;
                HomeSlide homeSlide = (HomeSlide) obj;
                Intrinsics.checkNotNullParameter(homeController, "this$0");
                List<HomeSlide> slides = HomeController.getState(homeController).slides;
                Intrinsics.checkNotNullExpressionValue(homeSlide, "it");
                // Slides are appended in arrival order, duplicates are kept, and no view is
                // notified here.
                slides.add(homeSlide);
                return;
            }
            default: {
                BaseNavigationFragment fragment = this.controller;
                Throwable th = (Throwable) obj;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                BaseActivity baseActivity = fragment.activity;
                Intrinsics.checkNotNull(baseActivity);
                ErrorMapper.Companion errorMapper = ErrorMapper.Companion;
                Intrinsics.checkNotNullExpressionValue(th, "throwable");
                // Unlike the other error kinds, this branch maps the throwable with fromThrowable
                // rather than fromRequestError.
                baseActivity.handleError(errorMapper.fromThrowable(th).getError());
                return;
            }
        }
    }

    /**
     * Every case stores the same controller, so any int is accepted and kind matters only later in
     * accept.
     */
    public CatalogCallback(HomeController controller, int kind) {
        this.kind = kind;
        switch (kind) {
            case 1:
                this.controller = controller;
                return;
            case 2:
                this.controller = controller;
                return;
            case 3:
                this.controller = controller;
                return;
            case 4:
                this.controller = controller;
                return;
            case 5:
                this.controller = controller;
                return;
            case 6:
                this.controller = controller;
                return;
            default:
                this.controller = controller;
                return;
        }
    }
}
