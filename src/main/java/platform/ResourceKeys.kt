package platform

import android.content.res.Resources
import androidx.annotation.IntegerRes

/**
 * Integer resources used as keys of a choice: a key is compared by the value it is configured
 * to, not by its resource id.
 */
object ResourceKeys {
    fun resolve(@IntegerRes key: Int, resources: Resources): Int = resources.getInteger(key)
}
