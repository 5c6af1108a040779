/*
 * Runs the home screen: it tracks the slide grid views and photo image views it was given, shares
 * one HomeState with them and reacts to shortcut, slide and furniture events. The first showGrid
 * or init call configures the primary and secondary buttons and sets ready; nearly every other
 * callback returns at once until then. Shortcut choices are sent by type to project loads, catalog
 * navigation or the barcode scanner, and their Rx work is held in a DisposableRegistry keyed by
 * HomeSubscriptionKey until dispose releases it. onStart loads trend slides and then homepage
 * slides when none are bound, and the button bindings are kept across a Bundle save and restore.
 */
package app.callbacks2

import android.content.Context
import android.os.Bundle
import app.analytics.Analytics
import data.DataLayer
import app.data.dao.HomepagesSource
import app.data.dao.TrendsSource
import app.data.local.ServiceLocator
import app.data.source.DataSources
import app.download.DisposableRegistry
import app.download.ProjectRequests
import errors.ErrorMapper
import app.home.contract.HomeSlideGridView
import app.home.contract.HomeView
import app.home.contract.NavigationController.NavigationItem
import app.photo.PhotoImageView
import app.display.DisplayPrefs
import app.project.ConfigurationSession
import app.res.resource
import app.text.normalize.TableFilter
import app.tracking.ShortcutAnalytics
import app.util.CategoryStrings
import utils.ResourceStrings
import app.util.visualizeFurniture
import com.talrerel.osmose.android.activities.BarcodeActivity
import com.talrerel.osmose.android.activities.CatalogActivity
import com.talrerel.osmose.android.activities.fragments.BaseFragment
import com.talrerel.osmose.android.activities.fragments.home.HomeFragment
import com.talrerel.osmose.android.runtimeObjects.navigation.catalog.CatalogItem
import com.talrerel.osmose.android.sofadreams.R
import com.talrerel.osmose.core.model.configuration.ModelConfiguration
import com.talrerel.osmose.core.model.enums.enums_3d.Mode3d
import com.talrerel.osmose.core.model.objects.server.Catalog
import com.talrerel.osmose.core.model.objects.server.Company
import com.talrerel.osmose.core.model.objects.server.Furniture
import com.talrerel.osmose.core.model.objects.server.HomePageShortcut
import com.talrerel.osmose.core.model.objects.server.HomeSlide
import com.talrerel.osmose.core.model.objects.server.PhotoPointOfInformation
import java.util.HashSet
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class HomeController(navigationItem: NavigationItem) : BaseNavigationFragment(navigationItem), HomeView {
    /**
     * The point of information shown on every registered image view; null means none is shown.
     * addImageView hands it to each new view so the views agree.
     */
    private var currentInformation: PhotoPointOfInformation? = null
    /**
     * Brand cache filled on the first read of brand; null until then.
     */
    private var homePageStyle: HomeView.Brand? = null
    /**
     * Owns the Rx disposables of shortcut actions, slide loads and furniture visualisation;
     * dispose clears them all.
     */
    private val subscriptions = DisposableRegistry()
    /**
     * The single state object exposed by data() and getState; showGrid configures its button
     * bindings, which onSaveState and onRestoreState carry across a Bundle.
     */
    private val bindings = HomeView.HomeState()
    /**
     * Grid views added by showGrid and removed by bindGrid; being a set, registering the same view
     * twice keeps one entry.
     */
    private val views = HashSet<HomeSlideGridView>()
    /**
     * Image views added by addImageView and removed by removeImageView or bindGrid.
     */
    private val imageViews = HashSet<PhotoImageView>()

    /**
     * Reached from Java slide-load callbacks through notifyViewsReady; before ready it does
     * nothing.
     */
    fun notifyTrendsLoaded() {
        when (ready) {
            true -> views.forEach { obj: HomeSlideGridView -> obj.onTrendsLoaded() }
            else -> Unit
        }
    }

    /**
     * [HomeView] implementation.
     */
    override fun onShortcutSelected(shortcut: HomePageShortcut?) {
        when (ready) {
            false -> return
            else -> Unit
        }
        // A null shortcut only clears the point of information on every image view.
        when (shortcut) {
            null -> {
                setPhotoPointOfInformation(null, null)
            }
            else -> {
                // Both category kinds are sent to ShortcutAnalytics before the dispatch below;
                // CATEGORY is also counted later through the event factory.
                when (shortcut.type()) {
                    HomePageShortcut.ShortcutType.EXTERNAL_CATEGORY,
                    HomePageShortcut.ShortcutType.CATEGORY -> ShortcutAnalytics.track(shortcut)
                    else -> Unit
                }
                // Each listed type has its own action; any other type throws
                // IllegalArgumentException.
                when (shortcut.type()) {
                    HomePageShortcut.ShortcutType.AR -> {
                        // Falls back to the plain 3D viewer on devices where AR is unavailable.
                        val mode: Mode3d = when (ModelConfiguration.isARAvailable) {
                            true -> Mode3d.AR
                            else -> Mode3d.VIEWER
                        }
                        val session = ConfigurationSession()
                        session.action = ConfigurationSession.ConfigurationAction.CLEAN_LOAD_PROJECT_WITH_TRANSFORMATIONS
                        session.mode3d = mode
                        ProjectRequests.loadProject(session)
                    }
                    // NEXT_PAGE loads nothing here; it only hides the progress indicator of every
                    // grid.
                    HomePageShortcut.ShortcutType.NEXT_PAGE -> views.forEach { obj: HomeSlideGridView -> obj.hideProgress() }
                    // Failures of the furniture load go to a CatalogCallback built with 0; the
                    // registry receives the load's subscription.
                    HomePageShortcut.ShortcutType.FURNITURE -> ProjectRequests.loadFurniture(
                            subscriptions,
                            shortcut.targetId(),
                            null,
                            ConfigurationSession.ConfigurationAction.CLEAN_LOAD_CONFIG,
                            io.reactivex.functions.Consumer<Throwable>(CatalogCallback(this, 0)::accept)
                    )
                    // The whitepage shortcut is ignored unless the enable_whitepage boolean
                    // resource is true.
                    HomePageShortcut.ShortcutType.WHITEPAGE -> when (getBoolResource(R.bool.enable_whitepage)) {
                        true -> {
                            val session = ConfigurationSession()
                            session.action = ConfigurationSession.ConfigurationAction.CLEAN_LOAD_PROJECT_WITH_TRANSFORMATIONS
                            session.mode3d = Mode3d.WHITEPAGE_CAMERA
                            ProjectRequests.loadProject(session)
                        }
                        else -> Unit
                    }
                    // activity!! throws if the fragment is not attached to an activity at this
                    // point.
                    HomePageShortcut.ShortcutType.QR_CODES -> BarcodeActivity.start(activity!!)
                    HomePageShortcut.ShortcutType.CATEGORY -> {
                        // Runs under the SHORTCUT key, the same key the EXTERNAL_CATEGORY branch
                        // uses, so both kinds of category opening are held in one slot.
                        subscriptions.replaceDisposables(HomeSubscriptionKey.SHORTCUT) {
                            val eventFactory = Analytics.eventFactory
                            eventFactory.trackCategoryView(shortcut.targetId())
                            CatalogItem.openCategory(activity!!, shortcut.targetId(), CatalogItem.Source.HOME_SHORTCUT).subscribe(CatalogCallback(this, 1), CatalogCallback(this, 2))
                        }
                    }
                    HomePageShortcut.ShortcutType.EXTERNAL_CATEGORY -> {
                        subscriptions.replaceDisposables(HomeSubscriptionKey.SHORTCUT) {
                            val externalReference = shortcut.targetReference()
                            CatalogItem.openCategoryByReference(activity!!, externalReference, CatalogItem.Source.HOME_SHORTCUT).subscribe(CatalogCallback(this, 3), CatalogCallback(this, 4))
                        }
                    }
                    else -> throw IllegalArgumentException("Unsupported shortcut type : ${shortcut.type()}")
                }
            }
        }
    }

    /**
     * Stores the slide in the shared state and rebinds every other grid with the given grid state,
     * then clears any shown point of information.
     */
    override fun bindSlide(view: HomeSlideGridView?, slide: HomeSlide?, type: HomeFragment.GridState) {
        when (ready) {
            false -> return
            else -> Unit
        }
        bindings.currentSlide = slide
        views.forEach {
            when (it) {
                // return@forEach skips only the calling view, like continue; the other grids are
                // still rebound.
                view -> return@forEach
            }
            it.bindState(type)
        }
        when (currentInformation) {
            null -> return
        }
        setPhotoPointOfInformation(null, null)
    }

    /**
     * Pushes information to every image view except the caller; with a null view, every image view
     * receives it, as when callers clear with (null, null).
     */
    override fun setPhotoPointOfInformation(view: PhotoImageView?, information: PhotoPointOfInformation?) {
        when (ready) {
            false -> return
            else -> Unit
        }
        currentInformation = information
        imageViews.forEach { imageView ->
            when (view != null && imageView == view) {
                true -> return@forEach
                else -> Unit
            }
            imageView.showInformation(information)
        }
    }

    override fun openFurniture(furniture: Furniture) {
        when (ready) {
            false -> return
            else -> Unit
        }
        // The catalog item for the furniture is labelled with the controller's home string.
        CatalogActivity.start(activity!!, CatalogItem.forFurniture(furniture, ResourceStrings.getControllerString(this, R.string.home)))
    }

    /**
     * Performs the one-time setup of showGrid without registering any grid.
     */
    override fun init() = showGrid(null)

    /**
     * Setup runs only on the first call while not ready; later calls only register the view. ready
     * is set after both buttons are configured, so guarded callbacks stay inert during setup.
     */
    override fun showGrid(view: HomeSlideGridView?) {
        when (ready) {
            false -> {
                setOpeningMode(BaseFragment.OpeningMode.NORMAL)

                // The default catalog may be null; both button configurators handle that case.
                val catalog: Catalog? = DataLayer.catalogs().getDefault(true)
                configurePrimaryButton(bindings.primary, activity!!, catalog)
                configureSecondaryButton(bindings.secondary, activity!!, catalog)
                ready = true
            }
            else -> Unit
        }
        when (view) {
            null -> return
        }
        views.add(view)
    }

    /**
     * Before ready this does nothing; afterwards it may open the pending video screen or, failing
     * that, the pending catalog screen.
     */
    override fun hideGrid() {
        when (ready) {
            false -> return
            else -> Unit
        }

        // A pending video screen that cannot be shown is cleared and the check runs again.
        when {
            DisplayPrefs.isPending(
                activity!!,
                "HOME_SCREEN_VIDEO_ID"
            ) -> when (activity!!.showScreen("HOME_SCREEN_VIDEO_ID")) {
                // The video screen could not be shown, so its pending entry is cleared and the
                // method runs again, which moves on to the catalog check once the video entry is
                // no longer pending.
                false -> {
                    DisplayPrefs.clear(activity!!, "HOME_SCREEN_VIDEO_ID")
                    hideGrid()
                }
                else -> Unit
            }
            // Reached only when no video screen is pending; the result of showScreen is not
            // checked here.
            DisplayPrefs.isPending(
                activity!!,
                "HOME_SCREEN_CATALOG_ID"
            ) -> activity!!.showScreen("HOME_SCREEN_CATALOG_ID")
        }
    }

    /**
     * Clears the point of information on every image view, then shows progress on every grid.
     */
    override fun refreshSlides() {
        when (ready) {
            false -> return
            else -> Unit
        }
        setPhotoPointOfInformation(null, null)
        views.forEach { obj: HomeSlideGridView -> obj.showProgress() }
    }

    override fun bindGrid(view: HomeSlideGridView?) {
        // Removes the view from the grid set and, through the cast to Any?, from the image view
        // set too; each removal affects only a set that holds an equal element.
        views.remove(view)
        imageViews.remove(view as Any?)
    }

    override fun addImageView(imageView: PhotoImageView) {
        imageViews.add(imageView)
        // A new image view at once shows the current point of information, which may be null.
        imageView.showInformation(currentInformation)
    }

    override fun removeImageView(imageView: PhotoImageView) {
        imageViews.remove(imageView)
    }

    /**
     * Each style resource is resolved to its value, and the configured homepage_style_value is
     * looked up among them; for example, if it equals the value of homepage_style_story the brand
     * is STORY, and if it matches none the brand is CLASSIC. If two style resources share a value,
     * mapKeys keeps the later entry.
     */
    override val brand: HomeView.Brand get() {
        when (homePageStyle) {
            null -> {
                homePageStyle = mapOf(
                        R.integer.homepage_style_classic to HomeView.Brand.CLASSIC,
                        R.integer.homepage_style_bobochic to HomeView.Brand.BOBOCHIC,
                        R.integer.homepage_style_cuircenter to HomeView.Brand.CUIR_CENTER,
                        R.integer.homepage_style_highpoint to HomeView.Brand.HIGHPOINT,
                        R.integer.homepage_style_lesjardins to HomeView.Brand.LES_JARDINS,
                        R.integer.homepage_style_luissilva to HomeView.Brand.LUIS_SILVA,
                        R.integer.homepage_style_maisonsdumonde to HomeView.Brand.MAISONS_DU_MONDE,
                        R.integer.homepage_style_mecazza to HomeView.Brand.MECAZZA,
                        R.integer.homepage_style_poldemnoeme to HomeView.Brand.POLDEM_NOEME,
                        R.integer.homepage_style_rochebobois to HomeView.Brand.ROCHE_BOBOIS,
                        R.integer.homepage_style_story to HomeView.Brand.STORY,
                        R.integer.homepage_style_stressless to HomeView.Brand.STRESSLESS
                ).mapKeys { entry ->
                    entry.key.resource(
                            activity!!.resources
                    )
                }.getOrElse(
                        activity!!.resources.getInteger(R.integer.homepage_style_value)
                ) { HomeView.Brand.CLASSIC }
            }
            else -> Unit
        }
        // Cannot be null here, since the branch above assigns it whenever it was null.
        return homePageStyle!!
    }

    override fun data(): HomeView.HomeState = bindings

    /**
     * Loads slides only once ready and only while the shared state holds no slides.
     */
    override fun onStart() {
        when (ready) {
            false -> return
            else -> Unit
        }
        when (bindings.slides.isEmpty()) {
            true -> subscriptions.replaceDisposables(HomeSubscriptionKey.TRENDS) {
                // Trend slides are combined with the homepage slides.
                val trends = ServiceLocator.instance!!.daos.dao(DataSources.Kind.TRENDS) as TrendsSource
                // Trend slides are produced on the computation scheduler and cached, so later
                // subscribers get the same items without a second emission.
                val trendSlides = Flowable.create(trends::emitAll, BackpressureStrategy.BUFFER).subscribeOn(Schedulers.computation()).cache().cast(HomeSlide::class.java)
                val homepages = ServiceLocator.instance!!.daos.dao(DataSources.Kind.HOMEPAGES) as HomepagesSource
                // concatWith subscribes to the homepage slides only after the trend slides
                // complete; items reach CatalogCallback 5 on the main thread, errors go to
                // CatalogCallback 6 and completion to ActionRunnable.
                trendSlides.concatWith(Flowable.create(homepages::emitAll, BackpressureStrategy.BUFFER).cast(HomeSlide::class.java))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(CatalogCallback(this, 5), CatalogCallback(this, 6), ActionRunnable(this))
            }
            else -> Unit
        }
    }

    override fun onSaveState(args: Bundle) {
        super.onSaveState(args)
        // Only the two button bindings are saved, under keys made unique by prefixedKey; slides
        // and the point of information are not.
        args!!.putSerializable(prefixedKey("PRIMARY_BINDING_KEY"), bindings.primary)
        args.putSerializable(prefixedKey("SECONDARY_BINDING_KEY"), bindings.secondary)
    }

    override fun onRestoreState(args: Bundle?) {
        super.onRestoreState(args)
        when (args) {
            null -> return
        }
        // Expects both keys written by onSaveState: a missing key yields null, which fails the
        // cast. copyFrom fills the existing binding objects, so holders of bindings.primary and
        // bindings.secondary see the restored values.
        bindings.primary.copyFrom(args.getSerializable(prefixedKey("PRIMARY_BINDING_KEY")) as HomeView.SlideBindingState)
        bindings.secondary.copyFrom(args.getSerializable(prefixedKey("SECONDARY_BINDING_KEY")) as HomeView.SlideBindingState)
    }

    /**
     * Releases every subscription in the registry, whatever key it was added under.
     */
    override fun dispose() = subscriptions.disposeAll()

    override fun onFurnitureClick(furniture: Furniture) {
        when (ready) {
            false -> return
            else -> Unit
        }
        // Errors are mapped to a display error, tagged with the clicked furniture and shown
        // through the activity.
        activity!!.visualizeFurniture(subscriptions, furniture.id()) { throwable ->
            val error = ErrorMapper.map(throwable)
            error.attachFurniture(furniture)
            activity!!.showError(error.details)
        }
    }

    /**
     * Keys for the subscriptions that replaceDisposables manages; both category shortcut kinds
     * share SHORTCUT.
     */
    enum class HomeSubscriptionKey {
        TRENDS,
        SHORTCUT;
    }

    companion object {
        /** The state of controller, for the Java callbacks of its slide load. */
        @JvmStatic
        fun getState(controller: HomeController): HomeView.HomeState = controller.bindings

        /** Tells the views of controller that its slides are loaded. */
        @JvmStatic
        fun notifyViewsReady(controller: HomeController) = controller.notifyTrendsLoaded()

        /**
         * After a reset, the button stays unbound unless both the displayPrimaryButton setting and
         * the allow_home_primary_button resource are on. Then: no catalog gives CATALOGS; a
         * springboard gives SPRINGBOARD; otherwise a primary binding gives BOUND_CATEGORY, main
         * categories give MAIN_CATEGORIES, and anything else gives CATALOGS.
         */
        private fun configurePrimaryButton(
            state: HomeView.SlideBindingState,
            context: Context,
            catalog: Catalog?
        ) {
            state.reset()
            when {
                DataLayer.settings().homePage().displayPrimaryButton -> when (context.resources.getBoolean(
                        R.bool.allow_home_primary_button
                )) {
                    false -> Unit
                    else -> when (catalog) {
                        null -> {
                            state.bindingType = HomeView.BindingType.CATALOGS
                            state.label = ResourceStrings.getString(
                                    context,
                                    R.string.catalog
                            )
                        }
                        else -> when {
                            CatalogItem.hasSpringboard(context) -> {
                                state.bindingType = HomeView.BindingType.SPRINGBOARD
                                // With a springboard the type stays SPRINGBOARD even when a
                                // primary category is bound; without a binding the catalog, its
                                // company and the catalog label are used.
                                when {
                                    catalog.hasPrimaryBinding() -> bindCategory(context, state, catalog.primaryBinding())
                                    else -> {
                                        state.catalog = catalog
                                        state.company = ServiceLocator.catalogDao().companyOf(catalog)
                                        state.label = ResourceStrings.getString(
                                                context,
                                                R.string.catalog
                                        )
                                    }
                                }
                            }
                            else -> when {
                                catalog.hasPrimaryBinding() -> {
                                    state.bindingType = HomeView.BindingType.BOUND_CATEGORY
                                    bindCategory(context, state, catalog.primaryBinding())
                                }
                                else -> when (DataLayer.settings().hasMainCategories()) {
                                    false -> {
                                        state.bindingType = HomeView.BindingType.CATALOGS
                                        state.label = ResourceStrings.getString(
                                                context,
                                                R.string.catalog
                                        )
                                    }
                                    else -> {
                                        state.bindingType = HomeView.BindingType.MAIN_CATEGORIES
                                        state.catalog = catalog
                                        state.company = ServiceLocator.catalogDao().companyOf(catalog)
                                        state.label = ResourceStrings.getString(
                                                context,
                                                R.string.catalog
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        /**
         * After a reset, the button stays unbound unless the displaySecondaryButton setting and
         * the allow_home_secondary_button resource are both on. Then a missing catalog or
         * secondary binding gives SLIDES labelled with the trends string, and otherwise
         * BOUND_CATEGORY.
         */
        private fun configureSecondaryButton(
            state: HomeView.SlideBindingState,
            context: Context,
            catalog: Catalog?
        ) {
            state.reset()
            when {
                DataLayer.settings().homePage().displaySecondaryButton -> when (context.resources.getBoolean(
                        R.bool.allow_home_secondary_button
                )) {
                    false -> Unit
                    else -> when {
                        catalog == null || !catalog.hasSecondaryBinding() -> {
                            state.bindingType = HomeView.BindingType.SLIDES
                            state.label = ResourceStrings.getString(
                                    context,
                                    R.string.trends
                            )
                        }
                        else -> {
                            state.bindingType = HomeView.BindingType.BOUND_CATEGORY
                            bindCategory(context, state, catalog.secondaryBinding())
                        }
                    }
                }
            }
        }

        /**
         * Fills the state with the category, its catalog, its company and its label; an unknown
         * category id throws IllegalArgumentException.
         */
        fun bindCategory(context: Context, state: HomeView.SlideBindingState, categoryId: Long) {
            val category = DataLayer.categories().find(categoryId) ?: throw IllegalArgumentException("Bound category cannot be retrieved : $categoryId")

            state.category = category
            state.catalog = DataLayer.catalogs().forCategory(category.id())
            // use closes the cursor on every path. Only the first row is read, with column 0 as
            // the id and column 1 as the name; no row leaves the company null.
            state.company = ServiceLocator.catalogDao().queryCompany(
                    TableFilter("categories", category.id())
            ).use { cursor ->
                when (cursor.moveToNext()) {
                    false -> null
                    else -> Company(cursor.getLong(0).toInt(), cursor.getString(1))
                }
            }
            state.label = CategoryStrings.label(context, category)
        }
    }
}
