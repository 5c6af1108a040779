package app.controller.actions;

import async.BackgroundTask;

import core.AppState;

import errors.ErrorMapper;
import errors.SplashView;

/**
 * Resets the controller's loading state and then shows the mapped error on the splash view.
 */
public final class DownloadErrorCallback implements BackgroundTask.ErrorHandler {

    // Selects how the controller is reset before the error is shown.
    public final int kind;

    public final ConfigurationController owner;

    public final boolean silent;

    @Override
    public final void handleError(Exception exception) {
        switch (kind) {
            case 0:
                {
                    ConfigurationController controller = owner;
                    boolean silent = this.silent;
                    // Kind 0 uses the default-argument helper; the 4 is its mask for the omitted
                    // argument.
                    ConfigurationController.updateLoading$default(controller, false, silent, null, 4, null);
                    SplashView view = AppState.Companion.getSplashView();
                    ErrorMapper.ErrorMapperCompanion mapperCompanion = ErrorMapper.Companion;
                    view.showError(mapperCompanion.fromException(exception).message);
                    return;
                }
            default:
                {
                    ConfigurationController controller = owner;
                    boolean silent = this.silent;
                    // Other kinds stop loading directly with the same flags before showing the
                    // error.
                    controller.stopLoading(false, silent);
                    SplashView view = AppState.Companion.getSplashView();
                    ErrorMapper.ErrorMapperCompanion mapperCompanion = ErrorMapper.Companion;
                    ErrorMapper.ErrorMessage errorMessage = mapperCompanion.fromException(exception).message;
                    view.showError(errorMessage);
                    return;
                }
        }
    }

    public DownloadErrorCallback(ConfigurationController owner, boolean silent, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.silent = silent;
    }
}
