/*
 * Returns false on every call; its type matches the default-value parameter of
 * ClearPendingCenterAction.
 */
package com.talrerel.osmose.android.activities.fragments.visualization

import kotlin.jvm.internal.Lambda

object ReturnFalse
    : Lambda<Boolean>(0), Function0<Boolean> {

    override fun invoke(): Boolean = false
}
