/*
 * Fades the fragment's loading view in or out, setting its text first when fading in. Nothing
 * happens if the fragment is not resumed when the runnable runs, so a request that runs late is
 * dropped instead of touching the views of a paused fragment.
 */
package app.visualization.handlers;

import android.view.View;
import android.widget.TextView;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import com.talrerel.osmose.android.activities.fragments.visualization.VisualizationSceneFragment;
import com.talrerel.osmose.android.util.AnimationKind;

import utils.ViewAnimator;
import kotlin.jvm.internal.Intrinsics;

/** Fades the loading view in or out, setting its text when it appears. */
public final class TextAlphaRunnable implements Runnable {
  public final VisualizationSceneFragment fragment;
  public final int textRes;
  public final boolean visible;

  public TextAlphaRunnable(VisualizationSceneFragment visualizationSceneFragment, boolean visible, int textRes) {
    this.fragment = visualizationSceneFragment;
    this.visible = visible;
    this.textRes = textRes;
  }

  @Override
  public final void run() {
    VisualizationSceneFragment visualizationSceneFragment = this.fragment;
    boolean visible = this.visible;
    int textRes = this.textRes;
    VisualizationSceneFragment.Companion companion = VisualizationSceneFragment.Companion;
    Intrinsics.checkNotNullParameter(visualizationSceneFragment, "this$0");
    if (visualizationSceneFragment.isResumed()) {
      if (visible) {
        TextView textView = visualizationSceneFragment.loadingTextView;
        Intrinsics.checkNotNull(textView);
        // A textRes of 0 clears the text instead of calling getString, so 0 means no message. When
        // fading out, the text is left as it was.
        textView.setText(textRes != 0 ? visualizationSceneFragment.getString(textRes) : null);
      }
      ViewAnimator.Companion animatorCompanion = ViewAnimator.companion;
      View view = visualizationSceneFragment.loadingView;
      Intrinsics.checkNotNull(view);
      ViewAnimator animator = animatorCompanion.of(view, visible ? AnimationKind.ALPHA_IN : AnimationKind.ALPHA_OUT);
      // FastOutSlowInInterpolator eases the fade, moving quickly at the start and slowly at the
      // end.
      animator.setInterpolator(new FastOutSlowInInterpolator());
      animator.start();
    }
  }
}
