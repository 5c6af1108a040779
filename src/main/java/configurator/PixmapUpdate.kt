package configurator

import download.Images

/** Shows [image] in the preview of [controller]; posted to run on the render thread. */
class PixmapUpdate(private val controller: PreviewController, private val image: Images.PixmapImage) : Runnable {
    override fun run() {
        controller.show(image)
    }
}
