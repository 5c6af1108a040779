package app.strings

/**
 * The [StringResolver] registered for the app; with none, texts come from the resources.
 */
object StringResolvers {
    @JvmField
    var resolver: StringResolver? = null
}
