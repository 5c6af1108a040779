package strings

import app.util.MiscUtils

/** Case changes of the texts the screens show. */
object StringCase {
    /** [text] with its first character upper-cased, in the default locale; the rest as is. */
    @JvmStatic
    fun capitalize(text: String): String = MiscUtils.capitalize(text)
}
