/*
 * Shows a failure from a reactive stream on the wallet controller's activity, choosing by kind how
 * the throwable becomes displayable details. Kind 0 shows the details mapped by fromThrowable
 * unchanged. Any other kind maps the error with fromError and swaps in a generic message before
 * showing it. The controller's activity must be non-null when an error arrives, or the null check
 * throws.
 */
package app.callbacks2;

import com.talrerel.osmose.android.activities.BaseActivity;
import com.talrerel.osmose.android.sofadreams.R;

import errors.ErrorMapper;
import utils.ResourceStrings;

/** Reports a failure to the controller's activity; kind selects how the error is mapped. */
public final class ErrorConsumer implements io.reactivex.functions.Consumer {

    @Override
    public final void accept(Object o) {
        // Only 0 has its own case; the constructor accepts any int, so every other value takes the
        // generic-message path.
        switch (this.kind) {
            case 0:
                WalletController walletController = this.owner;
                Throwable throwable = (Throwable) o;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(walletController, "this$0");
                BaseActivity baseActivity = walletController.activity;
                kotlin.jvm.internal.Intrinsics.checkNotNull(baseActivity);
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(throwable, "throwable");
                ErrorMapper errorMapper = ErrorMapper.Companion.fromThrowable(throwable);
                baseActivity.showError(errorMapper.details);
                return;
            default:
                WalletController controller = this.owner;
                Throwable error = (Throwable) o;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(controller, "this$0");
                BaseActivity baseActivity2 = controller.activity;
                kotlin.jvm.internal.Intrinsics.checkNotNull(baseActivity2);
                ErrorMapper.ErrorMapperCompanion errorMapperCompanion = ErrorMapper.Companion;
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(error, "e");
                ErrorMapper errorMapper2 = errorMapperCompanion.fromError(error);
                // Replace the mapped message with the generic error text
                String message = ResourceStrings.getControllerString(controller, R.string.error_generic);
                ErrorMapper.ErrorDetails details = errorMapper2.details;
                // This writes into the details object the mapper holds, so the mapper's own
                // details also carry the generic message afterward.
                details.message = message;
                baseActivity2.showError(details);
                return;
        }
    }

    public final int kind;
    public final WalletController owner;

    /**
     * Kind 0 keeps the mapped message; any other kind substitutes the generic one.
     */
    public ErrorConsumer(WalletController walletController, int kind) {
        this.kind = kind;
        this.owner = walletController;
    }
}
