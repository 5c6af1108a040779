/*
 * Maps the scene's user context to a tutorial state on the fragment's center view, choosing marker
 * or markerless variants by the markerless flag. Each case reads centerView afresh, and if it is
 * still null it throws Kotlin's uninitialized-property exception, so the runnable must run only
 * after the fragment has set its center view. Marker-based initialization also refreshes the
 * center view's info and detail text from the asset loader's data. Contexts without a case of
 * their own show the EMPTY tutorial state.
 */
package app.visualization.handlers;

import android.app.Activity;

import com.talrerel.osmose.android.activities.fragments.visualization.VisualizationFragment;

import app.controller.AppController;
import kotlin.jvm.internal.Intrinsics;
import scene.build.SceneBuildContext;

/** Shows the center view state that matches the current user context. */
public final class ContextStateRunnable implements Runnable {
  public final Activity activity;
  /**
   * Chooses between markerless and marker tutorial variants, but only the searching and
   * initializing cases read it.
   */
  public final boolean markerless;
  /**
   * The context is captured at construction, so run shows the state for this value even if the
   * fragment's context has changed since.
   */
  public final SceneBuildContext.UserContext userContext;
  public final VisualizationFragment fragment;

  public ContextStateRunnable(SceneBuildContext.UserContext userContext, VisualizationFragment fragment, Activity activity, boolean markerless) {
    this.userContext = userContext;
    this.fragment = fragment;
    this.activity = activity;
    this.markerless = markerless;
  }

  @Override
  public final void run() {
    SceneBuildContext.UserContext userContext = this.userContext;
    VisualizationFragment fragment = this.fragment;
    Activity activity = this.activity;
    boolean markerless = this.markerless;
    Intrinsics.checkNotNullParameter(userContext, "$userContext");
    Intrinsics.checkNotNullParameter(fragment, "this$0");
    Intrinsics.checkNotNullParameter(activity, "$activity");
    // For example, AR_SEARCHING with markerless true shows AR_MARKERLESS_INIT, the same state as
    // markerless initialization, while markerless false shows AR_MARKER_SEARCH.
    switch (userContext) {
      case AR_NEEDS_FURNIURE: {
        VisualizationFragment.CenterView centerView = fragment.centerView;
        if (centerView != null) {
          centerView.showTutorial(activity, VisualizationFragment.TutorialState.AR_NEEDS_FURNITURE);
          return;
        }
        // throwUninitializedPropertyAccessException always throws; the throw null after it is
        // never reached and only satisfies Java's rule that the branch end in a return or throw.
        Intrinsics.throwUninitializedPropertyAccessException("centerview");
        throw null;
      }
      case AR_SEARCHING: {
        VisualizationFragment.CenterView centerView = fragment.centerView;
        if (centerView != null) {
          centerView.showTutorial(activity, markerless ? VisualizationFragment.TutorialState.AR_MARKERLESS_INIT : VisualizationFragment.TutorialState.AR_MARKER_SEARCH);
          return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("centerview");
        throw null;
      }
      case AR_INITIALIZING: {
        // Markerless initialization shares its tutorial with markerless searching and leaves the
        // center view text untouched.
        if (markerless) {
          VisualizationFragment.CenterView centerView = fragment.centerView;
          if (centerView != null) {
            centerView.showTutorial(activity, VisualizationFragment.TutorialState.AR_MARKERLESS_INIT);
            return;
          }
          Intrinsics.throwUninitializedPropertyAccessException("centerview");
          throw null;
        }
        VisualizationFragment.CenterView centerView = fragment.centerView;
        if (centerView != null) {
          centerView.showTutorial(activity, VisualizationFragment.TutorialState.AR_MARKER_INITIALIZING);
          // Marker initialization shows the tutorial first, then refreshes the center view's info
          // and detail lines from the loader's current data.
          AppController.Companion companion = AppController.Companion;
          fragment.updateCenterView(companion.getAssetLoader().data().centerViewInfo, companion.getAssetLoader().data().centerViewDetail);
          return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("centerview");
        throw null;
      }
      // The markerless flag is not read here; this context always shows the markerless click
      // tutorial.
      case AR_TRACKING_NEEDS_CLICK: {
        VisualizationFragment.CenterView centerView = fragment.centerView;
        if (centerView != null) {
          centerView.showTutorial(activity, VisualizationFragment.TutorialState.AR_MARKERLESS_NEEDS_CLICK);
          return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("centerview");
        throw null;
      }
      // The white-page contexts map one to one onto WHITEPAGE tutorial states and ignore the
      // markerless flag.
      case WHITE_PAGE_CAMERA: {
        VisualizationFragment.CenterView centerView = fragment.centerView;
        if (centerView != null) {
          centerView.showTutorial(activity, VisualizationFragment.TutorialState.WHITEPAGE_CAMERA);
          return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("centerview");
        throw null;
      }
      case WHITE_PAGE_EDITION_STEP1: {
        VisualizationFragment.CenterView centerView = fragment.centerView;
        if (centerView != null) {
          centerView.showTutorial(activity, VisualizationFragment.TutorialState.WHITEPAGE_EDITION_STEP1);
          return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("centerview");
        throw null;
      }
      case WHITE_PAGE_EDITION_STEP2: {
        VisualizationFragment.CenterView centerView = fragment.centerView;
        if (centerView != null) {
          centerView.showTutorial(activity, VisualizationFragment.TutorialState.WHITEPAGE_EDITION_STEP2);
          return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("centerview");
        throw null;
      }
      // Any UserContext value not listed above falls through to the EMPTY state.
      default: {
        VisualizationFragment.CenterView centerView = fragment.centerView;
        if (centerView != null) {
          centerView.showTutorial(activity, VisualizationFragment.TutorialState.EMPTY);
          return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("centerview");
        throw null;
      }
    }
  }
}
