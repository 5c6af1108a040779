/*
 * Callback receiving a nullable HomeSlide together with an Int position.
 */
package app.callbacks3

import com.talrerel.osmose.core.model.objects.server.HomeSlide

interface HomeSlideListener {
    fun onHomeSlideSelected(slide: HomeSlide?, position: Int)
}
