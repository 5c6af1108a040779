/*
 * Adapts eleven unrelated deferred tasks to the RxJava Action interface so each can be passed
 * where a completion callback is expected. Each constructor overload fixes kind from its argument
 * type and stores the argument as target. run switches on kind, casts target back to that type and
 * performs one step. The steps include selecting the first home slide, relaunching the app,
 * opening the cart, notifying a cache listener, evicting furniture cache entries and reading
 * project ids. The instance keeps no other state than these two final fields.
 */
package app.callbacks2;

import android.app.Activity;
import android.os.RemoteException;

import app.controller.AppController;
import app.controller.AppImplementation;
import com.talrerel.osmose.android.activities.BaseActivity;
import com.talrerel.osmose.android.activities.fragments.home.HomeFragment;
import com.talrerel.osmose.android.services.CacheService;
import com.talrerel.osmose.android.util.AppOpeningManager;
import kotlin.io.CloseableKt;
import configurator.scripts.ConfiguratorScripts;
import configurator.scripts.ReportFinishAction;
import kotlin.jvm.internal.Intrinsics;
import app.reactive.Disposable2;
import remote.CacheEventCallback;
import database.Cursor;
import app.sender.SenderControllerImpl;
import app.tags.ProjectRepository;

import java.util.ArrayList;
import java.util.List;

public final class ActionRunnable implements io.reactivex.functions.Action {

    /**
     * Selects the branch of run. Only the constructors set it, to a value from 0 to 10, and 10
     * falls through to the default branch.
     */
    public final int kind;
    /**
     * The object the chosen branch acts on; its runtime type has to match kind or the cast in run
     * throws ClassCastException.
     */
    public final Object target;

    public ActionRunnable(HomeController homeController) {
        this.kind = 0;
        this.target = homeController;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        Object obj = this.target;
        switch (kind) {
            case 0:
                HomeController homeController = (HomeController) obj;
                Intrinsics.checkNotNullParameter(homeController, "this$0");
                // Picks the first slide when the list is non-empty; with no slides, currentSlide
                // keeps its old value. CatalogCallback kind 5 appends to this same slides list, so
                // this has to run after those appends to see them.
                if (!HomeController.getState(homeController).slides.isEmpty()) {
                    HomeController.getState(homeController).currentSlide = HomeController.getState(homeController).slides.get(0);
                }
                // Views are notified in both cases, so they hear that the state is ready even when
                // there are no slides.
                HomeController.notifyViewsReady(homeController);
                return;
            case 1:
                SettingsPresenter settingsPresenter = (SettingsPresenter) obj;
                Intrinsics.checkNotNullParameter(settingsPresenter, "this$0");
                AppOpeningManager.Companion companion = AppOpeningManager.Companion;
                BaseActivity activity = settingsPresenter.activity;
                // Relaunching needs the presenter's activity; if it is already null this throws
                // instead of silently doing nothing.
                Intrinsics.checkNotNull(activity);
                companion.relaunch(activity);
                return;
            case 2:
                SenderControllerImpl senderControllerImpl = (SenderControllerImpl) obj;
                Intrinsics.checkNotNullParameter(senderControllerImpl, "this$0");
                BaseActivity senderActivity = senderControllerImpl.activity;
                Intrinsics.checkNotNull(senderActivity);
                senderActivity.openSection(AppImplementation.Section.CART);
                return;
            case 3:
                HomeFragment homeFragment = (HomeFragment) obj;
                Intrinsics.checkNotNullParameter(homeFragment, "this$0");
                HomeFragment.updateContent(homeFragment);
                return;
            case 4:
                CacheService cacheService = (CacheService) obj;
                Intrinsics.checkNotNullParameter(cacheService, "this$0");
                // A service with no registered callback is skipped; the callback is read again
                // inside the try for the actual call.
                if (CacheService.getCallback(cacheService) != null) {
                    try {
                        CacheEventCallback callback = CacheService.getCallback(cacheService);
                        Intrinsics.checkNotNull(callback);
                        callback.onCacheUpdated();
                        return;
                    } catch (RemoteException unused) {
                        return;
                    }
                }
                return;
            case 5:
                Activity activity2 = (Activity) obj;
                Intrinsics.checkNotNullParameter(activity2, "$activity");
                // runOnUiThread moves the work onto the main thread whatever thread invokes this
                // action; when already on it, Android runs it at once.
                activity2.runOnUiThread(new androidx.appcompat.widget.d_2(activity2));
                return;
            case 6:
                ConfiguratorScripts configuratorScripts = (ConfiguratorScripts) obj;
                Intrinsics.checkNotNullParameter(configuratorScripts, "this$0");
                // Rather than finishing here, a ReportFinishAction is handed to the scripts' own
                // post method and runs wherever that queue runs it.
                configuratorScripts.post(new ReportFinishAction(configuratorScripts));
                return;
            case 7:
                List list = (List) obj;
                Intrinsics.checkNotNullParameter(list, "$furnitureIds");
                AppController.Companion appController = AppController.Companion;
                // Eviction happens only once the app implementation reports it is loaded; before
                // that the id list is ignored and nothing retries it.
                if (appController.getAppImplementation().isLoaded()) {
                    appController.getAssetLoader().getFurnitureCache().evict(list);
                    return;
                }
                return;
            case 8:
                app.function.Action action = (app.function.Action) obj;
                // A null wrapped action is accepted and makes this branch a no-op.
                if (action != null) {
                    action.call();
                    return;
                }
                return;
            case 9:
                ((Disposable2) obj).dispose();
                return;
            default:
                ProjectRepository projectRepository = (ProjectRepository) obj;
                ProjectRepository.Companion repositoryCompanion = ProjectRepository.Companion;
                Intrinsics.checkNotNullParameter(projectRepository, "this$0");
                ArrayList<Long> ids = new ArrayList<>();
                // Queries project ids into a fresh list that is passed to handleIds, even when it
                // ends up empty.
                Cursor cursor = projectRepository.getDao().queryIds();
                try {
                    if (cursor.moveToNext()) {
                        Number number = cursor.getNumber(0);
                        // A null column value is skipped rather than stored, so ids holds no
                        // nulls.
                        if (number != null) {
                            ids.add(Long.valueOf(number.longValue()));
                        }
                    }
                } catch (Throwable th) {
                    // On failure the cursor is closed with that failure passed along, so an error
                    // while closing is attached to it instead of replacing it, and the original
                    // exception still leaves run.
                    try {
                        throw th;
                    } finally {
                        CloseableKt.closeFinally(cursor, th);
                    }
                }
                // On the normal path the cursor is closed before handleIds runs.
                CloseableKt.closeFinally(cursor, null);
                projectRepository.handleIds(ids);
                return;
        }
    }

    public ActionRunnable(SenderControllerImpl senderControllerImpl) {
        this.kind = 2;
        this.target = senderControllerImpl;
    }

    public ActionRunnable(SettingsPresenter settingsPresenter) {
        this.kind = 1;
        this.target = settingsPresenter;
    }

    public ActionRunnable(ProjectRepository projectRepository) {
        this.kind = 10;
        this.target = projectRepository;
    }

    public ActionRunnable(Disposable2 disposable2) {
        this.kind = 9;
        this.target = disposable2;
    }

    public ActionRunnable(app.function.Action action) {
        this.kind = 8;
        this.target = action;
    }

    public ActionRunnable(List furnitureIds) {
        this.kind = 7;
        this.target = furnitureIds;
    }

    public ActionRunnable(ConfiguratorScripts configuratorScripts) {
        this.kind = 6;
        this.target = configuratorScripts;
    }

    public ActionRunnable(Activity activity) {
        this.kind = 5;
        this.target = activity;
    }

    public ActionRunnable(CacheService cacheService) {
        this.kind = 4;
        this.target = cacheService;
    }

    public ActionRunnable(HomeFragment homeFragment) {
        this.kind = 3;
        this.target = homeFragment;
    }
}
