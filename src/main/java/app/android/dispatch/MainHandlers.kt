@file:JvmName("MainHandlers")

package app.android.dispatch

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import androidx.annotation.VisibleForTesting

/**
 * Creates a [Handler] on [looper], asynchronous when [fallback] is set and the platform allows it.
 *
 * @param looper the [Looper] to use
 * @param fallback whether an asynchronous handler is wanted
 * @return the constructed [Handler]
 */
@VisibleForTesting
fun createMainHandler(
    looper: Looper,
    fallback: Boolean,
): Handler = when {
    // On API 28 and later Handler.createAsync exists, so it is looked up and invoked reflectively
    // as a static method.
    fallback && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P -> {
        Handler::class.java.getDeclaredMethod(
            /* name = */ "createAsync",
            /* ...parameterTypes = */ Looper::class.java,
        ).invoke(
            /* obj = */ null,
            /* ...args = */ looper,
        ) as Handler
    }

    // Before API 28 the hidden constructor taking an async flag is tried; if it is absent, a plain
    // synchronous handler is returned instead.
    fallback -> {
        val ctor = try {
            Handler::class.java.getDeclaredConstructor(
                Looper::class.java,
                Handler.Callback::class.java,
                java.lang.Boolean.TYPE,
            )
        } catch (_: NoSuchMethodException) {
            return Handler(looper)
        }
        // The callback is null and the async flag is true.
        ctor.newInstance(looper, null, true)
    }

    else -> Handler(looper)
}

/**
 * Dispatcher on the main looper, or null when it could not be created
 */
private val main: AndroidDispatcher? = runCatching {
    // Any failure while building the handler leaves this null rather than failing class
    // initialisation.
    HandlerContext(createMainHandler(Looper.getMainLooper(), true))
}.getOrNull()

/**
 * Volatile so a value written on one thread is seen by readers on others.
 */
@Volatile
private var choreographer: Choreographer? = null
