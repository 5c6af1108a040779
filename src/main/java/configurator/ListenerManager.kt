package configurator

import java.util.concurrent.CopyOnWriteArraySet

/**
 * The screens that follow a [ConfiguratorController]; they add and remove themselves while the
 * configurator notifies them, hence a copy-on-write set.
 */
class ListenerManager {
    val listeners: MutableSet<ConfiguratorListener> = CopyOnWriteArraySet()
}
