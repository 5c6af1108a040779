package app.net.client

import coroutines.cancel

/**
 * Cancels the client's scope when invoked with a failure cause.
 */
internal class ClientCloseHandler(val client: ApiClient) : (Throwable?) -> Unit {
    /**
     * A null cause means a normal close, so the scope keeps running.
     */
    override fun invoke(cause: Throwable?) {
        if (cause != null) client.scope.cancel()
    }
}
