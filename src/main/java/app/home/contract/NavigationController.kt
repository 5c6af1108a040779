/*
 * Declares the lifecycle shared by the controllers that implement it: binding to and unbinding
 * from an activity, start, resume, refresh, saving and restoring state, and disposal.
 * ControllerKey names the controller kinds. NavigationItem names the places a screen can be
 * reached from and maps each one to exactly one key, so several items can lead to the same kind of
 * controller.
 */
package app.home.contract

import android.os.Bundle
import com.talrerel.osmose.android.activities.BaseActivity

interface NavigationController {
    /**
     * One value per controller kind; several NavigationItem entries may share a value.
     */
    enum class ControllerKey {
        ALBUM,
        BARCODES,
        BOOKMARKS,
        CART,
        CATALOG,
        CHOOSER_ACCESSORIES,
        CHOOSER_SHADES,
        CHOOSER_TARGETS,
        CHOOSER_THEMES,
        DATASHEET,
        MULTI_CATALOG,
        RECAP,
        HOME,
        PROJECTS,
        SENDER,
        SETTINGS,
        VISUALIZATION;
    }

    fun isActive(): Boolean

    fun unbind()

    fun bindActivity(act: BaseActivity)

    fun onResume()

    fun refresh()

    fun onStart()

    fun dispose()

    /**
     * The bundle is nullable here, unlike in onSaveState, so implementations must handle having no
     * saved state.
     */
    fun onRestoreState(bundle: Bundle?)

    fun onSaveState(bundle: Bundle)

    /**
     * Each entry fixes its controller key and a drawer flag. The flag's getter is renamed to
     * inDrawer because a Boolean property named isInDrawer would otherwise get the JVM getter
     * isInDrawer(), which would clash with the function of the same name below.
     */
    enum class NavigationItem(
        private val controllerKey: ControllerKey,
        @get:JvmName("inDrawer") val isInDrawer: Boolean
    ) {
        // Exactly six entries, the ones named *_IN_DRAWER, set the drawer flag. For example,
        // CATALOG_IN_DRAWER and CATALOG_IN_VISUALIZATION both resolve to ControllerKey.CATALOG,
        // but only the first is in the drawer.
        ALBUM(ControllerKey.ALBUM, false),
        BARCODES(ControllerKey.BARCODES, false),
        BOOKMARKS_IN_ACTIVITY(ControllerKey.BOOKMARKS, false),
        BOOKMARKS_IN_DRAWER(ControllerKey.BOOKMARKS, true),
        BOOKMARKS_IN_VISUALIZATION(ControllerKey.CATALOG, false),
        CART_IN_ACTIVITY(ControllerKey.CART, false),
        CATALOG_IN_ACTIVITY(ControllerKey.CATALOG, false),
        CATALOG_IN_DRAWER(ControllerKey.CATALOG, true),
        CATALOG_SEARCH_IN_DRAWER(ControllerKey.CATALOG, true),
        CATALOG_IN_HOME_PRIMARY(ControllerKey.CATALOG, false),
        CATALOG_IN_HOME_SECONDARY(ControllerKey.CATALOG, false),
        CATALOG_IN_VISUALIZATION(ControllerKey.CATALOG, false),
        CATALOG_DATASHEET_IN_VISUALIZATION(ControllerKey.CATALOG, false),
        CATALOG_REPLACEMENT_IN_VISUALIZATION(ControllerKey.CATALOG, false),
        COLLECTION_IN_VISUALIZATION(ControllerKey.CATALOG, false),
        CHOOSER_ACCESSORIES(ControllerKey.CHOOSER_ACCESSORIES, false),
        CHOOSER_SHADES(ControllerKey.CHOOSER_SHADES, false),
        CHOOSER_TARGETS(ControllerKey.CHOOSER_TARGETS, false),
        CHOOSER_THEMES(ControllerKey.CHOOSER_THEMES, false),
        DATASHEET_IN_ACTIVITY(ControllerKey.DATASHEET, false),
        DATASHEET_IN_DRAWER(ControllerKey.DATASHEET, true),
        DATASHEET_SEARCH_IN_DRAWER(ControllerKey.DATASHEET, true),
        DATASHEET_IN_VISUALIZATION(ControllerKey.DATASHEET, false),
        DATASHEET_REPLACEMENT_IN_VISUALIZATION(ControllerKey.DATASHEET, false),
        MULTI_CATALOG_DATASHEET_IN_VISUALIZATION(ControllerKey.MULTI_CATALOG, false),
        MULTI_CATALOG_IN_VISUALIZATION(ControllerKey.MULTI_CATALOG, false),
        MULTI_CATALOG_REPLACEMENT_IN_VISUALIZATION(ControllerKey.MULTI_CATALOG, false),
        RECAP_CART(ControllerKey.RECAP, false),
        RECAP_ONLY(ControllerKey.RECAP, false),
        RECAP_PROJECT(ControllerKey.RECAP, false),
        RECAP_SEND(ControllerKey.RECAP, false),
        HOME(ControllerKey.HOME, false),
        PROJECTS_IN_ACTIVITY(ControllerKey.PROJECTS, false),
        PROJECTS_IN_DRAWER(ControllerKey.PROJECTS, true),
        SENDER_IN_ACTIVITY(ControllerKey.SENDER, false),
        SETTINGS_IN_ACTIVITY(ControllerKey.SETTINGS, false),
        SETTINGS_IN_VISUALIZATION(ControllerKey.SETTINGS, false),
        VISUALIZATION(ControllerKey.VISUALIZATION, false);

        // Gives the item's controller kind; items with the same key share that kind.
        fun key(): ControllerKey = controllerKey

        /** Whether the item appears in the drawer: [isInDrawer], for the callers that ask it as a call. */
        fun isInDrawer(): Boolean = isInDrawer
    }
}
