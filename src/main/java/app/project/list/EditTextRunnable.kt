package app.project.list

import android.text.Editable
import android.text.TextWatcher
import settings.EditTextItem

/**
 * Fills the field with [item]'s text and then keeps what is typed in [item], while the holder
 * still shows the row at [position] of [adapter].
 */
class EditTextRunnable(
    private val holder: SettingsAdapterItem.SettingsViewHolder,
    private val item: EditTextItem,
    private val adapter: SettingsAdapterItem,
    private val position: Int,
) : Runnable {
    override fun run() {
        if (holder.adapterPosition != position || adapter.T(position).content !== item) return
        val field = holder.editText!!
        field.setText(item.value)
        field.setEditTextListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable) {
                item.value = s.toString()
            }
        })
    }
}
