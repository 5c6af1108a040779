/*
 * Handles clicks for three adapters, with the constructor setting kind. Project rows notify
 * project action listeners, photo pages report the photo's url to text change listeners, and
 * details rows go to DetailsAdapter.handleItemClick. owner, target and position hold the adapter,
 * the clicked item and its position captured at construction, and onClick casts them back to the
 * types its kind expects.
 */
package app.project.list;

import android.view.View;
import android.widget.ImageView;

import com.talrerel.osmose.core.model.objects.runtime.Project;
import com.talrerel.osmose.core.model.objects.server.Photo;

import app.callbacks3.ProjectActionListener;
import app.callbacks3.TextChangeListener;
import app.text.normalize.PhotoStyle;
import details.DetailsAdapter;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;
import java.util.Iterator;

public final class MultiClickListener implements View.OnClickListener {
    public final Object owner;
    public final Object target;
    public final int position;
    // Selects which action runs: 0 project item, 1 photo, 2 details item.
    public final int kind;

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                ProjectListAdapter projectListAdapter = (ProjectListAdapter) this.owner;
                ProjectListAdapter.ProjectItem projectItem = (ProjectListAdapter.ProjectItem) this.target;
                int itemPosition = this.position;
                // Every object from getExpandedItems is cast to ProjectActionListener; with no
                // listeners the click does nothing.
                Iterator it = ProjectListAdapter.getExpandedItems(projectListAdapter).iterator();
                while (it.hasNext()) {
                    ProjectActionListener projectActionListener = (ProjectActionListener) it.next();
                    // Edition mode is checked for each listener inside the loop. While it is
                    // enabled the click (the modify button) renames the project; otherwise it opens it.
                    if (ProjectListAdapter.isProjectEditionEnabled(projectListAdapter)) {
                        // Content must be non-null for each listener, so a null content fails on
                        // the first listener.
                        Object content = projectItem.content;
                        Intrinsics.checkNotNull(content);
                        projectActionListener.onProjectRenamed((Project) content, itemPosition);
                    } else {
                        Object content = projectItem.content;
                        Intrinsics.checkNotNull(content);
                        projectActionListener.onProjectOpened((Project) content, itemPosition);
                    }
                }
                return;
            }
            case 1: {
                PhotoPagerAdapter recapCallable = (PhotoPagerAdapter) this.owner;
                Photo photo = (Photo) this.target;
                int i = this.position;
                HashMap<PhotoStyle, ImageView.ScaleType> hashMap = PhotoPagerAdapter.styles;
                // The url is read once and passed with the stored position to every listener in
                // the adapter's listeners field.
                String url = photo.url();
                for (TextChangeListener listener : recapCallable.listeners) {
                    listener.onTextChanged(url, i);
                }
                return;
            }
            default: {
                DetailsAdapter detailsAdapter = (DetailsAdapter) this.owner;
                DetailsAdapter.DetailsItem detailsItem = (DetailsAdapter.DetailsItem) this.target;
                int itemPosition = this.position;
                // Handling of the details item is left wholly to the adapter's static helper.
                DetailsAdapter.handleItemClick(detailsAdapter, detailsItem, itemPosition);
                return;
            }
        }
    }

    /**
     * Each constructor sets the kind matching its argument types, 2 for details, 1 for photos and
     * 0 for projects, and onClick relies on that pairing for its casts.
     */
    public MultiClickListener(DetailsAdapter detailsAdapter, DetailsAdapter.DetailsItem detailsItem, int i) {
        this.kind = 2;
        this.owner = detailsAdapter;
        this.target = detailsItem;
        this.position = i;
    }

    public MultiClickListener(PhotoPagerAdapter recapCallable, Photo photo, int i) {
        this.kind = 1;
        this.owner = recapCallable;
        this.target = photo;
        this.position = i;
    }

    public MultiClickListener(ProjectListAdapter projectListAdapter, ProjectListAdapter.ProjectItem projectItem, int i) {
        this.kind = 0;
        this.owner = projectListAdapter;
        this.target = projectItem;
        this.position = i;
    }
}
