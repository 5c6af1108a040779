package app.home.contract

import android.view.View
import androidx.fragment.app.FragmentManager
import com.talrerel.osmose.android.activities.fragments.BaseFragment
import com.talrerel.osmose.android.util.AnimationKind
import com.talrerel.osmose.core.model.objects.runtime.search.generic.Search
import guidance.GuidanceHolder

/**
 * A controller that shows a guided navigation (a stack of [ITEM]s, each in its own fragment) with
 * a row of [BUTTON]s, and the views that follow it.
 */
interface ChooserStatus<ITEM : GuidanceHolder.Item, BUTTON : Enum<*>> : NavigationController {
    fun data(): Data<ITEM, BUTTON, *>?

    fun showFragment(containerId: Int, openingMode: BaseFragment.OpeningMode, fragmentManager: FragmentManager?)

    fun setButtonForcedState(button: Enum<*>, state: Boolean)

    fun removeButtonForcedState(button: Enum<*>)

    /** Registers a view that follows the navigation: an [ItemConsumer] and/or an [ItemListView]. */
    fun addItem(item: Any?)

    fun removeItem(item: Any?)

    fun clearItems()

    fun hasNavigation(): Boolean

    fun getRecycledViews(): Set<View>

    fun registerTextInputView(view: View)

    fun selectItem(newItem: ITEM, animationMode: AnimationKind?)

    /**
     * State of the navigation: the container it shows in, its guidance, its buttons and its search.
     */
    abstract class Data<ITEM : GuidanceHolder.Item, BUTTON : Enum<*>, SEARCH : Search<*>> {
        @JvmField var containerId = 0
        @JvmField var guidance: GuidanceHolder<ITEM>? = null
        @JvmField val buttonStates = ButtonStates<BUTTON>()
        private var search: SEARCH? = null

        /** Created on first use. */
        fun search(): SEARCH? {
            if (search == null) search = createSearch()
            return search
        }

        abstract fun createSearch(): SEARCH
    }

    /**
     * Enabled, visible and selected states of the buttons; a forced state overrides the first two.
     */
    class ButtonStates<BUTTON : Enum<*>> {
        val buttonsForcedStates = HashMap<Enum<*>, Boolean>()
        private val enabled = HashMap<BUTTON, Boolean>()
        private val visible = HashMap<BUTTON, Boolean>()
        private val selected = HashMap<BUTTON, Boolean>()

        fun setEnabled(button: BUTTON, isEnabled: Boolean) {
            enabled[button] = isEnabled
        }

        fun setVisible(button: BUTTON, isVisible: Boolean) {
            visible[button] = isVisible
        }

        fun isEnabled(button: BUTTON) = buttonsForcedStates[button] ?: enabled[button] ?: false

        fun isVisible(button: BUTTON) = buttonsForcedStates[button] ?: visible[button] ?: false

        fun setSelected(button: BUTTON, isSelected: Boolean) {
            selected[button] = isSelected
        }

        /** Whether the button shows as chosen (its action is on); a forced state does not change it. */
        fun isSelected(button: BUTTON) = selected[button] ?: false
    }

    /** Holds the view of one part of the navigation. */
    interface Holder<FIELD, BUTTON> {
        fun view(): View

        fun refresh()

        companion object {
            /** Hides the view and makes it transparent, so it expands from nothing and then fades in. */
            @JvmStatic
            fun prepareExpand(holder: Holder<*, *>) {
                holder.view().alpha = 0f
                holder.view().visibility = View.GONE
            }
        }
    }
}
