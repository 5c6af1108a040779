/*
 * Runs one of three scene fragment tasks chosen at construction. Any kind other than 0 or 1
 * switches the fragment from its stored 3D mode to the mode in the asset loader's data. That
 * switch compares the layers the two modes map to, and every path records the new mode at the end.
 */
package app.visualization.handlers;

import androidx.fragment.app.Fragment;

import com.talrerel.osmose.android.activities.fragments.visualization.VisualizationSceneFragment;
import com.talrerel.osmose.android.sofadreams.R;
import com.talrerel.osmose.core.model.enums.enums_3d.Mode3d;

import app.controller.AppController;
import app.download.ConfigurationLoader;
import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;
import kotlin.jvm.internal.Intrinsics;

/** Scene fragment task: 0 pauses, 1 clears the 3D background, any other kind applies the current 3D mode. */
public final class VisualizationRunnable implements Runnable {
  public final int kind;
  public final VisualizationSceneFragment fragment;

  public VisualizationRunnable(VisualizationSceneFragment visualizationSceneFragment, int kind) {
    this.kind = kind;
    this.fragment = visualizationSceneFragment;
  }

  @Override
  public final void run() {
    Fragment fragment = this.fragment;
    switch (this.kind) {
      case 0: {
        VisualizationSceneFragment visualizationSceneFragment = (VisualizationSceneFragment) fragment;
        VisualizationSceneFragment.Companion companion = VisualizationSceneFragment.Companion;
        Intrinsics.checkNotNullParameter(visualizationSceneFragment, "this$0");
        visualizationSceneFragment.onPause();
        return;
      }
      case 1: {
        VisualizationSceneFragment visualizationSceneFragment = (VisualizationSceneFragment) fragment;
        VisualizationSceneFragment.Companion companion = VisualizationSceneFragment.Companion;
        Intrinsics.checkNotNullParameter(visualizationSceneFragment, "this$0");
        if (visualizationSceneFragment.isResumed()) {
          // While resumed the fragment is attached, so requireActivity returns an activity here.
          visualizationSceneFragment.requireActivity().findViewById(R.id.fragment_visualization_3d).setBackground(null);
        }
        return;
      }
      default: {
        VisualizationSceneFragment visualizationSceneFragment = (VisualizationSceneFragment) fragment;
        VisualizationSceneFragment.Companion companion = VisualizationSceneFragment.Companion;
        Intrinsics.checkNotNullParameter(visualizationSceneFragment, "this$0");
        Mode3d mode3d = AppController.Companion.getAssetLoader().data().getMode();
        int currentLayer = ConfigurationLoader.modeToLayer(visualizationSceneFragment.mode);
        int newLayer = ConfigurationLoader.modeToLayer(mode3d);
        // If both modes map to the same layer, no overlay or AR change happens; only
        // onTrackingDisabled is invoked before the mode is stored.
        if (newLayer != currentLayer) {
          // When entering the camera from a non-camera mode, the AR session is initialized and the
          // new overlay shown. Callbacks are registered and the session resumed only when
          // initArSession returns false.
          if (mode3d.useCamera() && !visualizationSceneFragment.mode.useCamera()) {
            boolean wasInitialized = visualizationSceneFragment.initArSession();
            visualizationSceneFragment.showOverlay(newLayer);
            if (!wasInitialized) {
              visualizationSceneFragment.registerStateCallbacks();
              visualizationSceneFragment.resumeArSession();
            }
          } else if (visualizationSceneFragment.mode.useCamera()) {
            // Leaving camera mode: tear the AR session down in the background
            CameraResumeRunnable cameraResumeRunnable = new CameraResumeRunnable(visualizationSceneFragment, newLayer);
            // The teardown and the later showOverlay run on a computation thread, so this method
            // returns before the session is released, and the mode below is updated first.
            Completable.fromRunnable(cameraResumeRunnable).subscribeOn(Schedulers.computation()).subscribe();
          } else {
            // Neither mode uses the camera, so only the overlay changes.
            visualizationSceneFragment.showOverlay(newLayer);
          }
        } else {
          visualizationSceneFragment.onTrackingDisabled.invoke();
        }
        // The mode is stored in every branch, so the next run compares against it.
        visualizationSceneFragment.mode = mode3d;
        return;
      }
    }
  }
}
