/*
 * Turns sampled points into presenter points, flipping their y axis against the view's image
 * height. It then submits DirectSendPreparation to the controller's timers.
 */
package app.whitepage

import app.command2.LoadImageCommand
import app.text.normalize.Pair
import configurator.ConfiguratorController
import app.history2.HistoryManager
import geometry.PointSample
import app.geometry.FloatPoint
import preparation.DirectSendPreparation

class WhitePagePointsApplier(
    private val points: Array<PointSample>,
    private val presenter: WhitePagePresenter,
    private val persist: Boolean,
) : (ConfiguratorController) -> Unit {

    override fun invoke(controller: ConfiguratorController) {
        val list = points.map {
            val x = it.x
            // The y axis is flipped within the image: at height 100, y 0 becomes 99 and y 99
            // becomes 0. A null view throws here.
            val y = presenter.view!!.image.height - it.y - 1.0f

            FloatPoint(x, y)
        }
        // The pair keeps the original samples next to the points serialized from the flipped list.
        val pair = Pair(points, HistoryManager.serializePoints(list, 0))
        if (persist) {
            val command = LoadImageCommand(2)
            command.setPixmap(null)
            command.path = pair.second
            command.pixmap = null
            command.data = null
        }
        presenter.setPoints(pair)

        controller.timers.submit(DirectSendPreparation)
    }
}
