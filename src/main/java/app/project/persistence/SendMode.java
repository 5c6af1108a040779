package app.project.persistence;

/**
 * How the app sends a recap: by mail (with or without a PDF, after a quote form or not), through a
 * quote connector (Ecolix, SPI, WIN), a web view form or cart, the local cart, printing, or the
 * furniture's web page.
 */
public enum SendMode {
    MAIL,
    MAIL_WITH_PDF,
    QUOTE_FORM,
    QUOTE_FORM_WITH_PDF,
    ECOLIX_QUOTE,
    SPI_FORM,
    WIN_FORM,
    WEBVIEW_JS_FORM,
    WEBVIEW_JS_FORM_WITH_PHOTO,
    WEBVIEW_URL_PARAMETERS_FORM,
    WEBVIEW_JS_CART,
    CART,
    PRINT,
    FURNITURE_LINK,
}
