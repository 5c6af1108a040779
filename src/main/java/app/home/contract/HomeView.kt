/*
 * Contract for the home screen, which also navigates and handles shortcuts. It binds slides into
 * grids, opens furniture, adds and removes photo views, and exposes its serializable state through
 * data(). HomeState holds two SlideBindingState slots, primary and secondary, plus the current
 * slide and the slide list. Each slot records what kind of content a slide shows and which
 * category, catalog, company and label back it.
 */
package app.home.contract

import app.callbacks3.HomeShortcutListener
import app.photo.PhotoImageView
import com.talrerel.osmose.android.activities.fragments.home.HomeFragment
import com.talrerel.osmose.core.model.objects.server.Catalog
import com.talrerel.osmose.core.model.objects.server.Category
import com.talrerel.osmose.core.model.objects.server.Company
import com.talrerel.osmose.core.model.objects.server.Furniture
import com.talrerel.osmose.core.model.objects.server.HomeSlide
import com.talrerel.osmose.core.model.objects.server.PhotoPointOfInformation
import java.io.Serializable

interface HomeView: NavigationController, HomeShortcutListener {

    fun init ()
    fun refreshSlides ()
    fun bindGrid (grid : HomeSlideGridView?)
    fun showGrid (grid : HomeSlideGridView?)
    fun hideGrid ()
    fun bindSlide (view: HomeSlideGridView?, slide: HomeSlide?, state: HomeFragment.GridState)
    fun onFurnitureClick (furniture: Furniture)
    fun data(): HomeState
    fun openFurniture (furniture: Furniture)
    fun setPhotoPointOfInformation (view: PhotoImageView?, information: PhotoPointOfInformation?)
    fun addImageView (imageView: PhotoImageView)
    fun removeImageView (imageView: PhotoImageView)

    val brand : HomeView.Brand

    /**
     * The kind of content a slide slot shows; INVISIBLE is the value a slot takes on reset.
     */
    enum class BindingType {
        BOUND_CATEGORY,
        CATALOGS,
        INVISIBLE,
        MAIN_CATEGORIES,
        SLIDES,
        SPRINGBOARD
    }

    enum class Brand {
        CLASSIC,
        BOBOCHIC,
        CUIR_CENTER,
        HIGHPOINT,
        LES_JARDINS,
        LUIS_SILVA,
        MAISONS_DU_MONDE,
        MECAZZA,
        POLDEM_NOEME,
        ROCHE_BOBOIS,
        STORY,
        STRESSLESS
    }

    /**
     * A serializable slot describing what one slide shows. Its fields are mutable, so a holder can
     * keep the same instance and overwrite it in place.
     */
    class SlideBindingState: Serializable {
        var bindingType: BindingType = BindingType.INVISIBLE
        var category : Category? = null
        var catalog : Catalog? = null
        var company : Company? = null
        var label: String = ""
        init { reset() }
        /**
         * Returns the slot to its empty form: INVISIBLE, no category, catalog or company, and an
         * empty label.
         */
        fun reset () {
            bindingType = BindingType.INVISIBLE
            category = null
            catalog = null
            company = null
            label = ""
        }
        /**
         * Overwrites all five fields with those of copy. Afterwards category, catalog and company
         * refer to the same objects as copy's fields, not to duplicates.
         */
        fun copyFrom(copy: SlideBindingState) {
            reset()
            bindingType = copy.bindingType
            category = copy.category
            catalog = copy.catalog
            company = copy.company
            label = copy.label
        }
    }

    class HomeState: Serializable {
        val primary = SlideBindingState()
        val secondary = SlideBindingState()

        @JvmField var currentSlide : HomeSlide? = null
        /**
         * Starts empty; currentSlide is not checked against this list here.
         */
        @JvmField var slides: MutableList<HomeSlide> = arrayListOf()
    }
}
