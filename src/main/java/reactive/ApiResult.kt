package reactive

/** The end of a change the app makes to its data: completes, or fails with its error. */
typealias ApiResult = io.reactivex.Completable
