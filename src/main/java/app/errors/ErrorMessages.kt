package app.errors

import android.content.Context
import errors.ErrorMapper
import failures.UserFacingException

/**
 * The message shown to the user for an error, in the app's words; a [UserFacingException] carries its own.
 */
object ErrorMessages {
    @JvmStatic
    fun create(e: Throwable, context: Context): ErrorMapper.ErrorMessage =
        ErrorMapper.ErrorMessage(null, (e as? UserFacingException)?.message ?: context.getString(ErrorMapper.map(e).messageRes))
}
