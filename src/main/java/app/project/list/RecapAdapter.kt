/*
 * Builds the rows of a recap list for one configured piece of furniture. Each RecapItem wraps a
 * RecapContent and uses the content type to choose a layout, find views and bind data; cart items
 * also use their configuration view type. The same type branches appear in getLayoutResInternal,
 * createViewHolderInternal and bindViewHolderInternal, so a binding reads only the holder fields
 * found for its type. Photo styles are worked out once per adapter from the furniture's catalog
 * and category. Glide options are built once per style in the companion object and looked up by
 * style when a row binds. Furniture rows also connect a variant spinner and a datasheet icon to
 * this adapter, and read the room surface from the listener's sender form.
 */
package app.project.list

import android.view.View
import android.widget.ArrayAdapter
import android.widget.Spinner
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.callbacks2.ClickListener
import app.callbacks3.ConfiguratorFormListener
import app.controller.AppController
import app.files.FileDeleter
import app.text.normalize.PhotoStyle
import app.util.MiscUtils
import com.bumptech.glide.load.DecodeFormat
import com.talrerel.osmose.android.sofadreams.R
import com.talrerel.osmose.android.util.recycler.ItemAdapter
import com.talrerel.osmose.android.util.views.TalrerelImageView
import com.talrerel.osmose.core.model.application.Model
import com.talrerel.osmose.core.model.enums.application.Strings
import com.talrerel.osmose.core.model.enums.cart.SenderFormField
import com.talrerel.osmose.core.model.objects.runtime.views.configuration.ConfigurationViewAccessoryHeader
import com.talrerel.osmose.core.model.objects.runtime.views.configuration.ConfigurationViewFurniture
import com.talrerel.osmose.core.model.objects.runtime.views.configuration.ConfigurationViewPart
import com.talrerel.osmose.core.model.objects.runtime.views.configuration.ConfigurationViewShadeHeader
import com.talrerel.osmose.core.model.objects.runtime.views.configuration.generic.ConfigurationViewItem
import com.talrerel.osmose.core.model.objects.runtime.views.configuration.generic.ConfigurationViewType
import com.talrerel.osmose.core.model.objects.server.Category
import com.talrerel.osmose.core.model.objects.server.Furniture
import com.talrerel.osmose.core.model.objects.server.FurnitureVariant
import java.lang.ref.WeakReference
import java.util.LinkedHashMap
import helpers.CatalogCache
import helpers.PhotoGlide
import utils.ResourceStrings
import mail.generation.ProjectMapper
import recap.RecapContent
import lg.e_2 as RecyclerListAdapter
import qg.c_2 as ViewHolder
import items.ListItem
import holders.BaseViewHolder
import imageoptions.GlideOptions
import variants.VariantSelection

/**
 * Takes a fragment that is kept only through a weak reference, the form listener that supplies
 * sender form data for the furniture row, and the furniture and category whose catalog sets the
 * photo styles.
 */
class RecapAdapter(
    context: Fragment,
    private val recapListener: ConfiguratorFormListener,
    furniture: Furniture,
    category: Category
) : ItemAdapter<RecapAdapter.RecapItem>() {
    /**
     * The main furniture photo style depends on both the catalog and the category, while accessory
     * and shade photos use the catalog's own styles on the next two lines.
     */
    private val furniturePhotoStyle: PhotoStyle = PhotoGlide.catalogPhotoStyle(furniture.catalog(), category)
    private val accessoriesPhotoStyle = furniture.catalog().accessoriesPhotoStyle()
    private val shadesPhotoStyle = furniture.catalog().shadesPhotoStyle()
    /**
     * Set to the adapter position each time a furniture row binds, so it holds the position of the
     * furniture row bound most recently, and it stays null until one binds.
     */
    private var selectedPosition: Int? = null

    init {
        // The inherited fragment field gets a WeakReference, so this adapter does not keep the
        // fragment alive.
        fragment = WeakReference(context)
    }

    /**
     * Has a field for every view that any recap layout can hold, but each row type fills only its
     * own subset; the other fields stay null, and a binding uses !! only on views its type found.
     */
    class RecapViewHolder internal constructor(
        itemView: View,
        adapter: RecyclerListAdapter<*>
    ) : BaseViewHolder(itemView, adapter) {
        internal var photoView: TalrerelImageView? = null
        internal var titleView: TextView? = null
        internal var detailsView: TextView? = null
        internal var extraInfoView: TextView? = null
        internal var descriptionView: TextView? = null
        internal var quantityView: TextView? = null
        internal var priceView: TextView? = null
        internal var variantSpinner: Spinner? = null
        internal var variantLayout: View? = null
        internal var iconView: View? = null
    }

    /**
     * Content must be non-null, and a CART_ITEM must carry a non-null item, because every override
     * dereferences both with !!.
     */
    inner class RecapItem constructor(content: RecapContent) : ListItem<RecapContent>(content) {
        /**
         * Accessories and shades share the part layout, both header kinds share the header layout,
         * and furniture has its own. Any other view type, or any content type other than CART_ITEM
         * and EMPTY, throws IllegalArgumentException.
         */
        override fun getLayoutResInternal(): Int = when (content!!.type) {
            RecapContent.Type.CART_ITEM -> {
                val item = content!!.item!!
                when (item.type) {
                    ConfigurationViewType.ACCESSORY, ConfigurationViewType.SHADE -> R.layout.item_recap_part
                    ConfigurationViewType.SHADE_HEADER, ConfigurationViewType.ACCESSORY_HEADER -> R.layout.item_recap_header
                    ConfigurationViewType.FURNITURE -> R.layout.item_recap_furniture
                    else -> throw IllegalArgumentException("Unsupported recap adapter item : ${item.type}")
                }
            }
            RecapContent.Type.EMPTY -> R.layout.item_recap_empty
            else -> throw IllegalArgumentException("Unsupported recap adapter item : ${content!!.type}")
        }

        override fun createViewHolderInternal(adapter: RecyclerListAdapter<*>, itemView: View): ViewHolder {
            val holder = RecapViewHolder(itemView, adapter)
            // Finds only the views that the chosen layout contains; a header row, for example,
            // gets just priceView. A cart item with another view type gets a holder with no views,
            // and an unknown content type throws IllegalStateException.
            when (content!!.type) {
                RecapContent.Type.CART_ITEM -> {
                    val item = content!!.item!!
                    when (item.type) {
                        ConfigurationViewType.ACCESSORY, ConfigurationViewType.SHADE -> {
                            holder.titleView = itemView.findViewById(R.id.item_recap_title)
                            holder.priceView = itemView.findViewById(R.id.item_recap_price)
                            holder.detailsView = itemView.findViewById(R.id.item_recap_details)
                            holder.descriptionView = itemView.findViewById(R.id.item_recap_description)
                            holder.photoView = itemView.findViewById(R.id.item_recap_photo)
                            holder.quantityView = itemView.findViewById(R.id.item_recap_quantity)
                        }
                        ConfigurationViewType.SHADE_HEADER, ConfigurationViewType.ACCESSORY_HEADER -> holder.priceView = itemView.findViewById(R.id.item_recap_price)
                        ConfigurationViewType.FURNITURE -> {
                            holder.titleView = itemView.findViewById(R.id.item_recap_title)
                            holder.detailsView = itemView.findViewById(R.id.item_recap_details)
                            holder.extraInfoView = itemView.findViewById(R.id.item_recap_extra_information)
                            holder.descriptionView = itemView.findViewById(R.id.item_recap_description)
                            holder.priceView = itemView.findViewById(R.id.item_recap_price)
                            holder.photoView = itemView.findViewById(R.id.item_recap_photo)
                            holder.variantLayout = itemView.findViewById(R.id.item_recap_furniture_variant_layout)
                            holder.variantSpinner = itemView.findViewById(R.id.item_recap_furniture_variant_spinner)
                            // The label lookup is nullable, so a layout without the label is
                            // accepted. Its text does not depend on the item, so it is set once
                            // when the holder is created instead of on every bind.
                            itemView.findViewById<TextView?>(R.id.item_recap_furniture_variant_label)?.let {
                                it.text = MiscUtils.capitalize(ResourceStrings.getString(itemView.context, R.string.version))
                            }
                            holder.iconView = itemView.findViewById(R.id.item_recap_icon)
                        }
                        else -> {
                        }
                    }
                }
                RecapContent.Type.EMPTY -> {
                }
                else -> throw IllegalStateException("RecapAdapter : unknow item type.")
            }
            return holder
        }

        /**
         * Empty rows get a bare holder with no views found, and they bind nothing.
         */
        override fun createEmptyViewHolderInternal(adapter: RecyclerListAdapter<*>, itemView: View): RecapViewHolder =
            RecapViewHolder(itemView, adapter)

        override fun bindViewHolderInternal(
            adapter: RecyclerListAdapter<*>,
            viewHolder: ViewHolder,
            position: Int,
            payloads: MutableList<Any>
        ) {
            val holder = viewHolder as RecapViewHolder
            // Only CART_ITEM content is bound; empty rows keep their layout as it was inflated.
            if (content!!.type == RecapContent.Type.CART_ITEM) {
                val context = holder.itemView.context
                val item = content!!.item!!
                when (item.type) {
                    ConfigurationViewType.ACCESSORY, ConfigurationViewType.SHADE -> {
                        val configurationItem = item as ConfigurationViewPart
                        holder.titleView!!.text = configurationItem.name()
                        // Details
                        buildString(50) {
                            with(configurationItem) {
                                if (hasReference()) {
                                    append(reference(ConfigurationViewItem.Usage.RECAP))
                                }
                                if (hasUnitDetails()) {
                                    // isNotEmpty here refers to the StringBuilder from
                                    // buildString, not to the configuration item, so the separator
                                    // is added only when a reference was already appended.
                                    if (isNotEmpty()) {
                                        append("<br/>")
                                    }
                                    append(unitDetails(ConfigurationViewItem.Usage.RECAP))
                                }
                            }
                            // This line is outside the inner with block, so toString is the
                            // builder's text. When neither the reference nor the unit details
                            // exist, the text is empty and the details view is hidden.
                            holder.detailsView!!.text = toString()
                            if (isNotEmpty()) {
                                holder.detailsView!!.visibility = View.VISIBLE
                            } else {
                                holder.detailsView!!.visibility = View.GONE
                            }
                        }
                        holder.quantityView!!.text = configurationItem.quantity(ConfigurationViewItem.Usage.RECAP)
                        // Description
                        with(holder.descriptionView!!) {
                            with(configurationItem) {
                                if (hasDescription()) {
                                    text = description(ConfigurationViewItem.Usage.RECAP)
                                    visibility = View.VISIBLE
                                } else {
                                    visibility = View.GONE
                                    // The text is cleared along with hiding, so a recycled view
                                    // does not keep a description from an earlier row.
                                    text = null
                                }
                            }
                        }
                        // Price
                        with(holder.priceView!!) {
                            with(configurationItem) {
                                // The price is shown only when the part says its price should be
                                // displayed; otherwise the text is cleared and the view is hidden.
                                if (configurationItem.displayPartPrice()) {
                                    visibility = View.VISIBLE
                                    text = price(ConfigurationViewItem.Usage.RECAP)
                                } else {
                                    text = null
                                    visibility = View.GONE
                                }
                            }
                        }
                        // Photo
                        holder.photoView!!.also {
                            if (configurationItem.hasPhoto()) {
                                // Shades use the catalog's shade style and accessories use its
                                // accessory style; any other type throws.
                                val photoStyle = when (item.type) {
                                    ConfigurationViewType.SHADE, ConfigurationViewType.SHADE_HEADER ->
                                        this@RecapAdapter.shadesPhotoStyle
                                    ConfigurationViewType.ACCESSORY, ConfigurationViewType.ACCESSORY_HEADER ->
                                        this@RecapAdapter.accessoriesPhotoStyle
                                    else -> throw IllegalArgumentException("Could not retrieve photo style for : ${item.type}")
                                }
                                // Part photos load from the URL that FileDeleter.toUrl makes from
                                // the photo document. The options lookup can use !! because the
                                // companion object fills the map for every PhotoStyle value.
                                val glideLoader = getGlideRequestManager(context).load(
                                    FileDeleter.toUrl(configurationItem.photo()!!.asDocument())
                                ).apply(glideOptionsByStyle[photoStyle]!!)
                                it.set(PhotoGlide.loadPhoto(glideLoader, it, photoStyle))
                            } else {
                                it.setImageResource(R.drawable.placeholder_no_photo)
                            }
                            // Turns the view 180 degrees around its Y axis when mirroring is
                            // needed, and sets it back to 0 otherwise so a recycled view does not
                            // stay flipped.
                            it.rotationY = if (configurationItem.isPhotoMirrorNeeded) 180f else 0f
                        }
                    }
                    // When totalPrice is non-null, the header text is the title passed through
                    // appendIfNotBlank, then a space, then the total; when it is null, the header
                    // shows the title alone.
                    ConfigurationViewType.ACCESSORY_HEADER -> {
                        (item as ConfigurationViewAccessoryHeader).let {
                            holder.priceView!!.text = with(it) {
                                val titleText = title(ConfigurationViewItem.Usage.RECAP)
                                val priceText = totalPrice()?.let { total ->
                                    "${MiscUtils.appendIfNotBlank(titleText)} $total"
                                }
                                priceText ?: titleText
                            }
                        }
                    }
                    // Builds the text the same way as the accessory header, except that here
                    // totalPrice takes the RECAP usage.
                    ConfigurationViewType.SHADE_HEADER -> {
                        holder.priceView!!.text = (item as ConfigurationViewShadeHeader).let {
                            val titleText = it.title(ConfigurationViewItem.Usage.RECAP)
                            val priceText = it.totalPrice(ConfigurationViewItem.Usage.RECAP)
                                ?.let { total ->
                                    "${MiscUtils.appendIfNotBlank(titleText)} $total"
                                }
                            priceText ?: titleText
                        }
                    }
                    ConfigurationViewType.FURNITURE -> {
                        selectedPosition = position
                        (item as ConfigurationViewFurniture).let {
                            holder.titleView!!.text = it.name()
                            // detailsView is read with a null-safe call; when there is no
                            // reference the view is hidden but its earlier text is not cleared.
                            holder.detailsView?.let { detailsView ->
                                if (it.hasReference()) {
                                    detailsView.text = it.reference(ConfigurationViewItem.Usage.RECAP)
                                    detailsView.visibility = View.VISIBLE
                                } else {
                                    detailsView.visibility = View.GONE
                                }
                            }
                            // The text is built only when the sender form result exists and has a
                            // numeric ROOM_SURFACE. The configuration and surface then go to the
                            // formatter's toDetails, and the result fills the model's
                            // ROOM_SURFACE_INFORMATION text. If any step is null, the text becomes
                            // null and the view is hidden.
                            holder.extraInfoView?.let { extraInfoView ->
                                extraInfoView.text = with(extraInfoView) {
                                    recapListener.buildSenderFormResult()?.numericValueOf(SenderFormField.ROOM_SURFACE)?.let { surface ->
                                        (AppController.getOptionStore() as ProjectMapper).run {
                                            val size = ProjectMapper.formatter.let { f -> f.toDetails(it.configuration, surface) }
                                            size?.let { sizeText ->
                                                val extra = Model.instance().text(Strings.ROOM_SURFACE_INFORMATION)
                                                // The model text is used as the format string: the
                                                // first argument is the formatted surface and the
                                                // second is the size text from toDetails.
                                                String.format(extra, ProjectMapper.formatter.toSurface(surface), sizeText)
                                            }
                                        }
                                    }
                                }.also { text ->
                                    extraInfoView.visibility = if (!text.isNullOrBlank()) View.VISIBLE else View.GONE
                                }
                            }
                            if (it.hasDescription()) {
                                holder.descriptionView!!.visibility = View.VISIBLE
                                holder.descriptionView!!.text = it.description(ConfigurationViewItem.Usage.RECAP)
                            } else {
                                holder.descriptionView!!.visibility = View.GONE
                            }

                            // Uses the localized "product" string as the title. When price() is
                            // non-null, the title passed through appendIfNotBlank is followed by a
                            // space and the price; otherwise the title is shown alone.
                            holder.priceView!!.text = it.let {
                                val titleText = ResourceStrings.getString(context, R.string.product)
                                val priceText = it.price()?.let { total ->
                                    "${MiscUtils.appendIfNotBlank(titleText)} $total"
                                }
                                priceText ?: titleText
                            }

                            // Unlike part photos, the furniture photo is passed to Glide as it is,
                            // without going through FileDeleter.toUrl, and it uses the adapter's
                            // furniture photo style.
                            if (it.hasPhoto()) {
                                getGlideRequestManager(holder.photoView!!.context)
                                    .load(it.photo()!!)
                                    .apply(glideOptionsByStyle[furniturePhotoStyle]!!)
                                    .also { glideLoader ->
                                        holder.photoView!!.set(PhotoGlide.loadPhoto(glideLoader, holder.photoView!!, furniturePhotoStyle))
                                    }
                            } else {
                                holder.photoView!!.setImageResource(R.drawable.placeholder_no_photo)
                            }

                            holder.variantLayout!!.let { variantLayout ->
                                val spinner = holder.variantSpinner!!
                                // A new RefreshProjectsAction is made for this adapter on every
                                // bind and handed to VariantSelection as the callback for a
                                // changed variant.
                                val onVariantChanged = RefreshProjectsAction(this@RecapAdapter)
                                if (it.hasVariants()) {
                                    variantLayout.visibility = View.VISIBLE
                                    // The old listener is removed before the adapter and selection
                                    // change, so this programmatic setup cannot reach a listener
                                    // left over from the row's previous item.
                                    spinner.onItemSelectedListener = null
                                    // availableVariants returns a pair: second is the list shown
                                    // in the spinner, and first is the current variant, which may
                                    // be null.
                                    val variants: List<FurnitureVariant> = it.availableVariants().second
                                    val selection: FurnitureVariant? = it.availableVariants().first
                                    ArrayAdapter(
                                        spinner.context,
                                        R.layout.util_spinner_tiny, variants
                                    ).apply {
                                        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                                    }.also { adapter ->
                                        spinner.adapter = adapter
                                        // With no current variant, the first entry is selected.
                                        // Passing false for animate applies the selection without
                                        // animation.
                                        spinner.setSelection(
                                            when (selection) {
                                                null -> 0
                                                else -> variants.indexOf(selection)
                                            },
                                            false
                                        )
                                        // VariantSelection is posted to the spinner's message
                                        // queue, so it runs after this bind returns and after the
                                        // adapter and selection have been applied.
                                        spinner.post(
                                            VariantSelection(
                                                spinner,
                                                variants,
                                                it,
                                                onVariantChanged
                                            )
                                        )
                                    }
                                } else {
                                    variantLayout.visibility = View.GONE
                                }
                            }

                            // The icon gets a new click listener built from this adapter and the
                            // furniture item only when a datasheet exists; otherwise the icon is
                            // hidden and its old listener stays in place.
                            if (it.hasDatasheet()) {
                                holder.iconView!!.setOnClickListener(ClickListener(this@RecapAdapter, it))
                                holder.iconView!!.visibility = View.VISIBLE
                            } else {
                                holder.iconView!!.visibility = View.GONE
                            }
                        }
                    }
                    else -> {
                    }
                }
            }
        }
    }

    /**
     * Shared by all RecapAdapter instances, so the Glide options for each style are built only
     * once per process.
     */
    companion object {

        /** The adapter's recap listener, for the listeners it hands its rows. */
        @JvmStatic
        fun recapListener(adapter: RecapAdapter): ConfiguratorFormListener = adapter.recapListener

        /**
         * A map from each photo style to its options; the init block fills an entry for every
         * PhotoStyle value, which is why lookups at bind time can use !!.
         */
        private val glideOptionsByStyle =
            LinkedHashMap<PhotoStyle, GlideOptions>()

        init {
            PhotoStyle.values().forEach {
                // Each style starts from PhotoGlide's base options. It decodes as RGB_565, which
                // uses two bytes per pixel instead of four, and follows the catalog's disk cache
                // strategy. It shows the no-photo placeholder while loading and the error drawable
                // if the load fails.
                glideOptionsByStyle[it] = PhotoGlide.glideOptions(it)
                    .format(DecodeFormat.PREFER_RGB_565)
                    .diskCacheStrategy(CatalogCache.cacheStrategy)
                    .placeholder(R.drawable.placeholder_no_photo)
                    .error(R.drawable.placeholder_photo_error)
            }
        }
    }
}
