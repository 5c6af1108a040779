package app.res

import android.content.res.Resources
import androidx.annotation.IntegerRes

/** The value of this integer resource id in [resources]. */
fun @receiver:IntegerRes Int.resource(resources: Resources): Int = resources.getInteger(this)
