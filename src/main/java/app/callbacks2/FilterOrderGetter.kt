package app.callbacks2

import android.content.Context
import app.preferences.AppPreferences

/** The stored position in filter_order_values, which FilterOrderSetter writes. */
class FilterOrderGetter(private val owner: SettingsPresenter) : (Context) -> Any? {
    override fun invoke(context: Context): Any? = AppPreferences.getInt(context, "FILTER_ORDER")
}
