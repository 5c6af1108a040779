/*
 * Adapts a no-argument Kotlin function to an Android click listener, so each click invokes the
 * stored action once, whatever kind the listener was built with.
 */
package app.visualization.handlers;

import android.view.View;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

/** Click listener that runs the given action. */
public final class ActionClickListener implements View.OnClickListener {
  public final Function0 action;
  public final int kind;

  public ActionClickListener(Function0 action, int kind) {
    this.kind = kind;
    if (kind != 1) {
      this.action = action;
    } else {
      this.action = action;
    }
  }

  @Override
  public final void onClick(View view) {
    Function0 action = this.action;
    // The three kinds behave alike; they differ only in the parameter name reported if the action
    // is null.
    switch (this.kind) {
      case 0:
        Intrinsics.checkNotNullParameter(action, "$closeMarkerMenu");
        action.invoke();
        return;
      case 1:
        Intrinsics.checkNotNullParameter(action, "$closeMarkerMenu");
        action.invoke();
        return;
      default:
        Intrinsics.checkNotNullParameter(action, "$finalAction");
        action.invoke();
        return;
    }
  }
}
