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

    /** Whether the send reaches a server: the quote connectors, the web view forms and cart, the furniture's page. */
    public boolean getNeedsInternet() {
        switch (this) {
            case ECOLIX_QUOTE: case SPI_FORM: case WIN_FORM: case WEBVIEW_JS_FORM: case WEBVIEW_JS_FORM_WITH_PHOTO:
            case WEBVIEW_URL_PARAMETERS_FORM: case WEBVIEW_JS_CART: case FURNITURE_LINK:
                return true;
            default:
                return false;
        }
    }

    /** Whether the send makes a priced quote or order, so every product needs a price. */
    public boolean getNeedsPriceCheck() {
        return this == ECOLIX_QUOTE || this == SPI_FORM || this == WIN_FORM || this == WEBVIEW_JS_CART;
    }

    /** Whether only the products available for sale are sent: the web view cart buys them. */
    public boolean getOnlyForSalable() {
        return this == WEBVIEW_JS_CART;
    }

    /** Whether a mail is offered besides this mode's own send: false for the modes that send by mail. */
    public boolean enableMail() {
        return this != MAIL && this != MAIL_WITH_PDF && this != QUOTE_FORM && this != QUOTE_FORM_WITH_PDF;
    }

    /** Whether a send also adds the recap's items to the local cart: the cart mode, which sends into it. */
    public boolean getAddToCart() {
        return this == CART;
    }

    /**
     * Whether a send also saves the recap's items to the user's projects: every mode that sends them
     * as a recap, not printing or opening the furniture's page.
     */
    public boolean getAddToProjects() {
        return this != PRINT && this != FURNITURE_LINK;
    }
}
