package resources

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.Html
import androidx.annotation.StringRes
import app.callbacks2.BaseNavigationFragment
import com.talrerel.osmose.android.util.TalrerelFileProvider
import utils.ResourceStrings
import java.io.File

/** Same as [ResourceStrings.getControllerString], for the controller itself. */
fun BaseNavigationFragment.getString(@StringRes id: Int): String = ResourceStrings.getControllerString(this, id)

/** Hands a mail to the device's mail app. */
object EmailSender {

    /**
     * Opens the mail app on a new mail with the [attachments] (null for none) shared through the app's file
     * provider; [successCallback] runs once the mail app is started, [failureCallback] when the
     * device has none.
     */
    fun send(
        activity: Activity,
        subject: String?,
        content: String,
        to: String?,
        cc: String?,
        attachments: Collection<File>?,
        successCallback: () -> Unit,
        failureCallback: (ActivityNotFoundException) -> Unit,
    ) {
        val uris = ArrayList<Uri>(attachments.orEmpty().map { TalrerelFileProvider.contentProviderUri(activity, it) })
        val intent = Intent(Intent.ACTION_SEND_MULTIPLE).apply {
            type = "message/rfc822"
            to?.let { putExtra(Intent.EXTRA_EMAIL, arrayOf(it)) }
            cc?.let { putExtra(Intent.EXTRA_CC, arrayOf(it)) }
            putExtra(Intent.EXTRA_SUBJECT, subject)
            // An HTML mail goes as HTML, with its text (its body's, not its stylesheet's) for the apps that take only text.
            if (content.startsWith("<html>")) {
                putExtra(Intent.EXTRA_HTML_TEXT, content)
                putExtra(Intent.EXTRA_TEXT, Html.fromHtml(content.substringAfter("</head>"), Html.FROM_HTML_MODE_LEGACY))
            } else {
                putExtra(Intent.EXTRA_TEXT, content)
            }
            putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        try {
            activity.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            failureCallback(e)
            return
        }
        successCallback()
    }
}

/** Opens a furniture's web page. */
object FurnitureLinkOpener {

    /** Opens [link] in the browser; false when there is no link or no app to open it. */
    fun open(activity: Activity, link: String?): Boolean {
        if (link.isNullOrBlank()) return false
        return try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
            true
        } catch (e: ActivityNotFoundException) {
            false
        }
    }
}

/** The files the app writes to share them (PDF recaps). */
object OutputFiles {

    /** A new file [fileName] in the app's shared output folder, replacing an older one of that name. */
    fun create(context: Context, fileName: String): File {
        val folder = File(context.cacheDir, "output").apply { mkdirs() }
        return File(folder, fileName).apply { if (exists()) delete() }
    }
}
