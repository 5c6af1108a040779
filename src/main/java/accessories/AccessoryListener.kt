package accessories

import com.talrerel.osmose.core.model.objects.runtime.Configuration
import com.talrerel.osmose.core.model.objects.server.Accessory

/** Told when an accessory is added to, replaced on or removed from a configuration, or its shades are chosen. */
interface AccessoryListener {
    fun onAccessoryAdded(accessory: Accessory)

    fun onAccessoryReplaced(accessory: Accessory)

    /** [accessory] was taken off the part [ownerId]. */
    fun onAccessoryRemoved(ownerId: Long, accessory: Accessory)

    /** A shade or theme was put on [configuration] (the chooser's choice). */
    fun onShadesApplied(configuration: Configuration) {}
}
