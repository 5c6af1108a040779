/*
 * Shows a contact form with four optional photo slots, prefills the contact fields from stored
 * preferences and hands the finished form to an email app. onCreateView sets the labels and
 * prefill values, then bindPhotoSlot wires each slot's add and remove buttons. Add stores the slot
 * index in pendingPhotoIndex and opens the document picker; the picker's result callback writes
 * the URI into photoUris and swaps the buttons. The validate button runs sendForm, where
 * validateForm checks the required fields, saveFields stores them, and the subject and body are
 * rebuilt from those stored values. photoUris is the state shared by picking and sending: its
 * non-null entries become the attachments.
 */
package com.talrerel.osmose.android.activities.fragments.catalog

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import com.google.android.material.textfield.TextInputLayout
import com.talrerel.osmose.android.activities.fragments.BaseFragment
import com.talrerel.osmose.android.sofadreams.R
import com.talrerel.osmose.android.util.views.TalrerelButton
import com.talrerel.osmose.android.util.views.TalrerelEditText
import com.talrerel.osmose.android.util.views.TalrerelImageButton
import com.talrerel.osmose.android.util.views.TalrerelImageView
import com.talrerel.osmose.android.util.views.TalrerelProgressBar
import com.talrerel.osmose.android.util.views.TalrerelTextView
import controllers.CatalogController
import app.preferences.AppPreferences
import strings.localizedString
import holders.ViewHolderBase

/**
 * Every withView block here names CatalogContactFormViewHolder, which matches the holder that
 * createViewHolder returns.
 */
class CatalogContactFormFragment : BaseFragment() {

    private lateinit var controller: CatalogController

    /**
     * Index 0 to 3 of the slot whose add button was tapped last. It is set before the picker
     * launches and cleared in the result callback, so a result that arrives with no pending index
     * is ignored.
     */
    @JvmField
    var pendingPhotoIndex: Int? = null

    /**
     * One entry per photo slot, indexed like photoSlots; null means the slot is empty. sendForm
     * attaches only the non-null entries, in slot order, so photos in slots 0 and 2 give two
     * attachments.
     */
    @JvmField
    val photoUris = arrayOfNulls<Uri>(4)

    // Puts the picked image into the slot whose add button was pressed
    val photoPickerLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        val sourceIndex = pendingPhotoIndex ?: return@registerForActivityResult
        // The index is cleared before the URI is checked, so a cancelled pick leaves no stale
        // index behind for the next result.
        pendingPhotoIndex = null
        val uri = result.data?.data

        // A cancelled pick returns no data, and the slot then keeps its previous state.
        if (uri != null) {
            withView<CatalogContactFormViewHolder> {
                photoUris[sourceIndex] = uri
                // The URI is stored even if the map has no slot for this index; the views change
                // only when the slot exists.
                photoSlots[sourceIndex]?.let { slot ->
                    slot.photo.setImageURI(uri)
                    // Hiding add and showing remove marks the slot as filled. The remove listener
                    // in bindPhotoSlot reverses both.
                    slot.addButton.visibility = View.GONE
                    slot.removeButton.visibility = View.VISIBLE
                }
            }
        }
    }

    public override fun onAttach(context: Context) {
        super.onAttach(context)

        // Both the provider and the navigation item are asserted non-null, and the cast fails if
        // the controller is not a CatalogController, so attaching without them throws.
        controller = controllerProvider!!.getController(navigationItem!!) as CatalogController
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val rootView = inflateLayout(
            inflater,
            container,
            savedInstanceState,
            R.layout.fragment_catalog_contact_form
        )

        // The trailing star added to four hints below marks exactly the fields that validateForm
        // requires.
        withView<CatalogContactFormViewHolder> {
            val holder = this

            holder.title.value.text = holder.localizedString(R.string.contact_form)

            holder.presentation.value.text = holder.localizedString(R.string.sentence_contact_form)

            holder.validateButton.value.text = holder.localizedString(R.string.validate)
            holder.validateButton.value.setOnClickListener { sendForm() }

            // Each contact field is prefilled from the value that saveFields stored under the same
            // LAST_* key on the last send that passed validation.
            holder.companyLayout.hint = holder.localizedString(R.string.company)
            // companyEdit is held as a Lazy, so it is read through .value. The other edit fields
            // are delegated properties and are used directly.
            holder.companyEdit.value.setText(
                AppPreferences.getString(
                    holder.context,
                    "LAST_COMPANY"
                )
            )

            holder.firstNameLayout.hint = holder.localizedString(R.string.firstname) + "*"
            holder.firstNameEdit.setText(
                AppPreferences.getString(
                    holder.context,
                    "LAST_FIRST_NAME"
                )
            )

            holder.lastNameLayout.hint = holder.localizedString(R.string.name) + "*"
            holder.lastNameEdit.setText(
                AppPreferences.getString(
                    holder.context,
                    "LAST_LAST_NAME"
                )
            )

            holder.emailLayout.hint = holder.localizedString(R.string.email) + "*"
            holder.emailEdit.setText(
                AppPreferences.getString(
                    holder.context,
                    "LAST_EMAIL"
                )
            )

            holder.streetLayout.hint = holder.localizedString(R.string.street)
            holder.streetEdit.setText(
                AppPreferences.getString(
                    holder.context,
                    "LAST_ADDRESS_STREET"
                )
            )

            holder.zipcodeLayout.hint = holder.localizedString(R.string.postal_code)
            holder.zipcodeEdit.setText(
                AppPreferences.getString(
                    holder.context,
                    "LAST_ADDRESS_ZIPCODE"
                )
            )

            holder.cityLayout.hint = holder.localizedString(R.string.city)
            holder.cityEdit.setText(
                AppPreferences.getString(
                    holder.context,
                    "LAST_ADDRESS_CITY"
                )
            )

            // The wish field gets no prefill because saveFields never stores it.
            holder.wishLayout.hint = holder.localizedString(R.string.specify_wish) + "*"

            holder.addPhotosTitle.value.text = holder.localizedString(R.string.add_photos)

            // Slots 0 to 3 match the four entries of photoUris and the four keys of photoSlots.
            bindPhotoSlot(holder, 0)
            bindPhotoSlot(holder, 1)
            bindPhotoSlot(holder, 2)
            bindPhotoSlot(holder, 3)
        }

        return rootView
    }

    /**
     * Returns without wiring anything if the holder has no slot for the index. The slot's progress
     * bar is hidden when the slot is bound.
     */
    private fun bindPhotoSlot(holder: CatalogContactFormViewHolder, index: Int) {
        val slot = holder.photoSlots[index] ?: return

        slot.progressIndicator.visibility = View.GONE

        slot.addButton.setOnClickListener {
            // The index is set before launch so the single shared callback knows which slot the
            // result belongs to. Only one pick can be pending at a time; a later tap overwrites
            // the index.
            pendingPhotoIndex = index
            // ACTION_OPEN_DOCUMENT with CATEGORY_OPENABLE and an image MIME filter asks the system
            // picker for an image that can be opened as a stream.
            val intent = Intent(Intent.ACTION_OPEN_DOCUMENT).apply {
                addCategory(Intent.CATEGORY_OPENABLE)
                type = "image/*"
            }
            photoPickerLauncher.launch(intent)
        }

        slot.removeButton.setOnClickListener {
            // Clearing the URI drops this photo from the attachments of the next send.
            photoUris[index] = null
            slot.photo.setImageDrawable(null)
            slot.addButton.visibility = View.VISIBLE
            slot.removeButton.visibility = View.GONE
        }
    }

    private fun sendForm() {
        // When validation fails nothing is sent, and the field errors set by validateForm stay
        // visible.
        withView<CatalogContactFormViewHolder> {
            val holder = this
            if (validateForm(holder)) {
                // The typed fields are saved first: the subject and body below read them back.
                saveFields(holder)
                // The subject is the localized prefix, then a space and the first name if one is
                // stored, then a space, then the last name if one is stored. With first name X and
                // last name Y it reads prefix + " X Y".
                val subject = buildString {
                    append(holder.localizedString(R.string.subject_contact_form))
                    AppPreferences.getString(
                        holder.context,
                        "LAST_FIRST_NAME"
                    ).takeIf { !it.isNullOrEmpty() }
                        ?.let { firstName -> append(" $firstName") }
                    append(" ")
                    AppPreferences.getString(
                        holder.context,
                        "LAST_LAST_NAME"
                    ).takeIf { !it.isNullOrEmpty() }
                        ?.let { lastname -> append(lastname) }
                }
                // The body starts with the trimmed wish text and a blank line. Then comes one
                // "label : value" line per stored field; the email line is always written, and the
                // others only when their stored value is non-empty.
                val body = buildString {
                    append(holder.wishEdit.value.text.toString().trim() + "\n\n")

                    append(
                        "${holder.localizedString(R.string.email)} : ${
                            AppPreferences.getString(
                                holder.context,
                                "LAST_EMAIL"
                            )
                        } \n"
                    )

                    // Each run block yields the stored value or null, so the let after it appends
                    // a line only for a non-empty value.
                    run {
                        AppPreferences.getString(holder.context, "LAST_COMPANY")
                            .takeIf { !it.isNullOrEmpty() }
                    }?.let { company ->
                        append("${holder.localizedString(R.string.company)} : $company \n")
                    }

                    run {
                        AppPreferences.getString(holder.context, "LAST_FIRST_NAME")
                            .takeIf { !it.isNullOrEmpty() }
                    }?.let { firstname ->
                        append("${holder.localizedString(R.string.firstname)} : $firstname \n")

                    }

                    run {
                        AppPreferences.getString(holder.context, "LAST_LAST_NAME")
                            .takeIf { !it.isNullOrEmpty() }
                    }?.let { name ->
                        append("${holder.localizedString(R.string.name)} : $name \n")
                    }
                    run {
                        AppPreferences.getString(holder.context, "LAST_ADDRESS_STREET")
                            .takeIf { !it.isNullOrEmpty() }
                    }?.let { street ->
                        append("${holder.localizedString(R.string.street)} : $street \n")
                    }
                    run {
                        AppPreferences.getString(holder.context, "LAST_ADDRESS_ZIPCODE")
                            .takeIf { !it.isNullOrEmpty() }
                    }?.let { zipcode ->
                        append("${holder.localizedString(R.string.postal_code)} : $zipcode \n")
                    }

                    run {
                        AppPreferences.getString(holder.context, "LAST_ADDRESS_CITY")
                            .takeIf { !it.isNullOrEmpty() }
                    }?.let { city ->
                        append("${holder.localizedString(R.string.city)} : $city \n")
                    }
                }

                // Empty slots are skipped, so the list holds 0 to 4 URIs in slot order.
                val attachments = ArrayList<Uri>()
                for (uri in photoUris) {
                    if (uri != null) {
                        attachments.add(uri)
                    }
                }

                // ACTION_SEND_MULTIPLE with the message/rfc822 type targets mail apps. The list
                // under EXTRA_STREAM may be empty, and the read-URI grant lets the receiving app
                // open the picked images.
                val emailIntent = Intent(Intent.ACTION_SEND_MULTIPLE).apply {
                    type = "message/rfc822"
                    putExtra(Intent.EXTRA_EMAIL, arrayOf("contact@company.example"))
                    putExtra(Intent.EXTRA_SUBJECT, subject)
                    putExtra(Intent.EXTRA_TEXT, body)
                    putParcelableArrayListExtra(Intent.EXTRA_STREAM, attachments)
                    addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                }

                try {
                    requireActivity().startActivity(emailIntent)
                } catch (e: ActivityNotFoundException) {
                    // No installed app handles this mail type, so nothing is sent.
                }
            }
        }
    }

    /** Saves each contact field as typed (a cleared one empty) under its LAST_* key; the wish text is not saved. */
    private fun saveFields(holder: CatalogContactFormViewHolder) {
        // Because companyEdit alone is a Lazy, it is unwrapped here so that all seven edit fields
        // fit in one map of the same type. A null text is saved as an empty string and overwrites
        // the old prefill.
        mapOf(
            "LAST_COMPANY" to holder.companyEdit.value, "LAST_FIRST_NAME" to holder.firstNameEdit,
            "LAST_LAST_NAME" to holder.lastNameEdit, "LAST_EMAIL" to holder.emailEdit,
            "LAST_ADDRESS_STREET" to holder.streetEdit, "LAST_ADDRESS_ZIPCODE" to holder.zipcodeEdit,
            "LAST_ADDRESS_CITY" to holder.cityEdit
        ).forEach { (key, edit) ->
            AppPreferences.putString(holder.context, key, edit.text?.toString()?.trim().orEmpty())
        }
    }

    /**
     * Every field is checked, with no early return, so all errors show at once. A field that
     * passes has its old error cleared. Email must also be a well-formed address.
     */
    fun validateForm(holder: CatalogContactFormViewHolder): Boolean {
        var isValid = true
        // isNullOrBlank also rejects text made only of spaces.
        if (holder.firstNameEdit.text.isNullOrBlank()) {
            holder.firstNameLayout.error =
                holder.localizedString(R.string.sentence_warning_empty_fname)
            isValid = false
        } else {
            holder.firstNameLayout.error = null
        }
        if (holder.lastNameEdit.text.isNullOrBlank()) {
            holder.lastNameLayout.error =
                holder.localizedString(R.string.sentence_warning_empty_lname)
            isValid = false
        } else {
            holder.lastNameLayout.error = null
        }

        if (holder.emailEdit.text.isNullOrBlank() || !Patterns.EMAIL_ADDRESS.matcher(holder.emailEdit.text!!.trim()).matches()) {
            holder.emailLayout.error = holder.localizedString(R.string.error_bad_email)
            isValid = false
        } else {
            holder.emailLayout.error = null
        }

        // wishEdit is a Lazy, so its text is read through .value.
        if (holder.wishEdit.value.text.isNullOrBlank()) {
            holder.wishLayout.error =
                holder.localizedString(R.string.sentence_warning_empty_wish)
            isValid = false
        } else {
            holder.wishLayout.error = null
        }

        return isValid
    }

    /**
     * Inside a companion object, this refers to the companion itself. The field below therefore
     * exposes the companion object to Java as a static field.
     */
    companion object {
        /** The companion, as catalog/ui/PhotoClickListener reads it. */
        @JvmField
        val companion = this
    }

    override fun createViewHolder(root: View): ViewHolderBase =
        CatalogContactFormViewHolder(root)

    /**
     * The text and layout views are looked up lazily, on first access. photoSlots is built eagerly
     * in the constructor, so all sixteen photo views are found when the holder is created. Some
     * members are Lazy objects read through .value; the others are delegated with by lazy.
     */
    class CatalogContactFormViewHolder(rootView: View) : ViewHolderBase(rootView) {

        val title: Lazy<TalrerelTextView> = lazy {
            findView(R.id.catalog_contact_form_title) as TalrerelTextView
        }

        val presentation: Lazy<TalrerelTextView> = lazy {
            findView(R.id.catalog_contact_form_presentation) as TalrerelTextView
        }

        val validateButton: Lazy<TalrerelButton> = lazy {
            findView(R.id.catalog_contact_form_validate) as TalrerelButton
        }

        val addPhotosTitle: Lazy<TalrerelTextView> = lazy {
            findView(R.id.catalog_contact_form_add_photos_title) as TalrerelTextView
        }

        // Keys 0 to 3 map to the layout's views numbered 1 to 4.
        val photoSlots: Map<Int, PhotoSlot> = mapOf(
            0 to PhotoSlot(
                findView(R.id.catalog_contact_form_photo_1) as TalrerelImageView,
                findView(R.id.catalog_contact_form_add_photo_1) as TalrerelImageButton,
                findView(R.id.catalog_contact_form_remove_photo_1) as TalrerelImageButton,
                findView(R.id.catalog_contact_form_photo_loading_1) as TalrerelProgressBar
            ),
            1 to PhotoSlot(
                findView(R.id.catalog_contact_form_photo_2) as TalrerelImageView,
                findView(R.id.catalog_contact_form_add_photo_2) as TalrerelImageButton,
                findView(R.id.catalog_contact_form_remove_photo_2) as TalrerelImageButton,
                findView(R.id.catalog_contact_form_photo_loading_2) as TalrerelProgressBar
            ),
            2 to PhotoSlot(
                findView(R.id.catalog_contact_form_photo_3) as TalrerelImageView,
                findView(R.id.catalog_contact_form_add_photo_3) as TalrerelImageButton,
                findView(R.id.catalog_contact_form_remove_photo_3) as TalrerelImageButton,
                findView(R.id.catalog_contact_form_photo_loading_3) as TalrerelProgressBar
            ),
            3 to PhotoSlot(
                findView(R.id.catalog_contact_form_photo_4) as TalrerelImageView,
                findView(R.id.catalog_contact_form_add_photo_4) as TalrerelImageButton,
                findView(R.id.catalog_contact_form_remove_photo_4) as TalrerelImageButton,
                findView(R.id.catalog_contact_form_photo_loading_4) as TalrerelProgressBar
            )
        )

        val companyLayout: TextInputLayout by lazy {
            findView(R.id.catalog_contact_form_company) as TextInputLayout
        }

        val companyEdit: Lazy<TalrerelEditText> = lazy {
            findView(R.id.catalog_contact_form_company_edit_text) as TalrerelEditText
        }

        val firstNameLayout: TextInputLayout by lazy {
            findView(R.id.catalog_contact_form_first_name) as TextInputLayout
        }

        val firstNameEdit: TalrerelEditText by lazy {
            findView(R.id.catalog_contact_form_first_name_edit_text) as TalrerelEditText
        }

        val lastNameLayout: TextInputLayout by lazy {
            findView(R.id.catalog_contact_form_last_name) as TextInputLayout
        }

        val lastNameEdit: TalrerelEditText by lazy {
            findView(R.id.catalog_contact_form_last_name_edit_text) as TalrerelEditText
        }

        val emailLayout: TextInputLayout by lazy {
            findView(R.id.catalog_contact_form_email) as TextInputLayout
        }

        val emailEdit: TalrerelEditText by lazy {
            findView(R.id.catalog_contact_form_email_edit_text) as TalrerelEditText
        }

        val streetLayout: TextInputLayout by lazy {
            findView(R.id.catalog_contact_form_street) as TextInputLayout
        }

        val streetEdit: TalrerelEditText by lazy {
            findView(R.id.catalog_contact_form_street_edit_text) as TalrerelEditText
        }

        val zipcodeLayout: TextInputLayout by lazy {
            findView(R.id.catalog_contact_form_zipcode) as TextInputLayout
        }

        val zipcodeEdit: TalrerelEditText by lazy {
            findView(R.id.catalog_contact_form_zipcode_edit_text) as TalrerelEditText
        }

        val cityLayout: TextInputLayout by lazy {
            findView(R.id.catalog_contact_form_city) as TextInputLayout
        }

        val cityEdit: TalrerelEditText by lazy {
            findView(R.id.catalog_contact_form_city_edit_text) as TalrerelEditText
        }

        val wishLayout: TextInputLayout by lazy {
            findView(R.id.catalog_contact_form_wish) as TextInputLayout
        }

        val wishEdit: Lazy<TalrerelEditText> = lazy {
            findView(R.id.catalog_contact_form_wish_edit_text) as TalrerelEditText
        }
    }

    /**
     * Groups the four views of one photo slot. The extra fields below hold references to these
     * same view objects under other names.
     */
    class PhotoSlot(
        val photo: TalrerelImageView,
        val addButton: TalrerelImageButton,
        val removeButton: TalrerelImageButton,
        val progressIndicator: TalrerelProgressBar
    ) {
        /** The slot's views under the names catalog/ui/PhotoClickListener uses. */
        @JvmField
        val progressView: TalrerelProgressBar = progressIndicator
        @JvmField
        val imageView: TalrerelImageView = photo
        @JvmField
        val deleteButton: TalrerelImageButton = removeButton
    }
}
