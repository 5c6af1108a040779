package data

/**
 * What each dressing lets the user configure (its accessory or its shade config), by dressing id;
 * a dressing not stored has [none].
 */
class DressingConfigs<T>(private val none: T) {
    private val configs = HashMap<Long, T>()

    /** Keeps config for the dressing of dressingId. */
    fun store(dressingId: Long, config: T) {
        synchronized(configs) { configs[dressingId] = config }
    }

    fun get(dressingId: Long): T = synchronized(configs) { configs[dressingId] ?: none }
}
