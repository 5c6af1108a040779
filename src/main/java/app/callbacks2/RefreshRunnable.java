/*
 * RxJava Action that reloads the cart of the stored CartController when run, so it can serve as a
 * completion callback.
 */
package app.callbacks2;

import io.reactivex.functions.Action;
import kotlin.jvm.internal.Intrinsics;

public final class RefreshRunnable implements Action {

    /**
     * All kinds reach the same reloadCart call, so the value does not change behaviour.
     */
    public final int kind;
    public final CartController controller;

    public RefreshRunnable(CartController controller, int kind) {
        this.kind = kind;
        this.controller = controller;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        CartController cartController = this.controller;
        switch (kind) {
            case 0:
                // A null controller fails this check before reloadCart is reached.
                Intrinsics.checkNotNullParameter(cartController, "this$0");
                cartController.reloadCart();
                return;
            case 1:
                Intrinsics.checkNotNullParameter(cartController, "this$0");
                cartController.reloadCart();
                return;
            case 2:
                Intrinsics.checkNotNullParameter(cartController, "this$0");
                cartController.reloadCart();
                return;
            default:
                Intrinsics.checkNotNullParameter(cartController, "this$0");
                cartController.reloadCart();
                return;
        }
    }
}
