package text

/**
 * The colon as the current language writes it ("fr-" languages put a space before it); set by
 * AppController on each language change.
 */
object PunctuationSpacing {
    @JvmField
    var spacing: String = ":"
}
