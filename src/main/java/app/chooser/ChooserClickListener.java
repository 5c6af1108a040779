/*
 * Click listener for a Chooser_Container; its kind selects one of two actions. Kind 0 acts as a
 * back button and forwards to the host activity's onBackPressed. Any other kind looks up the
 * navigation entry cached for the current tab, gets that entry's ConfigurationController and flips
 * its search-active flag.
 */
package app.chooser;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.home.contract.ConfigurationController;

import com.talrerel.osmose.android.activities.fragments.visualization.choosers.Chooser_Container;
import com.talrerel.osmose.android.activities.fragments.visualization.choosers.navigation.ChooserNavigation_Base;

import kotlin.jvm.internal.Intrinsics;

public final class ChooserClickListener implements View.OnClickListener {
    public final int kind;
    public final Chooser_Container container;

    public ChooserClickListener(Chooser_Container chooser_Container, int i) {
        this.kind = i;
        this.container = chooser_Container;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                Chooser_Container chooser_Container = this.container;
                Intrinsics.checkNotNullParameter(chooser_Container, "this$0");
                FragmentActivity activity = chooser_Container.getActivity();
                // A null activity turns the click into a no-op instead of a crash.
                if (activity != null) {
                    activity.onBackPressed();
                    return;
                }
                return;
            default:
                Chooser_Container chooser_Container2 = this.container;
                Intrinsics.checkNotNullParameter(chooser_Container2, "this$0");
                ChooserNavigation_Base chooserNavigation_Base = chooser_Container2.getNavigationCache().get(chooser_Container2.getCurrentTab());
                // If no navigation entry is cached for the current tab, the click does nothing.
                if (chooserNavigation_Base != null) {
                    // Sets the inverse of the current search state, so each click flips it.
                    ConfigurationController controller = (ConfigurationController) chooser_Container2.getControllerProvider().getController(chooserNavigation_Base.getNavigationItem());
                    boolean z2 = !controller.data().getSectionFlags().getSearchActive();
                    controller.setSearchActive(z2);
                    return;
                }
                return;
        }
    }
}
