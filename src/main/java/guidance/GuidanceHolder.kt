package guidance

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import app.home.contract.ChooserStatus
import app.home.contract.NavigationController
import com.talrerel.osmose.android.util.AnimationMode

/**
 * The stack of items a guided navigation went through, each shown by its own fragment in the
 * container [containerId] of the [host]'s fragment manager.
 */
abstract class GuidanceHolder<ITEM : GuidanceHolder.Item>(
    val containerId: Int,
    val navigation: ChooserStatus<ITEM, *>,
    val host: Listener,
    val targetedController: NavigationController.NavigationItem,
) {
    /** One step of the navigation. */
    interface Item

    /** Hosts the fragments and hears of the navigation's clicks and confirmed selections. */
    interface Listener {
        fun getFragmentManager(): FragmentManager?

        fun onSelectionConfirmed()

        fun onItemClick(item: Any)
    }

    /** Fragments are shown only while active. */
    @JvmField var active = false
    val items = ArrayList<ITEM>()
    val fragmentsByTag = HashMap<String, Fragment>()

    abstract fun createFragment(navigationItem: ITEM): Fragment

    abstract fun createTag(navigationItem: ITEM): String

    fun tagFor(item: ITEM) = createTag(item)

    /** The item shown last, null before any. */
    fun currentItem(): ITEM? = items.lastOrNull()

    val isPresent: Boolean
        get() = items.isNotEmpty()

    /** Goes on to [item], animated. */
    fun click(item: ITEM) = display(item, AnimationMode.ANIMATE)

    /** Puts [item] on top of the stack, shows its fragment and confirms it as the selection. */
    fun display(item: ITEM, mode: AnimationMode) {
        items.add(item)
        val fm = host.getFragmentManager()
        if (active && fm != null) {
            val tag = tagFor(item)
            val fragment = createFragment(item)
            val transaction = fm.beginTransaction()
            if (mode == AnimationMode.ANIMATE) transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
            transaction.replace(containerId, fragment, tag).commit()
            fragmentsByTag[tag] = fragment
        }
        host.onSelectionConfirmed()
    }

    /** Drops every item and removes their fragments. */
    fun reset() {
        host.getFragmentManager()?.let { fm ->
            val transaction = fm.beginTransaction()
            fragmentsByTag.values.forEach { transaction.remove(it) }
            transaction.commit()
        }
        fragmentsByTag.clear()
        items.clear()
    }
}
