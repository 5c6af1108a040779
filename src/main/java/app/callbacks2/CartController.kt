/*
 * Drives the cart screen: it keeps the cart items last read from the cart repository, prices the
 * configuration items for the title and subtitle, and relays changes to registered CartListener
 * objects. Loading runs as a DATA_LOADING task in the shared DisposableRegistry, reading on a
 * computation thread and delivering on the main thread. Single deletions and the clear-all run as
 * REMOVE tasks, each behind a confirmation dialog. The single-item dialog's answer acts on
 * selectedItem, so showDeleteItemDialog sets it before showing the dialog. releaseCart disposes
 * every pending task and closes any dialog still shown under the DialogTag keys.
 */
package app.callbacks2

import android.content.DialogInterface
import android.util.Log
import app.controller.AppController
import data.DataLayer as DataManager
import app.callbacks2.BaseNavigationFragment as BaseController
import app.callbacks2.RefreshRunnable as CartLoadSuccess
import dialogs.BaseDialog
import dialogs.CartDialog
import app.download.DisposableRegistry
import app.download.ProjectRequests
import geometry.QuaternionData
import app.geometry.Transformations
import geometry.Vec3Data
import app.home.contract.NavigationController
import app.home.contract.ProjectRecapScreen
import app.home.contract.CartScreen as SearchScreen
import app.listeners.CartListener
import app.mapping.ProjectDeletionMapper
import app.project.ConfigurationSession
import app.recap.RecapLauncher
import data.DataLayer
import app.text.normalize.Pair
import app.ui.localizedString
import com.google.common.collect.Lists
import com.talrerel.osmose.android.activities.fragments.BaseFragment
import cart.CartItem
import cart.CartItemConfig
import cart.CartItemProject
import com.talrerel.osmose.android.sofadreams.R
import com.talrerel.osmose.core.model.objects.runtime.Configuration
import com.talrerel.osmose.core.model.objects.runtime.Project
import com.talrerel.osmose.core.model.objects.runtime.price.ConfigurationPrices
import com.talrerel.osmose.core.model.objects.runtime.views.project.ProjectRecapView
import java.util.ArrayList
import java.util.HashSet
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class CartController(item: NavigationController.NavigationItem) : BaseController(item), SearchScreen {
    /**
     * Runs each RxJava task under an Action key; disposing it in releaseCart stops loads and
     * deletions still in flight.
     */
    private val subscriptions = DisposableRegistry()
    private val subscribers: Subscribers
    /**
     * Cart items from the last finished load, replaced wholesale by showLoadedItems and handed out
     * directly by getItems.
     */
    private val items: MutableList<CartItem>
    /**
     * The item awaiting delete confirmation; set by showDeleteItemDialog and cleared only when the
     * user presses the negative button.
     */
    private var selectedItem: CartItem? = null

    /**
     * Listeners told to refresh; as a HashSet, a listener subscribed twice is held and notified
     * once.
     */
    class Subscribers {
        @JvmField
        val listeners = HashSet<CartListener>()
    }

    enum class Action {
        DATA_LOADING,
        REMOVE
    }

    enum class DialogTag {
        DELETE_ALL,
        DELETE_ONE_ITEM;

        /**
         * Builds the fragment-manager tag for this dialog, e.g. DELETE_ALL passes
         * "CartControllerDialog-DELETE_ALL" through the controller's prefixedKey; the same tag is
         * used to show, find and close the dialog.
         */
        fun tag(controller: BaseController): String {
            return controller.prefixedKey("CartControllerDialog-" + name)
        }
    }

    /**
     * Answers the single-item delete dialog by building a removal request for selectedItem
     * according to its type.
     */
    private val deleteItemListener: (DialogInterface, Int) -> Unit = { _, which ->
        when (which) {
            DialogInterface.BUTTON_POSITIVE -> {
                if (selectedItem != null) {
                    // Config items are deleted by their data id in a one-element list, project
                    // items go through the stream below, and any other type yields null so nothing
                    // runs.
                    val request = when (selectedItem!!.type) {
                        CartItem.CartItemType.CONFIG -> {
                            val item: CartItemConfig = selectedItem as CartItemConfig
                            DataManager.cartRepository().deleteConfigurations(Lists.newArrayList(item.data().id))
                        }

                        CartItem.CartItemType.PROJECT -> {
                            val repository = DataManager.cartRepository()
                            val projectItem: CartItemProject =
                                selectedItem as CartItemProject
                            // The project id keys ProjectRowsSource; in the stream below,
                            // delayErrors false and a concurrency of Int.MAX_VALUE let every
                            // per-row deletion from ProjectDeletionMapper run at once and end the
                            // request at the first failure.
                            val projectId = projectItem.project.id()
                            // Emits the project deletion and completes once every emitted item is removed
                            Flowable.create(
                                    app.cart.ProjectRowsSource(
                                        repository,
                                        projectId
                                    ),
                                    BackpressureStrategy.BUFFER
                            ).flatMapCompletable(
                                ProjectDeletionMapper(repository),
                                false,
                                Int.MAX_VALUE
                            )
                        }

                        else -> null
                    }
                    // The request runs as a REMOVE task through DeleteCallback, which also
                    // receives this controller.
                    if (request != null) {
                        subscriptions.execute(
                            Action.REMOVE,
                            DeleteCallback(request, this@CartController)
                        )
                    }
                }
            }

            DialogInterface.BUTTON_NEGATIVE -> {
                // Cancelling forgets the pending item.
                selectedItem = null
            }

            else -> Log.i("TalrerelCartActivity", "Delete dialog button not handled.")
        }
    }

    /**
     * Answers the clear-all dialog: only the positive button acts, running LoadCartItemsAction as
     * a REMOVE task, which clears the cart repository.
     */
    private val deleteAllListener: (DialogInterface, Int) -> Unit = { _, which ->
        when (which) {
            DialogInterface.BUTTON_POSITIVE -> subscriptions.execute(
                Action.REMOVE,
                LoadCartItemsAction(this@CartController)
            )

            else -> Log.i("TalrerelCartFragment", "Empty dialog button not handled.")
        }
    }

    init {
        subscribers = Subscribers()
        items = ArrayList()
    }

    /**
     * Total cart price from the configuration items only, each passed as a (quantity,
     * configuration) pair; project items add nothing.
     */
    public override fun getTitle(): String? {
        return ConfigurationPrices.priceForCartTotal(
            items.filter { value -> value.type === CartItem.CartItemType.CONFIG }
                .map { cartItem -> cartItem as CartItemConfig }
                .map { cartItem -> cartItem.data() }
                .map { item -> Pair(item.quantity, item.configuration) }
        )
    }

    /**
     * Returns the backing list itself, so holders see each later reload.
     */
    public override fun getItems(): List<CartItem> {
        return items
    }

    /**
     * Tells listeners to refresh at once, while items still hold the previous load, then reads the
     * cart on a computation thread; RecapCollector gathers each emitted view into output on the
     * main thread, errors go to CartErrorHandler, and RecapLoadComplete receives the filled list
     * on completion.
     */
    public override fun showTitle() {
        for (subscriber in subscribers.listeners) {
            subscriber.refresh()
        }
        val output: MutableList<ProjectRecapView> = ArrayList()
        subscriptions.execute(Action.DATA_LOADING) {
            val repository = DataManager.cartRepository()
            Flowable.create(androidx.core.view.a_2(repository), BackpressureStrategy.BUFFER)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    RecapCollector(output, 1),
                    CartErrorHandler(this, 1),
                    RecapLoadComplete(this, output)
                )
        }
    }

    /**
     * Replaces the cart's items by [loaded] (RecapLoadComplete, once the cart is read) and tells the
     * listeners.
     */
    fun showLoadedItems(loaded: List<CartItem>) {
        // Clearing and refilling keeps the same list instance that getItems has already handed
        // out.
        items.clear()
        items.addAll(loaded)
        for (subscriber in subscribers.listeners) {
            subscriber.refresh()
        }
    }

    /** Reloads the cart (RefreshRunnable's call): the same as [showTitle]. */
    fun reloadCart() {
        showTitle()
    }

    /** The cart section drawn again (BaseActivity.showSection, as the sender's empty cart asks) shows the cart as stored. */
    override fun refresh() = reloadCart()

    /**
     * Collects the data of every configuration item and shows it on the first recap screen a
     * listener returns, with empty callbacks.
     */
    public override fun clearItems() {
        val output: MutableList<ProjectRecapView> = ArrayList()
        for (item: CartItem in items) {
            if (item.type === CartItem.CartItemType.CONFIG) {
                output.add((item as CartItemConfig).data())
            }
        }
        var recapScreen: ProjectRecapScreen? = null
        for (subscriber: CartListener in subscribers.listeners) {
            recapScreen = subscriber.getRecapScreen()
            if (recapScreen != null) {
                break
            }
        }

        recapScreen!!.showRecapItems(output, {}, {})
    }

    /**
     * Disposes all tasks, then closes each DialogTag dialog found in the fragment manager; tags
     * with no shown dialog are skipped.
     */
    public override fun releaseCart() {
        subscriptions.dispose()
        for (tag: DialogTag in DialogTag.values()) {
            val dialog: BaseDialog? = activity!!.supportFragmentManager
                .findFragmentByTag(tag.tag(this)) as BaseDialog?
            if (dialog == null) {
                continue
            }
            dialog.close()
        }
    }

    /**
     * Dismisses either cart dialog found under its tag, so neither stays open when the controller
     * starts.
     */
    public override fun onStart() {
        var dialog: CartDialog? = activity!!.supportFragmentManager
            .findFragmentByTag(DialogTag.DELETE_ALL.tag(this)) as CartDialog?
        dialog?.dismiss()
        dialog = activity!!.supportFragmentManager
            .findFragmentByTag(DialogTag.DELETE_ONE_ITEM.tag(this)) as CartDialog?
        dialog?.dismiss()
    }

    /**
     * Opens the clear-all confirmation; its answer is handled by deleteAllListener.
     */
    public override fun reloadItems() {
        val dialog: CartDialog = CartDialog.newInstance(
            true,
            localizedString(this, R.string.empty_cart),
            localizedString(this, R.string.empty_cart),
            localizedString(this, R.string.empty)
        )
        dialog.onButtonClick = deleteAllListener
        dialog.show(activity!!.supportFragmentManager, DialogTag.DELETE_ALL.tag(this))
    }


    /**
     * Stores the opening mode and marks the controller ready.
     */
    public override fun openWithMode(openingMode: BaseFragment.OpeningMode) {
        setOpeningMode(openingMode)
        ready = true
    }

    /**
     * selectedItem is set before the dialog shows so deleteItemListener knows which item to
     * remove.
     */
    fun showDeleteItemDialog(item: CartItem) {
        selectedItem = item
        val dialog: CartDialog = CartDialog.newInstance(
            true,
            localizedString(this, R.string.delete),
            localizedString(this, R.string.remove_from_cart),
            localizedString(this, R.string.delete)
        )
        dialog.onButtonClick = deleteItemListener
        dialog.show(activity!!.supportFragmentManager, DialogTag.DELETE_ONE_ITEM.tag(this))
    }

    public override fun onPartSelected(item: CartItemConfig, position: Int) {
        // The configuration is loaded with id -1 and new Vec3Data and QuaternionData
        // transformations under CLEAN_LOAD_CONFIG; failures go to the activity's onError.
        val configuration: Configuration = item.data().configuration.copy()
        configuration.id = -1
        configuration.transformations = Transformations(Vec3Data(), QuaternionData())
        val hostActivity = activity!!
        val errorActivity = activity!!
        ProjectRequests.loadConfiguration(
            subscriptions,
            configuration,
            ConfigurationSession.ConfigurationAction.CLEAN_LOAD_CONFIG,
            ResultHandler(errorActivity::onError, hostActivity)
        )
    }

    /**
     * Opens the recap for this configuration item, with RefreshRunnable and ConfigItemCallback
     * both built with 1.
     */
    public override fun onPartUpdated(part: CartItemConfig, position: Int) {
        (AppController.getInstance() as RecapLauncher).openRecap(
            subscriptions,
            CartLoadSuccess(this, 1),
            ConfigItemCallback(this, part, 1),
            part.data()
        )
    }

    /**
     * Deselecting a configuration item asks the user to delete it.
     */
    public override fun onPartDeselected(selectedPart: CartItemConfig, position: Int) {
        showDeleteItemDialog(selectedPart)
    }

    /**
     * Applies the item's configuration to the DataLayer first, then opens the recap as
     * onPartUpdated does but with 0 for both callbacks.
     */
    public override fun onPartRemoved(item: CartItemConfig, position: Int) {
        val configuration: Configuration = item.data().configuration
        DataLayer.instance().applyConfiguration(configuration)

        (AppController.getInstance() as RecapLauncher).openRecap(
            subscriptions,
            CartLoadSuccess(this, 0),
            ConfigItemCallback(this, item, 0),
            item.data()
        )
    }

    /**
     * Saves a copy of the project with id -1 and an empty name through ProjectRequests, handing
     * the result to a ResultHandler built with that copy.
     */
    public override fun onOptionSelected(projectItem: CartItemProject, position: Int) {
        val project: Project = projectItem.project.copy()
        project.id = -1
        project.name = ""
        ProjectRequests.saveProject(subscriptions, ResultHandler(this, project), project)
    }

    public override fun onOptionDeselected(item: CartItemProject, position: Int) {
        showDeleteItemDialog(item)
    }

    /**
     * Uses the same configuration-only (quantity, configuration) pairs as getTitle, priced for the
     * detail popup.
     */
    public override fun getSubtitle(): String? {
        return ConfigurationPrices.priceForDetailPopup(
            items.filter { value -> value.type === CartItem.CartItemType.CONFIG }
                .map { cartItem -> cartItem as CartItemConfig }
                .map { cartItem -> cartItem.data() }
                .map { item -> Pair(item.quantity, item.configuration) }
        )
    }

    // <editor-fold desc="Listeners">
    public override fun subscribe(listener: Any) {
        // The unchecked cast lets a listener of any type into the set; a listener added twice is
        // stored once.
        @Suppress("UNCHECKED_CAST")
        (subscribers.listeners as HashSet<Any>).add(listener)
    }

    public override fun unsubscribe(listener: Any) {
        subscribers.listeners.remove(listener)
    }
    // </editor-fold>
}
