package support

/**
 * An apply-everywhere switch a chooser panel shows; its [id] (the switch's view id) names its
 * setting.
 */
class ApplyToggle(@JvmField val id: Int)
