package app.controller

import errors.ErrorMapper

/**
 * Shows the message that [ErrorMapper] builds for an error through the app implementation.
 */
object ThrowableHandler : (Throwable) -> Unit {
    /**
     * Needs AppController.instance set, since getAppImplementation uses !!.
     */
    override fun invoke(throwable: Throwable) {
        AppController.getAppImplementation()
            .showError(
                ErrorMapper
                    .map(throwable)
                    .message,
            )
    }
}
