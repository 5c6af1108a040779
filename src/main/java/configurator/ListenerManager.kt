package configurator

import app.listeners.FlaggedItem
import app.listeners.NavigationListener
import app.listeners.SelectableItem
import java.util.concurrent.CopyOnWriteArraySet

/**
 * What follows a [ConfiguratorController]: its screens, the selectable products it shows, the
 * screens that follow its navigation and the items that show it loading. They add and remove
 * themselves while the configurator notifies them, hence copy-on-write sets.
 */
class ListenerManager {
    val listeners: MutableSet<ConfiguratorListener> = CopyOnWriteArraySet()

    val selectables: MutableSet<SelectableItem> = CopyOnWriteArraySet()

    val navigationListeners: MutableSet<NavigationListener> = CopyOnWriteArraySet()

    val flaggedItems: MutableSet<FlaggedItem> = CopyOnWriteArraySet()
}
