package mail.generation

import com.talrerel.osmose.android.sofadreams.R
import com.talrerel.osmose.core.model.objects.runtime.SenderFormResult
import java.io.File
import java.io.Serializable

/**
 * Options and contents here are Serializable, so every held value, including the file-name lambda,
 * must serialize too.
 */
interface MailGeneration {

    /**
     * Options for mail generation.
     * @see MailStyle
     */
    class MailOptions(
        /** Mail formatting options. */
        val generationStyle: MailStyle,
        /** How to format parts. */
        val partGenerationStyle: PartStyle,
        /** How to format the mail subject. */
        val subjectStyle: SubjectStyle,
        /** Provides a name for a file. */
        val fileNameFunction: ((File) -> String)?
    ) : Serializable {

        /** Whether to send a copy of the mail. */
        var sendCopy = false

        /** Whether to include sender information. */
        var includeUserInfo = false

        /** Sender information to include with this mail. */
        var senderForm: SenderFormResult? = null
    }

    /**
     * How parts are formatted.
     */
    enum class PartStyle {
        /**
         * Entry order gives each constant its ordinal, so append new styles at the end.
         */
        CLASSIC,
        PART_FAMILY,
    }

    /**
     * Formatting for mail subject.
     */
    enum class SubjectStyle {
        /**
         * Entry order gives each constant its ordinal, so append new styles at the end.
         */
        CLASSIC,
        PRODUCT_NAMES
    }

    /**
     * Mail formatting options.
     * @see MailOptions
     */
    enum class MailStyle(
        val isForMail: Boolean = false,
        val isHtml: Boolean = false,
        val css: () -> String? = {
            null
        }
    ) {
        /** Usual mail generation. */
        MAIL_CLASSIC(true, false),

        /**
         * User info just after the courtesy.
         */
        MAIL_USER_INFO_AFTER_COURTESY(true, false),

        /**
         * User info just before the courtesy.
         */
        MAIL_USER_INFO_BEFORE_COURTESY(true, false),

        /**
         * User info after the introduction.
         */
        MAIL_USER_INFO_AFTER_INTRO(true, false),

        /** Usual HTML generation. */
        HTML(false, true, {
            // The stylesheet is read on each call of css, not when the enum loads; mail-only
            // styles keep the default that returns null.
            R.string.html_stylesheet_content.str()
        }),

        /** HTML with a poldem stylesheet. */
        HTML_POLDEM(false, true, {
            // Same lazy lookup as HTML; only the string resource differs.
            R.string.poldem_stylesheet_content.str()
        }),
        HTML_STRESSLESS(false, true, {
            // No doc comment here, yet it follows the HTML pattern: not for mail, HTML output, its
            // own stylesheet resource.
            R.string.stressless_stylesheet_content.str()
        });
    }

    /**
     * Mail contents.
     */
    class MailContent(
        val subject: String?,
        val mailContent: String,
        val sender: String?,
        val attachments: Collection<File>?
    ) : Serializable
}
