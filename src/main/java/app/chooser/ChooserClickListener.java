package app.chooser;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.chooser.action.ChooserAction;

import com.talrerel.osmose.android.activities.fragments.visualization.choosers.Chooser_Container;
import com.talrerel.osmose.android.activities.fragments.visualization.choosers.navigation.ChooserNavigation_Base;

import kotlin.jvm.internal.Intrinsics;

/**
 * One listener class for two buttons: kind 0 acts as back, any other kind toggles the current
 * navigation.
 */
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
                if (activity != null) {
                    // Does nothing once the fragment is detached and getActivity returns null.
                    activity.onBackPressed();
                    return;
                }
                return;
            default:
                Chooser_Container chooser_Container2 = this.container;
                Intrinsics.checkNotNullParameter(chooser_Container2, "this$0");
                // No navigation registered for the current key means the click is ignored.
                ChooserNavigation_Base chooserNavigation_Base = (ChooserNavigation_Base) Chooser_Container.getNavigations(chooser_Container2).get(Chooser_Container.getCurrentNavigationKey(chooser_Container2));
                if (chooserNavigation_Base != null) {
                    // Dispatches the inverse of the current enabled state, so each click flips it.
                    boolean z2 = !chooserNavigation_Base.data().state.enabled;
                    chooserNavigation_Base.dispatch(new ChooserAction(z2, chooserNavigation_Base, false));
                    return;
                }
                return;
        }
    }
}
