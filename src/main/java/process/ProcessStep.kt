package process

/** The steps of a send process; a step's name is also the tag of its processing dialog. */
enum class ProcessStep {
    QUOTE_FORM,
    PASSWORD_POPUP,
    ECOLIX_CONNECTOR,
    SPI_CONNECTOR,
    SPI_OPENING,
    WIN_CONNECTOR,
    SEND_MAIL,
    PRINT_MAIL,
    SEND_TO_WEBVIEW_GET,
    SEND_TO_WEBVIEW_CART,
    END,
}
