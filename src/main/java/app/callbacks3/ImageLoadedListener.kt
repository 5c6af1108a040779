/*
 * Callback receiving a nullable SettingsItem from the settings package.
 */
package app.callbacks3

import settings.SettingsItem

interface ImageLoadedListener {
    fun onImageLoaded(item: SettingsItem?)
}
