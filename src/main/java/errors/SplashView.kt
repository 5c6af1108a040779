package errors

/**
 * A screen that shows the app's errors to the user.
 */
interface SplashView {
    fun showError(error: ErrorMapper.ErrorMessage)
}
