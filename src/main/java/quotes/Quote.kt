package quotes

/**
 * Quotes sent to the back office.
 */
object Quote {
    /** The back-office format a project is quoted in. */
    enum class Style {
        ECOLIX_PROJECT,
        SPI_PROJECT,
    }
}
