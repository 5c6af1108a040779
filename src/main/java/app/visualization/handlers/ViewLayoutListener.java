/*
 * One layout-change listener type serves two owners, chosen by which constructor built it. Kind 0
 * holds a VisualizationFragment and resizes its bottom bar background; kind 1 holds a
 * ChooserItems_Base and refreshes its items on each layout change. The owner is kept as an Object
 * and cast back in onLayoutChange according to kind.
 */
package app.visualization.handlers;

import android.view.View;

import com.talrerel.osmose.android.activities.fragments.visualization.VisualizationFragment;
import com.talrerel.osmose.android.activities.fragments.visualization.choosers.navigation.content.leaf.ChooserItems_Base;
import com.talrerel.osmose.android.util.views.layouts.TalrerelButtonLayout;

import kotlin.jvm.internal.Intrinsics;

/** Layout listener shared by two owners; {@code kind} tells which owner it serves. */
public final class ViewLayoutListener implements View.OnLayoutChangeListener {
  public final int kind;
  public final Object owner;

  public ViewLayoutListener(VisualizationFragment visualizationFragment) {
    this.kind = 0;
    this.owner = visualizationFragment;
  }

  public ViewLayoutListener(ChooserItems_Base chooserItems_Base) {
    this.kind = 1;
    this.owner = chooserItems_Base;
  }

  @Override
  public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
    Object owner = this.owner;
    switch (this.kind) {
      case 0:
        // The changed view must be a TalrerelButtonLayout because its buttonHeight is read below,
        // so this listener has to be attached to that layout.
        VisualizationFragment visualizationFragment = (VisualizationFragment) owner;
        Intrinsics.checkNotNullParameter(visualizationFragment, "this$0");
        Intrinsics.checkNotNullParameter(view, "view");
        View bottomBarBackground = visualizationFragment.bottomBarBackground;
        if (bottomBarBackground == null) {
          Intrinsics.throwUninitializedPropertyAccessException("bottomBarBackground");
          throw null;
        }
        // Keep the bottom bar background as tall as the button layout
        bottomBarBackground.getLayoutParams().height = ((TalrerelButtonLayout) view).buttonHeight;
        // Only the height field of the existing layout params is changed; nothing here calls
        // requestLayout.
        return;
      default:
        ChooserItems_Base chooserItems_Base = (ChooserItems_Base) owner;
        Intrinsics.checkNotNullParameter(chooserItems_Base, "this$0");
        // Items are refreshed on every layout change of the view; the old and new bounds are not
        // compared.
        ChooserItems_Base.updateItems(chooserItems_Base);
        return;
    }
  }
}
