/*
 * Acts as an RxJava error consumer for the scene fragment. It maps a received Throwable through
 * ErrorMapper and passes the mapped value to the fragment's activity interface for display. The
 * three kinds run identical code, so kind does not change what is shown.
 */
package app.visualization.handlers;

import com.talrerel.osmose.android.activities.fragments.visualization.VisualizationSceneFragment;

import errors.ErrorMapper;
import errors.SplashView;
import kotlin.jvm.internal.Intrinsics;

/** Shows a received error through the fragment's activity interface. */
public final class ErrorConsumer implements io.reactivex.functions.Consumer {
  public final VisualizationSceneFragment fragment;
  public final int kind;

  /**
   * Both branches store the same fragment; kind is kept only for the switch in accept.
   */
  public ErrorConsumer(VisualizationSceneFragment visualizationSceneFragment, int kind) {
    this.kind = kind;
    if (kind != 1) {
      this.fragment = visualizationSceneFragment;
    } else {
      this.fragment = visualizationSceneFragment;
    }
  }

  @Override
  public final void accept(Object obj) {
    VisualizationSceneFragment visualizationSceneFragment = this.fragment;
    switch (this.kind) {
      case 0: {
        // The cast assumes the stream delivers a Throwable; any other object makes accept throw
        // ClassCastException.
        Throwable throwable = (Throwable) obj;
        VisualizationSceneFragment.Companion companion = VisualizationSceneFragment.Companion;
        Intrinsics.checkNotNullParameter(visualizationSceneFragment, "this$0");
        // The activity interface is read through the fragment's access$ accessor and must be
        // non-null, otherwise checkNotNull throws a NullPointerException before anything is shown.
        SplashView activityInterface = VisualizationSceneFragment.access$getActivityInterface(visualizationSceneFragment);
        Intrinsics.checkNotNull(activityInterface);
        ErrorMapper.ErrorMapperCompanion errorMapperCompanion = ErrorMapper.companion;
        Intrinsics.checkNotNullExpressionValue(throwable, "throwable");
        // Only the value of map's result is passed to showError; the throwable itself never
        // reaches the interface.
        activityInterface.showError(errorMapperCompanion.map(throwable).getValue());
        return;
      }
      case 1: {
        Throwable throwable = (Throwable) obj;
        VisualizationSceneFragment.Companion companion = VisualizationSceneFragment.Companion;
        Intrinsics.checkNotNullParameter(visualizationSceneFragment, "this$0");
        SplashView activityInterface = VisualizationSceneFragment.access$getActivityInterface(visualizationSceneFragment);
        Intrinsics.checkNotNull(activityInterface);
        ErrorMapper.ErrorMapperCompanion errorMapperCompanion = ErrorMapper.companion;
        Intrinsics.checkNotNullExpressionValue(throwable, "throwable");
        activityInterface.showError(errorMapperCompanion.map(throwable).getValue());
        return;
      }
      default: {
        Throwable throwable = (Throwable) obj;
        VisualizationSceneFragment.Companion companion = VisualizationSceneFragment.Companion;
        Intrinsics.checkNotNullParameter(visualizationSceneFragment, "this$0");
        SplashView activityInterface = VisualizationSceneFragment.access$getActivityInterface(visualizationSceneFragment);
        Intrinsics.checkNotNull(activityInterface);
        ErrorMapper.ErrorMapperCompanion errorMapperCompanion = ErrorMapper.companion;
        Intrinsics.checkNotNullExpressionValue(throwable, "throwable");
        activityInterface.showError(errorMapperCompanion.map(throwable).getValue());
        return;
      }
    }
  }
}
