/*
 * Static builders that append HTML fragments into a caller's StringBuilder so several wrappers can
 * be chained before one final copy. Each wrapper delegates to appendWrapped, which either puts the
 * open and close tags around the text or, when tightWrap is false, puts only newlines before and
 * after it. Class lists go through CssClass.toAttribute into openTag to form the opening tag.
 */
package app.text.normalize;

import app.capture.CaptureFactory;

import app.function.Func2;

import java.util.Arrays;
import java.util.List;

/**
 * Set of utility functions that wrap a string in the given html tags, and append it into the
 * given StringBuilder. Uses the StringBuilder so that multiple methods can be composed prior to
 * making a single, final copy of the string.
 */
public final class HtmlBuilder {

    public static final Func2<String, CssClass, String> tagFormatter = CaptureFactory.FORMATTER;

    public static class CssClass {
        public final List<String> classNames;

        public CssClass(String... classNames) {
            this.classNames = Arrays.asList(classNames);
        }

        /**
         * An empty class list gives null rather than an empty attribute. Names are joined with
         * single spaces, so ["a","b"] gives class="a b".
         */
        public static String toAttribute(CssClass cssClass) {
            if (cssClass.classNames.isEmpty()) {
                return null;
            }
            final StringBuilder attr = new StringBuilder("class=\"");
            final int size = cssClass.classNames.size();
            for (int i = 0; i < size; i++) {
                attr.append(cssClass.classNames.get(i))
                        .append(i < size - 1 ? ' ' : "")
                        .toString();
            }
            return attr.append("\"")
                    .toString();
        }
    }

    /**
     * With tightWrap true, only the tags are written around the text and the newline counts are
     * ignored. With tightWrap false, the tags are left out and the text gets preNewLines newlines
     * before it and postNewLines after it; a count of zero or less writes none.
     */
    public static void appendWrapped(final StringBuilder sb, final String str, final String openTag,
                                      final String closeTag, final int preNewLines, final int postNewLines,
                                      final boolean tightWrap) {
        if (tightWrap) {
            sb.append(openTag);
        } else {
            for (int i = (int)((long) preNewLines); i > 0; --i) {
                sb.append("\n");
            }
        }

        sb.append(str);

        if (tightWrap) {
            sb.append(closeTag);
        } else {
            for (int i = (int)((long) postNewLines); i > 0; --i) {
                sb.append("\n");
            }
        }
    }

    // --------
    // General.
    // --------

    public static String wrapInBold(String html, boolean tight_wrap) {
        // The extra 10 characters only pre-size the builder for the tags.
        StringBuilder sb = (new StringBuilder(html.length() + 10));
        appendBold(sb, html, tight_wrap);
        return sb.toString();
    }

    public static void appendBold(final StringBuilder sb, final String html, final boolean tight_wrap) {
        appendWrapped(sb, html, "<b>", "</b>", 0, 0, tight_wrap);
    }

    /* Wrap content inside a div with given class */
    public static String wrapInDiv(String html, CssClass class_name) {
        // An empty class list yields null here, which openTag turns into a bare <div>.
        String div_class = CssClass.toAttribute(class_name);
        StringBuilder sb = (new StringBuilder(html.length() + 10));
        appendDivWithClass(sb, html, div_class);
        return sb.toString();
    }

    /**
     * Append content inside a div with given class
     */
    public static void appendDiv(final StringBuilder sb, final String html, final CssClass class_name) {
        String div_class = CssClass.toAttribute(class_name);
        appendDivWithClass(sb, html, div_class);
    }

    /**
     * Divs are always tightly wrapped, so the post-newline count of 1 has no effect.
     */
    public static void appendDivWithClass(final StringBuilder sb, final String html, final String cssClass) {
        String openTag = openTag("<div", cssClass);
        boolean tightWrap = true;
        appendWrapped(sb, html, openTag, "</div>", 0, 1, tightWrap);
    }

    public static void appendH2(final StringBuilder sb, final String html, final boolean tightWrap) {
        // Without tight wrapping, this writes one newline before the text and two after it, and no
        // h2 tags.
        appendWrapped(sb, html, "<h2>", "</h2>", 1, 2, tightWrap);
    }

    public static void appendH3(final StringBuilder sb, final String html, final boolean tightWrap) {
        appendWrapped(sb, html, "<h3>", "</h3>", 1, 2, tightWrap);
    }

    public static void appendItalic(final StringBuilder sb, final String html, final boolean tight_wrap) {
        appendWrapped(sb, html, "<i>", "</i>", 0, 0, tight_wrap);
    }

    /**
     * With src "a.png" and class "x", this gives <img src="a.png" class="x"/>. With no classes, it
     * gives <img src="a.png" />.
     */
    public static String imageTag(String src, CssClass class_name) {
        String c = "<img src=\"" + src + "\" ";
        // When the class list is empty, no class attribute is written.
        return (c + (class_name.classNames.isEmpty() ? "" : CssClass.toAttribute(class_name)) + "/>");
    }

    /**
     * The tag is passed in without its closing bracket. openTag("<div", "class=\"x\"") gives <div
     * class="x">, and a null attribute gives <div>.
     */
    public static String openTag(String tag, String div) {
        StringBuilder sb = new StringBuilder(10);
        sb.append(tag);
        if (div != null) {
            sb.append(" ");
            sb.append(div);
        }

        return sb.append(">").toString();
    }
}
