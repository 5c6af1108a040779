/*
 * Sends the catalog contact form by email once the fragment validates it. The mail body is a start
 * sentence, one "label value" line per filled field and an end sentence; filled contact fields are
 * also stored in AppPreferences. Selected photo URIs become file attachments through
 * toAttachmentFile, which copies content URIs into the cache directory.
 */
package catalog.ui

import com.talrerel.osmose.android.activities.fragments.catalog.CatalogContactFormFragment
import com.talrerel.osmose.android.sofadreams.R
import app.util.MiscUtils
import android.content.ContentResolver
import android.net.Uri
import android.webkit.MimeTypeMap
import java.io.File
import java.io.IOException
import app.preferences.AppPreferences
import resources.EmailSender
import utils.ResourceStrings

class ContactFormMailer(private val fragment: CatalogContactFormFragment) : (CatalogContactFormFragment.CatalogContactFormViewHolder) -> Unit {
    public override fun invoke(holder: CatalogContactFormFragment.CatalogContactFormViewHolder) {
        // An invalid form stops here, so nothing is stored in preferences and no mail is sent.
        if (!fragment.validateForm(holder)) {
            return
        }

        val body = StringBuilder().apply {
            append(ResourceStrings.getString(holder, R.string.sentence_contact_form_mail_start))

            // Each field follows one rule: null or blank text is skipped entirely, leaving any
            // earlier stored value in place; otherwise the text is saved under its LAST_ key and
            // appended, e.g. zip code "75001" is stored under LAST_ADDRESS_ZIPCODE and adds the
            // normalized postal-code label, a space, "75001" and a newline.
            holder.companyEdit.value.text?.toString()?.takeUnless { it.isBlank() }?.let {
                AppPreferences
                        .putString(holder.context, "LAST_COMPANY", it)
                append("${MiscUtils.normalizeName(ResourceStrings.getString(holder, R.string.company))} $it\n")
            }

            holder.firstNameEdit.text?.toString()?.takeUnless { it.isBlank() }?.let {
                AppPreferences
                        .putString(holder.context, "LAST_FIRST_NAME", it)
                append("${MiscUtils.normalizeName(ResourceStrings.getString(holder, R.string.firstname))} $it\n")
            }

            holder.lastNameEdit.text?.toString()?.takeUnless { it.isBlank() }?.let {
                AppPreferences
                        .putString(holder.context, "LAST_LAST_NAME", it)
                append("${MiscUtils.normalizeName(ResourceStrings.getString(holder, R.string.name))} $it\n")
            }

            holder.emailEdit.text?.toString()?.takeUnless { it.isBlank() }?.let {
                AppPreferences
                        .putString(holder.context, "LAST_EMAIL", it)
                append("${MiscUtils.normalizeName(ResourceStrings.getString(holder, R.string.email))} $it\n")
            }

            holder.streetEdit.text?.toString()?.takeUnless { it.isBlank() }?.let {
                AppPreferences
                        .putString(holder.context, "LAST_ADDRESS_STREET", it)
                append("${MiscUtils.normalizeName(ResourceStrings.getString(holder, R.string.street))} $it\n")
            }

            holder.zipcodeEdit.text?.toString()?.takeUnless { it.isBlank() }?.let {
                AppPreferences
                        .putString(holder.context, "LAST_ADDRESS_ZIPCODE", it)
                append("${MiscUtils.normalizeName(ResourceStrings.getString(holder, R.string.postal_code))} $it\n")
            }

            holder.cityEdit.text?.toString()?.takeUnless { it.isBlank() }?.let {
                AppPreferences
                        .putString(holder.context, "LAST_ADDRESS_CITY", it)
                append("${MiscUtils.normalizeName(ResourceStrings.getString(holder, R.string.city))} $it\n")
            }

            // The wish is added to the body but, unlike the contact fields, never stored in
            // preferences.
            holder.wishEdit.value.text?.toString()?.takeUnless { it.isBlank() }?.let {
                append("${MiscUtils.normalizeName(ResourceStrings.getString(holder, R.string.specify_wish))} $it\n")
            }

            append(ResourceStrings.getString(holder, R.string.sentence_contact_form_mail_end))
        }.toString()

        // Empty photo slots are skipped, and a photo that cannot be read yields no attachment.
        EmailSender.send(activity = fragment.requireActivity(), subject = null,
                content = body,
                to = ResourceStrings.getString(holder, R.string.sender_email_default_address).takeUnless { it.isBlank() },
                cc = null, successCallback = {}, failureCallback = {},
                attachments = fragment.photoUris.filterNotNull().mapNotNull { uri ->
                    toAttachmentFile(uri)
                })
    }

    private fun toAttachmentFile(uri: Uri): File? {
        if (uri.scheme != ContentResolver.SCHEME_CONTENT) {
            return uri.path?.let { File(it) }
        }
        val context = fragment.requireContext()
        // The MIME type only picks the temp file's suffix: image/jpeg maps to jpg and the file
        // ends in .jpg, while an unknown type leaves the suffix null, so createTempFile falls back
        // to .tmp.
        val extension = context.contentResolver.getType(uri)
                ?.let { MimeTypeMap.getSingleton().getExtensionFromMimeType(it) }
        return try {
            // A null stream or an IOException while creating or copying yields null, so that photo
            // is left out of the attachments.
            val input = context.contentResolver.openInputStream(uri) ?: return null
            val file = File.createTempFile("contact_photo_", extension?.let { ".$it" }, context.cacheDir)
            input.use { source -> file.outputStream().use { source.copyTo(it) } }
            file
        } catch (e: IOException) {
            null
        }
    }
}
