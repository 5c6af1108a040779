/*
 * Click listener that asks the app's toggle controller to apply a chooser target everywhere. The
 * kind fixed at construction sets the flag: kind 0 passes true, and any other kind passes false.
 * Apart from that flag, both branches do the same work, so one class serves both buttons.
 */
package app.chooser;

import android.view.View;

import com.talrerel.osmose.android.activities.fragments.visualization.choosers.Chooser_Container;

import app.controller.AppController;

import configurator.ChooserModel;

import support.ApplyToggle;
import kotlin.jvm.internal.Intrinsics;

public final class ApplyEverywhereClickListener implements View.OnClickListener {
    /**
     * Chooses the branch in onClick: 0 sends true to applyEverywhere, and any other value sends
     * false.
     */
    public final int kind;
    public final ChooserModel.Target target;
    public final ApplyToggle toggle;
    public final Chooser_Container.ChooserViewHolder view;

    public ApplyEverywhereClickListener(ChooserModel.Target target2, ApplyToggle applyToggle, Chooser_Container.ChooserViewHolder chooserViewHolder, int i) {
        this.kind = i;
        this.target = target2;
        this.toggle = applyToggle;
        this.view = chooserViewHolder;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                ChooserModel.Target target2 = this.target;
                ApplyToggle applyToggle = this.toggle;
                Chooser_Container.ChooserViewHolder chooserViewHolder = this.view;
                // Fails at once with a null-parameter error, before the toggle id or the instance
                // id is read.
                Intrinsics.checkNotNullParameter(applyToggle, "$displayApplyEverywhereToggle");
                Intrinsics.checkNotNullParameter(chooserViewHolder, "$this_withView");
                // The key combines ROOT_MODE, the toggle id and the holder's instance id, so the
                // same toggle in two chooser instances yields two different keys.
                AppController.Companion.getAppImplementation().getToggleController().applyEverywhere(target2, true, Chooser_Container.Companion.applyEverywhereKey(Chooser_Container.ROOT_MODE, applyToggle.id, chooserViewHolder.getInstanceId()));
                return;
            default:
                ChooserModel.Target target3 = this.target;
                ApplyToggle applyToggle2 = this.toggle;
                Chooser_Container.ChooserViewHolder chooserViewHolder2 = this.view;
                Intrinsics.checkNotNullParameter(applyToggle2, "$displayApplyEverywhereToggle");
                Intrinsics.checkNotNullParameter(chooserViewHolder2, "$this_withView");
                // Identical to the kind-0 call except for the false flag.
                AppController.Companion.getAppImplementation().getToggleController().applyEverywhere(target3, false, Chooser_Container.Companion.applyEverywhereKey(Chooser_Container.ROOT_MODE, applyToggle2.id, chooserViewHolder2.getInstanceId()));
                return;
        }
    }
}
