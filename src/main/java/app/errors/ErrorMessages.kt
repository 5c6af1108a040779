package app.errors

import android.content.Context
import errors.ErrorMapper

/**
 * The message shown to the user for an error, in the app's words.
 */
object ErrorMessages {
    @JvmStatic
    fun create(e: Throwable, context: Context): ErrorMapper.ErrorMessage =
        ErrorMapper.ErrorMessage(null, context.getString(ErrorMapper.map(e).messageRes))
}
