/*
 * Reads the java.version system property once, on the first getCurrent call, and keeps the parsed
 * Version2 for later calls.
 */
package app.version

object CurrentVersion{
    private val currentVersion by lazy(CurrentVersionInitializer)

    fun getCurrent(): Version2 {
        return currentVersion
    }

    /** Parses the running Java version, falling back to [Version2.FALLBACK] on failure. */
    private object CurrentVersionInitializer : () -> Version2 {

        override fun invoke(): Version2 {
            val currentVersionName: String = System.getProperty("java.version")

            return try {
                val splitVersion = currentVersionName.split(
                    '-',
                    '_'
                )

                // "1.8.0_292" gives Version2("1.8.0", 292); "11.0.2-ea" splits in two, but toInt
                // on "ea" throws, so FALLBACK is returned; a string with no separator keeps minor
                // -1.
                when {
                    splitVersion.size == 2 -> Version2(
                        splitVersion[0],
                        splitVersion[1].toInt()
                    )
                    else -> Version2(currentVersionName, -1)
                }
            } catch (throwable: Throwable) {
                Version2.FALLBACK
            }
        }
    }
}
