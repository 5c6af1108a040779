package errors

/** A download that needed the network did not happen: the app is offline. */
class NoConnectionException(detailMessage: String) : RuntimeException(detailMessage)
