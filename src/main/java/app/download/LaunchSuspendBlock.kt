/*
 * Runs block directly in the calling scope and suspends until it returns.
 */
package app.download

import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.launchSuspendBlock(block: suspend CoroutineScope.() -> Unit) {
    block.invoke(this)
}
