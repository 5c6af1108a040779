/*
 * Adapts a Kotlin function to the tracking ViewConfig callback, invoking the stored action each
 * time execute is called.
 */
package app.visualization.handlers;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import tracking.ViewConfig;

/** Runs the given action when called back. */
public final class ActionRunnable implements ViewConfig {
  public final Function0 action;
  public final int kind;

  public ActionRunnable(Function0 action, int kind) {
    this.kind = kind;
    this.action = action;
  }

  @Override public final void execute() {
    Function0 action = this.action;
    // Both branches check the action for null and then invoke it, so kind does not change the
    // behaviour.
    switch (this.kind) {
      case 0:
        Intrinsics.checkNotNullParameter(action, "$tmp0");
        action.invoke();
        return;
      default:
        Intrinsics.checkNotNullParameter(action, "$tmp0");
        action.invoke();
        return;
    }
  }
}
