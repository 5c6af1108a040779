package com.talrerel.osmose.core.model.objects.runtime.views.configuration.generic

import app.text.normalize.CommonUtils
import com.talrerel.osmose.core.model.objects.runtime.Configuration
import java.io.Serializable

/**
 * One row of a configuration recap, of a given type, read from its configuration. Rows sort by
 * type, then by what each kind compares.
 */
abstract class ConfigurationViewItem(
    val type: ConfigurationViewType,
    val mode: TopBannerMode,
    val configuration: Configuration
) : Serializable, Comparable<ConfigurationViewItem> {

    /** Where a row's texts go: an HTML or plain mail, the cart, or the recap screen. */
    enum class Usage {
        MAIL, HTML, CART, RECAP
    }

    /** Compares with a row of the same type. */
    protected abstract fun compareToInternal(other: ConfigurationViewItem): Int

    /** Equality with a row of the same class and configuration. */
    protected abstract fun equalsInternal(other: ConfigurationViewItem): Boolean

    protected abstract fun hashCodeInternal(): Int

    /** Prices show when the configuration displays its prices. */
    protected fun displayPriceInternal(): Boolean = configuration.prices().displayPrice()

    override fun compareTo(other: ConfigurationViewItem): Int {
        val order = type.compareTo(other.type)
        return if (order != 0) order else compareToInternal(other)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || other.javaClass != javaClass) return false
        other as ConfigurationViewItem
        return type == other.type && configuration == other.configuration && equalsInternal(other)
    }

    override fun hashCode(): Int {
        var hash = 0
        hash = CommonUtils.combineHash(hash, type)
        hash = CommonUtils.combineHash(hash, hashCodeInternal())
        return hash
    }
}
