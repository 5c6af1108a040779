package app.download

/**
 * Whether catalogue files are really downloaded, or only checked on the server (a HEAD request).
 */
object DownloadPolicies {
    /** The policy in force; with none, files are really downloaded. */
    @JvmField
    var current: Policy? = null

    interface Policy {
        fun needsRealDownload(): Boolean
    }
}
