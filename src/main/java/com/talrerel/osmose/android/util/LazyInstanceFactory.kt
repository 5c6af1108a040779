/*
 * Each call returns a new LazyInstance built with a null argument.
 */
package com.talrerel.osmose.android.util

internal object LazyInstanceFactory : () -> LazyInstance {
    override fun invoke(): LazyInstance {
        return LazyInstance(null)
    }
}
