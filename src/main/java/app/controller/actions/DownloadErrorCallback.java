/*
 * Error handler for controller commands. It first resets the ConfigurationController's loading
 * state and then shows the exception on the splash view taken from AppState, after ErrorMapper's
 * companion maps it to a message. Kind 0 resets through updateLoading and any other kind through
 * stopLoading; both receive false and the silent flag given at construction.
 */
package app.controller.actions;

import app.command.Commands;

import core.AppState;

import errors.ErrorMapper;
import errors.SplashView;

public final class DownloadErrorCallback implements Commands.ErrorHandler {

    // Selects how the controller is reset before the error is shown.
    public final int kind;

    public final ConfigurationController owner;

    /**
     * Passed unchanged as the second argument of the reset call in either branch.
     */
    public final boolean silent;

    @Override
    public final void handleError(Exception exception) {
        switch (kind) {
            case 0:
                {
                    ConfigurationController controller = owner;
                    boolean silent = this.silent;
                    // Kind 0 resets the loading state through updateLoading (the first commit
                    // called its default-argument helper, which Java cannot see).
                    controller.updateLoading(false, silent);
                    // The splash view is fetched when the error arrives, not at construction, so
                    // it is whichever view AppState holds at that moment.
                    SplashView view = AppState.Companion.getSplashView();
                    ErrorMapper.ErrorMapperCompanion mapperCompanion = ErrorMapper.Companion;
                    view.showError(mapperCompanion.fromException(exception).message);
                    return;
                }
            default:
                {
                    ConfigurationController controller = owner;
                    boolean silent = this.silent;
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
