/*
 * Banner row offering a switch to another product of the collection. It holds nothing beyond its
 * type, mode and configuration, so its only behaviour of its own is a localized title, and any two
 * of one configuration are equal.
 */
package com.talrerel.osmose.core.model.objects.runtime.views.configuration

import com.talrerel.osmose.core.model.application.Model
import com.talrerel.osmose.core.model.enums.application.Strings
import com.talrerel.osmose.core.model.objects.runtime.Configuration
import com.talrerel.osmose.core.model.objects.runtime.views.configuration.generic.ConfigurationViewItem
import com.talrerel.osmose.core.model.objects.runtime.views.configuration.generic.ConfigurationViewType
import com.talrerel.osmose.core.model.objects.runtime.views.configuration.generic.TopBannerMode

/**
 * The banner row that lets the user switch to another product of the furniture's collection.
 */
class ConfigurationViewProductChooser(
    mode: TopBannerMode,
    configuration: Configuration
) : ConfigurationViewItem(ConfigurationViewType.PRODUCT_CHOOSER, mode, configuration) {

    /**
     * Unlike the recap headers, the title takes no usage and gets no colon or bold format.
     */
    fun title(): String = Model.instance().text(Strings.CONFIGURATOR_BANNER_PRODUCT_CHOOSER_TITLE)

    override fun compareToInternal(other: ConfigurationViewItem): Int = 0

    /**
     * With no fields of its own, equality rests entirely on the base class's type and
     * configuration check.
     */
    override fun equalsInternal(other: ConfigurationViewItem): Boolean = true

    override fun hashCodeInternal(): Int = 0
}
