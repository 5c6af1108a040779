/*
 * Checked-change listener with two shared instances. ENABLED (kind 0) passes the new checked
 * state, through Chooser_Container's autoHelpState in root mode, to the settings controller's
 * auto-help setting. DISABLED (kind 1) stores the checked state as the
 * NEVER_DISPLAY_AUTO_HELP_IN_AR boolean preference.
 */
package app.chooser;

import android.content.Context;
import android.widget.CompoundButton;

import app.controller.AppController;
import app.preferences.AppPreferences;

import com.talrerel.osmose.android.activities.fragments.visualization.choosers.Chooser_Container;
import com.talrerel.osmose.android.util.views.layouts.TalrerelButtonContainer;

import kotlin.jvm.internal.Intrinsics;

public final class AutoHelpToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final int kind;
    public static final AutoHelpToggleListener ENABLED = new AutoHelpToggleListener(0);
    public static final AutoHelpToggleListener DISABLED = new AutoHelpToggleListener(1);

    public AutoHelpToggleListener(int i) {
        this.kind = i;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        switch (this.kind) {
            case 0:
                AppController.Companion.getAppImplementation().getSettingsController().setAutoHelp(Chooser_Container.Companion.autoHelpState(Chooser_Container.ROOT_MODE, z));
                return;
            default:
                int initMarker = TalrerelButtonContainer.INIT_MARKER;
                AppPreferences preferences = AppPreferences.INSTANCE;
                // The context comes from the button that fired, so the preference write needs no
                // other reference to an activity or fragment.
                Context context = compoundButton.getContext();
                Intrinsics.checkNotNullExpressionValue(context, "buttonView.context");
                preferences.setBoolean(context, "NEVER_DISPLAY_AUTO_HELP_IN_AR", z);
                return;
        }
    }
}
