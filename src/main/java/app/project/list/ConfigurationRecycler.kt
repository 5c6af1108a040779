package app.project.list

import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import app.callbacks3.ConfigurationLockListener
import app.callbacks3.ConfigurationResetListener
import app.text.normalize.PhotoStyle
import com.bumptech.glide.request.RequestOptions
import com.talrerel.osmose.android.sofadreams.R
import com.talrerel.osmose.android.util.recycler.ItemAdapter
import com.talrerel.osmose.android.util.views.TalrerelImageView
import com.talrerel.osmose.core.model.objects.runtime.Configuration
import helpers.CatalogCache
import ui.ResourceUtils
import helpers.PhotoGlide as GlideHelper
import ui.KeyboardUtils
import qg.c_2 as ItemViewHolder
import items.ContentItem
import items.ListItem as Item
import app.project.list.CheckedChangeListener as ConfigurationCheckListener
import java.lang.ref.WeakReference
import lg.e_2
import qg.c_2

/**
 * Manage the configurations displaying in a list.
 */
class ConfigurationRecycler(
    fragment: Fragment,
    private val mPhotoStyle: PhotoStyle,
    private val checkable: Boolean
) :
    ItemAdapter<items.ListItem<*>>() {
    /**
     * The listeners.
     */
    val listeners = HashSet<ConfigurationResetListener>()

    /**
     * The listeners of the configuration check boxes.
     */
    val checkedConfigurations = HashSet<ConfigurationLockListener>()

    /**
     * Initializes the fragment.
     *
     * @param fragment The fragment.
     */
    init {
        // Only a weak reference to the fragment is kept, so the adapter does not keep a destroyed
        // fragment alive.
        this.fragment = WeakReference(fragment)
    }

    /**
     * Notifies the listeners.
     *
     * @param item The item.
     * @param position The position of the item.
     *
     * @return Always `false`.
     */
    override fun onOtherItemLongClick(item: items.ListItem<*>, position: Int): Boolean {
        // Items of this adapter are expected to be ConfigurationItem; any other item type fails
        // the cast.
        val configurationItem = item as ConfigurationItem
        listeners.forEach { listener: ConfigurationResetListener ->
            listener.onConfigurationReset(
                configurationItem.content!! as Configuration,
                position
            )
        }
        // Always returns false after every listener has been called.
        return false
    }

    /**
     * The item to display for a configuration.
     *
     * @constructor Builds the item from the configuration.
     *
     * @param configuration The configuration.
     * @param checked `true` if the configuration is checked, `false` otherwise.
     */
    inner class ConfigurationItem(
        configuration: Configuration,
        @JvmField var checked: Boolean
    ) :
        ContentItem(configuration) {
        /**
         * Creates the associated view holder.
         *
         * @param adapter The adapter instance.
         * @param itemView The view.
         * @return The created view holder.
         */
        @Override
        override fun createViewHolderInternal(
            adapter: e_2<*>,
            itemView: View
        ): c_2 {
            // Regular and empty holders are built the same way; only the checkable flag decides
            // whether the check box is shown.
            return ConfigurationViewHolder(
                itemView,
                adapter,
                isCheckable(this@ConfigurationRecycler)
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
            // Empty holders still look up every view, so binding one assumes the layout has them
            // all.
            return ConfigurationViewHolder(
                itemView,
                adapter,
                isCheckable(this@ConfigurationRecycler)
            )
        }

        /**
         * Specifies which layout is used.
         *
         * @return The layout identifier.
         */
        @Override
        @LayoutRes
        override fun getLayoutResInternal(): Int {
            // Both regular and empty holders use this layout, so it must contain the name, price,
            // image and check box views.
            return R.layout.item_configuration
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
            val viewHolder = holder as ConfigurationViewHolder
            val configuration = content!! as Configuration
            val context = viewHolder.itemView.context
            // A configuration without furniture shows an empty name, which also clears text left
            // from a recycled holder.
            viewHolder.nameView!!.text =
                if (configuration.hasFurniture()) configuration.furniture().name() else ""
            val prices = configuration.prices().totalAsString()
            // INVISIBLE rather than GONE keeps the row layout stable when there is no price.
            viewHolder.priceView!!.setVisibility(if (prices == null) View.INVISIBLE else View.VISIBLE)
            viewHolder.priceView.setText(prices)
            // The old listener is removed first, so restoring the checked state of a recycled
            // holder does not fire a change for the wrong item.
            viewHolder.checkBox!!.setOnCheckedChangeListener(null)
            viewHolder.checkBox.setChecked(checked)
            // The listener is attached only after the state is set, so it reports just changes
            // made by the user.
            viewHolder.checkBox.setOnCheckedChangeListener(
                ConfigurationCheckListener(this, this@ConfigurationRecycler)
            )

            // The furniture is fetched with true here, unlike the name lookup above.
            val mainPhoto: String? =
                if (configuration.hasFurniture()) configuration.furniture(true).mainPhoto() else null
            if (mainPhoto != null) {
                val imageView = viewHolder.imageView!!
                // Clears any placeholder background color left from a recycled holder.
                KeyboardUtils.setBackground(imageView, null)
                // The options are chosen by the adapter's photo style, which has an entry for
                // every PhotoStyle value.
                val request = getGlideRequestManager(context)
                    .load(
                        mainPhoto
                    )
                    .apply(
                        GLIDE_OPTIONS[getPhotoStyle(this@ConfigurationRecycler)]!!
                    )
                imageView.set(
                    GlideHelper.createTarget(
                        request,
                        imageView,
                        getPhotoStyle(this@ConfigurationRecycler)
                    )
                )
            } else {
                // Without a photo, the placeholder sits on the app background color instead of
                // making an image request.
                viewHolder.imageView!!.setBackgroundColor(
                    ResourceUtils.getColor(
                        context,
                        R.color.background
                    )
                )
                viewHolder.imageView.setImageResource(R.drawable.placeholder_no_photo)
            }
        }
    }

    /**
     * Manages the configurations displaying.
     *
     * @constructor Builds the view holder from the view.
     *
     * @param view The view.
     * @param adapter The adapter to manage the view holder.
     * @param checkable `true` if the view holder is checkable, `false` otherwise.
     */
    class ConfigurationViewHolder(
        view: View,
        adapter: e_2<*>,
        checkable: Boolean
    ) :
        ItemViewHolder(view, adapter) {
        /**
         * The names of the configurations.
         */
        val nameView: TextView? = view.findViewById(R.id.item_configuration_name)

        /**
         * The prices of the configurations.
         */
        val priceView: TextView? = view.findViewById(R.id.item_configuration_price)

        /**
         * The images of the configurations.
         */
        val imageView: TalrerelImageView? = view.findViewById(R.id.item_configuration_image)

        /**
         * The check box, shown only when the configurations are checkable.
         */
        val checkBox: CheckBox? =
            view.findViewById<CheckBox>(R.id.item_configuration_checkbox)?.apply {
                // GONE removes the check box from the layout when it is not checkable; the view
                // still exists and is still bound.
                visibility = if (checkable) View.VISIBLE else View.GONE
            }
    }

    /**
     * The options are built once per class and shared by all instances, one entry per photo style.
     */
    companion object {
        /**
         * The Glide options for each photo style.
         */
        /** The listeners of the check boxes, for the check boxes' listener. */
        @JvmStatic
        fun getCheckedConfigurations(configurationRecycler: ConfigurationRecycler): Set<ConfigurationLockListener> =
            configurationRecycler.checkedConfigurations

        private val GLIDE_OPTIONS =
            HashMap<PhotoStyle, RequestOptions>()

        /**
         * Is checkable.
         *
         * @param configurationRecycler The configuration recycler.
         * @return `true` if the recycler is checkable, `false` otherwise.
         */
        private fun isCheckable(configurationRecycler: ConfigurationRecycler): Boolean {
            return configurationRecycler.checkable
        }

        /**
         * Gets the photo style.
         *
         * @param configurationRecycler The configuration recycler.
         * @return The photo style.
         */
        private fun getPhotoStyle(configurationRecycler: ConfigurationRecycler): PhotoStyle {
            return configurationRecycler.mPhotoStyle
        }

        /**
         * Runs when the companion is first used, so the map is full before any bind reads it.
         */
        init {
            // Every PhotoStyle value gets an entry, so the lookups in binding never miss. The
            // default decode format is kept here.
            for (photoStyle: PhotoStyle in PhotoStyle.values()) {
                GLIDE_OPTIONS[photoStyle] = GlideHelper
                    .baseOptions(photoStyle)
                    .diskCacheStrategy(CatalogCache.diskCacheStrategy)
                    .placeholder(R.drawable.placeholder_no_photo)
                    .error(R.drawable.placeholder_photo_error)
            }
        }
    }

}
