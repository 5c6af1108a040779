/*
 * Single-method callback receiving a nullable HomePageShortcut, with no position argument.
 */
package app.callbacks3

import com.talrerel.osmose.core.model.objects.server.HomePageShortcut

interface HomeShortcutListener {
    fun onShortcutSelected(shortcut: HomePageShortcut?)
}
