/*
 * Consumer that appends each received value to a list captured at construction, so the list fills
 * as a stream emits.
 */
package app.callbacks2;

import io.reactivex.functions.Consumer;
import com.talrerel.osmose.core.model.objects.runtime.Project;
import com.talrerel.osmose.core.model.objects.runtime.views.project.ProjectRecapView;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

public final class ListAppender implements Consumer {

    /**
     * Kind 0 casts values to Project and any other kind to ProjectRecapView; both append in
     * arrival order and keep duplicates.
     */
    public final int kind;
    public final ArrayList list;

    public ListAppender(ArrayList list, int kind) {
        this.kind = kind;
        this.list = list;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.kind) {
            case 0:
                ArrayList downloadedProjects = this.list;
                Project project = (Project) obj;
                Intrinsics.checkNotNullParameter(downloadedProjects, "$downloadedProjects");
                downloadedProjects.add(project);
                return;
            default:
                ArrayList downloadedConfigs = this.list;
                ProjectRecapView projectRecapView = (ProjectRecapView) obj;
                Intrinsics.checkNotNullParameter(downloadedConfigs, "$downloadedConfigs");
                downloadedConfigs.add(projectRecapView);
                return;
        }
    }
}
