package com.talrerel.osmose.core.model.objects.runtime.views.configuration

import app.text.normalize.CommonUtils
import com.talrerel.osmose.core.model.objects.runtime.Configuration
import com.talrerel.osmose.core.model.objects.runtime.views.configuration.generic.ConfigurationViewItem
import com.talrerel.osmose.core.model.objects.runtime.views.configuration.generic.ConfigurationViewType
import com.talrerel.osmose.core.model.objects.runtime.views.configuration.generic.TopBannerMode
import com.talrerel.osmose.core.model.objects.server.Accessory

/**
 * The banner row that lets the user pick a module of a modular furniture; it holds the accessory
 * being edited, or null when none is.
 */
class ConfigurationViewAccessoryChooser(
    mode: TopBannerMode,
    configuration: Configuration,
    val accessory: Accessory?
) : ConfigurationViewItem(ConfigurationViewType.ACCESSORY_CHOOSER, mode, configuration) {

    override fun compareToInternal(other: ConfigurationViewItem): Int = 0

    override fun equalsInternal(other: ConfigurationViewItem): Boolean =
        CommonUtils.equalsNullable(accessory, (other as ConfigurationViewAccessoryChooser).accessory)

    override fun hashCodeInternal(): Int = CommonUtils.combineHash(0, accessory)
}
