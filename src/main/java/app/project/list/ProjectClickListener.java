package app.project.list;

import android.view.View;

import com.talrerel.osmose.core.model.objects.runtime.Project;

import app.callbacks3.ProjectActionListener;

import java.util.Iterator;

/**
 * Click handler for a project row. kind 0 (the remove button) notifies a deletion and any other value notifies an open,
 * passing the project and position captured at construction.
 */
public final class ProjectClickListener implements View.OnClickListener {
    public final ProjectListAdapter owner;
    public final Project project;
    public final int position;
    // 0 deletes the project, any other value opens it.
    public final int kind;

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                ProjectListAdapter adapter = this.owner;
                Project currentProject = this.project;
                int itemPosition = this.position;
                // Every listener from getExpandedItems is notified in iteration order; if there
                // are none, the click does nothing.
                Iterator it = ProjectListAdapter.getExpandedItems(adapter).iterator();
                while (it.hasNext()) {
                    ((ProjectActionListener) it.next()).onProjectDeleted(currentProject, itemPosition);
                }
                return;
            }
            default: {
                ProjectListAdapter adapter = this.owner;
                Project currentProject = this.project;
                int itemPosition = this.position;
                for (ProjectActionListener listener : ProjectListAdapter.getExpandedItems(adapter)) {
                    listener.onProjectOpened(currentProject, itemPosition);
                }
                return;
            }
        }
    }

    public ProjectClickListener(ProjectListAdapter projectListAdapter, Project project, int position, int kind) {
        this.kind = kind;
        this.owner = projectListAdapter;
        this.project = project;
        this.position = position;
    }
}
