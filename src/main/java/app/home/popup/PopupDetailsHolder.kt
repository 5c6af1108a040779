/*
 * Shows a popup with the details of a furniture item or a point of information: name, optional
 * price, description, a looping photo pager with arrows, and infos, visualize and close buttons.
 * The layout is inflated only when an item is first shown, or when a saved state says details
 * existed. DetailsState tracks this progress from NONE to CREATED to DISPLAYED. showItem inflates
 * if needed, binds the item and fades the container in; hideDetails fades it out and drops back to
 * CREATED. saveState writes both this state and the arrows' icon state so restoreState can rebuild
 * the views.
 */
package app.home.popup

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import holders.ViewHolderBase
import app.listeners.CloseClickListener
import app.project.list.PhotoPagerAdapter
import app.text.normalize.PhotoStyle
import ui.KeyboardUtils
import utils.ViewAnimator
import com.talrerel.osmose.android.sofadreams.R
import com.talrerel.osmose.android.util.AnimationKind
import com.talrerel.osmose.android.util.AnimationMode
import com.talrerel.osmose.android.util.views.TalrerelImageButton
import com.talrerel.osmose.android.util.views.layouts.FixedViewPager
import com.talrerel.osmose.core.model.objects.runtime.price.FurniturePrices
import com.talrerel.osmose.core.model.objects.server.Furniture
import com.talrerel.osmose.core.model.objects.server.Photo
import com.talrerel.osmose.core.model.objects.server.PointOfInformation

class PopupDetailsHolder(root: View, key: Any) : ViewHolderBase(root) {
    /**
     * Prefix for this holder's Bundle key and for the arrows holder's key.
     */
    private val aKey = key.toString()
    /**
     * The cast throws if root is not a ViewGroup. Inflated details replace all of its children.
     */
    private val container = root as ViewGroup
    private val photosAdapter = PhotoPagerAdapter()
    private val arrows = HomeIconsHolder(aKey + "PopupArrows", container, R.id.item_popup_next, R.id.item_popup_previous)

    private var nameView: TextView? = null
    private var priceView: TextView? = null
    private var descriptionView: TextView? = null
    private var photosView: View? = null
    private var backgroundView: View? = null
    private var photosPager: FixedViewPager? = null
    private var infosButton: TalrerelImageButton? = null
    private var visualizeButton: TalrerelImageButton? = null
    private var closeButton: TalrerelImageButton? = null

    private var state: DetailsState? = null
    private var cornerRounded: Boolean = false

    /** Whether the user can dismiss the popup: when false its close button is hidden. */
    var cancelable: Boolean = true

    /**
     * Drops the view references and detaches the arrows from the pager. State and the adapter are
     * kept.
     */
    override fun clearViews() {
        nameView = null
        priceView = null
        descriptionView = null
        photosView = null
        backgroundView = null
        photosPager?.let {
            it.setAlbumArrows(null)
            photosPager = null
        }
        arrows!!
        infosButton = null
        visualizeButton = null
        closeButton = null
    }

    override fun restoreState(savedState: Bundle?) {
        // Starts fully transparent; showItem fades it in.
        container.alpha = 0f

        // Photos are fit-centered, decoded as ARGB_8888, and not cached by the adapter.
        photosAdapter.setPhotoStyle(PhotoStyle.FIT_CENTER)
        photosAdapter.setBitmapConfig(Bitmap.Config.ARGB_8888)
        photosAdapter.shouldCacheBitmap = false
        photosAdapter.notifyDataSetChanged()

        // With no Bundle the state is NONE. With a Bundle the saved value is cast, and a Bundle
        // without this key falls back to NONE.
        val aState: Any? = if (savedState != null) savedState.getSerializable(aKey + "ITEM_POPUP_DETAILS_STATE_KEY") else DetailsState.NONE
        // A value of any other type also ends as NONE through the safe cast. For example, a Bundle
        // saved while DISPLAYED reinflates and keeps DISPLAYED.
        state = aState as? DetailsState ?: DetailsState.NONE
        // Views exist only if details were inflated before saving; otherwise inflation waits for
        // showItem.
        if (state !== DetailsState.NONE) {
            inflateDetails(savedState)
        }
    }

    /**
     * Every view is dereferenced with !!, so inflateDetails must have run since the last
     * clearViews, or this throws.
     */
    private fun bindItem(listener: PopupListener, item: DetailsItem) {
        nameView!!.text = item.name()
        val price = item.price()
        if (price != null) {
            priceView!!.visibility = View.VISIBLE
        } else {
            priceView!!.visibility = View.GONE
        }
        priceView!!.text = price
        descriptionView!!.text = item.description()
        // Replaces the adapter's photos with the item's; when the item has no photos, the whole
        // photo area is hidden.
        photosAdapter.clear()
        photosAdapter.addPhotos(item.photos())
        photosView!!.visibility = if (item.photos().isEmpty()) View.GONE else View.VISIBLE
        photosPager!!.initialPosition = DEFAULT_POSITION
        photosPager!!.setLoopEnabled(true)
        photosPager!!.setAnimationDuration(400)
        photosPager!!.setAdapter(photosAdapter)

        infosButton!!.visibility = if (item.hasDatasheet()) View.VISIBLE else View.GONE
        // Infos and visualize both use DetailsClickListener and are told apart by the third
        // argument: 0 here, 1 below.
        infosButton!!.setOnClickListener(DetailsClickListener(listener, item, 0))

        visualizeButton!!.visibility = if (item.isDisplayable()) View.VISIBLE else View.GONE
        visualizeButton!!.setOnClickListener(DetailsClickListener(listener, item, 1))

        // cancelable is read at bind time, so a change takes effect on the next showItem.
        closeButton!!.visibility = if (cancelable) View.VISIBLE else View.GONE
        closeButton!!.setOnClickListener(CloseClickListener(listener))
    }

    /**
     * Replaces the container's children with a fresh details layout and looks up every view;
     * savedState is only passed on to the arrows.
     */
    private fun inflateDetails(savedState: Bundle?) {
        container.removeAllViews()
        val view = LayoutInflater
                .from(context)
                .inflate(R.layout.item_popup_details, container, false)
        container.addView(view)

        nameView = view.findViewById<View?>(R.id.item_popup_name) as TextView?
        priceView = view.findViewById<View?>(R.id.item_popup_price) as TextView?
        descriptionView = view.findViewById<View?>(R.id.item_popup_description) as TextView?
        photosView = view.findViewById<View?>(R.id.item_popup_details_photos)
        backgroundView = view.findViewById<View?>(R.id.item_popup_background)
        // The first two corner flags are always true; the last two follow cornerRounded.
        KeyboardUtils.roundCorners(
                backgroundView!!,
                backgroundView!!.resources.getDimensionPixelSize(R.dimen.button_rounded_radius).toFloat(),
                true,
                true,
                cornerRounded,
                cornerRounded
        )

        photosPager = view.findViewById(R.id.item_popup_photos)
        // The arrows are restored and attached only if the layout has a pager. With a null
        // savedState they start as NO_ICONS, with both icons hidden.
        photosPager?.let {
            arrows.restoreState(savedState)
            it.setAlbumArrows(arrows)
        }

        infosButton = view.findViewById<View?>(R.id.item_popup_infos) as TalrerelImageButton?
        visualizeButton = view.findViewById<View?>(R.id.item_popup_visualize) as TalrerelImageButton?
        closeButton = view.findViewById<View?>(R.id.item_popup_close) as TalrerelImageButton?

        if (state != DetailsState.DISPLAYED) {
            // A DISPLAYED state restored from a Bundle survives reinflation; NONE or CREATED
            // becomes CREATED.
            state = DetailsState.CREATED
        }
    }

    /**
     * Returns true only when it starts a fade-out. The views stay inflated, so the state drops to
     * CREATED rather than NONE. A null state, before restoreState runs, also takes the fading
     * branch.
     */
    fun hideDetails(mode: AnimationMode): Boolean {
        var shouldHide = false
        when (state) {
            DetailsState.NONE, DetailsState.CREATED -> {
            }
            else -> {
                shouldHide = true
                ViewAnimator.of(container, AnimationKind.ALPHA_OUT).apply { applyMode(mode) }
                        .start()
                state = DetailsState.CREATED
            }
        }
        return shouldHide
    }

    /** Redraws the photo slides from the photos shown. */
    fun refreshSlides() = photosAdapter.notifyDataSetChanged()

    /**
     * Writes under the same keys that restoreState and HomeIconsHolder.restoreState read back.
     */
    fun saveState(savedInstanceState: Bundle) {
        savedInstanceState.putSerializable(aKey + "ITEM_POPUP_DETAILS_STATE_KEY", state)
        savedInstanceState.putSerializable(arrows.stateKey, arrows.iconState)
    }

    fun showItem(listener: PopupListener, item: DetailsItem, mode: AnimationMode) {
        if (state == DetailsState.NONE) {
            inflateDetails(null)
        }

        // When an item is already shown and animation is requested, the container fades out, the
        // new item is bound while hidden, and it fades back in, with a duration of 100 each way.
        // Otherwise the item is bound at once and faded in with the given mode.
        if (state == DetailsState.DISPLAYED && mode == AnimationMode.ANIMATE) {
            ViewAnimator.of(container, AnimationKind.ALPHA_OUT)
                    .apply { duration = 100L }
                    .apply {
                        endAction = {
                            bindItem(listener, item)
                            ViewAnimator.of(container, AnimationKind.ALPHA_IN)
                                    .apply { duration = 100L }
                                    .start()
                        }
                    }
                    .start()
        } else {
            bindItem(listener, item)
            ViewAnimator
                    .of(container, AnimationKind.ALPHA_IN)
                    .apply { applyMode(mode) }
                    .start()
        }
        // Set right away, even though the animated path binds the item later in endAction.
        state = DetailsState.DISPLAYED
    }

    /**
     * NONE means no layout has been inflated. CREATED means views exist but no item is shown.
     * DISPLAYED means an item was bound and faded in.
     */
    enum class DetailsState {
        NONE, CREATED, DISPLAYED
    }

    interface DetailsItem {
        fun name(): String
        fun price(): String?
        fun isDisplayable(): Boolean
        fun description(): String?
        fun hasDatasheet(): Boolean
        fun photos(): Collection<Photo>
    }

    interface PopupListener {
        fun onVisualizeClick(item: DetailsItem)
        fun onInfosClick(item: DetailsItem)
        fun onCloseClick()
    }

    /**
     * Adapts a Furniture. A null price from FurniturePrices hides the price view.
     */
    class FurnitureDetailsItem(val furniture: Furniture) : DetailsItem {

        override fun name(): String = furniture.name()

        override fun description(): String?  = furniture.shortDescription()

        override fun price(): String? = FurniturePrices.priceAsString(furniture)

        override fun isDisplayable(): Boolean = furniture.isDisplayable

        override fun hasDatasheet(): Boolean = furniture.hasDatasheet()

        override fun photos(): Collection<Photo> = furniture.photos()

    }

    /**
     * Adapts a point of information with no price and no datasheet, never displayable; among the
     * buttons only close can appear.
     */
    class PoiDetailsItem(val poi: PointOfInformation) : DetailsItem {

        override fun name(): String = poi.name

        override fun description(): String? = poi.description

        override fun price(): String? = null

        override fun isDisplayable(): Boolean = false

        override fun hasDatasheet(): Boolean = false

        override fun photos(): Collection<Photo> = poi.photos()

    }

    companion object {
        const val DEFAULT_POSITION = 0
    }
}
