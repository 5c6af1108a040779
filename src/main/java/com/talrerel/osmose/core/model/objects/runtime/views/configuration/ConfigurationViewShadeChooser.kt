/*
 * Carries what a shade chooser row needs under a shade row: the shade to replace, the categories
 * offered and the one selected. ConfigurationViewPart.createShadeExtraView builds it right after
 * calling the available-shades filler. Equality weighs all three values plus the base type and
 * configuration, while the hash uses only the shade.
 */
package com.talrerel.osmose.core.model.objects.runtime.views.configuration

import app.text.normalize.CommonUtils
import com.talrerel.osmose.core.model.objects.runtime.Configuration
import com.talrerel.osmose.core.model.objects.runtime.views.configuration.generic.ConfigurationViewItem
import com.talrerel.osmose.core.model.objects.runtime.views.configuration.generic.ConfigurationViewType
import com.talrerel.osmose.core.model.objects.runtime.views.configuration.generic.TopBannerMode
import com.talrerel.osmose.core.model.objects.server.Shade
import com.talrerel.osmose.core.model.objects.server.parts.categories.ShadeCategory

/**
 * The banner row under a shade: the shade categories to choose from, the current one, and the
 * shade they would replace.
 */
class ConfigurationViewShadeChooser(
    mode: TopBannerMode,
    configuration: Configuration,
    val shade: Shade,
    val categories: List<ShadeCategory>,
    val currentCategory: ShadeCategory?
) : ConfigurationViewItem(ConfigurationViewType.SHADE_CHOOSER, mode, configuration) {

    override fun compareToInternal(other: ConfigurationViewItem): Int = 0

    override fun equalsInternal(other: ConfigurationViewItem): Boolean {
        // The cast holds because the base equals calls this only after matching the exact class.
        other as ConfigurationViewShadeChooser
        return CommonUtils.equalsNullable(shade, other.shade)
                && categories == other.categories
                && CommonUtils.equalsNullable(currentCategory, other.currentCategory)
    }

    /**
     * Leaving the categories and current category out of the hash still agrees with equals, since
     * equal rows always share their shade.
     */
    override fun hashCodeInternal(): Int = CommonUtils.combineHash(0, shade)
}
