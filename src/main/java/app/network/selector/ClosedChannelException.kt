package app.network.selector

import java.util.concurrent.CancellationException

/**
 * Channel was closed.
 */
class ClosedChannelException() :
    CancellationException("Closed channel.")
