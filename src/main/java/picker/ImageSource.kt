package picker

/**
 * Where a picked image comes from: the device's gallery or a photo taken with the camera.
 */
enum class ImageSource {
    GALLERY,
    CAMERA
}
