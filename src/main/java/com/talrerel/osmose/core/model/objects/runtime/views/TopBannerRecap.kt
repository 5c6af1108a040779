package com.talrerel.osmose.core.model.objects.runtime.views

import com.talrerel.osmose.core.model.objects.runtime.Configuration
import com.talrerel.osmose.core.model.objects.runtime.views.configuration.generic.TopBannerMode
import com.talrerel.osmose.core.model.objects.runtime.views.project.ProjectRecapView
import java.io.Serializable

/**
 * The configurator's top banner: the exploded recap view of the configuration being edited, built
 * in the banner mode its configuration calls for.
 */
class TopBannerRecap(val view: ProjectRecapView) : Serializable {

    companion object {
        /** A modular furniture gets the module chooser, any other the product chooser. */
        @JvmStatic
        fun bannerMode(configuration: Configuration): TopBannerMode =
            if (configuration.isModular()) TopBannerMode.MODULAR_BANNER else TopBannerMode.PRODUCT_BANNER
    }
}
