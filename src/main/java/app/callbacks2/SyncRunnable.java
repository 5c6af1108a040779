/*
 * RxJava Action that finishes a sync step for one of two owners, chosen by the constructor used.
 * Kind 0 pushes downloaded projects into a ProjectListPresenter, refreshes its views and notifies
 * its listeners. Kind 1 posts a ConfigurationSyncTask carrying the flag and the server diff onto
 * the sync's executor.
 */
package app.callbacks2;

import app.translate.ConfigurationSync;
import app.translate.ConfigurationSyncTask;
import io.reactivex.functions.Action;
import kotlin.jvm.internal.Intrinsics;
import app.home.contract.ProjectsListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public final class SyncRunnable implements Action {

    public final int kind;
    public final Object owner;
    /**
     * In kind 0 it chooses showDownloadedProjects over appendDownloadedProjects and is passed to
     * each listener; in kind 1 it is forwarded to the task unchanged.
     */
    public final boolean flag;
    public final Object payload;

    public SyncRunnable(ProjectListPresenter presenter, boolean flag, ArrayList downloadedProjects) {
        this.kind = 0;
        this.owner = presenter;
        this.flag = flag;
        this.payload = downloadedProjects;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        boolean flag = this.flag;
        Object payload = this.payload;
        Object owner = this.owner;
        switch (kind) {
            case 0:
                ProjectListPresenter presenter = (ProjectListPresenter) owner;
                ArrayList downloadedProjects = (ArrayList) payload;
                Intrinsics.checkNotNullParameter(presenter, "this$0");
                Intrinsics.checkNotNullParameter(downloadedProjects, "$downloadedProjects");
                // An inactive presenter drops the result: no list update, no view refresh and no
                // listener call.
                if (presenter.isActive) {
                    if (flag) {
                        ProjectListPresenter.showDownloadedProjects(presenter, downloadedProjects);
                    } else {
                        ProjectListPresenter.appendDownloadedProjects(presenter, downloadedProjects);
                    }
                    // The project list is updated and the views are refreshed before any listener
                    // hears onProjectsSynced.
                    presenter.refreshViews();
                    Iterator<ProjectsListener> it = ProjectListPresenter.getListenerHolder(presenter).listeners.iterator();
                    while (it.hasNext()) {
                        it.next().onProjectsSynced(flag);
                    }
                    return;
                }
                return;
            default:
                ConfigurationSync sync = (ConfigurationSync) owner;
                Map<String, Object> serverDiffConfiguration = (Map) payload;
                int state = ConfigurationSync.STATE;
                Intrinsics.checkNotNullParameter(sync, "this$0");
                Intrinsics.checkNotNullParameter(serverDiffConfiguration, "$serverDiffConfiguration");
                // The work is queued on the sync's executor rather than done here, so it runs in
                // that executor's order relative to other tasks posted there.
                sync.executor.post(new ConfigurationSyncTask(sync, flag, serverDiffConfiguration));
                return;
        }
    }

    public SyncRunnable(ConfigurationSync sync, boolean flag, Map serverDiffConfiguration) {
        this.kind = 1;
        this.owner = sync;
        this.flag = flag;
        this.payload = serverDiffConfiguration;
    }
}
