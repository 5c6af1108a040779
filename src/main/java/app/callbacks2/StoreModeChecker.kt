/*
 * Reports whether the global model controller has store mode enabled; the Context argument is not
 * used.
 */
package app.callbacks2

import android.content.Context
import com.talrerel.osmose.core.model.application.Model

internal object StoreModeChecker : (Context) -> Boolean {
    override fun invoke(it: Context): Boolean {
        return Model.controller().isStoreModeEnabled
    }
}
