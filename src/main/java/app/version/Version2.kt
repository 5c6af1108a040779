/*
 * Holds a version as a major text and a numeric minor.
 */
package app.version

class Version2 constructor(
    val major: String,
    val minor: Int,
) {
    companion object {

        val FALLBACK = Version2("1.6.0",0)
    }
}
