package controllers

import android.content.Context
import android.os.Bundle
import android.text.InputType
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.EditText
import android.widget.GridLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.talrerel.osmose.android.sofadreams.R
import com.talrerel.osmose.android.util.AnimationMode
import com.talrerel.osmose.android.util.SlideAnimation
import com.talrerel.osmose.core.model.enums.fields.FieldSearchType
import com.talrerel.osmose.core.model.enums.fields.FieldType
import com.talrerel.osmose.core.model.objects.runtime.search.generic.Field
import com.talrerel.osmose.core.model.objects.runtime.search.generic.Search
import holders.ViewHolderBase
import ui.KeyboardUtils

/**
 * The parts of a screen that shows a list in a container of child screens: its bar of bottom
 * buttons ([Buttons]) and its search form ([SearchCallbacks]).
 */
interface ListInContainerController {

    /**
     * The bottom buttons of a list screen, each button's view by its key [E]. A button that is not
     * offered slides out ([hideAnimation]) and one offered again slides in ([showAnimation]); the
     * bar itself is hidden while it offers no button.
     */
    class Buttons<E>(
        private val container: View,
        private val showAnimation: SlideAnimation,
        private val hideAnimation: SlideAnimation,
        private val buttons: Map<E, View>
    ) {
        fun viewFor(button: E): View =
            buttons[button] ?: throw IllegalArgumentException("No view for button $button")

        fun setEnabled(button: E, enable: Boolean) {
            val view = viewFor(button)
            if (view.isEnabled == enable && view.visibility == (if (enable) View.VISIBLE else View.GONE)) return
            view.isEnabled = enable
            view.startAnimation(
                AnimationUtils.loadAnimation(view.context, if (enable) showAnimation.animation else hideAnimation.animation)
            )
            view.visibility = if (enable) View.VISIBLE else View.GONE
            container.visibility = if (buttons.values.any { it.visibility == View.VISIBLE }) View.VISIBLE else View.GONE
        }
    }

    /**
     * The search form of a list screen, on the views under [view]: its simple fields, and its
     * advanced fields shown when the form is expanded. Each field gets a title and one input
     * (two, min and max, for a MINMAX field); validating saves the inputs into the search and
     * runs the search action, resetting runs the reset action. The subclass gives the fields and
     * their texts and spans; in reduced space the shorter label and placeholder are shown.
     */
    abstract class SearchCallbacks<F : Field<*>>(view: View) : ViewHolderBase(view) {

        private var search: Search<F>? = null
        private var controller: CatalogController? = null
        private var reducedSpace = false
        private var startsVisible = false
        private var onSearch: (() -> Unit)? = null
        private var onReset: (() -> Unit)? = null
        private var expanded = false
        private val inputs = LinkedHashMap<F, List<EditText>>()

        private val panel: View get() = findView(R.id.list_search_panel)
        private val simpleGrid: GridLayout get() = findView(R.id.list_search_fields)
        private val advancedGrid: GridLayout get() = findView(R.id.list_search_advanced_fields)
        private val moreButton: View get() = findView(R.id.list_search_more)

        abstract fun simpleFields(): List<F>

        abstract fun advancedFields(): List<F>

        abstract fun hasAdvancedSearch(): Boolean

        /** Whether the list can be searched at all; without it the form never shows. */
        abstract fun supportsSearch(): Boolean

        /** The columns (of 2) [item] takes among the simple fields ([query]) or the advanced ones. */
        abstract fun fieldSpan(item: F, query: Boolean): Int

        /** The columns (of 2) [item] takes among the advanced fields in reduced space ([advanced]). */
        abstract fun advancedFieldSpan(item: F, advanced: Boolean): Int

        abstract fun fieldTitle(context: Context, item: F): String

        abstract fun fieldLabel(context: Context, item: F): String

        abstract fun fieldHint(context: Context, item: F): String

        abstract fun fieldPlaceholder(context: Context, item: F): String

        /**
         * Sets the form up for [search], of the screens of [controller]; [startsVisible] opens it
         * at once (the screen starts on search results).
         */
        @Suppress("UNCHECKED_CAST")
        fun setup(
            search: Search<*>,
            controller: CatalogController,
            reducedSpace: Boolean,
            startsVisible: Boolean,
            onSearch: () -> Unit,
            onReset: () -> Unit
        ) {
            this.search = search as Search<F>
            this.controller = controller
            this.reducedSpace = reducedSpace
            this.startsVisible = startsVisible
            this.onSearch = onSearch
            this.onReset = onReset
        }

        /** Builds the fields and ties the form's buttons; the form opens if it starts visible. */
        override fun bind(savedInstanceState: Bundle?) {
            findView<View>(R.id.list_search_go).setOnClickListener { validate() }
            findView<View>(R.id.list_search_reset).setOnClickListener { onReset?.invoke() }
            findView<View>(R.id.list_search_close).setOnClickListener {
                setSearchVisible(false, AnimationMode.ANIMATE)
                controller?.deactivateSearch(CatalogController.Action.SEARCH)
            }
            moreButton.setOnClickListener { setSearchExpanded(!expanded) }
            refresh()
            setSearchVisible(startsVisible, AnimationMode.INSTANT)
        }

        /** Builds the fields again, with the values they hold now. */
        fun refresh() {
            inputs.clear()
            simpleGrid.removeAllViews()
            advancedGrid.removeAllViews()
            simpleFields().forEach { addField(simpleGrid, it, fieldSpan(it, true)) }
            advancedFields().forEach {
                addField(advancedGrid, it, if (reducedSpace) advancedFieldSpan(it, true) else fieldSpan(it, false))
            }
            moreButton.visibility = if (hasAdvancedSearch()) View.VISIBLE else View.GONE
            setSearchExpanded(expanded)
            // The fields keep their values across screens: the search holds the ones the form shows.
            search?.allFields()?.addAll(inputs.keys)
        }

        fun setSearchVisible(visible: Boolean, mode: AnimationMode) {
            val show = visible && supportsSearch()
            if (mode == AnimationMode.ANIMATE && (panel.visibility == View.VISIBLE) != show) {
                panel.startAnimation(
                    AnimationUtils.loadAnimation(
                        context,
                        if (show) SlideAnimation.FROM_SIDE_VERTICAL.animation else SlideAnimation.TO_THE_BOTTOM.animation
                    )
                )
            }
            // The keyboard of a field in the form closes with it (GONE drops the field's focus first).
            if (!show) KeyboardUtils.hideKeyboard(panel.findFocus())
            panel.visibility = if (show) View.VISIBLE else View.GONE
        }

        /** Whether the screens of the form's controller have one to go back to. */
        fun canNavigateUp(): Boolean = controller?.canGoBack() == true

        /** Shows the advanced fields, when there are any, or hides them. */
        fun setSearchExpanded(expanded: Boolean) {
            this.expanded = expanded
            advancedGrid.visibility = if (expanded && hasAdvancedSearch()) View.VISIBLE else View.GONE
        }

        override fun release() {
            inputs.clear()
            onSearch = null
            onReset = null
            controller = null
        }

        private fun addField(grid: GridLayout, item: F, span: Int) {
            val box = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
            box.addView(TextView(context).apply {
                text = if (reducedSpace) fieldLabel(context, item) else fieldTitle(context, item)
            })
            val hint = if (reducedSpace) fieldPlaceholder(context, item) else fieldHint(context, item)
            val fieldInputs = (if (item.searchType == FieldSearchType.MINMAX) 2 else 1).let { count ->
                List(count) { index ->
                    EditText(context).apply {
                        this.hint = hint
                        inputType = if (item.type == FieldType.NUMERIC)
                            InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
                        else InputType.TYPE_CLASS_TEXT
                        setText(valueOf(item, count, index))
                    }
                }
            }
            val row = LinearLayout(context).apply { orientation = LinearLayout.HORIZONTAL }
            fieldInputs.forEach { row.addView(it, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)) }
            box.addView(row)
            grid.addView(box, GridLayout.LayoutParams(
                GridLayout.spec(GridLayout.UNDEFINED),
                GridLayout.spec(GridLayout.UNDEFINED, span.coerceIn(1, grid.columnCount), 1f)
            ).apply { width = 0 })
            inputs[item] = fieldInputs
        }

        /** The value the field holds for input [index] of [count], as text; "" when it holds none. */
        private fun valueOf(item: F, count: Int, index: Int): String = when {
            count == 1 && item.type == FieldType.NUMERIC -> item.numericMainValue?.toPlainString()
            count == 1 -> item.textMainValue
            item.type == FieldType.NUMERIC -> (if (index == 0) item.numericMinValue else item.numericMaxValue)?.toPlainString()
            else -> if (index == 0) item.textMinValue else item.textMaxValue
        } ?: ""

        /** Saves every input into the search (a numeric one that is no number, such as ".", as empty), then runs the search action. */
        private fun validate() {
            val search = search ?: return
            inputs.forEach { (item, fieldInputs) ->
                search.saveValue(item, *fieldInputs.map { it.text.toString().trim() }
                    .map { if (item.type == FieldType.NUMERIC && it.toBigDecimalOrNull() == null) "" else it }.toTypedArray())
            }
            onSearch?.invoke()
        }
    }
}
