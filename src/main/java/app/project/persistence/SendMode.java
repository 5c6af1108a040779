package app.project.persistence;

import app.download.ScreenshotBuilder;

/**
 * How the app sends a recap: by mail (with or without a PDF, after a quote form or not), through a
 * quote connector (Ecolix, SPI, WIN), a web view form or cart, the local cart, printing, or the
 * furniture's web page. The modes that send the project's photo (the mails, which attach it, the
 * PDF, the print and the web view form with photo) take a screenshot of the configuration.
 */
public enum SendMode {
    MAIL(ScreenshotBuilder.ScreenshotType.AUTOMATIC_CONFIGURATION),
    MAIL_WITH_PDF(ScreenshotBuilder.ScreenshotType.AUTOMATIC_CONFIGURATION),
    QUOTE_FORM(ScreenshotBuilder.ScreenshotType.AUTOMATIC_CONFIGURATION),
    QUOTE_FORM_WITH_PDF(ScreenshotBuilder.ScreenshotType.AUTOMATIC_CONFIGURATION),
    ECOLIX_QUOTE(null),
    SPI_FORM(null),
    WIN_FORM(null),
    WEBVIEW_JS_FORM(null),
    WEBVIEW_JS_FORM_WITH_PHOTO(ScreenshotBuilder.ScreenshotType.AUTOMATIC_CONFIGURATION),
    WEBVIEW_URL_PARAMETERS_FORM(null),
    WEBVIEW_JS_CART(null),
    CART(null),
    PRINT(ScreenshotBuilder.ScreenshotType.AUTOMATIC_CONFIGURATION),
    FURNITURE_LINK(null),
    ;

    private final ScreenshotBuilder.ScreenshotType screenshotType;

    SendMode(ScreenshotBuilder.ScreenshotType screenshotType) {
        this.screenshotType = screenshotType;
    }

    /** The screenshot the send shares, null for the modes that send no photo. */
    public ScreenshotBuilder.ScreenshotType getScreenshotType() {
        return screenshotType;
    }
}
