/*
 * Takes the scene fragment out of camera mode and then shows the overlay for a given layer.
 * VisualizationRunnable schedules it on RxJava's computation scheduler when the 3D mode leaves the
 * camera.
 */
package app.visualization.handlers;

import com.badlogic.gdx.Gdx;
import com.talrerel.osmose.android.activities.fragments.visualization.VisualizationSceneFragment;

import kotlin.jvm.internal.Intrinsics;

/** Stops the AR session, restores continuous rendering and shows the given layer. */
public final class CameraResumeRunnable implements Runnable {
  public final VisualizationSceneFragment fragment;
  public final int mode;

  public CameraResumeRunnable(VisualizationSceneFragment visualizationSceneFragment, int mode) {
    this.fragment = visualizationSceneFragment;
    this.mode = mode;
  }

  @Override
  public final void run() {
    VisualizationSceneFragment visualizationSceneFragment = this.fragment;
    int mode = this.mode;
    VisualizationSceneFragment.Companion companion = VisualizationSceneFragment.Companion;
    Intrinsics.checkNotNullParameter(visualizationSceneFragment, "this$0");
    // The session is paused before it is released. Continuous rendering is then turned back on and
    // arManager cleared, so no AR manager remains when the new overlay appears.
    visualizationSceneFragment.pauseArSession();
    visualizationSceneFragment.releaseArSession();
    Gdx.graphics.setContinuousRendering(true);
    visualizationSceneFragment.arManager = null;
    visualizationSceneFragment.showOverlay(mode);
  }
}
