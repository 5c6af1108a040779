/*
 * Checked-change listener that records the opaque flag for one instance of a configuration. It
 * looks up the configuration by id and sets the flag on that instance's state. It then saves the
 * flag with saveOpaque and calls update with only this configuration in the changed list.
 */
package app.chooser;

import android.widget.CompoundButton;

import app.controller.AppController;
import app.project.ProjectDataUpdater;

import kotlin.collections.EmptyList;
import kotlin.collections.CollectionsKt;

import com.talrerel.osmose.core.model.objects.runtime.Configuration;

public final class OpaqueToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final long configurationId;
    public final long instanceId;

    public OpaqueToggleListener(long j, long j2) {
        this.configurationId = j;
        this.instanceId = j2;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        long j = this.configurationId;
        long j2 = this.instanceId;
        ProjectDataUpdater data = AppController.Companion.getAppImplementation().data();
        Configuration configuration = data.projectState.getProject().getConfiguration(j, true);
        // If the project has no configuration with this id, the toggle changes nothing and saves
        // nothing.
        if (configuration != null) {
            configuration.instanceState(j2).setOpaque(z);
            data.updater.saveOpaque(j, j2);
            data.updater.update(data.projectState.getProject(), false, EmptyList.INSTANCE, CollectionsKt.listOf(configuration), EmptyList.INSTANCE, false, true);
        }
    }
}
