package app.project.list

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import app.callbacks3.CatalogSelectionListener
import app.text.normalize.PhotoStyle
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.load.DecodeFormat
import com.talrerel.osmose.android.sofadreams.R
import com.talrerel.osmose.android.util.recycler.ItemAdapter
import com.talrerel.osmose.android.util.views.TalrerelImageView
import com.talrerel.osmose.core.model.objects.server.Catalog
import com.talrerel.osmose.core.model.objects.server.Photo
import documents.DocumentModels
import helpers.CatalogCache
import helpers.PhotoGlide as GlideHelper
import qg.c_2 as ItemViewHolder
import items.ContentItem
import items.ListItem as Item
import java.lang.ref.WeakReference
import lg.e_2
import qg.c_2

/**
 * Manage catalogs displaying in a list.
 */
class CatalogRecycler(
    fragment: Fragment,
    private val horizontal: Boolean
) :
    ItemAdapter<items.ListItem<*>>() {

    /**
     * The listeners.
     */
    val listeners = HashSet<CatalogSelectionListener>()

    /**
     * The fragment.
     *
     * @param fragment The fragment.
     */
    init {
        // Only a weak reference to the fragment is kept, so the adapter does not keep a destroyed
        // fragment alive.
        this.fragment = WeakReference(fragment)
    }

    /**
     * Each registered listener gets the selected catalog and its position; with no listeners
     * registered nothing happens.
     */
    override fun onOtherItemLongClick(
        item: items.ListItem<*>,
        position: Int
    ): Boolean {
        // Items of this adapter are expected to be CatalogItem; any other item type fails the cast
        // here.
        val catalogItem = item as CatalogItem
        listeners.forEach { listener: CatalogSelectionListener ->
            listener.onCatalogSelected(
                catalogItem.content!! as Catalog,
                position
            )
        }
        // Always returns false after every listener has been called.
        return false
    }

    /**
     * The item to display for a catalog.
     */
    inner class CatalogItem : ContentItem {
        constructor(empty: Boolean, position: Int, selectable: Boolean) : super(empty, position, selectable)

        /**
         * Builds the item from the catalog.
         *
         * @param catalog The catalog.
         */
        constructor(catalog: Catalog) : super(catalog)

        /**
         * Creates the associated view holder.
         *
         * @param adapter The adapter instance.
         * @param itemView The view.
         * @return The created view holder.
         */
        @Override
        override fun createViewHolderInternal(adapter: e_2<*>, itemView: View): c_2 {
            // A single dimension gives the item's fixed size: its width in a horizontal list, its
            // height in a vertical one.
            val height = contextOf(this@CatalogRecycler).resources.getDimensionPixelOffset(
                R.dimen.catalog_recyclers_item_height
            )

            // A horizontal list fills the height, a vertical one fills the width.
            if (isHorizontal(this@CatalogRecycler)) {
                // The cross axis matches the parent, so a horizontal row of items takes the list's
                // full height.
                itemView.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                itemView.layoutParams.width = height
            } else {
                itemView.layoutParams.height = height
                itemView.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            }

            // A regular holder is built with empty set to false, so the background and name views
            // are looked up.
            return CatalogViewHolder(
                itemView,
                adapter,
                false
            )
        }

        /**
         * Creates an empty view holder.
         *
         * @param adapter The adapter instance.
         * @param itemView The view.
         * @return The created view holder.
         */
        @Override
        override fun createEmptyViewHolderInternal(
            adapter: e_2<*>,
            itemView: View
        ): c_2 {
            // An empty holder skips the view lookups, so both views stay null and binding must go
            // through the null-safe calls.
            return CatalogViewHolder(itemView, adapter, true)
        }

        /**
         * Specifies which layout is used.
         *
         * @return The layout identifier.
         */
        @Override
        @LayoutRes
        override fun getLayoutResInternal(): Int {
            return R.layout.item_catalog
        }

        /**
         * Binds the view holder.
         *
         * @param adapter The adapter to manage the view holder.
         * @param holder The view holder to bind.
         * @param position The position of the view holder.
         * @param payloads The payloads.
         */
        @Override
        override fun bindViewHolderInternal(
            adapter: e_2<*>,
            holder: c_2,
            position: Int,
            payloads: List<Any?>
        ) {
            // Binding assumes the holder was built by this item's create methods.
            val viewHolder = holder as CatalogViewHolder

            // The name is written through a safe call because empty holders have no name view.
            viewHolder.nameView?.text = (content!! as Catalog).name

            // Background image.
            val mainPhoto: Photo? = (content!! as Catalog).photo()
            // A catalog without a main photo gets the static "no photo" placeholder and no image
            // request.
            if (mainPhoto != null) {
                // The options are picked per catalog thumbnail style; the map is filled for every
                // PhotoStyle value, so the lookup finds an entry.
                val request = getGlideRequestManager(viewHolder.backgroundView?.context)
                    .load(DocumentModels.glideModel(mainPhoto.asDocument()))
                    .apply(
                        GLIDE_OPTIONS[(content!! as Catalog).catalogThumbnailPhotoStyle()]!!
                    )
                // Without a background view the request is built but never given a target, so it
                // never runs.
                viewHolder.backgroundView?.let { backgroundView ->
                    backgroundView.set(
                        GlideHelper.createTarget(
                            request,
                            backgroundView,
                            (content!! as Catalog).catalogThumbnailPhotoStyle()
                        )
                    )
                }
            } else {
                // Setting the placeholder here also replaces any image left behind by a recycled
                // holder.
                viewHolder.backgroundView?.setImageResource(R.drawable.placeholder_no_photo)
            }
        }
    }

    /**
     * Manage the catalogs displaying.
     *
     * @constructor Builds the view holder from the view.
     *
     * @param view The view.
     * @param adapter The adapter to manage the view holder.
     * @param empty `true` if the view holder is empty, `false` otherwise.
     */
    class CatalogViewHolder(
        view: View,
        adapter: e_2<*>,
        empty: Boolean
    ) :
        ItemViewHolder(view, adapter) {
        /**
         * The images of the catalogs.
         */
        val backgroundView: TalrerelImageView? =
            if (!empty) view.findViewById<TalrerelImageView>(R.id.item_catalog_background) else null

        /**
         * The names of the catalogs.
         */
        val nameView: TextView? =
            if (empty) null else view.findViewById<TextView>(R.id.item_catalog_name)
    }

    /**
     * The options are built once per class and shared by all instances, one entry per photo style.
     */
    companion object {
        /**
         * The Glide options for each photo style.
         */
        private val GLIDE_OPTIONS =
            HashMap<PhotoStyle, RequestOptions>()

        /**
         * Gets the context.
         *
         * @param catalogRecycler The catalog recycler.
         * @return The context.
         */
        private fun contextOf(catalogRecycler: CatalogRecycler): Context {
            // Uses the adapter's context, so holders get their sizes from the same resources as
            // the adapter.
            return catalogRecycler.getContext2()
        }

        /**
         * Is horizontal.
         *
         * @param catalogRecycler The catalog recycler.
         * @return `true` if the recycler is horizontal, `false` otherwise.
         */
        private fun isHorizontal(catalogRecycler: CatalogRecycler): Boolean {
            return catalogRecycler.horizontal
        }

        /**
         * Runs when the companion is first used, before any bind reads GLIDE_OPTIONS.
         */
        init {
            // Every PhotoStyle value gets an entry, which is what makes the non-null lookups in
            // binding hold.
            for (photoStyle: PhotoStyle in PhotoStyle.values()) {
                // RGB_565 decoding uses 2 bytes per pixel instead of 4 for ARGB_8888, halving
                // thumbnail memory but dropping alpha.
                GLIDE_OPTIONS[photoStyle] = GlideHelper
                    .baseOptions(photoStyle)
                    .diskCacheStrategy(CatalogCache.diskCacheStrategy)
                    .format(DecodeFormat.PREFER_RGB_565)
                    .placeholder(R.drawable.placeholder_no_photo)
                    .error(R.drawable.placeholder_photo_error)
            }
        }
    }

}
