/*
 * Turns settings entries into list rows. Each SettingsItem is wrapped in a SettingsListItem, and
 * its Type does three jobs: it picks the row layout, decides which child views SettingsViewHolder
 * looks up, and selects how bindViewHolderInternal fills them. Holders are reused across items, so
 * each bind first detaches listeners and resets views, then writes the item's values and posts a
 * per-type runnable onto the row's view. The target's class must match its Type, or a cast fails.
 * A Type outside the handled set throws an IllegalArgumentException. Long presses on rows of kind
 * OTHER are passed to the listener given to the constructor.
 */
package app.project.list

import android.text.InputType
import android.view.View
import android.widget.SeekBar
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.Fragment
import app.callbacks3.ImageLoadedListener
import com.google.android.material.textfield.TextInputLayout
import com.talrerel.osmose.android.sofadreams.R
import com.talrerel.osmose.android.util.recycler.ItemAdapter
import com.talrerel.osmose.android.util.views.DecimalEditText
import com.talrerel.osmose.android.util.views.TalrerelButton
import com.talrerel.osmose.android.util.views.TalrerelEditText
import com.talrerel.osmose.android.util.views.TalrerelTextView
import settings.ActionItem
import settings.ButtonItem
import settings.EditTextItem
import settings.HeaderItem
import settings.InfoItem
import settings.LicenseItem
import settings.NumberItem
import settings.SeekBarView
import settings.SettingsItem
import settings.SettingsItem.Type
import settings.SpinnerItem
import settings.SubtitleItem
import settings.SwitchItem
import java.lang.ref.WeakReference
import java.math.BigDecimal
import java.math.RoundingMode
import kotlin.math.roundToInt
import ui.ResourceUtils
import items.BaseItem
import items.ListItem
import holders.BaseViewHolder
import qg.c_2 as ItemViewHolder
import lg.e_2 as ItemListAdapter

class SettingsAdapterItem(
    fragment: Fragment,
    val listener: ImageLoadedListener,
) : ItemAdapter<ListItem<*>>() {
    var lastValue: Int? = null

    init {
        // Held only weakly, so this adapter does not on its own keep the fragment reachable.
        this.fragment = WeakReference(fragment)
    }

    override fun onOtherItemLongClick(
        item: ListItem<*>,
        position: Int,
    ): Boolean {
        // Any item handed here must be a SettingsListItem, or the cast throws. The check uses the
        // list item's own kind, not the settings Type, and the method returns false in both
        // branches.
        val settingsItem = item as SettingsListItem
        if (settingsItem.type == ListItem.Kind.OTHER) {
            listener.onImageLoaded(settingsItem.target!! as SettingsItem)
        }
        return false
    }

    /**
     * Wraps one SettingsItem. Every override reads the Type from target, which must be non-null
     * and of the class that Type implies, such as HeaderItem for TITLE or InfoItem for TEXT_VALUE.
     */
    inner class SettingsListItem : BaseItem {
        constructor(settingsItem: SettingsItem) : super(settingsItem)

        override fun getLayoutResInternal(): Int {
            // Fourteen types have layouts and any other Type throws. createViewHolderInternal's
            // holder constructor and bindViewHolderInternal accept exactly the same fourteen.
            return when ((target!! as SettingsItem).type) {
                Type.BUTTONS -> R.layout.item_settings_buttons
                Type.BUTTON_WITH_LABEL -> R.layout.item_settings_button_label
                Type.DECIMAL -> R.layout.item_settings_decimal
                Type.EDIT_TEXT -> R.layout.item_settings_edittext
                Type.LICENSE -> R.layout.item_settings_license
                Type.SUBTITLE -> R.layout.item_settings_subtitle
                Type.SWITCH -> R.layout.item_settings_switch
                Type.TEXT_VALUE -> R.layout.item_settings_text
                Type.TITLE -> R.layout.item_settings_title
                Type.SEPARATOR -> R.layout.item_settings_separator
                Type.EMPTY -> R.layout.item_settings_empty
                Type.SLIDER -> R.layout.item_settings_slider
                Type.SPINNER -> R.layout.item_settings_spinner
                Type.TALREREL -> R.layout.item_settings_talrerel
                else -> throw IllegalArgumentException("Unsupported settings item type")
            }
        }

        override fun createViewHolderInternal(
            fastAdapter: ItemListAdapter<*>,
            view: View,
        ): ItemViewHolder {
            // Passing the type lets the holder look up exactly the child views that this type's
            // layout and bind branch use.
            return SettingsViewHolder(view, (target!! as SettingsItem).type, fastAdapter)
        }

        override fun createEmptyViewHolderInternal(
            fastAdapter: ItemListAdapter<*>,
            view: View,
        ): ItemViewHolder {
            // This holder looks up no child views, so all its view fields stay null. Only the bind
            // branches that are empty (TALREREL, EMPTY, SEPARATOR) read none of them.
            return SettingsViewHolder(view, fastAdapter)
        }

        override fun bindViewHolderInternal(
            fastAdapter: ItemListAdapter<*>,
            holder: ItemViewHolder,
            position: Int,
            payloads: MutableList<Any?>,
        ) {
            // The holder must have been built for the same Type, since each branch dereferences
            // with !! only the fields that constructor filled.
            val settingsHolder = holder as SettingsViewHolder

            when ((target!! as SettingsItem).type) {
                Type.TITLE -> {
                    val titleItem = target!! as HeaderItem
                    settingsHolder.label!!.text = titleItem.text
                }
                Type.SUBTITLE -> {
                    val subtitleItem = target!! as SubtitleItem
                    settingsHolder.label!!.text = subtitleItem.text
                }
                // These rows have nothing to bind; their layouts are shown as inflated.
                Type.TALREREL -> {}
                Type.EMPTY -> {}
                Type.SEPARATOR -> {}
                Type.LICENSE -> {
                    val licenseItem = target!! as LicenseItem
                    settingsHolder.label!!.text = licenseItem.text
                }
                Type.TEXT_VALUE -> {
                    val baseItem = target!! as InfoItem
                    with(settingsHolder) {
                        label!!.text = baseItem.text
                        valueText!!.text = baseItem.value
                    }
                }
                Type.SWITCH -> {
                    val baseItem = target!! as ActionItem
                    with(settingsHolder) {
                        label!!.text = baseItem.text
                        // Detaching the old listener first keeps the isChecked change below from
                        // reaching a listener left by a previous binding of this recycled holder.
                        switchView!!.setOnCheckedChangeListener(null)
                        switchView!!.isChecked = baseItem.enabled
                        // Posted rather than run now, so it executes on a later pass of the view's
                        // message queue, after this bind has returned and the checked state above
                        // is set.
                        switchView!!.post(SwitchRunnable(this, baseItem))
                    }
                }
                Type.BUTTONS -> {
                    val buttonsItem = target!! as ButtonItem
                    with(settingsHolder) {
                        button1!!.text = buttonsItem.buttonLabel1
                        button1!!.setOnClickListener(buttonsItem.button1Callback)
                        // Only button1 is used. The other two are hidden and stripped of text and
                        // listeners, so nothing from a prior binding of this holder shows or
                        // reacts.
                        button2!!.visibility = View.GONE
                        button2!!.text = null
                        button2!!.setOnClickListener(null)
                        button3!!.visibility = View.GONE
                        button3!!.text = null
                        button3!!.setOnClickListener(null)
                    }
                }
                Type.BUTTON_WITH_LABEL -> {
                    val labelItem = target!! as SwitchItem
                    with(settingsHolder) {
                        button1!!.text = labelItem.label
                        button1!!.setOnClickListener(labelItem.action)
                        button1!!.isEnabled = labelItem.enabled
                        label!!.text = labelItem.text
                        // A blank text, such as spaces only, hides the label entirely rather than
                        // leaving an empty gap.
                        label!!.visibility = if (labelItem.text.isNotBlank()) View.VISIBLE else View.GONE
                        // A positive labelColor is treated as a color resource id. Zero or less
                        // falls back to tertiaryTextColor, which also undoes any color a previous
                        // binding set; labelColor 0, for example, gives the default.
                        if (labelItem.labelColor > 0) {
                            label!!.setTextColor(AppCompatResources.getColorStateList(label!!.context, labelItem.labelColor))
                        } else {
                            label!!.setTextColor(
                                ResourceUtils.getColor(
                                    label!!.context,
                                    R.color.tertiaryTextColor,
                                ),
                            )
                        }
                    }
                }
                Type.EDIT_TEXT -> {
                    val editItem = target!! as EditTextItem
                    with(settingsHolder) {
                        // Every view is reset before the item is applied. The input type is text
                        // without suggestions, with the visible-password variation, and a null
                        // transformation method shows characters as typed.
                        label!!.text = null
                        inputLayout!!.endIconMode = TextInputLayout.END_ICON_NONE
                        editText!!.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                        editText!!.transformationMethod = null
                        // The listener is detached before the text is cleared. Unlike the other
                        // runnables, this one also receives this adapter and the row position.
                        editText!!.setEditTextListener(null)
                        editText!!.setText(null)
                        editText!!.post(EditTextRunnable(this, editItem, this@SettingsAdapterItem, position))
                    }
                }
                Type.DECIMAL -> {
                    val decimalItem = target!! as NumberItem
                    with(settingsHolder) {
                        label!!.text = decimalItem.label
                        // The listener is removed before anything is applied, and the bounds are
                        // configured before the value is written. The item's value must be
                        // non-null, or the !! throws.
                        decimalEditText!!.setListener(null)
                        val bounds = decimalItem.bounds
                        decimalEditText!!.configure(
                            bounds.minimum, bounds.maximum,
                            bounds.precision, bounds.rounding,
                        )
                        decimalEditText!!.value = decimalItem.value!!
                        decimalEditText!!.post(DecimalRunnable(this, decimalItem))
                    }
                }
                Type.SLIDER -> {
                    val sliderItem = target!! as SeekBarView
                    with(settingsHolder) {
                        label!!.text = sliderItem.label
                        slider!!.setOnSeekBarChangeListener(null)
                        // The seek bar counts whole steps from minimum: max is the step count
                        // truncated, and progress is the step index rounded. Example: minimum 0,
                        // maximum 10 and step 0.5 give max 20, and value 2.3 gives 4.6, so
                        // progress 5. step must be non-zero.
                        slider!!.max = ((sliderItem.maximum - sliderItem.minimum) / sliderItem.step).toInt()
                        slider!!.progress = ((sliderItem.value - sliderItem.minimum) / sliderItem.step).roundToInt()
                        // The text shows the raw value, not the snapped progress, rounded half-up
                        // to precision digits. BigDecimal of a Double keeps its exact binary
                        // value, so 1.25 at precision 1 shows 1.3.
                        valueText!!.text =
                            BigDecimal(sliderItem.value)
                                .setScale(sliderItem.precision, RoundingMode.HALF_UP)
                                .toPlainString()
                        slider!!.post(SeekBarRunnable(this, sliderItem))
                        // Both buttons get their own listener for the same item; the second
                        // argument, 0 or 1, is what tells them apart.
                        previousButton!!.setOnClickListener(SliderClickListener(sliderItem, 0))
                        nextButton!!.setOnClickListener(SliderClickListener(sliderItem, 1))
                    }
                }
                Type.SPINNER -> {
                    val spinnerItem = target!! as SpinnerItem
                    with(settingsHolder) {
                        label!!.text = spinnerItem.label
                        spinner!!.onItemSelectedListener = null
                        spinner!!.adapter = spinnerItem.adapter
                        // Passing false selects the position without animating. The selection
                        // listener was detached above, so setting the adapter and selection cannot
                        // reach a listener from a previous binding.
                        spinner!!.setSelection(spinnerItem.selectedItemPosition, false)
                        spinner!!.post(SpinnerRunnable(this, spinnerItem))
                    }
                }
                else -> throw IllegalArgumentException("Unsupported settings item type")
            }
        }
    }

    /**
     * Caches the child views of one row. A field is set only when the constructor's Type uses it,
     * and the rest stay null for the holder's life.
     */
    class SettingsViewHolder : BaseViewHolder {
        var label: TalrerelTextView? = null
        var valueText: TextView? = null
        var decimalEditText: DecimalEditText? = null
        var inputLayout: TextInputLayout? = null
        var editText: TalrerelEditText? = null
        var button1: TalrerelButton? = null
        var button2: TalrerelButton? = null
        var button3: TalrerelButton? = null
        var switchView: SwitchCompat? = null
        var slider: SeekBar? = null
        var previousButton: View? = null
        var nextButton: View? = null
        var spinner: Spinner? = null

        companion object {
            const val DEFAULT_VALUE = 0
        }

        constructor(
            itemView: View,
            type: Type,
            fastAdapter: ItemListAdapter<*>,
        ) : super(itemView, fastAdapter) {
            // Several layouts share ids such as item_settings_label, so one lookup serves
            // different types.
            when (type) {
                Type.TITLE -> label = itemView.findViewById(R.id.item_settings_label)
                Type.SUBTITLE -> label = itemView.findViewById(R.id.item_settings_label)
                Type.LICENSE -> label = itemView.findViewById(R.id.item_settings_label)
                Type.TEXT_VALUE -> {
                    label = itemView.findViewById(R.id.item_settings_label)
                    valueText = itemView.findViewById(R.id.item_settings_text)
                }
                Type.SWITCH -> {
                    label = itemView.findViewById(R.id.item_settings_label)
                    switchView = itemView.findViewById(R.id.item_settings_switch)
                    // Attached once at creation rather than on each bind, so it stays on the label
                    // across rebinds. It receives the holder, not an item.
                    label!!.setOnClickListener(SwitchListener(this))
                }
                Type.BUTTONS -> {
                    button1 = itemView.findViewById(R.id.item_settings_button1)
                    button2 = itemView.findViewById(R.id.item_settings_button2)
                    button3 = itemView.findViewById(R.id.item_settings_button3)
                }
                Type.BUTTON_WITH_LABEL -> {
                    button1 = itemView.findViewById(R.id.item_settings_button1)
                    label = itemView.findViewById(R.id.item_settings_label)
                }
                Type.EDIT_TEXT -> {
                    label = itemView.findViewById(R.id.item_settings_label)
                    editText = itemView.findViewById(R.id.item_settings_edittext)
                    inputLayout = itemView.findViewById(R.id.item_settings_edittext_layout)
                }
                Type.DECIMAL -> {
                    label = itemView.findViewById(R.id.item_settings_label)
                    decimalEditText = itemView.findViewById(R.id.item_settings_decimal)
                }
                Type.EMPTY -> {}
                Type.SEPARATOR -> {}
                Type.TALREREL -> {}
                Type.SLIDER -> {
                    label = itemView.findViewById(R.id.item_settings_label)
                    slider = itemView.findViewById(R.id.item_settings_slider)
                    valueText = itemView.findViewById(R.id.item_settings_text)
                    previousButton = itemView.findViewById(R.id.item_settings_previous)
                    nextButton = itemView.findViewById(R.id.item_settings_next)
                }
                Type.SPINNER -> {
                    label = itemView.findViewById(R.id.item_settings_label)
                    spinner = itemView.findViewById(R.id.item_settings_spinner)
                }
                else -> throw IllegalArgumentException("Unsupported settings item type")
            }
        }

        /**
         * Looks up no child views; createEmptyViewHolderInternal builds its holders with this
         * constructor.
         */
        constructor(
            itemView: View,
            fastAdapter: ItemListAdapter<*>,
        ) : super(itemView, fastAdapter)
    }
}
