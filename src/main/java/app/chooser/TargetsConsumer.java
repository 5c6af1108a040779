/*
 * RxJava consumer that receives a list of targets and stores it as TargetGroups on the data of the
 * chooser's sections controller. It then refreshes the chooser's sections. When keepCurrent is
 * false, the refresh gets the section state from the current navigation state; when it is true,
 * the refresh gets null.
 */
package app.chooser;

import com.talrerel.osmose.android.activities.fragments.visualization.choosers.Chooser_Container;

import app.home.contract.ConfigurationController;

import configurator.ChooserModel;

import java.util.List;

import io.reactivex.functions.Consumer;

import kotlin.jvm.internal.Intrinsics;

public final class TargetsConsumer implements Consumer {
    public final Chooser_Container chooser;
    public final boolean keepCurrent;

    public TargetsConsumer(Chooser_Container chooser, boolean keepCurrent) {
        this.chooser = chooser;
        this.keepCurrent = keepCurrent;
    }

    @Override
    public final void accept(Object obj) {
        Chooser_Container chooser_Container = this.chooser;
        boolean z = this.keepCurrent;
        List list = (List) obj;
        Intrinsics.checkNotNullParameter(chooser_Container, "this$0");
        ConfigurationController configurationController = chooser_Container.sectionsController();
        ChooserModel.SectionState sectionState = null;
        // Without a sections controller the targets are dropped, but updateSections still runs.
        ConfigurationController.ConfigurationControllerData data_ = configurationController == null ? null : configurationController.data();
        if (data_ != null) {
            Intrinsics.checkNotNullExpressionValue(list, "targets");
            data_.targets = new ConfigurationController.TargetGroups(list);
        }
        // sectionState stays null unless keepCurrent is false and a navigation state exists.
        if (!z) {
            ConfigurationController.ConfigurationControllerData configurationData = chooser_Container.navigationState();
            sectionState = configurationData == null ? null : configurationData.sectionState;
        }
        chooser_Container.updateSections(sectionState);
    }
}
